/*
 * Starts the app, opens WebActivity and checks that its WebView last loaded the privacy page,
 * whose address is built on the local test server's base URL.
 */
package xyz.zalvetro.animal.ui.activity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xyz.zalvetro.animal.launch.Host
import xyz.zalvetro.animal.startApp
import xyz.zalvetro.animal.util.Consts

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @Test
    fun loadsTheStubsPrivacyPage() {
        startApp()
        val activity = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        val webView = activity.findViewById<android.webkit.WebView>(xyz.zalvetro.animal.R.id.webView)
        // Checking the constant first tells a wrong address apart from a page that was never
        // loaded.
        assertEquals(Host.server.baseUrl() + "/html/privacy.html", Consts.URL_PRIVACY_POLICY)
        assertEquals(Consts.URL_PRIVACY_POLICY, shadowOf(webView).lastLoadedUrl)
    }
}
