/*
 * Draws a green outline box over a camera preview, for the first non-null face the camera reported
 * or, failing that, for a rectangle already in view coordinates. setFaces and setFaceRect store
 * their input and request a redraw. onDraw converts face coordinates from the camera's -1000 to
 * 1000 space into the view, squares the box and flips it vertically unless front-camera mode is
 * on.
 */
package xyz.zalvetro.animal.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

public class CameraOverlayView extends View {
    private Paint mPaint;
    // 描画する顔の配列
    private Camera.Face[] mFaces;
    private Rect mFacesRect;
    private boolean mIsFrontCameraMode;

    public CameraOverlayView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        mIsFrontCameraMode = false;

        initialize();
    }

    public CameraOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsFrontCameraMode = false;

        initialize();
    }

    public CameraOverlayView(Context context) {
        super(context);
        mIsFrontCameraMode = false;

        initialize();
    }

    private void initialize() {
        mPaint = new Paint();
        //色
        mPaint.setARGB(255, 102, 248, 122);
        //線で描画
        mPaint.setStyle(Paint.Style.STROKE);
        //アンチエイリアス
        mPaint.setAntiAlias(true);
        //太さ
        mPaint.setStrokeWidth(10);

        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setFaces(Camera.Face[] faces) {
        this.mFaces = faces;
        invalidate();
    }

    public void setFaceRect(Rect rect) {
        this.mFacesRect = rect;
        invalidate();
    }

    /**
     * Takes effect at the next redraw; it does not request one itself.
     */
    public void setFrontCameraMode(boolean isFrontCameraMode) {
        mIsFrontCameraMode = isFrontCameraMode;
    }

    @Override
    protected  void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A set face array takes priority; the plain rectangle is drawn as given, with no
        // conversion, only when the array is null.
        if(mFaces == null) {
            if(mFacesRect == null) {
                return;
            }
            Matrix matrix = new Matrix();
            int save = canvas.save();
            canvas.concat(matrix);

            RectF rect = new RectF();
            rect.set(mFacesRect);
            canvas.drawRect(rect, mPaint);

            canvas.restoreToCount(save);
            return;
        }

        //最初の顔のみ描画
        for (Camera.Face face : mFaces) {
            if (face == null) {
                continue;
            }

            Matrix matrix = new Matrix();
            int save = canvas.save();
            canvas.concat(matrix);

            RectF rect = new RectF();
            rect.set(face.rect);

            // 取得したRect（回転した顔のRect）の4項点を計算している
            rect.top = 0 - face.rect.right;
            rect.bottom = 0 - face.rect.left;
            rect.right = 0 - face.rect.top;
            rect.left = 0 - face.rect.bottom;

            // Rectを補正している（-1000～1000の座標をViewの座標に変換）
            rect.top = (int) (((rect.top + 1000) / 2000) * getHeight());
            rect.left = (int) (((rect.left + 1000) / 2000) * getWidth());
            rect.bottom = (int) (((rect.bottom + 1000) / 2000) * getHeight());
            rect.right = (int) (((rect.right + 1000) / 2000) * getWidth());

            float height = rect.bottom - rect.top;
            float width = rect.right - rect.left;
            // Resizes the width to match the height around the same centre: height 400 and width
            // 200 give dif 200, so left 250 and right 650.
            float dif = height - width;
            rect.right = rect.left + (height - (dif / 2));
            rect.left -= dif / 2;

            // フロントモード以外のときはY軸を反転
            if(!mIsFrontCameraMode) {
                // Mirrors the box vertically, so the new top is view height minus old bottom: 2000
                // × 0.6 − 400 = 800.
                float top = 1 - ((float)rect.top / getHeight());
                rect.top = getHeight() * top - height;
                rect.bottom = rect.top + height;
            }

            // 顔の枠を描く
            canvas.drawRect(rect, mPaint);

            canvas.restoreToCount(save);
            break;
        }
    }
}
