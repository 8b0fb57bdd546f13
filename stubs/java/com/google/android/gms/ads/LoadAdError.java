// Stand-in for the Google Mobile Ads SDK, which no registry serves with the API the app calls (see README.md):
// only the members the app calls; every ad load answers "no fill", as the SDK does offline, and a banner shows nothing.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Hands the "no fill" answer to a load callback on the main thread, as the SDK answers a load offline. */
    public static void answerNoFill(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }

    public interface Callback {
        void onAdFailedToLoad(LoadAdError error);
    }
}
