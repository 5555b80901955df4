/*
 * Links the text dialog to the editor: when the user finishes styling new text, it packs the color
 * and typeface into a TextStyle and adds a text item through addText.
 */
package com.belbetec.birthday;

import android.graphics.Typeface;

class TextStyleCallback implements TextEditDialog.OnTextStyled {
    final QuotesOnImageActivity activity;

    TextStyleCallback(QuotesOnImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextStyled(String text, int color, Typeface typeface, String fontPath) {
        TextStyle style = new TextStyle();
        style.setColor(color);
        style.setTypeface(typeface);
        activity.addText(text, style, fontPath);
    }
}
