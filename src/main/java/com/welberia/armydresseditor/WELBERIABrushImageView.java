package com.welberia.armydresseditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The eraser's brush preview: a circle of radius width where the stroke erases, offset above the
 * finger at (centerx, centery), and a dot at the finger.
 */
public class WELBERIABrushImageView extends View {
    public float width, offset, centerx, centery;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WELBERIABrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerx, centery - offset, width, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerx, centery, 8, paint);
    }
}
