/*
 * Shows ReviewDialogFragment on a plain AppCompatActivity and checks its two buttons. Review
 * records the app as reviewed, opens this package's store page and dismisses the dialog; cancel
 * only dismisses it.
 */
package xyz.zalvetro.animal.ui.fragment

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import xyz.zalvetro.animal.R
import xyz.zalvetro.animal.util.DataManager

@RunWith(RobolectricTestRunner::class)
class ReviewDialogFragmentTest {
    /**
     * The activity is built as a field of the test instance, so each test gets its own host
     * activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun show(): ReviewDialogFragment {
        val dialog = ReviewDialogFragment()
        dialog.show(activity.supportFragmentManager, "review")
        // show() commits its fragment transaction asynchronously. Idling the main looper lets the
        // transaction run, so the dialog exists before it is looked up.
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test
    fun reviewMarksTheAppReviewedAndOpensItsStorePage() {
        val dialog = show()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonReview).performClick()
        // Idling again lets the dismissal and the started activity settle before they are checked.
        ShadowLooper.idleMainLooper()
        assertTrue(DataManager.dataManager.isReviewed(activity))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=" + activity.packageName, intent.data.toString())
        assertFalse(dialog.isAdded)
    }

    @Test
    fun cancelClosesIt() {
        val dialog = show()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonCancel).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isAdded)
        assertFalse(DataManager.dataManager.isReviewed(activity))
    }
}
