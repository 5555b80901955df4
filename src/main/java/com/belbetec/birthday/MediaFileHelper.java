/*
 * Static helpers for the app's media handling. They find and create the public
 * Pictures/BirthdayGIF and Pictures/BirthdayIMAGES folders, hold one lazily built EasyImage
 * picker, supply Glide placeholder options, turn files into URIs that other apps can open, and
 * report whether a connected network is active. The two save methods copy a caller's file into one
 * of those folders and return a URI for it. On API 29 and up they insert a MediaStore row marked
 * pending, stream the bytes through a descriptor opened on that row, then clear the pending flag.
 * Below API 29 they copy into the public folder directly and return a shareable URI.
 */
package com.belbetec.birthday;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.bumptech.glide.request.RequestOptions;

public class MediaFileHelper {
    public static String gifFolderName = "birthdaygif";
    public static String imagesFolderName = "birthdayimages";

    /**
     * Appended to the Pictures directory. Before API 29 it forms an absolute path; from API 29 on
     * it forms part of the MediaStore relative path, e.g. "Pictures" + "/BirthdayGIF".
     */
    public static String imagesPathSuffix = "/BirthdayIMAGES";  //for images
    public static String gifPathSuffix = "/BirthdayGIF";

    public static String assetUrlPrefix = "file:///android_asset/";
    /**
     * Built on the first getMediaPicker call and returned by every later call, so it keeps the
     * configuration and the activity passed that first time.
     */
    private static EasyImage mediaPicker;




    /**
     * Joins the public Pictures path and the suffix as a string, then creates any missing folders
     * with mkdirs. The same File is returned whether creation worked, failed or threw, so a caller
     * that needs the folder must check exists() itself.
     */
    public static File getGifDirectory() {

        File album;
        album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

                + gifPathSuffix);
        try {

            if (!album.exists()) {
                album.mkdirs();
            }

            return album;
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return album;
    }

    /**
     * Same steps as getGifDirectory, with the images suffix.
     */
    public static File getImagesDirectory() {

        File album;
        album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + imagesPathSuffix);
        try {

            if (!album.exists()) {
                album.mkdirs();
            }

            return album;
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return album;
    }


    /**
     * Offers camera and gallery in one chooser and allows a single pick. Picked images are kept
     * out of the public gallery and stored under the folder name given to the builder.
     */
    public static EasyImage getMediaPicker(Activity activity){
        if(mediaPicker!=null){
            return mediaPicker;
        }

        mediaPicker  = new EasyImage.Builder(activity)
            .setChooserTitle("Pick media")
            .setCopyImagesToPublicGalleryFolder(false)
            .setChooserType(ChooserType.CAMERA_AND_GALLERY)
            // source for image capture and selection
                .setFolderName("BlendImageSelect")
            .allowMultiple(false)
            .build();
        return mediaPicker;


    }

