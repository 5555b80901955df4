// Stand-in for the consent information: the update succeeds, consent is not required (b() is 1)
// and no form is available (c() is false).
package q6;

import android.app.Activity;

public class c_2 {
    public void a(Activity activity, d_2 params, b_2 onUpdated, a_2 onFailed) {
        onUpdated.a();
    }

    public int b() {
        return 1;
    }

    public boolean c() {
        return false;
    }

    public interface b_2 {
        void a();
    }

    public interface a_2 {
        void a(e_2 error);
    }
}
