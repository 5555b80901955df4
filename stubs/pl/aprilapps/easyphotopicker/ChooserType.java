// Stand-in for EasyImage's chooser type.
package pl.aprilapps.easyphotopicker;

/**
 * Only one chooser type here, unlike EasyImage, which offers more.
 */
public enum ChooserType {
    CAMERA_AND_GALLERY
}
