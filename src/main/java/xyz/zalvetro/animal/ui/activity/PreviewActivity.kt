/*
 * Shows the face bitmap from DataManager and, once the image view has been laid out, places a
 * CameraOverlayView of the same size centred on top of it, fed with DataManager's face rectangle.
 * The OK button moves on to MeasurementActivity.
 */
package xyz.zalvetro.animal.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import xyz.zalvetro.animal.databinding.ActivityPreviewBinding
import xyz.zalvetro.animal.ui.view.CameraOverlayView
import xyz.zalvetro.animal.util.AnalyticsManager
import xyz.zalvetro.animal.util.DataManager
import android.content.Context

class PreviewActivity : AppCompatActivity(), ViewTreeObserver.OnGlobalLayoutListener {
    private lateinit var binding: ActivityPreviewBinding
    private var cameraOverlayView: CameraOverlayView? = null

    /**
     * Runs after layout, when imagePreview has its real size; in onCreate its width and height are
     * still 0.
     */
    override fun onGlobalLayout() {
        //プレビューに枠を書く
        if (cameraOverlayView == null) {
            cameraOverlayView = CameraOverlayView(this)
            val width = binding.imagePreview.width
            val height = binding.imagePreview.height
            val params = FrameLayout.LayoutParams(width, height)
            params.gravity = Gravity.CENTER
            cameraOverlayView?.layoutParams = params

            cameraOverlayView?.setFaceRect(DataManager.dataManager.mFaceRect)
            binding.layoutRoot.addView(cameraOverlayView)
        }

        // Removed after the first call so later layout passes do not repeat this work.
        binding.imagePreview.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // ViewPump wraps the context so its inflation interceptors apply to this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.trackScreen(this, "プレビュー画面")
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreviewBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        binding.buttonOk.setOnClickListener {
            AnalyticsManager.trackEvent("タップ", "診断するボタン")
            val intent = Intent(this, MeasurementActivity::class.java)
            startActivity(intent)
        }
        binding.imagePreview.setImageBitmap(DataManager.dataManager.faceBitmap)
        binding.imagePreview.viewTreeObserver.addOnGlobalLayoutListener(this)
    }
}
