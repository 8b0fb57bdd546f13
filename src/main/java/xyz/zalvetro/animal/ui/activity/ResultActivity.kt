/*
 * Shows one animal's result screen, built from the animal JSON held in the shared DataManager,
 * which must be set before this activity starts. It has two modes chosen by the "isZukanMode"
 * extra. Diagnosis mode counts the diagnosis, adds the animal to the saved zukan list, may ask for
 * a Play review, and fades the content in. Zukan mode hides the replay, top, subtitle and zukan
 * controls. Both modes load the animal image with Picasso, fill in the name and description, and
 * offer sharing, which renders the root layout into a PNG and passes it through a FileProvider
 * URI.
 */
package xyz.zalvetro.animal.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.google.android.play.core.review.ReviewManagerFactory
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONException
import xyz.zalvetro.animal.R
import xyz.zalvetro.animal.databinding.ActivityResultBinding
import xyz.zalvetro.animal.ui.MainActivity
import xyz.zalvetro.animal.util.AnalyticsManager
import xyz.zalvetro.animal.util.Consts
import xyz.zalvetro.animal.util.DataManager

class ResultActivity : AppCompatActivity() {
    /**
     * Filled from the selected animal's "name" in both onCreate and onResume.
     */
    private var animalName: String = ""
    /**
     * Kept so the share text can add it as an extra hashtag; an empty value picks the shorter
     * share text.
     */
    private var subTitle: String = ""
    private var isZukanMode: Boolean = false
    private lateinit var binding: ActivityResultBinding

