/*
 * Holds a colour and a typeface and writes both onto a TextView in one call.
 */
package com.belbetec.birthday;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Colour and typeface chosen in TextEditDialog, applied to a text view of the editor.
 */
public class TextStyle {
    /**
     * Stays 0 and null until the setters run; apply writes whatever is held.
     */
    private int color;
    private Typeface typeface;

    public void setColor(int color) {
        this.color = color;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void apply(TextView textView) {
        textView.setTextColor(color);
        textView.setTypeface(typeface);
    }
}
