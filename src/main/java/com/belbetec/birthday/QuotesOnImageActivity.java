/*
 * Builds a card editor: the user picks a background, places styled text items on it, and shares
 * the result as an image. There are three kinds of background: a cycling set of asset images, a
 * random solid color or gradient, and a gallery photo that is cropped first. A picked photo goes
 * from the chooser or album picker through onActivityResult to startCrop, then back through
 * onActivityResult to handleCropResult and a Glide load. Glide's ready callback resizes the canvas
 * to a square or a rectangle from the bitmap's shape. Sharing removes the newest text item's
 * border, snapshots canvasRoot into drawingBitmap, and SaveImageTask writes it out before an
 * interstitial ad and the share screen.
 */
package com.belbetec.birthday;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import ads.InterstitialAds;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import com.bumptech.glide.request.RequestListener;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

public class QuotesOnImageActivity extends AppCompatActivity {
    /**
     * Non-null only while a dialog is on screen: showProgress creates it only when null and
     * dismissProgress nulls it, so at most one save dialog exists.
     */
    ProgressDialog progressDialog;
    /**
     * Snapshot of canvasRoot taken on the UI thread in saveImage and read later on the background
     * thread by SaveImageTask.
     */
    private Bitmap drawingBitmap;
    /**
     * Together with borderFrame this is replaced on each addText, so hideBorder clears the border
     * of the most recently added text item.
     */
    private ImageView closeButton;
    private FrameLayout borderFrame;
    /**
     * Set from the picked file, then overwritten with the crop result's URI string, which is what
     * gets loaded.
     */
    private String imagePath;
    private RelativeLayout bottomView;
    private ImageView backgroundView;
    private RelativeLayout canvasRoot;
    private View editorHost;
    private ImageView editorImage;
    /**
     * Set by SaveImageTask only after a successful write; openShareScreen passes it to
     * ShareStoryActivity as "imgurl".
     */
    private Uri savedImageUri;
    /**
     * Handed to each TextTouchListener and notified by removeTextView when an item is removed;
     * that call is skipped while it is null.
     */
    private EditorHelper editorHelper;
    /**
     * Pixel sizes read once in onCreate; every canvas sizing method derives its dimensions from
     * these two values.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Clamp canvas to fit within screen if it's taller than available space.
     */
    private void clampLayoutSize(int[] desiredWidth) {
        // Reads bottomView's height, which is why fitRectCanvas posts this call to bottomView
        // rather than calling it directly. The post makes it run after the current layout pass,
        // once the bar has a height. The array holds the height fitRectCanvas computed.
        int availableHeight = screenHeight - bottomView.getHeight();
        if (desiredWidth[0] > availableHeight) {
            // Example: a 1440x2000 portrait screen gives 2016 from fitRectCanvas. With a 300 px
            // bar, 2016 exceeds the 1700 px available, so the width becomes 1440*10/14 = 1028 and
            // the height becomes 1700.
            desiredWidth[0] = (screenWidth * 10) / 14;
            ViewGroup.LayoutParams bgParams = backgroundView.getLayoutParams();
            bgParams.height = screenHeight - bottomView.getHeight();
            bgParams.width = desiredWidth[0];
            backgroundView.requestLayout();

            ViewGroup.LayoutParams rootParams = canvasRoot.getLayoutParams();
            rootParams.height = screenHeight - bottomView.getHeight();
            rootParams.width = desiredWidth[0];
            canvasRoot.requestLayout();
        }
    }

    /**
     * Alternates on each color click between a solid color and a gradient, starting with solid.
     */
    private boolean useSolidColor = true;

    /** Open dialog to write styled text */
    private void onWriteTextClick(View view) {
        // When the dialog finishes, TextStyleCallback adds the styled text as a new item.
        TextEditDialog.create(this).setOnTextStyledListener(new TextStyleCallback(this));
    }

