// Stand-in for EasyImage (not served by the registry): j(activity) opens the system chooser for
// camera and gallery; d(...) copies a picked image into the cache dir and hands it to the callback.
package ec;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class c_2 {
    static final int REQUEST_PICK = 34961;
    private final Context context;
    private final String chooserTitle;

    c_2(Context context, String chooserTitle) {
        this.context = context;
        this.chooserTitle = chooserTitle;
    }

    /** Opens the chooser; true when some app can take it. */
    public boolean j(Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, chooserTitle)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        if (gallery.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(chooser, REQUEST_PICK);
        return true;
    }

    /** Whether the storage permission is granted. */
    public boolean a() {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void d(int requestCode, int resultCode, Intent data, Activity activity, ec.b_2 callback) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        j_2 source = data != null && data.getData() == null ? j_2.CAMERA_IMAGE : j_2.GALLERY;
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.c(source);
            return;
        }
        File file = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (source == j_2.GALLERY) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            callback.a(new i_2[]{new i_2(file)}, source);
        } catch (Exception e) {
            callback.b(e, source);
        }
    }

    /** Builder: c(title), e(copy to gallery), d(chooser type), f(folder), a(multiple), b() builds. */
    public static class b_2 {
        private final Context context;
        private String title = "";

        public b_2(Context context) {
            this.context = context;
        }

        public b_2 c(String chooserTitle) {
            this.title = chooserTitle;
            return this;
        }

        public b_2 e(boolean copyImagesToPublicGallery) {
            return this;
        }

        public b_2 d(a_2 chooserType) {
            return this;
        }

        public b_2 f(String folderName) {
            return this;
        }

        public b_2 a(boolean allowMultiple) {
            return this;
        }

        public c_2 b() {
            return new c_2(context, title);
        }
    }
}
