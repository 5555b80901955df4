// Stand-in for FishBun (not served by the registry): e(activity).d(adapter) gives a builder that
// keeps its settings; p(requestCode) starts PickerActivity, which returns the picked image Uris
// under "intent_path".
package j9;

import android.app.Activity;
import android.content.Intent;

public class b_2 {
    private final Activity activity;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 e(Activity activity) {
        return new b_2(activity);
    }

    public a_2 d(l9.a_2 adapter) {
        return new a_2(activity);
    }

    public static class a_2 {
        private final Activity activity;
        private final Intent intent;

        a_2(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, PickerActivity.class);
        }

        public a_2 k(boolean camera) {
            return this;
        }

        /** Most images to pick. */
        public a_2 l(int maxCount) {
            intent.putExtra(PickerActivity.EXTRA_MAX, maxCount);
            return this;
        }

        public a_2 m(int minCount) {
            return this;
        }

        public a_2 n(int columns) {
            return this;
        }

        public a_2 d(int actionBarColor, int statusBarColor, boolean lightStatusBar) {
            return this;
        }

        public a_2 f(int titleColor) {
            return this;
        }

        public a_2 g(int portraitColumns, int landscapeColumns) {
            return this;
        }

        public a_2 i(boolean isButton) {
            return this;
        }

        public a_2 o(boolean reachLimitAutomaticClose) {
            return this;
        }

        /** Title of the picker. */
        public a_2 h(String allViewTitle) {
            intent.putExtra(Intent.EXTRA_TITLE, allViewTitle);
            return this;
        }

        public a_2 e(String actionBarTitle) {
            return this;
        }

        public a_2 q(String textOnImagesSelectionLimitReached) {
            return this;
        }

        public a_2 r(String textOnNothingSelected) {
            return this;
        }

        public void p(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
