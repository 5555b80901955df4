/*
 * Builds an AlertDialog entirely in code: an EditText above a row of colour swatches and a row of
 * font buttons. Swatch and font clicks update the color and fontPath fields and restyle the
 * EditText live. Done reads those fields together with the text. The dialog is shown as soon as it
 * is constructed, so create is the only entry point and the listener is attached afterwards.
 */
package com.belbetec.birthday;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Dialog that asks for a text, a colour and a font, and hands them to its OnTextStyled listener on
 * Done. An empty text closes the dialog and hands on nothing.
 */
public class TextEditDialog {
    /**
     * Swatch order follows this array, so Color.RED is the third child of the colour row.
     */
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN};
    static final String[] FONTS = {"sans-serif", "serif", "monospace", "cursive"};

    private final AlertDialog dialog;
    private final EditText editText;
    private int color;
    private String fontPath;
    private OnTextStyled listener;

    private TextEditDialog(Activity activity, String text, int color, String fontPath) {
        this.color = color;
        this.fontPath = fontPath;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(activity);
        editText.setText(text);
        editText.setTextColor(color);
        editText.setTypeface(Typeface.create(fontPath, Typeface.NORMAL));
        root.addView(editText);

        LinearLayout colors = new LinearLayout(activity);
        for (int c : COLORS) {
            Button swatch = new Button(activity);
            swatch.setBackgroundColor(c);
            // A check mark flags the swatch matching the starting colour; a colour outside COLORS
            // leaves none marked.
            swatch.setText(c == color ? "\u2713" : "");
            // White mark on the dark swatches, black on the light ones.
            swatch.setTextColor(c == Color.BLACK || c == Color.BLUE ? Color.WHITE : Color.BLACK);
            swatch.setOnClickListener(v -> {
                // Clears every mark and sets it on the clicked swatch, so exactly one is marked
                // after any click.
                for (int i = 0; i < colors.getChildCount(); i++) {
                    ((Button) colors.getChildAt(i)).setText(colors.getChildAt(i) == v ? "\u2713" : "");
                }
                this.color = c;
                editText.setTextColor(c);
            });
            // Zero width with weight 1 splits the row equally; -2 is WRAP_CONTENT height.
            colors.addView(swatch, new LinearLayout.LayoutParams(0, -2, 1));
        }
        root.addView(colors);

        LinearLayout fonts = new LinearLayout(activity);
        for (String font : FONTS) {
            Button button = new Button(activity);
            button.setText(font);
            button.setAllCaps(false);
            button.setTypeface(Typeface.create(font, Typeface.NORMAL));
            button.setOnClickListener(v -> {
                this.fontPath = font;
                editText.setTypeface(Typeface.create(font, Typeface.NORMAL));
            });
            fonts.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
        }
        root.addView(fonts);

        dialog = new AlertDialog.Builder(activity)
                .setView(root)
                .setPositiveButton(R.string.done, null)
                .create();
        // Shown before getButton, because AlertDialog creates its buttons only on show and
        // getButton returns null before then.
        dialog.show();
        // Replacing the button's own click listener bypasses the automatic dismiss, so onDone
        // alone decides to close.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this::onDone);
    }

    public static TextEditDialog create(Activity activity) {
        return create(activity, "", Color.WHITE, FONTS[0]);
    }

    public static TextEditDialog create(Activity activity, String text, int color, String fontPath) {
        return new TextEditDialog(activity, text, color, fontPath);
    }

    public void setOnTextStyledListener(OnTextStyled listener) {
        this.listener = listener;
    }

    private void onDone(View view) {
        dialog.dismiss();
        String text = editText.getText().toString();
        // trim makes whitespace-only text such as "  " count as empty too.
        if (!text.trim().isEmpty() && listener != null) {
            // The text is passed untrimmed, and the font name goes along with the Typeface built
            // from it.
            listener.onTextStyled(text, color, Typeface.create(fontPath, Typeface.NORMAL), fontPath);
        }
    }

    public interface OnTextStyled {
        void onTextStyled(String text, int color, Typeface typeface, String fontPath);
    }
}
