/*
 * Renders CameraOverlayView into a 200 by 200 bitmap and checks which pixels carry its green
 * outline: none before any input, then the fallback rect, then the face, which replaces the rect.
 */
package xyz.zalvetro.animal.ui.view

import android.graphics.Color
import android.graphics.Rect
import android.hardware.Camera
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xyz.zalvetro.animal.render

@RunWith(RobolectricTestRunner::class)
class CameraOverlayViewTest {
    private val green = Color.rgb(102, 248, 122)

    @Test
    fun drawsTheFallbackRectOrTheFirstFaceMappedSquaredAndFlippedForTheBackCamera() {
        val overlay = CameraOverlayView(RuntimeEnvironment.getApplication())
        assertEquals(Color.TRANSPARENT, render(overlay, 200, 200).getPixel(30, 100))

        // The fallback rect is drawn as given, in view pixels.
        overlay.setFaceRect(Rect(30, 40, 90, 160))
        var picture = render(overlay, 200, 200)
        assertEquals(green, picture.getPixel(30, 100))
        // (60, 100) lies inside the rect yet stays clear, so only the outline is drawn.
        assertEquals(Color.TRANSPARENT, picture.getPixel(60, 100))

        // A face in -1000..1000 sensor space, turned and mapped to the view: (65, 90)-(125, 150), made square.
        val face = Camera.Face().apply { rect = Rect(-500, -200, 100, 300) }
        // The null slot ahead of the face is skipped.
        overlay.setFaces(arrayOf(null, face))
        overlay.setFrontCameraMode(true)
        picture = render(overlay, 200, 200)
        // The four points are the midpoints of the square's edges: x 95 lies halfway between 65
        // and 125, and y 120 halfway between 90 and 150.
        assertEquals(green, picture.getPixel(65, 120))
        assertEquals(green, picture.getPixel(125, 120))
        assertEquals(green, picture.getPixel(95, 90))
        assertEquals(green, picture.getPixel(95, 150))
        assertEquals(Color.TRANSPARENT, picture.getPixel(30, 100))

        // The back camera flips it top to bottom: (65, 50)-(125, 110).
        overlay.setFrontCameraMode(false)
        picture = render(overlay, 200, 200)
        // In a view 200 pixels high, y 90 to 150 flips to 200 - 150 = 50 through 200 - 90 = 110.
        assertEquals(green, picture.getPixel(95, 50))
        assertEquals(green, picture.getPixel(95, 110))
        assertEquals(Color.TRANSPARENT, picture.getPixel(95, 150))
    }
}
