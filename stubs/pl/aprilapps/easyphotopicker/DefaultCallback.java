// Stand-in for EasyImage's callbacks: onMediaFilesPicked(files, source) picked,
// onImagePickerError(error, source) failed, onCanceled(source) cancelled.
package pl.aprilapps.easyphotopicker;

/**
 * All three are abstract here, while EasyImage gives error and cancel empty defaults.
 */
public abstract class DefaultCallback {
    public abstract void onMediaFilesPicked(MediaFile[] mediaFiles, MediaSource source);

    public abstract void onImagePickerError(Throwable error, MediaSource source);

    public abstract void onCanceled(MediaSource source);
}
