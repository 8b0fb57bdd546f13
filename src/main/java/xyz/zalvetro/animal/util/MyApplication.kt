/*
 * Starts app-wide services once when the process starts and exposes the application context
 * through a companion property. onCreate sets the instance first, then installs the default font
 * interceptor, sets up analytics, initializes the Google Mobile Ads and AppLovin SDKs and begins
 * loading two interstitial ads. Each loaded ad is stored in DataManager.dataManager.ad1 or ad2,
 * where screens can pick it up, and after a dismissal the same slot is refilled by a fresh load. A
 * top-level extension at the end computes an adaptive banner size from a container's width.
 */
package xyz.zalvetro.animal.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.multidex.MultiDexApplication

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

import xyz.zalvetro.animal.R

class MyApplication : MultiDexApplication() {

    companion object {
        /**
         * Assigned at the start of onCreate; reading applicationContext before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: MyApplication

        // どこからでも ApplicationContext にアクセスできるようにする
        val applicationContext: Context
            get() = instance.applicationContext
    }

    override fun onCreate() {
        super.onCreate()
        // シングルトン経由で自身をセット
        instance = this

        // Every inflated view gets the bundled rounded font unless its fontPath attribute names
        // another.
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/rounded-mplus-1m-bold.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
                    )
                )
                .build()
        )

        // Must follow the instance assignment above, because setup reads
        // MyApplication.applicationContext.
        AnalyticsManager.setup()
        MobileAds.initialize(this)

        val initConfig = AppLovinSdkInitializationConfiguration.builder(
            "YOUR_APPLOVIN_SDK_KEY",
            applicationContext
        )
            .setMediationProvider("max")
            .build()

        // The completion callback is empty, so nothing waits on AppLovin initialization.
        AppLovinSdk.getInstance(applicationContext).initialize(initConfig) { }
        // Both ads start loading at launch, so a ready ad can already be in DataManager when a
        // screen wants one.
        loadAd1()
        loadAd2()
    }

    /**
     * Loads an interstitial from the back ad unit into ad1. A successful load stores the ad and
     * attaches callbacks, and a failed load leaves the slot null. After a dismissal the method
     * runs again, and the next successful load overwrites ad1.
     */
    fun loadAd1() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            this,
            resources.getString(R.string.admob_interstitial_back_ad_unit_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {

                    DataManager.dataManager.ad1 = interstitialAd

                    interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            loadAd1()
                        }

                        // A failed show clears the slot and starts no new load, so ad1 stays null
                        // until loadAd1 is called again.
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when fullscreen content failed to show.
                            DataManager.dataManager.ad1 = null
                        }

                        override fun onAdClicked() {
                        }

                        override fun onAdImpression() {
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                        }
                    }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    DataManager.dataManager.ad1 = null
                }
            })
    }

    /**
     * Same flow as loadAd1, but uses the result rectangle unit id and the ad2 slot.
     */
    fun loadAd2() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this,resources.getString(R.string.admob_rectangle_result_ad_unit_id), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {

                    DataManager.dataManager.ad2 = interstitialAd

                    interstitialAd.fullScreenContentCallback = object: FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            loadAd2()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when fullscreen content failed to show.
                            DataManager.dataManager.ad2 = null
                        }

                        override fun onAdClicked() {
                        }

                        override fun onAdImpression() {
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                        }
                    }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // A failed load is not retried here.
                    DataManager.dataManager.ad2  = null
                }
            })
    }
}

/**
 * Returns an anchored adaptive banner size for the current orientation, with the width in
 * density-independent pixels taken from the container.
 */
fun AppCompatActivity.getAdSize(adContainerView: View): AdSize {
    val display = this.windowManager.defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)

    val density = outMetrics.density

    var adWidthPixels = adContainerView.width.toFloat()
    // A container not yet laid out reports width 0, so the full screen width is used instead.
    if (adWidthPixels == 0f) {
        adWidthPixels = outMetrics.widthPixels.toFloat()
    }

    // Converts pixels to dp and truncates: for example, 1080 px at density 2.75 gives 392 (392.7
    // truncated).
    val adWidth = (adWidthPixels / density).toInt()

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
}
