/*
 * Checks the values DataManager stores under the application context: the comma-separated
 * collection list, the diagnosis count, the reviewed flag, and the banner width getAdSize derives
 * from a container.
 */
package xyz.zalvetro.animal.util

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dataManager = DataManager.dataManager

    @Test
    fun zukanIdListDropsOnlyTrailingEmptyEntries() {
        // A missing key and an empty string both give an empty list. Only trailing empty entries
        // are dropped, so "3,,7" keeps its middle one.
        assertEquals(emptyList<String>(), dataManager.getZukanIdList(context))
        dataManager.saveZukan(context, "")
        assertEquals(emptyList<String>(), dataManager.getZukanIdList(context))
        dataManager.saveZukan(context, "3,7,,")
        assertEquals(listOf("3", "7"), dataManager.getZukanIdList(context))
        dataManager.saveZukan(context, "3,,7")
        assertEquals(listOf("3", "", "7"), dataManager.getZukanIdList(context))
    }

    @Test
    fun diagnosisCountStartsFromAMissingKeyAndReviewedIsKept() {
        // No count is stored at first, so two increments give 2.
        dataManager.addDiagnosisCount(context)
        dataManager.addDiagnosisCount(context)
        assertEquals(2, dataManager.getDiagnosisCount(context))

        assertFalse(dataManager.isReviewed(context))
        dataManager.setReviewed(context, true)
        assertTrue(dataManager.isReviewed(context))
    }

    @Test
    fun adSizeTakesTheContainerWidthOrElseTheScreenWidth() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val metrics = activity.resources.displayMetrics
        val container = View(activity)
        // A container that has not been laid out has width 0, so the width falls back to the
        // screen. Widths are pixels divided by density and truncated; for example, 300 px at
        // density 2 gives 150.
        assertEquals((metrics.widthPixels / metrics.density).toInt(), activity.getAdSize(container).width)
        container.layout(0, 0, 300, 50)
        assertEquals((300 / metrics.density).toInt(), activity.getAdSize(container).width)
    }
}
