package com.fenlazo.com.animation;

import android.view.animation.Interpolator;

/**
 * Eases out: starts fast and slows down to rest at the end (cubic), for views sliding into place.
 */
public class EaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1.0f - input;
        return 1.0f - rest * rest * rest;
    }
}
