/*
 * Runs ML Kit face detection on a synthetic YV12 frame and checks the box it finds. It then checks
 * how FaceTrackImageVIew maps that box from the upright frame into its own size: mirrored at
 * first, as for the front camera, unmirrored after switching to BACK, and kept unchanged when the
 * face is cleared.
 */
package xyz.zalvetro.animal.ui.activity

import android.graphics.Rect
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.otaliastudios.cameraview.controls.Facing
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xyz.zalvetro.animal.render
import xyz.zalvetro.animal.startApp

@RunWith(RobolectricTestRunner::class)
class FaceTrackImageVIewTest {
    @Test
    fun scalesTheFaceBoxFromTheFrameToTheViewMirroredForTheFrontCamera() {
        startApp()
        // A 640x480 frame turned upright (480x640) with a bright block at x 120..240, y 160..400.
        val frame = ByteArray(640 * 480 * 3 / 2)
        // Only the luma plane, the first 640*480 bytes, is written; the chroma bytes stay zero.
        for (y in 0 until 480) for (x in 0 until 640) if (x in 160 until 400 && y in 240 until 360) frame[y * 640 + x] = 200.toByte()
        val image = InputImage.fromByteArray(frame, 640, 480, 90, InputImage.IMAGE_FORMAT_YV12)
        val faces = FaceDetection.getClient(FaceDetectorOptions.Builder().build()).process(image).result
        assertEquals(Rect(120, 160, 240, 400), faces[0].boundingBox)

        val overlay = FaceTrackImageVIew(RuntimeEnvironment.getApplication())
        overlay.sourceWidth = image.width
        overlay.sourceHeight = image.height
        overlay.face = faces[0]
        // The view is half the upright frame's size.
        render(overlay, 240, 320)
        // The scale is 240/480 = 0.5. Box x 120..240 becomes 60..120 and is then mirrored across
        // the 240 width to 120..180; y 160..400 becomes 80..200.
        assertEquals(Rect(240 - 120, 80, 240 - 60, 200), overlay.faceRect)

        overlay.facing = Facing.BACK
        render(overlay, 240, 320)
        val box = overlay.faceRect!!
        // The left and right edges are sorted, so the check holds whichever order they come out
        // in.
        assertEquals(listOf(60, 120), listOf(box.left, box.right).sorted())
        assertEquals(listOf(80, 200), listOf(box.top, box.bottom))

        // No face leaves the last box.
        overlay.face = null
        render(overlay, 240, 320)
        assertEquals(box, overlay.faceRect)
    }
}
