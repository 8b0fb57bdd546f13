/*
 * Robolectric tests for MeasurementActivity. There, a gauge runs up while the face is sent to the
 * stub diagnosis service, and the service's answer sets the animal and the title in DataManager.
 * setUp starts the app and loads the stub's animals list straight into DataManager, so no test
 * waits for that list. Tests that need a different server answer use withServer or withServerDown.
 * pumpUntil lets the background request and the gauge's timed updates run while real time passes.
 */
package xyz.zalvetro.animal.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import xyz.zalvetro.animal.pumpUntil
import xyz.zalvetro.animal.startApp
import xyz.zalvetro.animal.stubAnimals
import xyz.zalvetro.animal.util.DataManager
import xyz.zalvetro.animal.withServer
import xyz.zalvetro.animal.withServerDown

@RunWith(RobolectricTestRunner::class)
class MeasurementActivityTest {
    private val dataManager = DataManager.dataManager

    @Before
    fun setUp() {
        startApp()
        dataManager.mAnimalsJson = stubAnimals()
    }

    /**
     * Makes a 60x80 white bitmap with a 20x40 block of the given color at x 20..40, y 20..60.
     */
    private fun face(color: Int) = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        for (x in 20 until 40) for (y in 20 until 60) setPixel(x, y, color)
    }

    /**
     * Reads the pixel at the center of a bitmap drawable; the cast fails for any other kind of
     * drawable.
     */
    private fun centreColor(drawable: Drawable) = (drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }

    @Test
    fun theGaugeRunsToTheResultWhileTheDiagnosisSetsTheAnimal() {
        val bitmap = face(Color.BLUE)
        dataManager.faceBitmap = bitmap
        dataManager.faceRectBitmap = bitmap
        val activity = Robolectric.buildActivity(MeasurementActivity::class.java).setup().get()
        // The screen shows the very bitmap object it was given.
        assertSame(bitmap, (activity.binding.imageFace.drawable as BitmapDrawable).bitmap)

        activity.binding.buttonOk.performClick()
        assertEquals("診断開始", ShadowToast.getTextOfLatestToast())
        // The button stays disabled while the gauge runs and is enabled once the gauge is done,
        // with progress at its maximum.
        assertFalse(activity.binding.buttonOk.isEnabled)
        assertTrue(pumpUntil { activity.binding.buttonOk.isEnabled })
        assertEquals(activity.binding.seekBar.max, activity.binding.seekBar.progress)
        // 0xFF2E7D32 is the button's color once the result is ready.
        assertEquals(0xFF2E7D32.toInt(), centreColor(activity.binding.buttonOk.background))

        // The stub's answer for this face picks the animal and the title.
        val answer = runBlocking { activity.fetchDiagnosisResultJson(bitmap) }!!
        assertTrue(pumpUntil { dataManager.mSelectedAnimalJson != null })
        assertEquals(answer["id"].toString(), dataManager.mSelectedAnimalJson!!.getString("id"))
        assertEquals(answer["title"]!!.jsonPrimitive.content, dataManager.resultTitle)

        // Clicking a second time, now that the result is ready, opens ResultActivity.
        activity.binding.buttonOk.performClick()
        assertEquals(ResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theResultWaitsForASlowDiagnosis() {
        // The handler blocks on this latch, so the diagnosis answer is held back until the test
        // counts it down; the answer names the eighth animal in the list.
        val release = CountDownLatch(1)
        val diagnosed = stubAnimals().getJSONArray("animals").getJSONObject(7)
        withServer({
            release.await(10, TimeUnit.SECONDS)
            StubServer.answer(it, 200, "application/json", """{"id": ${diagnosed.getString("id")}, "title": "おだやかな"}""".toByteArray())
        }) {
            dataManager.faceBitmap = face(Color.BLUE)
            val activity = Robolectric.buildActivity(MeasurementActivity::class.java).setup().get()
            activity.binding.buttonOk.performClick()
            assertTrue(pumpUntil { activity.binding.seekBar.progress == activity.binding.seekBar.max })
            // Pumping for 500 ms with a condition that never holds shows that the button stays
            // disabled after the gauge is full, while the answer is still held back.
            pumpUntil(500) { false }
            assertFalse(activity.binding.buttonOk.isEnabled)

            release.countDown()
            // Once released, the answer arrives and the button is enabled, with the id and title
            // taken from the handler's body.
            assertTrue(pumpUntil { activity.binding.buttonOk.isEnabled })
            assertEquals(diagnosed.getString("id"), dataManager.mSelectedAnimalJson!!.getString("id"))
            assertEquals("おだやかな", dataManager.resultTitle)
        }
    }

    @Test
    fun withoutAFaceTheScreenShowsThePlaceholder() {
        dataManager.faceBitmap = face(Color.BLUE)
        val activity = Robolectric.buildActivity(MeasurementActivity::class.java).setup().get()
        // startApp leaves faceRectBitmap null, so the image shows a placeholder with its center at
        // 0xFFF5D6A8, and the button is 0xFFE65100.
        assertEquals(0xFFF5D6A8.toInt(), centreColor(activity.binding.imageFace.drawable))
        assertEquals(0xFFE65100.toInt(), centreColor(activity.binding.buttonOk.background))
    }

    @Test
    fun aFailedDiagnosisLeavesTheAnimalAndTitle() = withServerDown {
        val before = stubAnimals().getJSONArray("animals").getJSONObject(0)
        dataManager.mSelectedAnimalJson = before
        dataManager.faceBitmap = face(Color.GREEN)
        val activity = Robolectric.buildActivity(MeasurementActivity::class.java).setup().get()
        // errorType becomes 1 when the request fails; the 200 ms wait lets any late write show up
        // before the checks.
        assertTrue(pumpUntil { activity.errorType == 1 })
        Thread.sleep(200)
        // assertSame: the selection is still the very object set before, not just an equal one.
        assertSame(before, dataManager.mSelectedAnimalJson)
        assertEquals("社交的な", dataManager.resultTitle)
    }

    @Test
    fun theVideoIsAskedForOnceFromTwentyPercentAndHoldsTheGaugeUntilLoadingFails() {
        dataManager.faceBitmap = face(Color.RED)
        val activity = Robolectric.buildActivity(MeasurementActivity::class.java).setup().get()
        // The stand-in answers "no fill".
        assertTrue(pumpUntil { activity.adRequestFailed })
        activity.onGaugeUpdate(19)
        assertFalse(activity.requestShowVideoAd)
        activity.onGaugeUpdate(20)
        assertTrue(activity.requestShowVideoAd)

        // While loading has not failed, the video asked for holds the gauge.
        activity.adRequestFailed = false
        activity.binding.buttonOk.performClick()
        pumpUntil(300) { false }
        assertEquals(0, activity.binding.seekBar.progress)
        // Marking the load as failed lets the gauge run on to the end and enable the button.
        activity.adRequestFailed = true
        assertTrue(pumpUntil { activity.binding.buttonOk.isEnabled })

        // Once a video has shown, it is not asked for again.
        activity.requestShowVideoAd = false
        activity.isVideoAdDisplayed = true
        // With isVideoAdDisplayed true, reaching 40 leaves requestShowVideoAd false.
        activity.onGaugeUpdate(40)
        assertFalse(activity.requestShowVideoAd)
    }
}
