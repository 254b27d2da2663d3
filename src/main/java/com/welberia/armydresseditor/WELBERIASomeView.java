/*
 * Freehand crop canvas. A touch-down starts a new outline and point list, each move extends both,
 * and lifting the finger with more than two recorded points calls cropImage() on the hosting
 * WELBERIAEditactivity, which can read the points through getPoints(). The picture is drawn
 * unscaled at the view's top-left corner.
 */
package com.welberia.armydresseditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The freehand crop: shows the picture and the outline that the finger draws, and when the
 * finger lifts has WELBERIAEditactivity cut the picture to that outline (cropImage()).
 */
public class WELBERIASomeView extends View {
    private final Bitmap bitmap;
    /**
     * Whole-pixel view coordinates, in the order the finger drew them.
     */
    private final List<Point> points = new ArrayList<>();
    private final Path outline = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WELBERIASomeView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /**
     * Returns the live list rather than a copy, and the next touch-down clears it.
     */
    public List<Point> getPoints() {
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(outline, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cast truncates, so 10.7 becomes 10.
        Point point = new Point((int) event.getX(), (int) event.getY());
        // getAction() is not masked, so second-finger down and up events match no case and only
        // trigger a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                outline.reset();
                outline.moveTo(point.x, point.y);
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                outline.lineTo(point.x, point.y);
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                // A tap draws no outline to cut to.
                if (points.size() > 2) {
                    ((WELBERIAEditactivity) getContext()).cropImage();
                }
                break;
        }
        // Redraws after every event so the outline follows the finger.
        invalidate();
        return true;
    }
}
