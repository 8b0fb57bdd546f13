/*
 * Shows a waiting screen while a face photo is sent to a diagnosis web service, then lets the user
 * open the result screen. onCreate loads banner and rewarded video ads, sets the Wait state, and
 * launches a coroutine that posts the bitmap through fetchDiagnosisResultJson and matches the
 * returned id against the animal list held by DataManager. Pressing the button switches to
 * Processing and starts a timer-driven gauge; onGaugeUpdate can pause it for a rewarded video, and
 * the ad callbacks clear that pause. The gauge reaches Complete only when it is full and the
 * diagnosis job has finished. The timer, the ad callbacks and the coroutine share state through
 * plain fields such as requestShowVideoAd, adRequestFailed and isVideoAdDisplayed.
 */
package xyz.zalvetro.animal.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.io.ByteArrayOutputStream
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

import xyz.zalvetro.animal.R
import xyz.zalvetro.animal.databinding.ActivityMeasurementBinding
import xyz.zalvetro.animal.util.AnalyticsManager
import xyz.zalvetro.animal.util.Consts
import xyz.zalvetro.animal.util.DataManager
import xyz.zalvetro.animal.util.getAdSize

class MeasurementActivity : AppCompatActivity() {
    lateinit var binding: ActivityMeasurementBinding

    private var mTimerCount: Int = 0
    private var mHandler: Handler? = null
    private lateinit var mMeasurementTextView: TextView
    /**
     * The screen moves through these states in order: Wait, then Processing after the button
     * press, then Complete from onGaugeComplete; updateStatus applies each one.
     */
    enum class Status {
        Wait, Processing, Complete,
    }

    /**
     * Wrapping the base context routes views inflated by this activity through ViewPump's
     * interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMeasurementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        DataManager.dataManager.addMeasurementOpenCount(this)
        // The rewarded ad starts loading here so it may be ready when the gauge reaches 20%; if it
        // is still loading then, onAdLoaded shows it once requestShowVideoAd is set.
        loadRewardedAd()
        val adView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // A second banner is created in code and appended to layoutRoot, sized from the parent of
        // the layout's adView; adSize and adUnitId must be set before loadAd.
        val mAdViewForNative = AdView(this)
        val layoutRoot = findViewById<LinearLayout>(R.id.layoutRoot)
        layoutRoot.addView(mAdViewForNative)
        mAdViewForNative.adSize = getAdSize((adView.parent as LinearLayout))
        mAdViewForNative.adUnitId =
            resources.getString(R.string.admob_banner_ad_unit_id)
        val adRequestNative = AdRequest.Builder().build()
        mAdViewForNative.loadAd(adRequestNative)

        mMeasurementTextView = findViewById(R.id.textMeasurement)
        binding.buttonOk.isEnabled = false
        binding.buttonOk.setOnClickListener {
            AnalyticsManager.trackEvent("タップ","結果へボタン")
            val resultIntent = Intent(this, ResultActivity::class.java)
            startActivity(resultIntent)
        }
        updateStatus(Status.Wait)

        if (DataManager.dataManager.faceRectBitmap != null) {
            binding.imageFace.setImageBitmap(DataManager.dataManager.faceBitmap)
        } else {
            binding.imageFace.setImageResource(R.drawable.shindanchu)
        }
        // Returning true consumes every touch, so the user cannot drag the gauge and only the
        // timer moves it.
        binding.seekBar.setOnTouchListener { _, _ ->
            true
        }
        // Both faceBitmap and mAnimalsJson must be set before this screen opens; the !! operators
        // throw otherwise. The gauge completes only once this job has.
        diagnosisJob = GlobalScope.launch {
            // 診断接続
            val diagnosisResponse = fetchDiagnosisResultJson(DataManager.dataManager.faceBitmap!!)
            val animalsResponse = DataManager.dataManager.mAnimalsJson
            val animalsArrayResponse: JSONArray = animalsResponse!!.getJSONArray("animals")
            // Each match overwrites the selection, so with duplicate ids the last one wins; with
            // no match, mSelectedAnimalJson and resultTitle keep their earlier values.
            for (i in 0 until animalsArrayResponse.length()) {
                val responseJson = animalsArrayResponse.get(i) as JSONObject
                if (diagnosisResponse?.get("id").toString() == responseJson.getString("id")) {
                    DataManager.dataManager.mSelectedAnimalJson = responseJson
                    // If the response has no title, the fixed fallback text is used.
                    DataManager.dataManager.resultTitle =
                        diagnosisResponse?.get("title")?.jsonPrimitive?.content ?: "社交的な"
                }
            }
        }
    }

    /**
     * Assigned in onCreate before the button can start the gauge, which reads it with !! on every
     * full tick.
     */
    private var diagnosisJob: Job? = null
    private var mTimer: Timer? = null
    /**
     * Set on impression or on a show failure; once true, onGaugeUpdate stops asking for the video.
     */
    internal var isVideoAdDisplayed = false
    private var maxInterstitialAd: MaxInterstitialAd? = null
    internal var rewardedAd: RewardedAd? = null
    internal val client = OkHttpClient()
    /**
     * Set by onGaugeUpdate; while true, and unless adRequestFailed is set, the gauge does not
     * advance.
     */
    internal var requestShowVideoAd = false
    internal var adRequestFailed = false
    /**
     * 0 means the last fetch succeeded; 1 means an HTTP error status or an exception.
     */
    internal var errorType = 0

