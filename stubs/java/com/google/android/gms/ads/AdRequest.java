// Stand-in for the Google Mobile Ads SDK, which no registry serves with the API the app calls (see README.md):
// only the members the app calls; every ad load answers "no fill", as the SDK does offline, and a banner shows nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
