/*
 * Draws five dots on a circle inside the view and redraws itself every 40 ms while shown. Each
 * redraw advances the lead angle by 12°.
 */
package com.solsavio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading sign: five dots chasing each other round a circle while the view is shown.
 */
public class WindowsLoad extends View {
    private static final int DOTS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;

    public WindowsLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Dots are an eighth of the radius and sit at radius − dot from the centre, so they stay
        // inside the view.
        float dot = radius / 8f;
        for (int i = 0; i < DOTS; i++) {
            // Each later dot trails by i·24·(1 + 0.15i) degrees, e.g. 27.6° for i = 1 and 153.6°
            // for i = 4, so the gaps widen down the tail.
            double a = Math.toRadians(angle - i * 24 * (1 + i * 0.15));
            canvas.drawCircle(getWidth() / 2f + (float) Math.cos(a) * (radius - dot),
                    getHeight() / 2f + (float) Math.sin(a) * (radius - dot), dot, paint);
        }
        // The redraw loop stops by itself once the view is hidden, and starts again on its next
        // draw.
        if (isShown()) {
            angle = (angle + 12) % 360;
            postInvalidateDelayed(40);
        }
    }
}
