// Stand-in for EasyImage's chooser type.
package ec;

public enum a_2 {
    CAMERA_AND_GALLERY
}
