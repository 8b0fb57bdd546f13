/*
 * Robolectric tests for CameraActivity, the TextureView-based capture screen. Each test starts the
 * app, builds the activity and idles the main looper. The tests check the loading of the animals
 * list, the shutter and switch buttons when no face is found, the permission request that comes
 * before the camera opens, and a gallery pick that skips capture and goes straight to measurement.
 */
package xyz.zalvetro.animal.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import xyz.zalvetro.animal.R
import xyz.zalvetro.animal.pickImage
import xyz.zalvetro.animal.pumpUntil
import xyz.zalvetro.animal.startApp
import xyz.zalvetro.animal.util.DataManager

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    private lateinit var activity: CameraActivity

    @Before
    fun open() {
        startApp()
        activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // Runs work that the activity posted during setup before any test looks at it.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun loadsTheAnimalsList() {
        // The list arrives from the stub server on another thread, so the looper is pumped until
        // an animal is selected; 30 is the number of entries in the stub's animals file.
        assertTrue(pumpUntil { DataManager.dataManager.mSelectedAnimalJson != null })
        assertEquals(30, DataManager.dataManager.mAnimalsJson!!.getJSONArray("animals").length())
    }

    @Test
    fun shutterWithoutAFaceShowsTheErrorDialogAndSwitchGoesBothWays() {
        // With no face found, the shutter shows the dialog tagged "error" and leaves faceBitmap
        // null.
        activity.findViewById<View>(R.id.buttonCameraTake).performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("error"))
        assertEquals(null, DataManager.dataManager.faceBitmap)

        activity.findViewById<View>(R.id.buttonCameraChange).performClick()
        // Two clicks switch to the other camera and back; the only check is that neither click
        // finishes the screen.
        activity.findViewById<View>(R.id.buttonCameraChange).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun theCameraOpensOnceItsPermissionIsGranted() {
        // Registers a front-facing camera with id "1" in Robolectric's camera manager, so the
        // activity has a camera to open.
        val front = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(activity.getSystemService(CameraManager::class.java)).addCamera("1", front)
        val texture = activity.findViewById<TextureView>(R.id.textureView)
        // No real surface ever becomes available, so the listener is called by hand with a
        // 1440x1920 surface. Without the permission, this only requests it, and the preview keeps
        // its MATCH_PARENT width.
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 1440, 1920)
        assertEquals(CameraActivity.PERMISSION_CAMERA, shadowOf(activity).lastRequestedPermission.requestCode)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, texture.layoutParams.width)

        // Grants CAMERA, then delivers the result under the activity's own request code.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(CameraActivity.PERMISSION_CAMERA, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Opening the camera sizes the preview to the screen's width.
        assertEquals(activity.resources.displayMetrics.widthPixels, texture.layoutParams.width)
    }

    @Test
    fun aPickedImageGoesStraightToMeasurement() {
        activity.findViewById<View>(R.id.buttonGallery).performClick()
        // Picks a 50x70 blue image; the checks below look at its height and one pixel, and confirm
        // that the same bitmap serves as both the face and the face rectangle.
        pickImage(activity, 50, 70, Color.BLUE)

        val face = DataManager.dataManager.faceBitmap!!
        assertEquals(70, face.height)
        assertEquals(Color.BLUE, face.getPixel(10, 10))
        assertTrue(face === DataManager.dataManager.faceRectBitmap)
        assertEquals(MeasurementActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
