/*
 * Rotates a view around the vertical axis from one angle to another while moving it along the
 * camera's depth axis, turning about the given pivot point. initialize creates the Camera that
 * applyTransformation uses on each frame, so the view system must initialize the animation before
 * it draws. The depth shift runs toward or away from the viewer depending on reverse.
 */
package com.dormero.cleaner.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.ContextThemeWrapper;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private ContextThemeWrapper context;
    private final float startDegrees;
    private final float endDegrees;
    private final float pivotX;
    private final float pivotY;
    private final float depth;
    private final boolean reverse;
    private Camera camera;
    /**
     * Display density, used to scale the perspective term of the matrix.
     */
    private float density = 1.0f;

    public FlipAnimation(ContextThemeWrapper context, float fromDegrees, float toDegrees,
                         float pivotX, float pivotY, float depth, boolean reverse) {
        this.context = context;
        this.startDegrees = fromDegrees;
        this.endDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        final float fromDegrees = startDegrees;
        // Linear blend of the angles, e.g. from 0 to 90 at time 0.5 gives 45.
        final float degrees = fromDegrees + (endDegrees - fromDegrees) * interpolatedTime;

        final float centerX = pivotX;
        final float centerY = pivotY;
        final Camera camera = this.camera;

        final Matrix matrix = transformation.getMatrix();

        // save and restore keep each frame's translate and rotate from adding up on the shared
        // camera.
        camera.save();

        float translateZ;
        // Reverse moves the depth from 0 to depth; otherwise it moves from depth back to 0.
        if (reverse) {
            translateZ = depth * interpolatedTime;
        } else {
            translateZ =depth * (1 - interpolatedTime);
        }

        camera.translate(0, 0, translateZ);

        // 绕 Y 轴旋转
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // 摄像机Z轴的单位和matrix中的不一样，需要调整一致起来
        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MPERSP_0] /= density;
        matrix.setValues(values);

        // Moving the pivot to the origin before the rotation and back after makes the turn happen
        // around pivotX, pivotY instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