    /**
     * Runs on the IO dispatcher and returns the top-level JSON object of the response, or null for
     * a non-2xx status or any exception.
     */
    suspend fun fetchDiagnosisResultJson(selectedBitmap: Bitmap): Map<String, JsonElement>? = withContext(Dispatchers.IO) {
        // ヘッダーの設定
        val headers = Headers.Builder()
            .add("Content-Type", "application/json")
            .add("Authorization", "Bearer " + Consts.diagnosisApiKey)
            .build()

        // リクエストボディ
        val encodedImage = resizeAndEncodeImage(selectedBitmap)
        val params = Json.encodeToString(
            buildJsonObject {
                // The image goes as a PNG data URL inside the base64_image field.
                put("base64_image", "data:image/png;base64,$encodedImage")
            }
        )

        // リクエストの作成
        val request = Request.Builder()
            .url(Consts.diagnosisApiUri)
            .headers(headers)
            .post(params.toRequestBody("application/json".toMediaType()))
            .build()

        // Reset first so that an earlier failure does not linger after a successful call.
        errorType = 0

        try {
            // A timeout or network exception ends in the catch below, which sets errorType and
            // yields null.
            withTimeout(90_000) {
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseBody = response.body?.string()
                    println("response: $responseBody")
                    // An empty body makes !! throw and a non-object body makes jsonObject throw;
                    // both land in the catch and give null.
                    Json.parseToJsonElement(responseBody!!).jsonObject
                } else {
                    println("Failed to load uranai: ${response.code}")
                    errorType = 1
                    // The failure path never reads the body, so closing the response releases the
                    // connection.
                    response.close()
                    null
                }
            }
        } catch (e: Exception) {
            errorType = 1
            println("Failed to load uranai: ${e.message}")
            null
        }
    }

    /**
     * Scales so the longer side becomes 512 px with the aspect kept, e.g. 1024x768 gives scale 0.5
     * and 512x384, and 256x200 gives scale 2 and 512x400; squares take the height branch, and
     * toInt truncates.
     */
    private suspend fun resizeAndEncodeImage(bitmap: Bitmap): String = withContext(Dispatchers.Default) {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        val maxDimension = 512f // 最大サイズ（長い方の辺を512に）

        // 長い方の辺を512に固定し、比率を維持して短い方をスケーリング
        val scale = if (originalWidth > originalHeight) {
            maxDimension / originalWidth
        } else {
            maxDimension / originalHeight
        }

        val targetWidth = (originalWidth * scale).toInt()
        val targetHeight = (originalHeight * scale).toInt()

        // 画像をスケーリング
        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)

        // リサイズしたBitmapをPNGでBase64エンコード
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect.
        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        // NO_WRAP keeps the Base64 text on one line so it can sit inside the JSON string as-is.
        Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }

    /**
     * Each state sets the text, enabled state and background, and replaces the button's click
     * listener, so only the listener from the latest state stays active.
     */
    private fun updateStatus(status: Status) {
        when (status) {
            Status.Wait -> {
                binding.textMeasurement.text = "診断の分析中は動画を\nご覧になってお待ち下さい"
                binding.seekBar.visibility = View.GONE
                binding.buttonOk.isEnabled = true
                binding.buttonOk.background = resources.getDrawable(R.drawable.shindan_button)
                binding.buttonOk.setOnClickListener {
                    Toast.makeText(this, "診断開始", Toast.LENGTH_SHORT).show()
                    updateStatus(Status.Processing)
                    // The gauge starts only from this listener; Processing then swaps in an empty
                    // listener, so a second press cannot start another timer.
                    startGauge()
                }
            }
            Status.Processing -> {
                binding.seekBar.visibility = View.VISIBLE
                binding.textMeasurement.text = "分析中・・・"
                binding.buttonOk.isEnabled = false
                binding.buttonOk.background = resources.getDrawable(R.drawable.analysis_button)
                binding.buttonOk.setOnClickListener {}
            }
            Status.Complete -> {
                binding.textMeasurement.text = "診断の分析が完了しました"
                binding.buttonOk.isEnabled = true
                binding.buttonOk.background = resources.getDrawable(R.drawable.completion_button)
                // ResultActivity is started on top of this one, which stays on the back stack.
                binding.buttonOk.setOnClickListener {
                    val resultIntent = Intent(this, ResultActivity::class.java)
                    startActivity(resultIntent)
                }
            }
        }
    }

    /**
     * A timer thread fires every 10 ms with no initial delay, and each tick is posted to a Handler
     * bound to the looper of the thread that creates it, the main thread when called from the
     * button, because views may only be touched there.
     */
    private fun startGauge() {
        // Kept in mTimer so onDestroy can cancel it.
        val timer = Timer().also { mTimer = it }
        val handler = Handler()
        timer.schedule(object : TimerTask() {
            override fun run() {
                handler.post {
                    // The gauge holds still while a video ad has been requested, unless the ad
                    // failed to load. requestShowVideoAd is cleared by the reward callback in
                    // showRewardedAd, or when the video closes or fails to show.
                    if (!requestShowVideoAd || adRequestFailed) {
                        binding.seekBar.progress += 2
                        onGaugeUpdate(binding.seekBar.progress)
                        // SeekBar clamps progress to max, so the 2-step increments always land on
                        // max exactly. With max 100, that is 50 ticks of 10 ms, about half a
                        // second when no ad pauses it; it then waits at max for the diagnosis, so
                        // the result shows the diagnosed animal.
                        if (binding.seekBar.progress == binding.seekBar.max && diagnosisJob!!.isCompleted) {
                            // Cancelling here stops further ticks, so onGaugeComplete runs once.
                            timer.cancel()
                            onGaugeComplete()
                        }
                    }
                }
            }
        }, 0, 10)
    }

    /**
     * Called on every tick while the gauge moves; while paused it is not called, so a video still
     * loading is shown later by onAdLoaded rather than from here.
     */
    internal fun onGaugeUpdate(progress: Int) {
        if (DataManager.dataManager.needMeasurementAdOpen(this@MeasurementActivity)) {
            // This is 20% of the gauge, truncated; with max 100 the ad is requested from progress
            // 20. isVideoAdDisplayed limits it to one display per activity.
            if (progress >= (binding.seekBar.max * 0.2).toInt() && !isVideoAdDisplayed) {
                requestShowVideoAd = true
                showRewardedAd()
            }
        }
    }

    /**
     * Enables the button that opens ResultActivity.
     */
    internal fun onGaugeComplete() {
        updateStatus(Status.Complete)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.trackScreen(this, "診断中画面")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks from posting to views after the activity is gone.
        mTimer?.cancel()
    }

    /**
     * Does nothing until an ad has loaded; earning the reward clears the pause flag so the gauge
     * resumes.
     */
    private fun showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd?.let { ad ->
                ad.show(this, OnUserEarnedRewardListener { rewardItem ->
                    requestShowVideoAd = false
                })
            }
        }
    }

    private fun loadRewardedAd() {
        val adRequest = AdRequest.Builder().build()

        // The callbacks set the flags that startGauge reads to decide whether the gauge may move.
        RewardedAd.load(this, getString(R.string.admob_rewarded_ad_unit_id), adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // With the load failed, the gauge ignores requestShowVideoAd and keeps running
                // without a video.
                adRequestFailed = true
                rewardedAd = null
            }

            override fun onAdLoaded(ad: RewardedAd) {
                Log.d("admob", "Ad was loaded.")
                rewardedAd = ad
                rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    // Closing the video, rewarded or not, lets the gauge go on.
                    override fun onAdDismissedFullScreenContent() {
                        // The shown ad object is dropped once dismissed, and the gauge can then go
                        // on.
                        rewardedAd = null
                        requestShowVideoAd = false
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        // The impression marks the single allowed video as used.
                        isVideoAdDisplayed = true
                    }

                    // Marking it as displayed stops onGaugeUpdate from asking for the failed ad
                    // again, and the gauge goes on without it.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        rewardedAd = null
                        isVideoAdDisplayed = true
                        requestShowVideoAd = false
                    }
                }
                // Covers the gauge reaching the ad threshold before loading finished: the waiting
                // request is honoured now.
                if (requestShowVideoAd) {
                    showRewardedAd()
                }
            }
        })
    }

    companion object {
        private const val TIMER_DELAY = 50
    }
}
