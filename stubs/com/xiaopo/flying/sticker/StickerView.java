/*
 * Stand-in for the sticker library, which no registry here serves; only what this app calls.
 * A FrameLayout that draws its stickers over its children. A finger put down on a sticker makes it
 * the current one, drags it and, with a second finger, scales it; a finger put down beside every
 * sticker leaves none current, and its touches go to the views below.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker current;
    private float lastX, lastY, lastSpan;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Centres the sticker and makes it the current one. */
    public void addSticker(Sticker sticker) {
        sticker.matrix.setTranslate((getWidth() - sticker.drawable.getIntrinsicWidth()) / 2f,
                (getHeight() - sticker.drawable.getIntrinsicHeight()) / 2f);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            current = null;
            for (Sticker sticker : stickers) {
                if (sticker.contains(event.getX(), event.getY())) {
                    current = sticker;
                }
            }
        }
        if (current == null) {
            return false;
        }
        float x = event.getX(0), y = event.getY(0);
        float span = event.getPointerCount() > 1 ? (float) Math.hypot(event.getX(1) - x, event.getY(1) - y) : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (span > 0 && lastSpan > 0) {
                current.matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            } else if (span == 0 && lastSpan == 0) {
                current.matrix.postTranslate(x - lastX, y - lastY);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        // A lifting finger leaves the next move to set where the other one is.
        lastSpan = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? -1 : span;
        return true;
    }
}