    /**
     * Returns a new options object on each call; Glide shows the placeholder drawable while the
     * real image loads.
     */
    public static RequestOptions getPlaceholderOptions() {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.placeholder);
        return options;
    }

    public static Uri getShareableUri(Context context, File file) {

        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri =  Uri.fromFile(file);
        } else {
            uri =  FileProvider.getUriForFile(context, "com.belbetec.birthday.provider",
                    file);
        }

        return uri;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network at all, and also when the active one is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Copies 1 KiB at a time. Both files are closed whatever happens, and a failed copy throws to
     * the caller.
     */
    private static void  copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file and may fill less than the buffer, so only len bytes
            // are written; a 2500-byte file goes over in writes of 1024, 1024 and 452.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        }
    }

    /**
     * Saves the file as prefix.extension under Pictures/BirthdayGIF. Example: "card" and "gif"
     * give "card.gif" with MIME "image/gif". API 29+ inserts a media store row and streams the
     * bytes into it, then returns that content URI. Older versions copy into the public folder and
     * return a shareable URI, or null if the folder cannot be created. A failed write throws.
     */
    public static Uri saveImageToGallery(Activity activity,File imageMem,String prefix,String imageExtension) throws IOException {
        String display_name =prefix+"."+imageExtension;

        // The split is at API 29, where RELATIVE_PATH and IS_PENDING become available to
        // MediaStore inserts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = activity.getContentResolver();

            Uri muri;
            ContentValues valueDetailss = new ContentValues();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String newDirectoryName = Environment.DIRECTORY_PICTURES + gifPathSuffix;

                File directory = new File(newDirectoryName);

                if (directory.exists()) {
                    directory.mkdir();
                }

                // Here the relative path "Pictures/BirthdayGIF", not an absolute file path,
                // decides where the item lands on shared storage.
                valueDetailss.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + gifPathSuffix);
                valueDetailss.put(MediaStore.Images.Media.TITLE, display_name);
                valueDetailss.put(MediaStore.Images.Media.DISPLAY_NAME, display_name);
                valueDetailss.put(MediaStore.Images.Media.MIME_TYPE, "image/" + imageExtension);
                // Pending from the insert on, so other apps don't see the item while it is written.
                valueDetailss.put(MediaStore.Images.Media.IS_PENDING, 1);
                // The returned content URI names the new row; the write, the delete on failure and
                // the final update all use it.
                muri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), valueDetailss);
            } else {
                String newDirectoryName =  getGifDirectory().getAbsolutePath();
                File mypath = new File(newDirectoryName, display_name);
                valueDetailss.put(MediaStore.Images.Media.TITLE, display_name);
                valueDetailss.put(MediaStore.Images.Media.DISPLAY_NAME, display_name);
                valueDetailss.put(MediaStore.Images.Media.MIME_TYPE, "image/" + imageExtension);
                valueDetailss.put(MediaStore.Images.Media.DATA, mypath.getAbsolutePath());
                muri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valueDetailss);
            }


            // The descriptor, output stream and input stream close in reverse order before the
            // pending flag is cleared below, so every byte is written out before the item is
            // published.
            try (ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(muri, "w");
                 FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                 FileInputStream in = new FileInputStream(imageMem)) {
                // Write the data.
                byte[] buf = new byte[8192];
                int len;
                // The loop ends when read returns -1 at the end of the source. An empty source
                // leaves the row with no bytes, and that row is still published.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                // A failed write removes the entry and reaches the caller, who tells the user.
                activity.getContentResolver().delete(muri, null, null);
                throw e;
            }
            // Cleared so that the update sends only IS_PENDING and does not rewrite the name, type
            // or path.
            valueDetailss.clear();
            valueDetailss.put(MediaStore.Images.Media.IS_PENDING, 0);
            // Publishing only after the streams are closed makes the finished item visible to the
            // gallery and other apps.
            activity.getContentResolver().update(muri, valueDetailss, null, null);

            return muri;
        }
        else {
            // Before API 29 the full absolute path under the public Pictures folder is used.
            String newDirectoryName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + gifPathSuffix;


            File directory = new File(newDirectoryName);

            // mkdirs can fail without throwing, which is why exists() is checked a second time.
            if (!directory.exists()) {
                directory.mkdirs();
            }
            if (directory.exists()) {
                File mypath = new File(directory, display_name);
                copyFile(imageMem, mypath);
                return getShareableUri(activity, mypath);
            }

            // Null here means the folder could not be made, so callers must handle a null URI.
            return null;
        }
    }

    /**
     * Follows the same flow as saveImageToGallery, but saves into Pictures/BirthdayIMAGES. For
     * example, "photo" and "jpg" give "photo.jpg" with MIME "image/jpg". A failed write deletes
     * the row and throws to the caller.
     */
    public static Uri saveImageToImagesGallery(Activity activity,File imageMem,String prefix,String imageExtension) throws IOException {
        String display_name =prefix+"."+imageExtension;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = activity.getContentResolver();

            Uri muri;
            ContentValues valueDetailss = new ContentValues();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String newDirectoryName = Environment.DIRECTORY_PICTURES+  imagesPathSuffix;
                File directory = new File(newDirectoryName);

                if(directory.exists()) {
                    directory.mkdir();
                }

                // Places the item under Pictures/BirthdayIMAGES on shared storage.
                valueDetailss.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+  imagesPathSuffix );

                valueDetailss.put(MediaStore.Images.Media.TITLE, display_name);
                valueDetailss.put(MediaStore.Images.Media.DISPLAY_NAME, display_name);
                valueDetailss.put(MediaStore.Images.Media.MIME_TYPE, "image/"+imageExtension);
                // Keeps the item hidden from other apps until the bytes are written and the flag
                // is cleared further down.
                valueDetailss.put(MediaStore.Images.Media.IS_PENDING, 1);
                muri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), valueDetailss);
            }
            else
            {
                String newDirectoryName =   getImagesDirectory().getAbsolutePath();
                File mypath = new File(newDirectoryName, display_name);
                valueDetailss.put(MediaStore.Images.Media.TITLE, display_name);
                valueDetailss.put(MediaStore.Images.Media.DISPLAY_NAME, display_name);
                valueDetailss.put(MediaStore.Images.Media.MIME_TYPE, "image/"+imageExtension);
                valueDetailss.put(MediaStore.Images.Media.DATA,mypath.getAbsolutePath());
                muri =  activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        valueDetailss);
            }


            // All three resources close at the end of this block, ahead of the update that
            // publishes the row.
            try (ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(muri, "w");
                 FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                 FileInputStream in = new FileInputStream(imageMem)) {
                // Write the data.
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                // A failed write removes the entry and reaches the caller, who tells the user.
                activity.getContentResolver().delete(muri, null, null);
                throw e;
            }
            // Only IS_PENDING goes into the update, leaving the name, type and path as inserted.
            valueDetailss.clear();
            valueDetailss.put(MediaStore.Images.Media.IS_PENDING, 0);
            activity.getContentResolver().update(muri, valueDetailss, null, null);

            return muri;
        }
        else {
            // Before API 29 this is an absolute path under the public Pictures folder.
            String newDirectoryName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + imagesPathSuffix;


            File directory = new File(newDirectoryName);

            if(!directory.exists()) {
                directory.mkdirs();
            }
            // Checked again because mkdirs can fail quietly.
            if(directory.exists()) {
                File mypath = new File(directory, display_name);
                copyFile(imageMem, mypath);
                return getShareableUri(activity, mypath);
            }

            // Null means the images folder could not be created.
            return null;
        }
    }
}
