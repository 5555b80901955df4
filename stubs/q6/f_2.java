// Stand-in for the consent SDK entry point: a(context) gives the consent information, and b(...)
// answers with an error because no form is available.
package q6;

import android.content.Context;

public class f_2 {
    public static c_2 a(Context context) {
        return new c_2();
    }

    public static void b(Context context, b_2 onLoaded, a_2 onFailed) {
        onFailed.a(new e_2());
    }

    public interface b_2 {
        void b(q6.b_2 consentForm);
    }

    public interface a_2 {
        void a(e_2 error);
    }
}
