package com.dormero.cleaner.view.etsyblur;

/**
 * How BlurDialogFragment blurs its background: the box radius, in pixels of the downscaled
 * snapshot, and how many times smaller that snapshot is than the window.
 */
public class BlurOptions {
    public static final BlurOptions DEFAULT = new BlurOptions(10, 4);

    private final int blurRadius;
    private final int downsampleFactor;

    private BlurOptions(int blurRadius, int downsampleFactor) {
        this.blurRadius = blurRadius;
        this.downsampleFactor = downsampleFactor;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public int getDownsampleFactor() {
        return downsampleFactor;
    }
}