    /** Toggle between solid and gradient background */
    private void onBackgroundColorClick(View view) {
        if (backgroundView != null) {
            // Removes any Glide-loaded image so the background color or gradient set below is what
            // shows.
            backgroundView.setImageBitmap(null);
        }
        // A color has no shape of its own, so the canvas takes the rectangular size.
        fitRectCanvas();

        Random random = new Random();
        if (useSolidColor) {
            // Alpha is fixed at 255 so the color is fully opaque; each channel is drawn from 0 to
            // 255.
            int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
            backgroundView.setBackgroundColor(color);
            useSolidColor = false;
        } else {
            int[] colors = {
                    Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)),
                    Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)),
                    Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256))
            };
            // Blends three random colors from the top-right corner to the bottom-left corner.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
            backgroundView.setBackground(drawable);
            useSolidColor = true;
        }
    }

    /**
     * Paths relative to MediaFileHelper.assetUrlPrefix; onBackgroundImageClick cycles through them
     * by index.
     */
    private String[] backgroundPaths = {
            "bg/bc1.jpg",
            "bg/bc2.jpg",
            "bg/bc3.jpg",
            "bg/bc4.jpg",
            "bg/bc5.jpg",
            "bg/bc6.jpg",
            "bg/bc7.jpg",
            "bg/bc8.jpg",
        
    };

    /**
     * Index of the asset background on show; it starts at 0, which onCreate loads.
     */
    private int backgroundIndex = 0;

    /** Cycle through asset background images */
    private void onBackgroundImageClick(View view) {
        if (backgroundView != null) {
            // Clears any earlier solid color or gradient so it does not show around or behind the
            // loaded image.
            backgroundView.setBackground(null);
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Advances to the next path and loads it; after the last path it wraps to the first.
        if (backgroundPaths.length > backgroundIndex + 1) {
            // Example with eight paths: at index 6 the test 8 > 7 holds and index 7 loads; at
            // index 7 the test 8 > 8 fails and index 0 loads.
            backgroundIndex++;
            loadBackgroundImage(backgroundIndex);
        } else {
            backgroundIndex = 0;
            loadBackgroundImage(0);
        }
    }

    /** Launch image picker from gallery */
    private void onPickFromGalleryClick(View view) {
        requestPermissionsAndPick();
    }

    /** Hide border and save image for sharing */
    private void onShareClick(View view) {
        // The border must go before the snapshot in saveImage, or the selection frame and close
        // icon would be in the saved image.
        hideBorder();
        saveImage();
    }

    /**
     * Both of Glide's caches are skipped because startCrop always writes to the same cache file
     * name; a cached copy would show the previous crop.
     */
    private void loadCroppedImage(String path) {
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                              Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(getApplicationContext(), R.string.image_not_found, Toast.LENGTH_LONG).show();
                // Returning false lets Glide go on with its normal failure handling on
                // backgroundView after the toast.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    // The cast throws if the drawable is not a BitmapDrawable; the catch below
                    // shows a toast instead of resizing.
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    // Example: a 1000x1000 crop gets the square canvas, while a 1080x1350 crop
                    // gets the rectangular one.
                    if (bitmap.getWidth() == bitmap.getHeight()) {
                        fitSquareCanvas();
                    } else {
                        fitRectCanvas();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                }
                // False lets Glide still put the drawable into backgroundView after the resize.
                return false;
            }
        };

        Glide.with(getApplicationContext())
                .load(path)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .listener(listener)
                .into(backgroundView);
    }

    /**
     * Loads the asset background at index, resizing the canvas to its shape the same way
     * loadCroppedImage does; a failed load is silent.
     */
    private void loadBackgroundImage(int index) {
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                              Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap.getWidth() == bitmap.getHeight()) {
                        fitSquareCanvas();
                    } else {
                        fitRectCanvas();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        };

        // Example: index 2 loads the prefix followed by "bg/bc3.jpg".
        String path = MediaFileHelper.assetUrlPrefix + backgroundPaths[index];
        Glide.with(getApplicationContext())
                .load(path)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .listener(listener)
                .into(backgroundView);
    }

    private void showProgress(String message) {
        // When a dialog is already showing, no new one is made and the new message is not shown.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    private void openImagePicker() {
        // Album picker for exactly one image without a camera tile; the request code 50 is matched
        // in onActivityResult.
        FishBun.with(this)
                .setImageAdapter(new GlideAdapter())
                .hasCameraInPickerPage(false)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(4)
                .setActionBarColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.colorAccent),
                        ContextCompat.getColor(getApplicationContext(),
                                R.color.colorAccent),
                        false)
                .setActionBarTitleColor(Color.parseColor("#ffffff"))
                .setAlbumSpanCount(2, 4)
                .setButtonInAlbumActivity(false)
                .setReachLimitAutomaticClose(false)
                .setAllViewTitle(getResources().getString(R.string.all))
                .setActionBarTitle(getResources().getString(R.string.image_library))
                .textOnImagesSelectionLimitReached(getResources().getString(R.string.more_than_one))
                .textOnNothingSelected(getResources().getString(R.string.nothing_selected))
                .startAlbumWithOnActivityResult(50);
    }

    /**
     * On Q and above, or with storage permission, shouldShowAppOpenAd is false while the chooser
     * opens; if it opened the method returns with the flag still false, otherwise the flag is
     * restored and the picker opens.
     */
    private void requestPermissionsAndPick() {
        // The condition reduces to: Android Q or later, or storage permission already granted.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && hasStoragePermission())
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BirthdayGifApp.shouldShowAppOpenAd = false;

            if (MediaFileHelper.getMediaPicker(this).openChooser(this)) {
                return;
            }

            BirthdayGifApp.shouldShowAppOpenAd = true;
        }
        // Also reached directly before Q without storage permission, where the chooser is never
        // tried.
        openImagePicker();
    }

    private void hideBorder() {
        if (borderFrame != null && closeButton != null) {
            // Resetting the tag to false matches onTap's toggle state, so the next tap on that
            // item shows the border again.
            borderFrame.setBackgroundResource(0);
            closeButton.setVisibility(View.GONE);
            borderFrame.setTag(false);
        }
    }

    private void showAdThenShare() {
        // The share screen opens only from the ad's completion callback, after the ad has been
        // dealt with.
        InterstitialAds.getInstance().show(this, new InterstitialAds.AdCallback() {
            @Override
            public void onComplete() {
                openShareScreen();
            }
        });
    }

    private void startCrop(Uri uri) {
        // Fixed name, so each crop overwrites the previous output in the cache directory.
        String name = "BirthdayCropImage" + ".jpg";
        UCrop cropper = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), name)));
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        // The first argument selects the default option, so the crop opens at 5:7; "original"
        // keeps the source ratio and free-style cropping lets the user drag any shape.
        options.setAspectRatioOptions(2,
                new AspectRatio(getString(R.string.ucrop_label_original).toUpperCase(), 0, 0),
                new AspectRatio(null, 1, 1),
                new AspectRatio(null, 5, 7));
        options.setCompressionQuality(100);
        cropper.withOptions(options);
        // The result comes back in onActivityResult under UCrop.REQUEST_CROP.
        cropper.start(this);
    }

    /**
     * Wired to each text item's close icon in createTextView.
     */
    private void removeTextView(View itemView) {
        canvasRoot.removeView(itemView);
        if (editorHelper != null) {
            editorHelper.onViewRemoved();
        }
    }

    /**
     * Only called after SaveImageTask has set savedImageUri.
     */
    private void openShareScreen() {
        Intent intent = new Intent(this, ShareStoryActivity.class);
        intent.putExtra("imgurl", savedImageUri);
        startActivity(intent);
    }

    private void saveImage() {
        // The cache stays enabled while the background task reads drawingBitmap; onPostExecute
        // disables it.
        canvasRoot.setDrawingCacheEnabled(true);
        drawingBitmap = canvasRoot.getDrawingCache();
        if (drawingBitmap != null) {
            new SaveImageTask().execute();
        }
    }

    private void addTextView(View itemView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // New text items start centered on the canvas; TextTouchListener handles moving them
        // afterwards.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        canvasRoot.addView(itemView, params);
    }

    private void fitSquareCanvas() {
        int size;
        // Example: on a 1920x1080 landscape screen the side is 1080*2/3 = 720; on a 1080x1920
        // portrait screen it is the full 1080 width.
        if (screenHeight < screenWidth) {
            size = screenHeight * 2 / 3;
        } else {
            size = screenWidth;
        }

        backgroundView.getLayoutParams().height = size;
        backgroundView.getLayoutParams().width = size;
        backgroundView.requestLayout();

        canvasRoot.getLayoutParams().height = size;
        canvasRoot.getLayoutParams().width = size;
        canvasRoot.requestLayout();
    }

    private boolean hasStoragePermission() {
        return MediaFileHelper.getMediaPicker(this).hasStoragePermission();
    }

    private void fitRectCanvas() {
        // Resets canvasRoot to full width, pinned to the top, before its size is set below.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        canvasRoot.setLayoutParams(rootParams);

        // One-element array so the posted lambda can capture it and clampLayoutSize can change the
        // value.
        int[] height = new int[] {0};
        if (screenHeight < screenWidth) {
            // Example: in landscape at 1920x1080 the height is 960; in portrait at 1080x1920 it is
            // 1512, which fits under 1920 and is applied at once.
            height[0] = screenWidth * 3 / 6;
        } else {
            height[0] = (screenWidth * 14) / 10;
        }

        if (height[0] < screenHeight) {
            backgroundView.getLayoutParams().height = height[0];
            backgroundView.getLayoutParams().width = screenWidth;
            backgroundView.requestLayout();

            canvasRoot.getLayoutParams().height = height[0];
            canvasRoot.getLayoutParams().width = screenWidth;
            canvasRoot.requestLayout();
        } else {
            // Too tall for the screen: sizing waits until the bottom bar's height is known.
            bottomView.post(() -> clampLayoutSize(height));
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Nulled so that the next save's showProgress creates a fresh dialog.
            progressDialog = null;
        }
    }

    private View createTextView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent at inflation; addTextView supplies the layout params when the item is added.
        View textView = inflater.inflate(R.layout.view_photo_editor_text, null);

        TextView textViewField = textView.findViewById(R.id.tvPhotoEditorText);
        textViewField.setGravity(Gravity.CENTER);
        // The "Text" tag marks the inflated root as a text item.
        textView.setTag("Text");

        ImageView closeButton = textView.findViewById(R.id.imgPhotoEditorClose);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeTextView(textView);
                }
            });
        }
        return textView;
    }

    /**
     * Each text item gets its own listener; addText attaches the tap and edit callbacks to it.
     */
    private TextTouchListener createTextEditor() {
        return new TextTouchListener(
                editorHost,
                canvasRoot,
                editorImage,
                true,
                editorHelper
        );
    }

    private void handleCropResult(Intent data) {
        Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            // The URI string is kept in imagePath and loaded into backgroundView as the new
            // background.
            imagePath = resultUri.toString();

            if (backgroundView != null) {
                // Clears any earlier solid color or gradient, as onBackgroundImageClick does for
                // asset images.
                backgroundView.setBackground(null);
                backgroundView.setBackgroundColor(Color.TRANSPARENT);
            }

            loadCroppedImage(imagePath);
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    public void editText(View itemView, String text, int currentColor, String fontPath) {
        // Reopens the dialog filled with the item's current text, color and font; the result goes
        // to updateText on the same item instead of adding a new one.
        TextEditDialog.create(this, text, currentColor, fontPath)
                .setOnTextStyledListener(new TextEditDialog.OnTextStyled() {
                    @Override
                    public void onTextStyled(String text, int color, Typeface typeface, String fontPath) {
                        TextStyle style = new TextStyle();
                        style.setColor(color);
                        style.setTypeface(typeface);
                        updateText(itemView, text, style, fontPath);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result is first offered to the media picker helper, whatever the request code; its
        // callback sends a picked file straight to startCrop.
        MediaFileHelper.getMediaPicker(this).handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

            @Override
            public void onMediaFilesPicked(MediaFile[] mediaFiles, MediaSource source) {
                // Only the first picked file is used.
                if (mediaFiles.length > 0) {
                    imagePath = mediaFiles[0].getFile().getAbsolutePath();
                    startCrop(Uri.fromFile(mediaFiles[0].getFile()));
                }
            }

            @Override
            public void onImagePickerError(Throwable error, MediaSource source) {
                error.printStackTrace();
            }

            @Override
            public void onCanceled(MediaSource source) {
            }
        });

        // Matches the value passed to startAlbumWithOnActivityResult in openImagePicker; the chosen
        // URIs come back under "intent_path", and only the first is cropped.
        if (requestCode == 50) {
            if (resultCode == RESULT_OK) {
                ArrayList<Uri> paths = data.getParcelableArrayListExtra("intent_path");
                if (paths.size() > 0) {
                    imagePath = paths.get(0).toString();
                    startCrop(paths.get(0));
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // Any result other than RESULT_OK from the cropper, including cancelling, shows the
            // retrieval toast.
            if (resultCode == RESULT_OK) {
                handleCropResult(data);
            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, so the display metrics read below match the area the canvas can use.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.quotes_on_image);

        canvasRoot = findViewById(R.id.txtviewmainroot);
        backgroundView = findViewById(R.id.mainimagebackground);
        bottomView = findViewById(R.id.ll_bottomview);

        DisplayMetrics metrics = new DisplayMetrics();
        // Read once here; sizes are not recomputed later, so every sizing method uses these
        // creation-time values.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        findViewById(R.id.writetext).setOnClickListener(this::onWriteTextClick);

        findViewById(R.id.backgrounddifferentcolor).setOnClickListener(this::onBackgroundColorClick);

        findViewById(R.id.backgroundimage).setOnClickListener(this::onBackgroundImageClick);

        // Shows the first asset background at start-up; each background click shows the next one.
        loadBackgroundImage(backgroundIndex);

        findViewById(R.id.picfromgallery).setOnClickListener(this::onPickFromGalleryClick);

        findViewById(R.id.img_share).setOnClickListener(this::onShareClick);
    }

    /**
     * Add new text view with given content and style.
     */
    public void addText(String text, TextStyle style, String fontPath) {
        // Called from TextStyleCallback once the dialog returns styled text.
        View textView = createTextView();
        TextView textViewField = textView.findViewById(R.id.tvPhotoEditorText);

        // These fields are overwritten on every add, so they always point at the newest text view;
        // a tap toggles the parts of its own text view.
        ImageView textClose = textView.findViewById(R.id.imgPhotoEditorClose);
        FrameLayout textBorder = textView.findViewById(R.id.frmBorder);
        closeButton = textClose;
        borderFrame = textBorder;
        textViewField.setText(text);
        // The font path is kept as the TextView's tag; onEditRequested reads it back with
        // getTag().toString().
        textViewField.setTag(fontPath);

        if (style != null) {
            style.apply(textViewField);
        }

        TextTouchListener touchListener = createTextEditor();
        touchListener.setCallback(new TextTouchListener.Callback() {
            @Override
            public void onTap() {
                // A null tag counts as hidden. On the first tap, for example, the border and close
                // icon appear and the tag becomes true; the next tap hides them again.
                boolean isBorderVisible = textBorder.getTag() != null &&
                        (Boolean) textBorder.getTag();
                textBorder.setBackgroundResource(isBorderVisible ? 0 : R.drawable.rounded_border_tv);
                textClose.setVisibility(isBorderVisible ? View.GONE : View.VISIBLE);
                textBorder.setTag(!isBorderVisible);
            }

            @Override
            public void onEditRequested() {
                // Gathers the item's current text, font path and color to prefill editText.
                String textContent = textViewField.getText().toString();
                String fontPath = textViewField.getTag().toString();
                int textColor = textViewField.getCurrentTextColor();
                editText(textView, textContent, textColor, fontPath);
            }
        });

        // The listener handles dragging and reports taps and edit requests through the callback
        // above.
        textView.setOnTouchListener(touchListener);
        addTextView(textView);
    }

    /**
     * Update text view's content and style.
     */
    public void updateText(View textView, String text, TextStyle style, String fontPath) {
        // Rewrites text, font tag and style in place, keeping the item's position on the canvas.
        TextView textViewField = textView.findViewById(R.id.tvPhotoEditorText);
        textViewField.setText(text);
        textViewField.setTag(fontPath);

        if (style != null) {
            style.apply(textViewField);
        }

        // Re-applies the existing params so the item is measured again for its new text.
        canvasRoot.updateViewLayout(textView, textView.getLayoutParams());
    }

    /**
     * The String result is always null; the outcome is carried in savedUri and read by
     * onPostExecute.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, String> {
        Uri savedUri;

        @Override
        protected String doInBackground(Void... params) {
            File imagesDirectory = MediaFileHelper.getImagesDirectory();
            // The millisecond timestamp gives each save its own file name.
            String fileName = "StoryImage_" + System.currentTimeMillis() + ".jpeg";
            OutputStream outStream = null;

            // On Q and later the image goes through MediaStore under a relative path in Pictures;
            // before Q it is written directly as a file in MediaFileHelper's images directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String path = Environment.DIRECTORY_PICTURES + MediaFileHelper.imagesPathSuffix;
                if (new File(path).exists()) {
                    new File(path).mkdir();
                }

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, path);

                Uri insertedUri = null;
                ContentResolver resolver = getContentResolver();

                try {
                    // Creates the MediaStore entry first, then streams the PNG-compressed snapshot
                    // into it.
                    insertedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    outStream = resolver.openOutputStream(insertedUri);
                    drawingBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                } catch (IOException e) {
                    if (insertedUri != null) {
                        // Removes the entry created before the write failed, so no empty image is
                        // left behind.
                        resolver.delete(insertedUri, null, null);
                        insertedUri = null;
                    }
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Null when insert or write failed, which onPostExecute reports.
                savedUri = insertedUri;
            } else {
                if (!imagesDirectory.exists()) {
                    // Creates the missing parent folders before the file is written.
                    imagesDirectory.mkdirs();
                }

                File file = new File(imagesDirectory, fileName);
                if (file.exists()) {
                    // Deletes any existing file of the same name so the write starts fresh.
                    file.delete();
                }

                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    drawingBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                    // MediaFileHelper turns the written file into the URI that is later scanned
                    // and shared.
                    savedUri = MediaFileHelper.getShareableUri(QuotesOnImageActivity.this, file);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips all UI work when the activity is already closing.
            if (isFinishing()) {
                return;
            }

            // Turns off the drawing cache that saveImage enabled for the snapshot.
            canvasRoot.setDrawingCacheEnabled(false);
            dismissProgress();

            // Nothing was saved, so there is nothing to share.
            if (savedUri == null) {
                Toast.makeText(getApplicationContext(), R.string.save_failed, Toast.LENGTH_LONG).show();
                return;
            }

            // Asks the media scanner to index the new image so galleries can show it.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(savedUri);
            sendBroadcast(scanIntent);

            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.save_image),
                    Toast.LENGTH_LONG).show();

            // Stored before the ad so openShareScreen has the URI when the ad completes.
            savedImageUri = savedUri;
            showAdThenShare();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background write starts.
            showProgress(getResources().getString(R.string.saveing_photo));
        }
    }
}
