/*
 * Feeds every touch event to a GestureDetector for taps, and also tracks raw pointer positions to
 * drag the view by translation. The callback may be set after construction; until it is, taps are
 * detected but ignored.
 */
package com.belbetec.birthday;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Touch handling of one text view on the editor canvas: a drag moves it within the canvas, a tap
 * calls onTap, and a double tap or long press calls onEditRequested. The host view, the image and
 * the helper may be null.
 */
public class TextTouchListener implements View.OnTouchListener {
    private final ViewGroup canvas;
    private final GestureDetector gestureDetector;
    private Callback callback;
    private float lastX;
    private float lastY;

    public TextTouchListener(View host, ViewGroup canvas, ImageView image, boolean isTextPinchZoomable, EditorHelper helper) {
        this.canvas = canvas;
        gestureDetector = new GestureDetector(canvas.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (callback != null) {
                    callback.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (callback != null) {
                    callback.onEditRequested();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (callback != null) {
                    callback.onEditRequested();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Clamps the translation so the view stays inside the canvas: for a view with left 100
            // and right 300 in a canvas 500 wide, translationX stays within -100 to 200.
            view.setTranslationX(clamp(view.getTranslationX() + event.getRawX() - lastX, -view.getLeft(), canvas.getWidth() - view.getRight()));
            view.setTranslationY(clamp(view.getTranslationY() + event.getRawY() - lastY, -view.getTop(), canvas.getHeight() - view.getBottom()));
        }
        // Recorded on every action, so the first move measures from the down point rather than
        // from an old gesture.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true claims the gesture, so later move and up events keep arriving.
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public interface Callback {
        void onTap();

        void onEditRequested();
    }
}
