// Stand-in for FirebaseApp: q(context) initialises the default app.
package w6;

import android.content.Context;

public class f_2 {
    private static f_2 instance;

    public static f_2 q(Context context) {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }
}
