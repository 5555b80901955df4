// Stand-in for EasyImage's media source.
package pl.aprilapps.easyphotopicker;

/**
 * Only two sources here, unlike EasyImage, which has more.
 */
public enum MediaSource {
    GALLERY,
    CAMERA_IMAGE
}
