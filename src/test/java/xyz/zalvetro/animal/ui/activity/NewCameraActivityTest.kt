/*
 * Robolectric tests for NewCameraActivity, the CameraView-based capture screen. setUp starts the
 * app, grants CAMERA to the application and builds the activity. The tests cover loading the
 * animals list and picking one animal, closing through the finish dialog when the list cannot be
 * loaded, the shutter with no face, switching between front and back, and reading a gallery file
 * that is either a real image or unreadable.
 */
package xyz.zalvetro.animal.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import androidx.appcompat.app.AlertDialog
import com.otaliastudios.cameraview.controls.Facing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import xyz.zalvetro.animal.pickFile
import xyz.zalvetro.animal.pickImage
import xyz.zalvetro.animal.pumpUntil
import xyz.zalvetro.animal.startApp
import xyz.zalvetro.animal.ui.MainActivity
import xyz.zalvetro.animal.util.DataManager
import xyz.zalvetro.animal.withServer
import xyz.zalvetro.animal.withServerDown

@RunWith(RobolectricTestRunner::class)
class NewCameraActivityTest {
    private lateinit var activity: NewCameraActivity

    @Before
    fun open() {
        startApp()
        // The permission is granted before the activity is built, so it is already held during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity = Robolectric.buildActivity(NewCameraActivity::class.java).setup().get()
    }

    @Test
    fun loadsTheAnimalsListAndPicksOne() {
        // The picked animal must be one of the 30 in the list; it is compared by its JSON text, so
        // an equal copy also matches.
        assertTrue(pumpUntil { DataManager.dataManager.mSelectedAnimalJson != null })
        val animals = DataManager.dataManager.mAnimalsJson!!.getJSONArray("animals")
        assertEquals(30, animals.length())
        val picked = DataManager.dataManager.mSelectedAnimalJson!!
        assertTrue((0 until 30).any { animals.getJSONObject(it).toString() == picked.toString() })
    }

    /**
     * Builds a second activity while the list cannot be loaded and expects MainActivity's finish
     * dialog, whose OK finishes the screen; it is only called inside withServerDown or withServer.
     */
    private fun assertTellsAndCloses() {
        val offline = Robolectric.buildActivity(NewCameraActivity::class.java).setup().get()
        // The list fails to load off the main thread, so the test waits for the dialog fragment;
        // the idle afterwards lets its dialog show.
        assertTrue(pumpUntil { offline.supportFragmentManager.findFragmentByTag("finish") is MainActivity.FinishDialogFragment })
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(offline.isFinishing)
    }

    @Test
    fun withoutTheAnimalsListTheScreenTellsAndCloses() {
        withServerDown { assertTellsAndCloses() }
        // A 404 answer ends the same way as having no server at all.
        withServer({ StubServer.answer(it, 404, "text/plain", "not found".toByteArray()) }) { assertTellsAndCloses() }
    }

    @Test
    fun shutterWithoutAFaceShowsTheErrorDialog() {
        activity.binding.buttonCameraTake.performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("error"))
        // A shutter press without a face leaves the camera not taking a picture.
        assertFalse(activity.binding.camera.isTakingPicture)
    }

    @Test
    fun switchFlipsTheCameraAndTheOverlay() {
        val first = activity.binding.camera.facing
        activity.binding.buttonCameraChange.performClick()
        val second = activity.binding.camera.facing
        // Each click flips the camera's facing, and the overlay's facing always follows the
        // camera's.
        assertEquals(if (first == Facing.FRONT) Facing.BACK else Facing.FRONT, second)
        assertEquals(second, activity.binding.overlay.facing)
        activity.binding.buttonCameraChange.performClick()
        assertEquals(first, activity.binding.camera.facing)
        assertEquals(first, activity.binding.overlay.facing)
    }

    @Test
    fun aPickedImageGoesStraightToMeasurement() {
        activity.binding.buttonGallery.performClick()
        // Picks a 40x30 red image; width 40 and the pixel at (5, 5) show it was decoded unchanged,
        // and one bitmap serves as both the face and the face rectangle.
        pickImage(activity, 40, 30, Color.RED)

        val face = DataManager.dataManager.faceBitmap!!
        assertEquals(40, face.width)
        assertEquals(Color.RED, face.getPixel(5, 5))
        assertTrue(face === DataManager.dataManager.faceRectBitmap)
        assertEquals(MeasurementActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anImageThatCannotBeReadOpensNothing() {
        activity.binding.buttonGallery.performClick()
        // Bytes that are not an image fail to decode, so nothing new is started, faceBitmap stays
        // null and a toast is shown.
        pickFile(activity, "not an image".toByteArray())
        // The picker stays the last screen started.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).nextStartedActivity.action)
        assertEquals(null, DataManager.dataManager.faceBitmap)
        assertEquals("画像を読み込めませんでした", ShadowToast.getTextOfLatestToast())
    }
}
