// Stand-in for uCrop's AspectRatio: takes a title and keeps only the x:y ratio (0:0 keeps the
// source's own ratio).
package ia;

import java.io.Serializable;

public class a_2 implements Serializable {
    public final float x;
    public final float y;

    public a_2(String title, float x, float y) {
        this.x = x;
        this.y = y;
    }
}
