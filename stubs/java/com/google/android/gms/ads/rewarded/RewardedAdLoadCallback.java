// Stand-in for the Google Mobile Ads SDK, which no registry serves with the API the app calls (see README.md):
// only the members the app calls; every ad load answers "no fill", as the SDK does offline, and a banner shows nothing.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback implements LoadAdError.Callback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
