// Stand-in for EasyImage (not served by the registry): openChooser(activity) opens the system
// chooser for camera and gallery; handleActivityResult(...) copies a picked image into the cache
// dir and hands it to the callback.
package pl.aprilapps.easyphotopicker;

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

public class EasyImage {
    static final int REQUEST_PICK = 34961;
    private final Context context;
    private final String chooserTitle;

    EasyImage(Context context, String chooserTitle) {
        this.context = context;
        this.chooserTitle = chooserTitle;
    }

    /** Opens the chooser; true when some app can take it. */
    public boolean openChooser(Activity activity) {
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
    public boolean hasStoragePermission() {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        MediaSource source = data != null && data.getData() == null ? MediaSource.CAMERA_IMAGE : MediaSource.GALLERY;
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCanceled(source);
            return;
        }
        File file = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (source == MediaSource.GALLERY) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            callback.onMediaFilesPicked(new MediaFile[]{new MediaFile(file)}, source);
        } catch (Exception e) {
            callback.onImagePickerError(e, source);
        }
    }

    /** Builder: chooser title, copy to gallery, chooser type, folder, multiple; build() builds. */
    public static class Builder {
        private final Context context;
        private String title = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setChooserTitle(String chooserTitle) {
            this.title = chooserTitle;
            return this;
        }

        /**
         * The flag is ignored here, unlike EasyImage, which copies picked images into the public
         * gallery folder.
         */
        public Builder setCopyImagesToPublicGalleryFolder(boolean copyImagesToPublicGallery) {
            return this;
        }

        /**
         * The chooser type is ignored here, so the chooser is always gallery plus camera.
         */
        public Builder setChooserType(ChooserType chooserType) {
            return this;
        }

        /**
         * The folder name is ignored here, unlike EasyImage, which uses it for stored images.
         */
        public Builder setFolderName(String folderName) {
            return this;
        }

        /**
         * The flag is ignored here, so at most one file is returned, unlike EasyImage.
         */
        public Builder allowMultiple(boolean allowMultiple) {
            return this;
        }

        public EasyImage build() {
            return new EasyImage(context, title);
        }
    }
}
