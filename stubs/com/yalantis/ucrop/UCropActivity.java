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

import com.yalantis.ucrop.model.AspectRatio;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        AspectRatio ratio = (AspectRatio) intent.getSerializableExtra(UCrop.EXTRA_RATIO);
        // Crops at once with no screen, centred and as large as the ratio allows, where uCrop lets
        // the user move and scale the frame first.
        try (InputStream in = getContentResolver().openInputStream(intent.getParcelableExtra(UCrop.EXTRA_INPUT))) {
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
                cropped.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(UCrop.EXTRA_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR);
        }
        finish();
    }
}
