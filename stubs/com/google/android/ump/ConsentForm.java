// Stand-in for the consent form; show(activity, listener) shows it, here it is dismissed at once.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        // Dismissed at once here, where the real form waits for the user.
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
