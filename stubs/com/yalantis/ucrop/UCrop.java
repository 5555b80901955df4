// Stand-in for uCrop (not served by the registry): of(source, destination) prepares a crop,
// withOptions(options) sets its options and start(activity) starts UCropActivity for request 69;
// getOutput(data) reads the cropped image's Uri back from the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.model.AspectRatio;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_INPUT = "ucrop.input";
    static final String EXTRA_OUTPUT = "ucrop.output";
    static final String EXTRA_RATIO = "ucrop.ratio";
    static final String EXTRA_QUALITY = "ucrop.quality";
    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT, source);
        intent.putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        // Only the selected ratio and the quality reach the crop screen, where uCrop lets the user
        // switch among all listed ratios.
        intent.putExtra(EXTRA_RATIO, options.ratios[options.selected]);
        intent.putExtra(EXTRA_QUALITY, options.quality);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent data) {
        return data.getParcelableExtra(EXTRA_OUTPUT);
    }

    /** Crop options: free style, aspect ratios and the one selected, JPEG quality. */
    public static class Options {
        int selected;
        AspectRatio[] ratios = {new AspectRatio(null, 0, 0)};
        int quality = 90;

        /**
         * Ignored here, where uCrop lets the user resize the crop frame freely.
         */
        public void setFreeStyleCropEnabled(boolean freeStyle) {
        }

        public void setAspectRatioOptions(int selected, AspectRatio... ratios) {
            this.selected = selected;
            this.ratios = ratios;
        }

        public void setCompressionQuality(int quality) {
            this.quality = quality;
        }
    }
}
