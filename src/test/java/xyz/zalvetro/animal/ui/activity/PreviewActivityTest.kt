/*
 * Checks PreviewActivity with a 90x120 picture and a face rectangle set in DataManager. The
 * picture is shown as the very same bitmap. A CameraOverlayView sits over it as the last child, at
 * the image's size, and draws the rectangle's outline. Finally, OK opens MeasurementActivity.
 */
package xyz.zalvetro.animal.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import xyz.zalvetro.animal.R
import xyz.zalvetro.animal.render
import xyz.zalvetro.animal.startApp
import xyz.zalvetro.animal.ui.view.CameraOverlayView
import xyz.zalvetro.animal.util.DataManager

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {
    @Test
    fun showsThePictureAndTheFaceRectThenOkOpensMeasurement() {
        startApp()
        val picture = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888)
        DataManager.dataManager.faceBitmap = picture
        DataManager.dataManager.mFaceRect = Rect(20, 30, 70, 80)
        val activity = Robolectric.buildActivity(PreviewActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        val image = activity.findViewById<ImageView>(R.id.imagePreview)
        assertSame(picture, (image.drawable as BitmapDrawable).bitmap)
        val root = image.parent as FrameLayout
        // The overlay is found as the root's last child, so it must be added after the image.
        val overlay = root.getChildAt(root.childCount - 1) as CameraOverlayView
        assertEquals(image.width, overlay.layoutParams.width)
        assertEquals(image.height, overlay.layoutParams.height)
        val drawn = render(overlay, 100, 100)
        // At 100x100, (20, 50) lies on the rectangle's left edge at x 20 and is drawn in this
        // green, while (45, 55), inside the rectangle, stays transparent.
        assertEquals(Color.rgb(102, 248, 122), drawn.getPixel(20, 50))
        assertEquals(Color.TRANSPARENT, drawn.getPixel(45, 55))

        activity.findViewById<View>(R.id.buttonOk).performClick()
        assertEquals(MeasurementActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
