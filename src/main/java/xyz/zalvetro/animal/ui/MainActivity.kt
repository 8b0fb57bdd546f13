/*
 * Runs the top screen. It wraps its base context with ViewPump, adds a banner ad sized from its
 * parent layout, and wires buttons to the camera, ZukanListActivity and web screens. Opening the
 * camera goes through a runtime permission request. Its answer comes back in
 * onRequestPermissionsResult under request code 10, which either starts the camera or explains the
 * denial. On each resume the screen logs itself and shows the shared interstitial once when
 * DataManager flags it.
 */
package xyz.zalvetro.animal.ui

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import xyz.zalvetro.animal.R
import xyz.zalvetro.animal.databinding.ActivityMainBinding
import xyz.zalvetro.animal.ui.activity.NewCameraActivity
import xyz.zalvetro.animal.ui.activity.WebActivity
import xyz.zalvetro.animal.ui.activity.ZukanListActivity
import xyz.zalvetro.animal.util.AnalyticsManager
import xyz.zalvetro.animal.util.DataManager
import xyz.zalvetro.animal.util.getAdSize

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding

    /**
     * Request code that onRequestPermissionsResult uses to tell the notification request apart
     * from the camera request, which uses 10.
     */
    private val REQUEST_CODE_POST_NOTIFICATIONS = 100

    /**
     * Wrapping the context here, before any layout is inflated, lets ViewPump step into view
     * inflation for this activity.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Asks for notification permission on each creation until it is granted; the answer
        // arrives in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE_POST_NOTIFICATIONS)
        }

        val adView = AdView(this)
        // The ad view is attached first because its size is computed from the parent layout it now
        // sits in.
        findViewById<LinearLayout>(R.id.parent).addView(adView)

        val adSize = getAdSize(adView.parent as LinearLayout)
        adView.setAdSize(adSize)
        adView.adUnitId = this.resources.getString(R.string.admob_banner_ad_unit_id)

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        findViewById<View>(R.id.buttonZalvetro).setOnClickListener {
            AnalyticsManager.trackEvent("タップ", "診断ボタン")
            // Without camera permission the tap only raises the request; the camera then opens
            // from onRequestPermissionsResult once permission is granted, so the user need not tap
            // again.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 10)
            } else {
                startActivity(Intent(this, NewCameraActivity::class.java))
            }
        }

        this.binding.textPrivacyPolicy.setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java))
        }

        findViewById<View>(R.id.buttonZukan).setOnClickListener {
            AnalyticsManager.trackEvent("タップ", "図鑑ボタン")
            startActivity(Intent(this, ZukanListActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()

        AnalyticsManager.trackScreen(this, "トップ画面")

        // 戻ってきた時の処理
        if (DataManager.dataManager.mNeedTopInterstitialAd) {
            DataManager.dataManager.mNeedTopInterstitialAd = false

            // ad1 must be non-null whenever the flag is set; a null value throws here.
            DataManager.dataManager.ad1!!.show(this)
        }
    }

    companion object {
        /**
         * Reads the installed package's version name; if the package lookup fails, the stack trace
         * is printed and the initial value is returned.
         */
        fun getVersionName(context: Context): String {
            val packageManager = context.packageManager
            var versionName = ""
            try {
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                versionName = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return versionName
        }
    }

    /**
     * Error dialog whose OK button finishes the hosting activity, so the screen closes after a
     * connection failure.
     */
    class FinishDialogFragment() : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
            return builder.setTitle("通信エラー")
                .setMessage("通信エラーが発生しました。\n申し訳ございませんが、通信環境の良いところでアプリを起動してください。")
                .setPositiveButton("OK") { di, _ ->
                    requireActivity().finish()
                }
                .create()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_POST_NOTIFICATIONS) {
            // A denied or empty result simply returns; the screen keeps working without
            // notifications.
            if (grantResults.size != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)
                return
            }

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == 10) {
            // A grant opens the camera directly, completing the action the tap started.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(Intent(this, NewCameraActivity::class.java))
            } else {
                // 許可されない場合
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // ユーザーが許可しないを選択し、今後表示しないのチェック無しの場合
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("パーミッション取得エラー").setMessage("再試行する場合は、再度カメラを起動ボタンを押してください")
                        .setPositiveButton(android.R.string.ok) { di, i ->
                        }.create().show()
                } else {
                    // ユーザーが許可しないを選択し、今後表示しないのチェック有りの場合はアプリの設定画面へ
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("パーミッション取得エラー")
                        .setMessage("今後は許可しないが選択されました。アプリ設定＞権限をチェックしてください（権限をON/OFFすることで状態はリセットされます）")
                        .setPositiveButton(android.R.string.ok) { di, i ->
                            // ボタンをクリック→アプリの設定画面
                            openSettings()
                        }.create().show()
                }
            }
        } else {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    /**
     * Opens the system details page for this app, using a package: URI built from its own package
     * name, so the user can turn the camera permission back on there.
     */
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", this.packageName, null)
        intent.data = uri
        startActivity(intent)
    }
}
