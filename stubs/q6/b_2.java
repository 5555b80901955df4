// Stand-in for the consent form; a(activity, listener) shows it, here it completes at once.
package q6;

import android.app.Activity;

public class b_2 {
    public void a(Activity activity, a_2 listener) {
        listener.a(null);
    }

    public interface a_2 {
        void a(e_2 error);
    }
}
