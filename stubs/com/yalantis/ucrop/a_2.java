// Stand-in for uCrop (not served by the registry): d(source, destination) prepares a crop,
// g(options) sets its options and e(activity) starts UCropActivity for request 69; b(data) reads
// the cropped image's Uri back from the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class a_2 {
    public static final int REQUEST_CROP = 69;
    static final String EXTRA_INPUT = "ucrop.input";
    static final String EXTRA_OUTPUT = "ucrop.output";
    static final String EXTRA_RATIO = "ucrop.ratio";
    static final String EXTRA_QUALITY = "ucrop.quality";
    private final Intent intent = new Intent();

    private a_2(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT, source);
        intent.putExtra(EXTRA_OUTPUT, destination);
    }

    public static a_2 d(Uri source, Uri destination) {
        return new a_2(source, destination);
    }

    public a_2 g(a_3 options) {
        intent.putExtra(EXTRA_RATIO, options.ratios[options.selected]);
        intent.putExtra(EXTRA_QUALITY, options.quality);
        return this;
    }

    public void e(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri b(Intent data) {
        return data.getParcelableExtra(EXTRA_OUTPUT);
    }

    /** Crop options: d(free style), b(selected, ratios...), c(JPEG quality). */
    public static class a_3 {
        int selected;
        ia.a_2[] ratios = {new ia.a_2(null, 0, 0)};
        int quality = 90;

        public void d(boolean freeStyle) {
        }

        public void b(int selected, ia.a_2... ratios) {
            this.selected = selected;
            this.ratios = ratios;
        }

        public void c(int quality) {
            this.quality = quality;
        }
    }
}
