/*
 * Checks ZukanListActivity, which lists the fetched animal catalog as a header row followed by
 * rows of three faces. openList builds the activity and waits until the adapter is set, because
 * the list is filled only after the catalog arrives; with the server down the adapter stays null.
 * Rows are built straight from the adapter, so each call to row reflects the stored collection and
 * counts at that moment.
 */
package xyz.zalvetro.animal.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import xyz.zalvetro.animal.R
import xyz.zalvetro.animal.addChooser
import xyz.zalvetro.animal.assertSharedCapture
import xyz.zalvetro.animal.pumpUntil
import xyz.zalvetro.animal.startApp
import xyz.zalvetro.animal.stubAnimals
import xyz.zalvetro.animal.util.DataManager
import xyz.zalvetro.animal.withServer
import xyz.zalvetro.animal.withServerDown

@RunWith(RobolectricTestRunner::class)
class ZukanListActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dataManager = DataManager.dataManager
    private val animals = stubAnimals().getJSONArray("animals")

    @Before
    fun setUp() = startApp()

    private fun openList(): ZukanListActivity {
        val activity = Robolectric.buildActivity(ZukanListActivity::class.java).setup().get()
        assertTrue(pumpUntil { activity.list().adapter != null })
        return activity
    }

    private fun ZukanListActivity.list() = findViewById<ListView>(R.id.listZukan)

    private fun ZukanListActivity.row(position: Int): View {
        // Position 0 is the header and later positions are rows of animals. A null convertView
        // makes the adapter inflate a fresh view on every call.
        return list().adapter.getView(position, null, list())
    }

    @Test
    fun headerShowsTheTitleForTheNumberCollectedAndTheCounts() {
        val activity = openList()
        assertEquals(30, dataManager.mAnimalsJson!!.getJSONArray("animals").length())
        // 30 animals fill ten rows of three, and the header makes 11.
        assertEquals(11, activity.list().adapter.count)
        var header = activity.row(0)
        assertEquals("どうぶつを探そう！", header.findViewById<TextView>(R.id.textTitleName).text)
        assertEquals("0", header.findViewById<TextView>(R.id.textDiagnosisCount).text)
        assertEquals("0/30", header.findViewById<TextView>(R.id.textCollectionCount).text)

        // After all 30 ids are collected and one diagnosis is counted, row 0 is rebuilt without
        // reopening the activity and shows the top title and 30/30.
        dataManager.saveZukan(context, (1..30).joinToString(","))
        dataManager.addDiagnosisCount(context)
        header = activity.row(0)
        assertEquals("アルティメットビーストマスター", header.findViewById<TextView>(R.id.textTitleName).text)
        assertEquals("1", header.findViewById<TextView>(R.id.textDiagnosisCount).text)
        assertEquals("30/30", header.findViewById<TextView>(R.id.textCollectionCount).text)
    }

    @Test
    fun aShorterCatalogFillsOnlyItsOwnRows() {
        val twelve = JSONObject().put("animals", JSONArray((0 until 12).map { animals.getJSONObject(it) }))
        // For the length of the block, every request is answered with a 12-animal catalog. Each of
        // the five rows is then built, and none of them may fail.
        withServer({ StubServer.answer(it, 200, "application/json", twelve.toString().toByteArray()) }) {
            val activity = openList()
            // The header and four rows of three.
            assertEquals(5, activity.list().adapter.count)
            (0 until 5).forEach { activity.row(it) }
        }
    }

    @Test
    fun aCollectedFaceOpensItsResultAndOthersAreDimmedAndDoNothing() {
        // Only index 10 is collected. Row 4 holds indexes 9, 10 and 11, so index 10 sits in the
        // middle slot, imageFace2, and index 9 in imageFace1 is uncollected.
        dataManager.saveZukan(context, animals.getJSONObject(10).getString("id"))
        val activity = openList()
        // Row 4 holds animals 9 to 11.
        val row = activity.row(4)
        val collected = row.findViewById<ImageView>(R.id.imageFace2)
        val other = row.findViewById<ImageView>(R.id.imageFace1)
        // An uncollected face carries a color filter and a collected one has none.
        assertNull(collected.colorFilter)
        assertNotNull(other.colorFilter)

        // A click on an uncollected face starts nothing. A click on a collected face opens
        // ResultActivity in collection mode and puts that animal on DataManager.
        other.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        collected.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("isZukanMode", false))
        assertEquals(animals.getJSONObject(10).toString(), dataManager.mSelectedAnimalJson.toString())
    }

    @Test
    fun shareHandsTheListsCaptureToTheChooser() {
        addChooser(context)
        val activity = openList()
        activity.findViewById<View>(R.id.buttonShare).performClick()
        assertSharedCapture(activity)
    }

    @Test
    fun withTheServerDownTheListStaysEmpty() = withServerDown {
        val activity = Robolectric.buildActivity(ZukanListActivity::class.java).setup().get()
        // Nothing can arrive, so the test waits out the 1000 limit and then expects no adapter at
        // all, not an empty one.
        pumpUntil(1_000) { false }
        assertNull(activity.list().adapter)
    }
}
