/*
 * Draws a transparent overlay with a stroked rectangle around the assigned face, mapping the
 * face's bounding box from source-image pixels into view coordinates. Callers set sourceWidth,
 * sourceHeight and facing before assigning face. Assigning face triggers a redraw, and each draw
 * stores the mapped rectangle in faceRect for later reading.
 */
package xyz.zalvetro.animal.ui.activity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.google.mlkit.vision.face.Face
import com.otaliastudios.cameraview.controls.Facing

class FaceTrackImageVIew : View {
    private var mPaint = Paint()

    /**
     * Last rectangle drawn, in view pixels; it keeps its previous value when face is null.
     */
    var faceRect: Rect? = null

    var sourceWidth = 0
    var sourceHeight = 0

    var facing: Facing = Facing.FRONT

    var face: Face? = null
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        mPaint.setARGB(255, 236, 197, 74)
        mPaint.style = Paint.Style.STROKE
        mPaint.isAntiAlias = true
        mPaint.strokeWidth = 10f

        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val matrix = Matrix()
        val checkPoint: Int = canvas.save()
        canvas.concat(matrix)

        // 顔の矩形をビューの座標に変換する（前面カメラは左右反転）
        val heightScale = if (sourceHeight < sourceWidth) height.toFloat() / sourceWidth else height.toFloat() / sourceHeight
        val widthScale = if (sourceHeight < sourceWidth) width.toFloat() / sourceHeight else width.toFloat() / sourceWidth
        if (face != null) {
            val rect = Rect()
            rect.top = (face!!.boundingBox.top * heightScale).toInt()
            rect.bottom = (face!!.boundingBox.bottom * heightScale).toInt()
            if (facing == Facing.FRONT) {
                // The front camera is mirrored horizontally: a box spanning x 100..300 at scale
                // 2.25 on a 1080-wide view becomes left 405, right 855.
                rect.left = (width - (face!!.boundingBox.right * widthScale)).toInt()
                rect.right = (width - (face!!.boundingBox.left * widthScale)).toInt()
            } else {
                rect.left = (face!!.boundingBox.right * widthScale).toInt()
                rect.right = (face!!.boundingBox.left * widthScale).toInt()
            }
            canvas.drawRect(rect, mPaint)

            this.faceRect = rect
        }

        canvas.restoreToCount(checkPoint)
    }
}
