// Stand-in for EasyImage's media source.
package ec;

public enum j_2 {
    GALLERY,
    CAMERA_IMAGE
}
