package com.fenlazo.com.entity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.fenlazo.com.R;

/**
 * One su policy row of the policy store, or a header row of the policy list when only label is
 * set. until 0 means a fixed allow or deny; any other value (seconds) means ask.
 */
public class UidPolicy {
    public int uid;
    public String packageName;
    public String name;
    public String policy;
    public int until;
    public boolean notification = true;

    // filled by the policy list
    public boolean allow;
    public Drawable drawable;
    public int iconRes;
    public String label;
    public String nameText;
    public int textId;

    public int getPolicyResource() {
        return "allow".equals(policy) ? R.string.allow : R.string.deny;
    }

    /**
     * No ad service is wired in, so a row never carries an ad view.
     */
    public View getFbNativeAdView() {
        return null;
    }
}
