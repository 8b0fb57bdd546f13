package xyz.zalvetro.animal.ui

import android.Manifest
import android.widget.LinearLayout
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xyz.zalvetro.animal.R

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsBannerAndAsksForNotifications() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val parent = activity.findViewById<LinearLayout>(R.id.parent)
        val adView = parent.getChildAt(parent.childCount - 1) as AdView
        assertTrue(adView.adSize.width > 0)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
    }
}
