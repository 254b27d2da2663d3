/*
 * Keeps the picture's zoom and top-left translation in two fields and rebuilds the image matrix
 * from them in apply(). fit() resets both whenever a bitmap is set or the view's size changes, and
 * onTouchEvent() changes them from the fingers' centroid and spread. The eraser reads them back
 * through getCurrentZoom() and getTransForm().
 */
package com.welberia.armydresseditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The eraser's image view. It draws its picture scaled by getCurrentZoom() and moved by
 * getTransForm(), so a touch at t is picture pixel (t - translation) / zoom. The picture starts
 * fitted and centred; two fingers zoom and pan it, and one finger pans it once setPan(true).
 */
public class WELBERIATouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final PointF translation = new PointF();
    private float zoom = 1f;
    private boolean pan;
    private float lastX, lastY, lastSpan;

    public WELBERIATouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /**
     * Returns a copy, so changing it does not move the picture.
     */
    public PointF getTransForm() {
        return new PointF(translation.x, translation.y);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable picture = getDrawable();
        // If there is no drawable or the view is not yet laid out, the old values stay;
        // onSizeChanged() calls fit() again once the view has a size.
        if (picture == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080x1920 view and a 2160x1440 picture give zoom min(0.5, 1.333) = 0.5 and
        // translation ((1080 - 1080) / 2, (1920 - 720) / 2) = (0, 600).
        zoom = Math.min((float) getWidth() / picture.getIntrinsicWidth(), (float) getHeight() / picture.getIntrinsicHeight());
        translation.set((getWidth() - picture.getIntrinsicWidth() * zoom) / 2, (getHeight() - picture.getIntrinsicHeight() * zoom) / 2);
        apply();
    }

    private void apply() {
        // Scale first, then translate, so screen = picture * zoom + translation.
        matrix.setScale(zoom, zoom);
        matrix.postTranslate(translation.x, translation.y);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fingers' centre and spread, leaving out a finger that is lifting.
        int action = event.getActionMasked();
        int lifting = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifting) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        // Sum of each finger's distance to the centre: fingers at (0,0) and (100,0) have centre
        // (50,0) and span 100.
        float span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifting) {
                span += Math.hypot(event.getX(i) - x, event.getY(i) - y);
            }
        }
        // With one finger and pan off, moves are consumed but change nothing.
        if (action == MotionEvent.ACTION_MOVE && (count > 1 || pan)) {
            // With one finger the span is 0, so the factor is 1 and the gesture only pans. A span
            // of 150 after 100 multiplies zoom by 1.5.
            float factor = count > 1 && lastSpan > 0 ? span / lastSpan : 1f;
            zoom *= factor;
            // Keeps the picture point under the old centre under the new centre. Example:
            // translation (0,0), last centre (100,100), factor 2 and the same centre give
            // (-100,-100), and picture point 100 * 2 - 100 lands back at 100.
            translation.set(x - (lastX - translation.x) * factor, y - (lastY - translation.y) * factor);
            apply();
        }
        // Updated on every event, including down and pointer-up, so the next move is measured from
        // the fingers that remain.
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
