/*
 * Robolectric tests of the text-on-image editor, reached by clicking through from
 * MainActivityView. Helpers drive the real UI: find searches the view tree, write fills in and
 * confirms the text dialog, and addText places a red serif text. touch and tap send synthetic
 * motion events while the main looper clock is advanced by hand, so gesture timeouts pass only
 * when a test idles. Picking and cropping run the picker and crop activities and forward their
 * results to the editor.
 */
package com.belbetec.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private QuotesOnImageActivity editor;
    private RelativeLayout canvas;

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Before
    public void setUp() {
        Robo.registerHostProviders();
        MainActivityView main = Robolectric.buildActivity(MainActivityView.class).setup().get();
        main.findViewById(R.id.ll_quotes_on_images).performClick();
        editor = Robo.open(main, QuotesOnImageActivity.class);
        // The canvas holds the placed text views; one child is already present before any text is
        // added.
        canvas = editor.findViewById(R.id.txtviewmainroot);
    }

    /**
     * Depth-first, returning the first match in child order. A null text matches any view;
     * otherwise the view is cast to TextView, so type must be a TextView kind.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the open text dialog, picks red and serif when asked, and presses Done. */
    private AlertDialog write(String text, boolean redSerif) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View root = dialog.getWindow().getDecorView();
        find(root, EditText.class, null).setText(text);
        if (redSerif) {
            // Font buttons carry the font name as their label.
            find(root, Button.class, "serif").performClick();
            // The swatch with the check mark leads to the colour row; its third child is red,
            // following COLORS.
            ViewGroup colors = (ViewGroup) find(root, Button.class, "\u2713").getParent();
            colors.getChildAt(2).performClick();
        }
        // Goes through onDone; an idle follows so work posted by the click runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Robo.idle();
        return dialog;
    }

    private View addText(String text) {
        editor.findViewById(R.id.writetext).performClick();
        write(text, true);
        // New text lands as the last child of the canvas.
        return canvas.getChildAt(canvas.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the view, and with no offset the raw coordinates equal them,
        // which the drag arithmetic relies on.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the text, away from its close icon, and lets the double-tap window pass. */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        idleFor(100);
    }

    private static void idleFor(long millis) {
        // Advances the paused main looper clock, running any messages due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void writtenTextIsAddedInTheMiddleWithItsColourAndFont() {
        View item = addText("Happy day");
        // Two children: the one already present plus the new text.
        assertEquals(2, canvas.getChildCount());
        TextView text = item.findViewById(R.id.tvPhotoEditorText);
        assertEquals("Happy day", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        // Typeface.create with the same family and style is expected to give an equal typeface.
        assertEquals(Typeface.create("serif", Typeface.NORMAL), text.getTypeface());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) item.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);

        editor.findViewById(R.id.writetext).performClick();
        // Whitespace-only text closes the dialog and adds nothing, so the count stays 2.
        assertTrue(!write("  ", false).isShowing());
        assertEquals(2, canvas.getChildCount());
    }

    @Test
    public void tapTogglesTheBorderOfTheTappedTextAndCloseRemovesIt() {
        View item = addText("Hello");
        View newest = addText("World");
        View close = item.findViewById(R.id.imgPhotoEditorClose);
        // tap idles 100 ms, and another 400 ms passes the default 300 ms double-tap timeout, so
        // the single tap is confirmed.
        tap(item);
        idleFor(400);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Only the tapped text shows its close icon; the other one stays hidden.
        assertEquals(View.GONE, newest.findViewById(R.id.imgPhotoEditorClose).getVisibility());
        tap(item);
        idleFor(400);
        assertEquals(View.GONE, close.getVisibility());
        // Closing removes the first text, so the later one moves to index 1.
        close.performClick();
        assertEquals(2, canvas.getChildCount());
        assertEquals(newest, canvas.getChildAt(1));
    }

    @Test
    public void doubleTapEditsTheTextInPlaceAndADragMovesIt() {
        View item = addText("Hello");
        // Two taps inside the double-tap window make a double tap, which opens the edit dialog.
        tap(item);
        tap(item);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", find(dialog.getWindow().getDecorView(), EditText.class, null).getText().toString());
        // No colour is picked, so the red the dialog started with remains.
        write("Hello again", false);
        // Edited in place: the count stays 2 and the same view holds the new text.
        assertEquals(2, canvas.getChildCount());
        TextView text = item.findViewById(R.id.tvPhotoEditorText);
        assertEquals("Hello again", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());

        // Lets the double-tap window lapse, so the drag's down event is not paired with the
        // earlier taps.
        idleFor(400);
        touch(item, MotionEvent.ACTION_DOWN, 40, 30);
        touch(item, MotionEvent.ACTION_MOVE, 60, 60);
        touch(item, MotionEvent.ACTION_UP, 60, 60);
        // Down at (40, 30) and a move to (60, 60) give translations of 60 - 40 = 20 and 60 - 30 =
        // 30.
        assertEquals(20f, item.getTranslationX(), 0.01);
        assertEquals(30f, item.getTranslationY(), 0.01);
    }

    @Test
    public void colourButtonAlternatesSolidAndGradient() {
        ImageView background = editor.findViewById(R.id.mainimagebackground);
        // Each click alternates the background between a solid ColorDrawable and a
        // GradientDrawable, starting solid.
        editor.findViewById(R.id.backgrounddifferentcolor).performClick();
        assertTrue(background.getBackground() instanceof ColorDrawable);
        editor.findViewById(R.id.backgrounddifferentcolor).performClick();
        assertTrue(background.getBackground() instanceof GradientDrawable);
        editor.findViewById(R.id.backgrounddifferentcolor).performClick();
        assertTrue(background.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void backgroundImagesComeInTurnAndASquareOneGetsTheSquareCanvas() throws Exception {
        ImageView background = editor.findViewById(R.id.mainimagebackground);
        int[] expected = new int[9];
        for (int i = 0; i < 9; i++) {
            // The asset index follows (i + 1) % 8 + 1: clicks 0 to 6 give bc2 to bc8, click 7
            // wraps to bc1, and click 8 goes back to bc2.
            Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("bg/bc" + ((i + 1) % 8 + 1) + ".jpg"));
            expected[i] = asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2);
        }
        for (int i = 0; i < 9; i++) {
            editor.findViewById(R.id.backgroundimage).performClick();
            int color = expected[i];
            // Each click must show the expected image, matched by one pixel, before sizes are
            // checked.
            Robo.waitFor(() -> background.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(2, 2) == color);
            Robo.idle();
            ViewGroup.LayoutParams size = canvas.getLayoutParams();
            // Only the second click, which shows bc3, is expected to give a square canvas.
            assertEquals("image " + ((i + 1) % 8 + 1), i == 1, size.width == size.height);
        }
    }

    /** Picks the file through the gallery button and the picker, and crops it. */
    private void pickAndCrop(File file) {
        editor.findViewById(R.id.picfromgallery).performClick();
        // The gallery button is expected to start the picker with request code 50.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(50, pick.requestCode);
        Activity picker = Robolectric.buildActivity(com.sangcomz.fishbun.PickerActivity.class, pick.intent).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Answers the picker's own system request with the file Uri, then forwards the picker's
        // result back to the editor.
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // The editor is expected to start cropping with request code 69 once it has the pick.
        assertEquals(69, crop.requestCode);
        Activity cropper = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get();
        // The crop activity's result, whatever setup left it as, goes straight back to the editor.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void aPickedImageIsCroppedAndBecomesTheBackground() throws Exception {
        File picked = new File(editor.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A new ARGB_8888 bitmap is all transparent zeros, and JPEG keeps no alpha, so the
            // file is solid black.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pickAndCrop(picked);
        ImageView background = editor.findViewById(R.id.mainimagebackground);
        // Black at pixel (2, 2) shows that the cropped file, not a stock background, is displayed.
        Robo.waitFor(() -> background.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(2, 2) == Color.BLACK);
    }

    @Test
    public void aFailedCropIsTold() {
        // The file does not exist, so no image can be read and the editor must show the
        // cannot-retrieve toast.
        pickAndCrop(new File(editor.getCacheDir(), "missing.jpg"));
        assertEquals(editor.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSavesTheCanvasAndOpensTheShareStory() {
        View item = addText("Cheers");
        // The tap shows the close icon, so the check below proves that sharing hides it before
        // saving.
        tap(item);
        idleFor(500);
        editor.findViewById(R.id.img_share).performClick();
        Robo.waitFor(() -> editor.getString(R.string.save_image).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, item.findViewById(R.id.imgPhotoEditorClose).getVisibility());
        // Exactly one image is expected among the items saved under BirthdayIMAGES.
        assertEquals(1, Robo.saved("BirthdayIMAGES").size());
        ShareStoryActivity story = Robo.open(editor, ShareStoryActivity.class);
        // The story screen must receive a non-null imgurl extra.
        assertNotEquals(null, story.getIntent().getParcelableExtra("imgurl"));
    }

    @Test
    public void aFailedSaveIsToldAndNothingIsShared() {
        // Registers FailingMediaStore under the media authority, so writes to the media store fail
        // for this test.
        Robolectric.setupContentProvider(FailingMediaStore.class, "media");
        addText("Cheers");
        editor.findViewById(R.id.img_share).performClick();
        Robo.waitFor(() -> editor.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, no ShareStoryActivity may have been started.
        assertFalse(Robo.started(editor, ShareStoryActivity.class));
    }

    /** A media store whose files can't be written, as when storage fails. */
    public static class FailingMediaStore extends MediaStoreProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every open fails whatever the mode, so nothing can be written through this provider.
            throw new FileNotFoundException("storage unavailable");
        }
    }
}
