/*
 * Drives ResultActivity under Robolectric and checks what it shows and what it records in
 * DataManager: the collection list, the diagnosis count and review requests. showResult picks an
 * animal by its index in the test catalog, puts it on the shared DataManager and builds the
 * activity with only the collection-mode flag in its intent. The asserted counts and lists start
 * from empty in each test, so every number comes from the results shown within that test.
 */
package xyz.zalvetro.animal.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import xyz.zalvetro.animal.R
import xyz.zalvetro.animal.addChooser
import xyz.zalvetro.animal.launch.Host
import xyz.zalvetro.animal.assertSharedCapture
import xyz.zalvetro.animal.pumpUntil
import xyz.zalvetro.animal.startApp
import xyz.zalvetro.animal.stubAnimals
import xyz.zalvetro.animal.ui.MainActivity
import xyz.zalvetro.animal.util.DataManager

@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dataManager = DataManager.dataManager
    private val animals = stubAnimals().getJSONArray("animals")

    @Before
    fun setUp() = startApp()

    private fun showResult(index: Int, zukanMode: Boolean = false): ResultActivity {
        // The animal reaches the activity through the DataManager singleton, not the intent, so it
        // must be set before setup() creates the activity.
        dataManager.mSelectedAnimalJson = animals.getJSONObject(index)
        val intent = Intent(context, ResultActivity::class.java).putExtra("isZukanMode", zukanMode)
        return Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
    }

    private fun ResultActivity.text(id: Int) = findViewById<android.widget.TextView>(id).text.toString()

    private fun ResultActivity.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun aDiagnosisShowsItsAnimalRegistersItOnceAndCounts() {
        dataManager.resultTitle = "情熱的な"
        // Index 4 is the animal with id "5". The first showing adds it to the collection and shows
        // the new-entry banner with its name.
        var activity = showResult(4)
        assertEquals("情熱的な", activity.text(R.id.textSubTitle))
        assertEquals(animals.getJSONObject(4).getString("name"), activity.text(R.id.textName))
        assertEquals(animals.getJSONObject(4).getString("description"), activity.text(R.id.textDescription))
        assertEquals(View.VISIBLE, activity.visibility(R.id.layoutZukanNewAdd))
        assertEquals(animals.getJSONObject(4).getString("name") + "が追加！", activity.text(R.id.textZukanNewAdd))
        assertEquals(listOf("5"), dataManager.getZukanIdList(context))

        // Showing the same animal again hides the banner and does not store the id twice, but the
        // diagnosis count still rises.
        activity = showResult(4)
        assertEquals(View.INVISIBLE, activity.visibility(R.id.layoutZukanNewAdd))
        assertEquals(listOf("5"), dataManager.getZukanIdList(context))

        showResult(6)
        // Index 6, with id "7", is appended, and the stored value is the ids joined by commas. The
        // count of 3 includes the repeated result.
        assertEquals("5,7", context.getSharedPreferences("zalvetro", 0).getString("zukan", null))
        assertEquals(3, dataManager.getDiagnosisCount(context))
    }

    @Test
    fun everyThirdResultAsksForAReviewWhileNotReviewed() {
        // Play's review library logs each request; its service is not on this host, so each one fails.
        fun reviewRequests() = ShadowLog.getLogsForTag("PlayCore").count { it.msg.contains("requestInAppReview") }
        // Results one and two bring the count to 1 and 2 and ask for nothing. The third, at count
        // 3, makes the first request.
        repeat(2) { showResult(it) }
        assertEquals(0, reviewRequests())
        showResult(2)
        assertEquals(1, reviewRequests())
        // The condition never holds, so pumpUntil runs out its 300 limit and the failed request
        // has time to finish. A failed request must not mark the app reviewed.
        pumpUntil(300) { false }
        assertFalse(dataManager.isReviewed(context))

        dataManager.setReviewed(context, true)
        // Once the app is reviewed, three more results bring the count to 6, a multiple of three,
        // and no request is added.
        repeat(3) { showResult(it) }
        assertEquals(1, reviewRequests())
    }

    @Test
    fun showsTheAnimalsPhotoFromTheStub() {
        val activity = showResult(2)
        val face = activity.findViewById<android.widget.ImageView>(R.id.imageFace)
        assertTrue(pumpUntil { face.drawable is BitmapDrawable })
        // Index 2 should show the served 3.jpg. The pixel at (32, 32) is compared channel by
        // channel, allowing a difference of up to 7 rather than requiring an exact match.
        val shown = (face.drawable as BitmapDrawable).bitmap.getPixel(32, 32)
        val served = BitmapFactory.decodeFile(Host.stubFiles.resolve("animal_image/3.jpg").toString()).getPixel(32, 32)
        for (channel in listOf(Color::red, Color::green, Color::blue)) {
            assertTrue(abs(channel(shown) - channel(served)) < 8)
        }
    }

    @Test
    fun navigationAndShare() {
        addChooser(context)
        val activity = showResult(0)
        activity.findViewById<View>(R.id.buttonShare).performClick()
        assertSharedCapture(activity)

        activity.findViewById<View>(R.id.buttonToTop).performClick()
        // Each nextStartedActivity call takes the oldest started intent, so the three clicks are
        // checked in the order they were made.
        var intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The flags are compared exactly, so any extra flag on the intent back to MainActivity
        // fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        activity.findViewById<View>(R.id.buttonReplay).performClick()
        assertEquals(NewCameraActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.buttonZukan).performClick()
        assertEquals(ZukanListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun collectionModeHidesNavigationAndNeitherCountsNorRegisters() {
        // The isZukanMode extra turns on collection mode. Index 8 is shown without changing any
        // stored count or list.
        val activity = showResult(8, zukanMode = true)
        // Navigation views are INVISIBLE and keep their space, while the subtitle is GONE. The
        // new-entry layout is only checked as not shown.
        assertEquals(View.INVISIBLE, activity.visibility(R.id.buttonToTop))
        assertEquals(View.INVISIBLE, activity.visibility(R.id.buttonReplay))
        assertEquals(View.GONE, activity.visibility(R.id.textSubTitle))
        assertEquals(View.INVISIBLE, activity.visibility(R.id.layoutToZukan))
        assertFalse(activity.findViewById<View>(R.id.layoutZukanNewAdd).isShown)
        assertEquals(animals.getJSONObject(8).getString("name"), activity.text(R.id.textName))
        assertEquals(0, dataManager.getDiagnosisCount(context))
        assertEquals(0, dataManager.getSettingOpenCount(context))
        assertEquals(emptyList<String>(), dataManager.getZukanIdList(context))
    }
}
