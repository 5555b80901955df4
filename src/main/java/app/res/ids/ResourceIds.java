/*
 * Holds three integer resource IDs as compile-time constants.
 */
package app.res.ids;

/** Resource IDs. */
public final class ResourceIds {
    public static final int firstId = 2131361794;
    public static final int secondId = 2131361830;
    public static final int thirdId = 2131361842;
}
