/*
 * Shows the collection screen: it downloads the animal list as JSON, keeps the response in the
 * shared DataManager, and hands the entries to ZukanListAdapter, which draws a header row plus
 * rows of three animal faces. The header shows a title chosen by how many animals are collected,
 * the diagnosis count and the collected count out of 30. Faces whose id is in the collected list
 * show in normal colour and open ResultActivity in zukan mode when tapped. Other faces are
 * darkened and do nothing when tapped. The share button captures the root layout as a PNG and
 * offers it with a text message through a share chooser.
 */
package xyz.zalvetro.animal.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.JsonHttpResponseHandler
import com.squareup.picasso.Picasso

import cz.msebera.android.httpclient.Header

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import xyz.zalvetro.animal.R
import xyz.zalvetro.animal.databinding.ActivityZukanListBinding
import xyz.zalvetro.animal.util.AnalyticsManager
import xyz.zalvetro.animal.util.Consts
import xyz.zalvetro.animal.util.DataManager

class ZukanListActivity : AppCompatActivity() {
    private var mListView: ListView? = null
    private var mDisplayAnimals: ArrayList<JSONObject>? = null
    private lateinit var binding: ActivityZukanListBinding

    /**
     * Wraps the base context with ViewPump so views inflated by this activity pass through its
     * interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityZukanListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This must be set before the network callback runs, because the callback attaches the
        // adapter to it.
        mListView = findViewById(R.id.listZukan)

        val client = AsyncHttpClient()
        val activity = this

        binding.buttonShare.setOnClickListener {
            AnalyticsManager.trackEvent("タップ", "シェアボタン")
            showShareChooser()
        }

        // The list stays empty until this request succeeds; nothing is shown or retried on
        // failure.
        client.get(Consts.URL_JSON, object : JsonHttpResponseHandler() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header>?,
                response: JSONObject?
            ) {
                // The whole response object is stored on the DataManager singleton, not just the
                // animals array.
                DataManager.dataManager.mAnimalsJson = response
                mDisplayAnimals = ArrayList()
                // A JSONException stops the copy at the failing entry, but entries added before it
                // are still shown. A missing "animals" key leaves the list empty, so getCount
                // gives 1 and only the header appears.
                try {
                    for (i in 0 until response!!.getJSONArray("animals").length()) {
                        mDisplayAnimals!!.add(response.getJSONArray("animals").getJSONObject(i))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The base ArrayAdapter gets no items; getCount and getView read mItems directly.
                val adapter = ZukanListAdapter(
                    activity,
                    mDisplayAnimals!!,
                    R.layout.layout_list_zukan
                )
                mListView!!.adapter = adapter
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                responseString: String?,
                throwable: Throwable
            ) { // 何もしない
            }
        })
    }

    /**
     * Indexed by the number of collected animals, so 0 collected picks the first title and 30
     * picks the last of these 31 entries.
     */
    private val animalTitles = arrayOf(
        "どうぶつを探そう！",
        "どうぶつビギナー",
        "アニマルファン",
        "森の仲間",
        "自然の探検者",
        "どうぶつチームメイト",
        "小さな探検家",
        "ジャングルヒーロー",
        "ワイルドハンター",
        "森のリーダー",
        "どうぶつ博士",
        "自然の友達",
        "ワイルドレンジャー",
        "森の冒険者",
        "アニマルマスター見習い",
        "サファリリーダー",
        "どうぶつエキスパート",
        "ジャングルガーディアン",
        "大地の守護者",
        "サファリキング/サファリクイーン",
        "アニマルチャンピオン",
        "森の探検隊隊長",
        "ワイルドキング/ワイルドクイーン",
        "生命の達人",
        "自然の賢者",
        "どうぶつ界のマスター",
        "サバイバルヒーロー",
        "大地の王者",
        "どうぶつ界の伝説",
        "野生界の覇者",
        "アルティメットビーストマスター",
    )

