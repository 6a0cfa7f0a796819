package com.dormero.cleaner.animation;

import android.graphics.Point;

/**
 * Shared base class for animators that use Keyframe. Keyframe is a non-static inner class, so it
 * can only be created from within a TransformFrames instance, as the subclasses do.
 */
public class TransformFrames {

    /**
     * A frame represents a point in time where some value in the animation must be in a
     * particular state. For example, the bubble is expected to be at a particular location
     * and/or alpha value at that time. These frames are processed in the evaluator
     * to determine the in-between values that the animation must go through in order to get
     * from one frame to another.
     */
    class Keyframe {
        /**
         * The x/y position of the bubble as of the time of this Keyframe
         */
        Point position;
        /**
         * The transparency of the bubble as of the time of this Keyframe
         */
        float alpha;
        /**
         * The degree of rotation of the bubble as of the time of this Keyframe
         */
        float rotation;
        /**
         * The horizontal/vertical scale of the bubble as of the time of this Keyframe
         */
        float scale;

        /**
         * Each keyframe gets its own new Point.
         */
        public Keyframe(int x, int y, float alpha, float rotation, float scale) {
            position = new Point(x, y);
            this.alpha = alpha;
            this.rotation = rotation;
            this.scale = scale;
        }
    }
}
