/*
 * Two view animations flip a view up to a quarter turn in perspective around a pivot given at
 * construction, one rotating about the Y axis and one about the X axis. Each creates a Camera in
 * initialize. On each frame it then turns that camera by an angle linear in the interpolated time
 * and writes the camera's matrix into the Transformation. initialize must therefore run before any
 * applyTransformation call.
 */
package com.inmobi.ads;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class FlipAnimations {

    static final class FlipYAnimation extends Animation {
        /**
         * Created in initialize and null until then, so applyTransformation depends on that call
         * order.
         */
        private Camera camera;
        private final float depth = 0.0f;
        private final float endAngle = 90.0f;
        private final boolean forward = true;
        private final float pivotX;
        private final float pivotY;
        private final float startAngle = 0.0f;

        public FlipYAnimation(float centerX, float centerY) {
            this.pivotX = centerX;
            this.pivotY = centerY;
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            float startAngle = this.startAngle;
            // The angle grows linearly from startAngle to endAngle: with 0 and 90,
            // interpolatedTime 0.5 gives 45 degrees and 1.0 gives a full 90-degree, edge-on view.
            float degrees = startAngle + ((this.endAngle - startAngle) * interpolatedTime);
            float centerX = this.pivotX;
            float centerY = this.pivotY;
            Camera camera = this.camera;
            Matrix matrix = t.getMatrix();
            // Saving and restoring around the transforms keeps each frame's rotation from
            // accumulating on the reused Camera.
            camera.save();
            if (this.forward) {
                camera.translate(0.0f, 0.0f, this.depth * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, this.depth * (1.0f - interpolatedTime));
            }
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // The camera rotates about the origin, so shifting the pivot to the origin first and
            // back afterwards makes the flip turn about (pivotX, pivotY).
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

        @Override
        public final void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
        }
    }

    static final class FlipXAnimation extends Animation {
        private Camera camera;
        private final float depth = 0.0f;
        private final float endAngle = 90.0f;
        private final boolean forward = true;
        private final float pivotX;
        private final float pivotY;
        private final float startAngle = 0.0f;

        public FlipXAnimation(float centerX, float centerY) {
            this.pivotX = centerX;
            this.pivotY = centerY;
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            float startAngle = this.startAngle;
            float degrees = startAngle + ((this.endAngle - startAngle) * interpolatedTime);
            float centerX = this.pivotX;
            float centerY = this.pivotY;
            Camera camera = this.camera;
            Matrix matrix = t.getMatrix();
            camera.save();
            if (this.forward) {
                camera.translate(0.0f, 0.0f, this.depth * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, this.depth * (1.0f - interpolatedTime));
            }
            // Same steps as the Y flip, but tilting about the horizontal axis.
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

        @Override
        public final void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
        }
    }
}
