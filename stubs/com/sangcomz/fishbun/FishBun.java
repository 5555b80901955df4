// Stand-in for FishBun (not served by the registry): with(activity).setImageAdapter(adapter) gives
// a FishBunCreator that keeps its settings; startAlbumWithOnActivityResult(requestCode) starts
// PickerActivity, which returns the picked image Uris under "intent_path".
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

public class FishBun {
    private final Activity activity;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public FishBunCreator setImageAdapter(GlideAdapter adapter) {
        return new FishBunCreator(activity);
    }

    public static class FishBunCreator {
        private final Activity activity;
        private final Intent intent;

        FishBunCreator(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, PickerActivity.class);
        }

        /**
         * Ignored here, where FishBun shows a camera entry in its picker when this is true.
         */
        public FishBunCreator hasCameraInPickerPage(boolean camera) {
            return this;
        }

        /** Most images to pick. */
        public FishBunCreator setMaxCount(int maxCount) {
            // Only passed on as EXTRA_MAX, where FishBun stops the selection at this count.
            intent.putExtra(PickerActivity.EXTRA_MAX, maxCount);
            return this;
        }

        /**
         * Ignored here, where FishBun keeps the user from finishing with fewer images.
         */
        public FishBunCreator setMinCount(int minCount) {
            return this;
        }

        public FishBunCreator setPickerSpanCount(int columns) {
            return this;
        }

        public FishBunCreator setActionBarColor(int actionBarColor, int statusBarColor, boolean lightStatusBar) {
            return this;
        }

        public FishBunCreator setActionBarTitleColor(int titleColor) {
            return this;
        }

        public FishBunCreator setAlbumSpanCount(int portraitColumns, int landscapeColumns) {
            return this;
        }

        public FishBunCreator setButtonInAlbumActivity(boolean isButton) {
            return this;
        }

        public FishBunCreator setReachLimitAutomaticClose(boolean reachLimitAutomaticClose) {
            return this;
        }

        /** Title of the picker. */
        public FishBunCreator setAllViewTitle(String allViewTitle) {
            intent.putExtra(Intent.EXTRA_TITLE, allViewTitle);
            return this;
        }

        public FishBunCreator setActionBarTitle(String actionBarTitle) {
            return this;
        }

        public FishBunCreator textOnImagesSelectionLimitReached(String textOnImagesSelectionLimitReached) {
            return this;
        }

        public FishBunCreator textOnNothingSelected(String textOnNothingSelected) {
            return this;
        }

        public void startAlbumWithOnActivityResult(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
