/*
 * Builds each frame's matrix with a Camera: it pushes the view back along z, rotates it about the
 * y axis and then shifts the result so the turn pivots on (centerX, centerY). The angle moves
 * linearly from fromDegrees to toDegrees. The depth rises and falls back to zero when reverse is
 * true, and grows steadily to depthZ otherwise.
 */
package com.solsavio.views;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), pushed back by depthZ in the middle of the turn
 * (towards the end when reverse is false).
 */
public class RotateAnimation3d extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private final Camera camera = new Camera();

    public RotateAnimation3d(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
                             boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolated time, e.g. 0 to 90 degrees gives 45 at t = 0.5.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        // With reverse the depth is a tent, 0 at both ends and depthZ at t = 0.5, e.g. depthZ·0.5
        // at t = 0.25. Without it the depth is depthZ·t.
        float depth = reverse ? depthZ * (1 - Math.abs(2 * interpolatedTime - 1)) : depthZ * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // Save and restore keep the shared Camera from accumulating transforms across frames.
        camera.save();
        camera.translate(0, 0, depth);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before, and back after, makes the rotation turn about the
        // given centre instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
