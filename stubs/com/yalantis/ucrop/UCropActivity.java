// Stand-in for uCrop's crop screen: crops the source about its centre to the chosen aspect ratio,
// writes it as JPEG at the set quality to the destination and returns RESULT_OK with it; a source
// it cannot read gives RESULT_ERROR.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int RESULT_ERROR = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(a_2.EXTRA_OUTPUT);
        ia.a_2 ratio = (ia.a_2) intent.getSerializableExtra(a_2.EXTRA_RATIO);
        try (InputStream in = getContentResolver().openInputStream(intent.getParcelableExtra(a_2.EXTRA_INPUT))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int width = source.getWidth(), height = source.getHeight();
            if (ratio != null && ratio.x > 0 && ratio.y > 0) {
                if (width * ratio.y > height * ratio.x) {
                    width = Math.round(height * ratio.x / ratio.y);
                } else {
                    height = Math.round(width * ratio.y / ratio.x);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(a_2.EXTRA_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(a_2.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(RESULT_ERROR);
        }
        finish();
    }
}
