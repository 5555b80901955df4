// Stand-in for the app-open ad: a load always answers with a load error (no fill), so no ad
// object is ever handed out.
package l3;

import android.app.Activity;
import android.content.Context;

import j3.f_2;
import j3.k_2;
import j3.l_2;

public abstract class a_2 {
    public static void c(Context context, String adUnitId, f_2 request, a_3 callback) {
        callback.a(new l_2("No fill."));
    }

    public abstract void d(k_2 callback);

    public abstract void e(Activity activity);

    public abstract static class a_3 {
        public abstract void a(l_2 loadAdError);

        public abstract void b(a_2 ad);
    }
}
