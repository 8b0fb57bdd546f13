/*
 * Robolectric tests for MainActivity's start screen. Each test first runs startApp, so the stub
 * server's addresses, the manifest's providers and an emptied DataManager are in place, and then
 * builds the activity through its full lifecycle. The tests drive the screen with clicks and by
 * calling onRequestPermissionsResult directly. They read what it did from Robolectric's shadows:
 * the last permission request, the next started activity and the latest dialog.
 * ShadowLooper.idleMainLooper runs posted work, such as dialog button handlers and ad callbacks,
 * before the checks.
 */
package xyz.zalvetro.animal.ui

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import xyz.zalvetro.animal.R
import xyz.zalvetro.animal.startApp
import xyz.zalvetro.animal.ui.activity.NewCameraActivity
import xyz.zalvetro.animal.ui.activity.WebActivity
import xyz.zalvetro.animal.ui.activity.ZukanListActivity
import xyz.zalvetro.animal.util.DataManager
import xyz.zalvetro.animal.util.MyApplication

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun open() {
        // startApp must run before the activity is built, because the stub server has to be set as
        // Consts' addresses before the app first reads Consts.
        startApp()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun startShowsBannerAndAsksForNotifications() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        val parent = activity.findViewById<LinearLayout>(R.id.parent)
        // The banner is expected to be the parent layout's last child, so any view added after it
        // would make this cast fail.
        val adView = parent.getChildAt(parent.childCount - 1) as AdView
        val metrics = activity.resources.displayMetrics
        // The ad size's width is in dp, taken as screen pixels divided by density; for example,
        // 720 px at density 2.0 gives 360.
        assertEquals((metrics.widthPixels / metrics.density).toInt(), adView.adSize.width)
        assertEquals(activity.getString(R.string.admob_banner_ad_unit_id), adView.adUnitId)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Both interstitials answer "no fill".
        ShadowLooper.idleMainLooper()
        // startApp does not clear ad1, so it reads null here only while no interstitial load in
        // this process has succeeded.
        assertEquals(null, DataManager.dataManager.ad1)
    }

    @Test
    fun diagnoseAsksForCameraAndAGrantOpensTheCamera() {
        // Another granted permission does not stand for the camera's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        activity.findViewById<android.view.View>(R.id.buttonZalvetro).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // 10 is the request code the button's request carries, and the result below is sent back
        // under the same code.
        assertEquals(10, request.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())

        // Robolectric shows no permission prompt, so the result is delivered by hand; a grant
        // starts NewCameraActivity at once.
        activity.onRequestPermissionsResult(10, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(NewCameraActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Once granted, the button opens the camera directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // With CAMERA granted to the application, the click starts the camera screen without a new
        // request.
        activity.findViewById<android.view.View>(R.id.buttonZalvetro).performClick()
        assertEquals(NewCameraActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRefusalShowsTheRetryDialogOrTheSettingsDialog() {
        // Clears activities started in earlier steps, so the null check after the retry dialog
        // sees only what that dialog started.
        shadowOf(activity).clearNextStartedActivities()
        // A rationale that should be shown selects the retry dialog; setting it to false, below,
        // selects the settings dialog.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        activity.onRequestPermissionsResult(10, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        val retry = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(retry.isShowing)
        assertTrue(retry.findViewById<TextView>(android.R.id.message)!!.text.startsWith("再試行する場合は"))
        // The retry dialog's positive button starts no activity, which the null check after idling
        // confirms.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // "Don't ask again": the dialog's OK opens this app's page in the system settings.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        activity.onRequestPermissionsResult(10, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        val settings = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(settings.findViewById<TextView>(android.R.id.message)!!.text.startsWith("今後は許可しない"))
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        // The settings intent's data is a package: uri that names this app.
        assertEquals("package:" + activity.packageName, intent.data.toString())
    }

    @Test
    fun collectionButtonAndPrivacyLinkOpenTheirScreens() {
        activity.findViewById<android.view.View>(R.id.buttonZukan).performClick()
        assertEquals(ZukanListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // nextStartedActivity takes started intents off in order, so this check sees only the
        // privacy link's start.
        activity.findViewById<android.view.View>(R.id.textPrivacyPolicy).performClick()
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun finishDialogOkFinishesTheScreen() {
        // The dialog is shown through the fragment manager, which commits asynchronously; the idle
        // afterwards is needed before the dialog can be read.
        MainActivity.FinishDialogFragment().show(activity.supportFragmentManager, "finish")
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button's handler is posted, so it runs only on this idle, after which the
        // hosting activity is finishing.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }
}