    private fun showShareChooser() {
        val builder = ShareCompat.IntentBuilder.from(this)

        // Bitmap.createBitmap needs a positive width and height, so the root must already be laid
        // out when this runs.
        val w = binding.layoutRoot.width
        val h = binding.layoutRoot.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // Draws the current on-screen state of the root layout, header and visible rows included,
        // into the bitmap.
        binding.layoutRoot.draw(canvas)

        // Null if writing the file fails, in which case the chooser is built with a null stream.
        val shareImageUri = getLocalBitmapUri(bmp)

        builder.setChooserTitle("シェア")
            .setText(
                "このアプリで診断したそっくりな動物です！\n"
                        + " #どうぶつカメラ \n"
                        + " DLはこちら→ " + Consts.URL_SHARE_PAGE
            )
            .setStream(shareImageUri)
            .setType("image/png")

        val intent = builder.createChooserIntent()
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Starting only when something can handle the intent avoids an ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, 0)
        }
    }

    private fun getLocalBitmapUri(bmp: Bitmap): Uri? {
        var bmpUri: Uri? = null
        val bmpCopy = Bitmap.createBitmap(bmp)

        try {
            // The fixed file name means each share overwrites the previous image in the external
            // cache directory.
            val file = File(applicationContext.externalCacheDir, "image.png")
            file.parentFile?.mkdirs()
            val out = FileOutputStream(file)
            // PNG is lossless, so Android ignores the quality value of 90.
            bmpCopy.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            // The authority must match a FileProvider declared for this package with a path
            // covering the external cache directory.
            bmpUri = FileProvider.getUriForFile(
                applicationContext, applicationContext.packageName + ".provider", file
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bmpUri
    }

    // リスト
    private inner class ZukanListAdapter(
        private val mContext: Context,
        private val mItems: ArrayList<JSONObject>, // ListViewに保存されるデータ
        private val mResourceId: Int
    ) : ArrayAdapter<JSONObject>(mContext, mResourceId) {

        /**
         * Row 0 is the header and rows 1 to 10 each show three faces, covering 30 animals to match
         * the "/30" count shown in the header; a shorter list has only the full rows it fills.
         */
        override fun getCount(): Int {
            return minOf(11, 1 + mItems.size / 3)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // This local shadows the convertView parameter, so every call inflates a new view and
            // the recycled one is never reused.
            lateinit var convertView: View

                if (position == 0) {
                    convertView = View.inflate(mContext, R.layout.layout_list_zukan_top, null)
                    val textTitleName = convertView.findViewById<TextView>(R.id.textTitleName)
                    // The collected count picks the title from animalTitles, as described at that
                    // array.
                    textTitleName.text = animalTitles[DataManager.dataManager.getZukanIdList(context).size]
                    val textDiagnosisCount = convertView.findViewById<TextView>(R.id.textDiagnosisCount)
                    textDiagnosisCount.text = DataManager.dataManager.getDiagnosisCount(context).toString()
                    val textCollectionCount = convertView.findViewById<TextView>(R.id.textCollectionCount)
                    // The denominator is fixed at 30 rather than taken from the size of mItems.
                    textCollectionCount.text = DataManager.dataManager.getZukanIdList(context).size.toString() + "/30"
                } else {
                    convertView = View.inflate(mContext, this.mResourceId, null)
                    // Row p shows items (p-1)*3 to (p-1)*3+2, so row 1 shows 0 to 2 and row 10
                    // shows 27 to 29. getCount keeps every row's three items within mItems.
                    val realPosition = (position - 1) * 3

                // A missing "id" in any of the three entries stops the row at that face, and later
                // faces keep their layout defaults.
                try {
                    // With MULTIPLY, each colour channel is scaled by 80/255, about 31%, so a
                    // white pixel becomes grey 80.
                    val colorFilter = Color.rgb(80, 80, 80)
                    val jsonObject1 = mItems[realPosition]
                    val imageFace1 = convertView.findViewById<ImageView>(R.id.imageFace1)
                    imageFace1.visibility = View.VISIBLE
                    Picasso.get().load(
                        Consts.URL_ANIMAL_IMAGE_BASE
                                + jsonObject1.getString("id") + ".jpg"
                    ).into(imageFace1)

                    // The collected list is read again for each face, so a row reflects the
                    // current state each time it is drawn.
                    if (DataManager.dataManager.getZukanIdList(context)
                            .contains(jsonObject1.getString("id"))
                    ) {
                        // Clearing the filter matters only when the same ImageView was darkened
                        // earlier.
                        imageFace1.colorFilter = null
                        imageFace1.setOnClickListener {
                            // The chosen animal is passed through the DataManager singleton; the
                            // intent carries only the isZukanMode flag.
                            DataManager.dataManager.mSelectedAnimalJson = jsonObject1
                            val intent = Intent(
                                this@ZukanListActivity,
                                ResultActivity::class.java
                            )
                            intent.putExtra("isZukanMode", true)
                            startActivity(intent)
                        }
                    } else {
                        imageFace1.setColorFilter(colorFilter, PorterDuff.Mode.MULTIPLY)
                        // The empty listener keeps the face clickable but makes a tap do nothing.
                        imageFace1.setOnClickListener { }
                    }

                    // Faces 2 and 3 repeat the same steps for offsets +1 and +2 from realPosition.
                    val jsonObject2 = mItems[realPosition + 1]
                    convertView.findViewById<View>(R.id.imageFace2).visibility = View.VISIBLE
                    val imageFace2 = convertView.findViewById<ImageView>(R.id.imageFace2)
                    Picasso.get().load(
                        Consts.URL_ANIMAL_IMAGE_BASE
                                + jsonObject2.getString("id") + ".jpg"
                    ).into(imageFace2)
                    if (DataManager.dataManager.getZukanIdList(context)
                            .contains(jsonObject2.getString("id"))
                    ) {
                        imageFace2.colorFilter = null
                        imageFace2.setOnClickListener {
                            DataManager.dataManager.mSelectedAnimalJson = jsonObject2
                            val intent = Intent(
                                this@ZukanListActivity,
                                ResultActivity::class.java
                            )
                            intent.putExtra("isZukanMode", true)
                            startActivity(intent)
                        }
                    } else {
                        imageFace2.setColorFilter(colorFilter, PorterDuff.Mode.MULTIPLY)
                        imageFace2.setOnClickListener { }
                    }

                    val jsonObject3 = mItems[realPosition + 2]
                    convertView.findViewById<View>(R.id.imageFace3).visibility = View.VISIBLE
                    val imageFace3 = convertView.findViewById<ImageView>(R.id.imageFace3)
                    Picasso.get().load(
                        Consts.URL_ANIMAL_IMAGE_BASE
                                + jsonObject3.getString("id") + ".jpg"
                    ).into(imageFace3)
                    if (DataManager.dataManager.getZukanIdList(context)
                            .contains(jsonObject3.getString("id"))
                    ) {
                        imageFace3.colorFilter = null
                        imageFace3.setOnClickListener {
                            DataManager.dataManager.mSelectedAnimalJson = jsonObject3
                            val intent = Intent(
                                this@ZukanListActivity,
                                ResultActivity::class.java
                            )
                            intent.putExtra("isZukanMode", true)
                            startActivity(intent)
                        }
                    } else {
                        imageFace3.setColorFilter(colorFilter, PorterDuff.Mode.MULTIPLY)
                        imageFace3.setOnClickListener { }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }}
            return convertView
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from ResultActivity logs the screen again.
        AnalyticsManager.trackScreen(this@ZukanListActivity, "図鑑一覧画面")
    }
}
