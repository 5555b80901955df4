// Stand-in for uCrop's AspectRatio: takes a title and keeps only the x:y ratio (0:0 keeps the
// source's own ratio).
package com.yalantis.ucrop.model;

import java.io.Serializable;

public class AspectRatio implements Serializable {
    public final float x;
    public final float y;

    /**
     * The title is dropped here, where uCrop keeps it as the ratio's label.
     */
    public AspectRatio(String title, float x, float y) {
        this.x = x;
        this.y = y;
    }
}
