/*
 * Stand-in for the image cropper library, which no registry here serves; only what this app calls.
 * Shows a picture fitted into the view with a crop rectangle that a finger drags from one corner to
 * the other (the whole picture at first); getCroppedImage() returns the pixels under it.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends View {
    private final Matrix toView = new Matrix();
    private final Rect crop = new Rect();
    private final Paint frame = new Paint();
    private Bitmap bitmap;
    private float startX, startY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3);
        frame.setColor(Color.WHITE);
    }

    /** Decodes the picture on a worker thread and shows it on the main thread. */
    public void setImageUriAsync(Uri uri) {
        new Thread(() -> {
            Bitmap picture = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                picture = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
                // No picture: nothing to show or crop.
            }
            Bitmap loaded = picture;
            new Handler(Looper.getMainLooper()).post(() -> {
                bitmap = loaded;
                if (loaded != null) {
                    crop.set(0, 0, loaded.getWidth(), loaded.getHeight());
                }
                invalidate();
            });
        }).start();
    }

    /** The picture's pixels under the crop rectangle, or null with no picture or an empty one. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || crop.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    private void fit() {
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            fit();
            canvas.drawBitmap(bitmap, toView, null);
            RectF shown = new RectF(crop);
            toView.mapRect(shown);
            canvas.drawRect(shown, frame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        fit();
        Matrix toBitmap = new Matrix();
        toView.invert(toBitmap);
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        float x = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
        float y = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = x;
            startY = y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            crop.set(Math.round(Math.min(startX, x)), Math.round(Math.min(startY, y)), Math.round(Math.max(startX, x)), Math.round(Math.max(startY, y)));
            invalidate();
        }
        return true;
    }
}
