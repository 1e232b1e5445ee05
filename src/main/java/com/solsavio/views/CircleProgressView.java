/*
 * Draws a clockwise ring arc starting at the top. Its sweep is the progress clamped to 0 to 100,
 * and its stroke width scales with the view's size. setProgress clamps the value and schedules a
 * redraw.
 */
package com.solsavio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
    }

    public void setProgress(float progress) {
        // Clamped, e.g. 150 becomes 100 and -5 becomes 0, so the sweep never exceeds a full circle
        // or runs backwards.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke is a twelfth of the shorter side, e.g. a 120 px view gets a 10 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke, 5 px in that example, so the stroke's outer edge stays inside
        // the view.
        ring.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // Starts at -90°, the top. The sweep is 360·progress/100, e.g. progress 25 draws a 90°
        // quarter ending at the right.
        canvas.drawArc(ring, -90, 360 * progress / 100, false, paint);
    }
}