    /**
     * Wraps the base context so views inflated by this activity pass through ViewPump's inflation
     * interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Runs on every return to the screen, so mode and name are read again and the screen is
     * tracked each time under a name that depends on the mode.
     */
    override fun onResume() {
        super.onResume()

        isZukanMode = intent.getBooleanExtra("isZukanMode", false)

        // The !! throws if no animal was selected before this activity was started.
        val animal = DataManager.dataManager.mSelectedAnimalJson!!
        animalName = animal.getString("name")

        if (isZukanMode) {
            AnalyticsManager.trackScreen(this@ResultActivity, "図鑑詳細画面")
        } else {
            AnalyticsManager.trackScreen(this@ResultActivity, "診断結果画面")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        subTitle = DataManager.dataManager.resultTitle
        binding.textSubTitle.text = subTitle

        // 表示する動物の情報を取得
        val animal = DataManager.dataManager.mSelectedAnimalJson!!
        animalName = animal.getString("name")

        // 図鑑モードかどうか
        isZukanMode = intent.getBooleanExtra("isZukanMode", false)

        // 図鑑に掲載されている動物を取得
        val zukanIdList = DataManager.dataManager.getZukanIdList(baseContext)

        if (isZukanMode) {
            // 図鑑モードだったら、戻るボタンと再実行ボタンとサブタイトル非表示
            findViewById<View>(R.id.buttonToTop).visibility = View.INVISIBLE
            findViewById<View>(R.id.buttonReplay).visibility = View.INVISIBLE
            binding.textSubTitle.visibility = View.GONE
            binding.layoutToZukan.visibility = View.INVISIBLE
        } else {
            // 通常モードだったら、件数加算
            DataManager.dataManager.addDiagnosisCount(baseContext)
            binding.layoutToZukan.visibility = View.VISIBLE
            binding.textZukanNewAdd.text = "${animalName}が追加！"
            val goZukanClickListener = View.OnClickListener {
                AnalyticsManager.trackEvent("タップ", "図鑑ボタン")
                val intentZukan = Intent(this@ResultActivity, ZukanListActivity::class.java)
                startActivity(intentZukan)
            }
            binding.buttonZukan.setOnClickListener(goZukanClickListener)
            // A first-time animal shows the "added" badge; once the id has been saved further
            // down, later visits hide it.
            if (zukanIdList.contains(DataManager.dataManager.mSelectedAnimalJson!!.getString("id"))) {
                // 図鑑に既に登録済みの動物だったら、新規登録表示を消す
                binding.layoutZukanNewAdd.visibility = View.INVISIBLE
            } else {
                // 図鑑に初登録の動物だったら、新規登録表示をする
                binding.layoutZukanNewAdd.visibility = View.VISIBLE
            }

            // 3回ごとにレビューをリクエスト
            DataManager.dataManager.addSettingOpenCount(this)
            // The count is raised first and then tested, so the review is requested on counts 3,
            // 6, 9 and so on, and only until it has been marked reviewed.
            if (DataManager.dataManager.getSettingOpenCount(this) % 3 == 0) {
                if (!DataManager.dataManager.isReviewed(this)) {
                    showReviewDialog()
                }
            }

            // アニメーション初期化 ( 設定した Animation の時間をセット)
            val alpha1 = AlphaAnimation(0f, 1f)
            // Every fade lasts 1000 ms, with offsets 0, 500, 1500 and 2000 ms. The face fades in
            // from 0 to 1000 ms, the subtitle from 500 to 1500, the name from 1500 to 2500 and the
            // description from 2000 to 3000. fillAfter keeps each view fully opaque once its fade
            // ends.
            alpha1.duration = 1000
            alpha1.fillAfter = true
            alpha1.startOffset = 0
            binding.imageFace.animation = alpha1
            binding.imageFace.animate()

            // アニメーション初期化 ( 設定した Animation の時間をセット)
            val alpha2 = AlphaAnimation(0f, 1f)
            alpha2.duration = 1000
            alpha2.fillAfter = true
            alpha2.startOffset = 500
            binding.textSubTitle.animation = alpha2
            binding.textSubTitle.animate()

            // アニメーション初期化 ( 設定した Animation の時間をセット)
            val alpha3 = AlphaAnimation(0f, 1f)
            alpha3.duration = 1000
            alpha3.fillAfter = true
            alpha3.startOffset = 1500
            binding.textName.animation = alpha3
            binding.textName.animate()

            // アニメーション初期化 ( 設定した Animation の時間をセット)
            val alpha4 = AlphaAnimation(0f, 1f)
            alpha4.duration = 1000
            alpha4.fillAfter = true
            alpha4.startOffset = 2000
            binding.textDescription.animation = alpha4
            binding.textDescription.animate()
        }

        // 読み込んだ画像をキャッシュフォルダに保存するTarget
        mTarget = object : Target {
            // Writes the downloaded bitmap to the external cache as "<id>.jpg" at JPEG quality
            // 100. Any failure is only logged.
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                // 画像の読み込みが完了した時に呼ばれるcallback
                try {
                    val savedir = this@ResultActivity.externalCacheDir
                    val imageFile =
                        File(savedir, DataManager.dataManager.mSelectedAnimalJson!!.getString("id") + ".jpg")
                    val fos = FileOutputStream(imageFile)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.close()
                } catch (e: Exception) {
                    Log.e("Error", "" + e)
                }
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }

        // キャッシュを無効化して、最新のものを取得するように
        if (DataManager.dataManager.mSelectedAnimalJson != null) {
            val url = Uri.parse(Consts.URL_ANIMAL_IMAGE_BASE + DataManager.dataManager.mSelectedAnimalJson?.getString("id") + ".jpg")
            val picasso = Picasso.get()
            picasso.setLoggingEnabled(true)
            // MemoryPolicy.NO_CACHE skips Picasso's memory cache on read and write, so this
            // request does not reuse a bitmap already held in memory.
            picasso.load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(mTarget!!)
        }

        // 未登録の動物だったら登録
        try {
            // Registration happens only in diagnosis mode and only for ids not yet in the list, so
            // no id is stored twice.
            if (!isZukanMode && !zukanIdList.contains(DataManager.dataManager.mSelectedAnimalJson!!.getString("id"))) {
                zukanIdList.add(DataManager.dataManager.mSelectedAnimalJson!!.getString("id"))
                val sb = StringBuilder()
                for (item in zukanIdList) {
                    sb.append(item).append(",")
                }
                // Removes the trailing comma. The list cannot be empty here because an id was just
                // added. For example, ids 3 and 7 build "3,7," and save "3,7".
                val substr = sb.substring(0, sb.length - 1)
                DataManager.dataManager.saveZukan(baseContext, substr)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        mNameTextView = findViewById<TextView>(R.id.textName)
        mFaceImageView = findViewById<ImageView>(R.id.imageFace)
        try {
            mNameTextView!!.text = DataManager.dataManager.mSelectedAnimalJson!!.getString("name")
            // A second, separate load that shows the image in the face view using Picasso's
            // default caching.
            Picasso.get()
                .load(Consts.URL_ANIMAL_IMAGE_BASE + DataManager.dataManager.mSelectedAnimalJson!!.getString("id") + ".jpg")
                .into(mFaceImageView)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val shareClickListener = View.OnClickListener {
            AnalyticsManager.trackEvent("タップ", "シェアボタン")
            // シェア
            showShareChooser()
        }
        findViewById<View>(R.id.buttonShare).setOnClickListener(shareClickListener)

        val topClickListener = View.OnClickListener {
            AnalyticsManager.trackEvent("タップ", "TOPボタン")
            // The flag is cleared before the top screen is opened. The task flags then make
            // MainActivity the only activity in a fresh task.
            DataManager.dataManager.mNeedTopInterstitialAd = false
            val topIntent = Intent(this@ResultActivity, MainActivity::class.java)
            topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(topIntent)
        }
        findViewById<View>(R.id.buttonToTop).setOnClickListener(topClickListener)

        binding.textDescription.text = DataManager.dataManager.mSelectedAnimalJson!!.getString("description")
        val retryClickListener = View.OnClickListener {
            AnalyticsManager.trackEvent("タップ", "もう一度ボタン")
            val retryIntent = Intent(this@ResultActivity, NewCameraActivity::class.java)
            // Tells the camera screen not to show an interstitial; the task flags clear the back
            // stack as the top button does.
            retryIntent.putExtra("need_show_interstitial", false)
            retryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(retryIntent)
        }
        findViewById<View>(R.id.buttonReplay).setOnClickListener(retryClickListener)
    }

    // シェア
    private fun showShareChooser() {
        val dm = DataManager.dataManager
        val builder = ShareCompat.IntentBuilder.from(this)

        // shareレイアウトでキャプチャ機能
        val layoutImage = binding.layoutRoot
        // Captures the root layout at its current pixel size. This relies on layout having already
        // run, which holds by the time the share button can be tapped.
        val bm = Bitmap.createBitmap(layoutImage.width, layoutImage.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        layoutImage.draw(canvas)

        // BitmapからuriにしてShareへのストリームへ
        val uri = getLocalBitmapUri(bm)
        // With a subtitle, the text gets hashtags for the subtitle, the animal and the app.
        // Without one, it gets only the animal and app hashtags.
        if (subTitle != "") {
            builder.setChooserTitle("シェア")
                .setText(
                    "このアプリで診断したらそっくりな動物は"
                            + dm.mSelectedAnimalJson!!.getString("name") + "でした！\n"
                            + "#" + subTitle + " #" + dm.mSelectedAnimalJson!!.getString("name") + " #どうぶつカメラ \nDLはこちら→ " + Consts.URL_SHARE_PAGE
                )
                .setStream(uri)
                .setType("image/png")
        } else {
            builder.setChooserTitle("シェア")
                .setText(
                    "このアプリで診断したらそっくりな動物は"
                            + dm.mSelectedAnimalJson!!.getString("name") + "でした！\n"
                            + "#" + dm.mSelectedAnimalJson!!.getString("name") + " " + " #どうぶつカメラ \nDLはこちら→ " + Consts.URL_SHARE_PAGE
                )
                .setStream(uri)
                .setType("image/png")
        }

        // The read-grant flag lets the chosen app open the FileProvider URI. The resolveActivity
        // check skips launching when no activity can handle the chooser.
        val intent = builder.createChooserIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, 0)
        }
    }

    private fun getLocalBitmapUri(bmp: Bitmap): Uri? {
        val bmpWatermark = Bitmap.createBitmap(bmp)
        // キャッシュフォルダに画像保存
        val uri: Uri? = try {
            val file =
                File(applicationContext.externalCacheDir, "image.png")
            file.parentFile?.mkdirs()
            val out = FileOutputStream(file)
            bmpWatermark.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            // The authority is the package name plus ".provider" and must match the FileProvider
            // declared for the app. On an IOException the method returns null, and that null is
            // passed to setStream.
            FileProvider.getUriForFile(
                applicationContext,
                applicationContext.packageName + ".provider", file
            )
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        return uri
    }

    private fun showReviewDialog() {
        // Asks Play for review info and launches the in-app review flow only if that request
        // succeeds. The reviewed flag is saved whenever the launched flow completes, because the
        // API does not report whether the user actually left a review.
        val manager = ReviewManagerFactory.create(baseContext)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                    DataManager.dataManager.setReviewed(this, true)
                }
            }
        }
    }

    /**
     * The image view, target and name view are assigned in onCreate. mTarget receives the bitmap
     * that is written to the cache.
     */
    private var mFaceImageView: ImageView? = null
    private var mTarget: Target? = null
    private var mNameTextView: TextView? = null
}
