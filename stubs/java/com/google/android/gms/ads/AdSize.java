// Stand-in for the Google Mobile Ads SDK, which no registry serves with the API the app calls (see README.md):
// only the members the app calls; every ad load answers "no fill", as the SDK does offline, and a banner shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The height in dp of an anchored banner. */
    private static final int BANNER_HEIGHT = 50;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A banner as wide as the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT);
    }
}
