/*
 * Shows a live camera preview while ML Kit face detection runs on each frame, and only lets the
 * shutter fire while a face is being tracked. A frame processor converts every frame to an
 * InputImage, passes it to the current detector, and records the outcome in mIsTrackingFace and on
 * the overlay. A snapshot (mirrored for the front camera) or a gallery image is stored in the
 * shared DataManager, and then PreviewActivity or MeasurementActivity is started to read it.
 * onCreate also fetches the animals JSON and stores one animal chosen at random in DataManager.
 * The detector is rebuilt in onResume and on every camera switch, and closed in onPause.
 */
package xyz.zalvetro.animal.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.media.Image
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.JsonHttpResponseHandler
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Facing
import cz.msebera.android.httpclient.Header
import java.io.IOException
import java.util.Random
import org.json.JSONException
import org.json.JSONObject
import xyz.zalvetro.animal.databinding.ActivityNewCameraBinding
import xyz.zalvetro.animal.ui.MainActivity
import xyz.zalvetro.animal.util.AnalyticsManager
import xyz.zalvetro.animal.util.Consts
import xyz.zalvetro.animal.util.DataManager

class NewCameraActivity : AppCompatActivity() {
    lateinit var binding: ActivityNewCameraBinding
    /**
     * Nullable because it is first created in onResume, which runs after onCreate has already
     * attached the frame processor.
     */
    private var detector: FaceDetector? = null
    /**
     * Holds the latest detection task so the frame processor can block on it before returning.
     */
    private var faceResult: Task<List<Face>>? = null
    /**
     * Written by the detector's success listener and read by the shutter button; it keeps its last
     * value until the next frame's result arrives.
     */
    var mIsTrackingFace = false // false: lost, true: capture

    private val selectPicture =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A null intent or null Uri skips the whole block, so nothing opens.
                result.data?.data?.let {
                    // Gallery images skip the preview and go straight to measurement.
                    // getBitmapFromUri returns null on IOException; such an image opens nothing.
                    DataManager.dataManager.faceRectBitmap = getBitmapFromUri(it)
                        ?: return@let Toast.makeText(this, "画像を読み込めませんでした", Toast.LENGTH_SHORT).show()
                    // Both fields get the same full gallery bitmap, unlike the camera path, which
                    // goes through the preview first.
                    DataManager.dataManager.faceBitmap = DataManager.dataManager.faceRectBitmap
                    val intent = Intent(this, MeasurementActivity::class.java)
                    startActivity(intent)
                }
            }
        }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.trackScreen(this, "カメラ画面")
        // Opening here and closing in onPause keeps the camera tied to the visible lifecycle.
        binding.camera.open()
        // A new detector is needed on each resume because onPause closed the previous one.
        setupDetector()
    }

    override fun onPause() {
        super.onPause()
        binding.camera.close()
        detector?.close()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the camera for good, whereas close() in onPause can be undone by open().
        binding.camera.destroy()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewCameraBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setupCamera()
        // The overlay is given the starting facing here, and again after each switch.
        binding.overlay.facing = binding.camera.facing

        binding.buttonCameraChange.setOnClickListener {
            AnalyticsManager.trackEvent("タップ", "カメラ切り替えボタン")
            if (binding.camera.facing == Facing.FRONT) {
                binding.camera.facing = Facing.BACK
            } else {
                binding.camera.facing = Facing.FRONT
            }
            binding.overlay.facing = binding.camera.facing
            // The detector is rebuilt with the same options after every facing change.
            setupDetector()
        }

        binding.buttonCameraTake.setOnClickListener {
            // Capture is allowed only if the most recently processed frame contained a face;
            // otherwise an error dialog is shown and no picture is taken.
            if (!mIsTrackingFace) {
                val newFragment = FaceErrorDialogFragment()
                newFragment.show(this.supportFragmentManager, "error")
                return@setOnClickListener
            }
            // The picture is delivered later, asynchronously, to onPictureTaken in setupCamera.
            binding.camera.takePictureSnapshot()
        }
        binding.buttonGallery.setOnClickListener {
            AnalyticsManager.trackEvent("タップ", "アルバムボタン")
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true) // ローカル画像のみ=クラウド上の画像を出さない
            selectPicture.launch(intent)
        }

        // The request is asynchronous, so the screen is usable before it returns and a capture can
        // happen before an animal has been chosen.
        val requestUrl = Consts.URL_JSON
        val client = AsyncHttpClient()
        client.get(requestUrl, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                try {
                    DataManager.dataManager.mAnimalsJson = response
                    // nextInt(length) yields 0 to length-1; for example, 5 animals give an index
                    // of 0 to 4. A missing "animals" key ends in the catch, with mAnimalsJson
                    // already set.
                    DataManager.dataManager.mSelectedAnimalJson = response!!.getJSONArray("animals").getJSONObject(Random().nextInt(response.getJSONArray("animals").length()))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Without the animals list no result can be shown, so either failure tells the user
            // and closes the screen.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                // commitAllowingStateLoss lets the dialog be added even if the response arrives
                // after the activity state was saved.
                supportFragmentManager.beginTransaction().add(MainActivity.FinishDialogFragment(), "finish").commitAllowingStateLoss()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })
    }

    private fun setupCamera() {
        binding.camera.setLifecycleOwner(this)
        // Frames may arrive as Image or ByteArray; the processor below handles both.
        binding.camera.engine = Engine.CAMERA2
        binding.camera.setPlaySounds(false)
        binding.camera.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                // toBitmap decodes asynchronously; if decoding yields null, null is stored and the
                // preview still opens.
                result.toBitmap { bitMap ->
                    var bitMapWork = bitMap
                    // フロントカメラの場合はミラーリングされた画像を保存する
                    if (binding.camera.facing === Facing.FRONT && bitMapWork != null) {
                        val matrix = Matrix()
                        // Flips horizontally: a pixel at x=0 ends up at x=width-1.
                        matrix.preScale(-1.0f, 1.0f)

                        bitMapWork = Bitmap.createBitmap(bitMapWork, 0, 0, bitMapWork.width, bitMapWork.height, matrix, true)
                    }
                    DataManager.dataManager.faceBitmap = bitMapWork
                    DataManager.dataManager.faceRectBitmap = bitMapWork

                    val intent = Intent(this@NewCameraActivity, PreviewActivity::class.java)
                    startActivity(intent)
                }
            }
        })
        // Runs once per frame, on CameraView's frame-processing thread rather than the main
        // thread.
        binding.camera.addFrameProcessor { frame ->
            var image: InputImage? = null
            try {
                // The factory is chosen by data type; rotationToUser lets the detector see the
                // face upright.
                if (frame.dataClass == Image::class.java) {
                    image = InputImage.fromMediaImage(frame.getData(), frame.rotationToUser)
                } else if (frame.dataClass == ByteArray::class.java) {
                    image = InputImage.fromByteArray(frame.getData(), frame.size.width, frame.size.height, frame.rotationToUser, InputImage.IMAGE_FORMAT_YV12)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            faceResult = detector!!.process(image!!)
                .addOnSuccessListener { faces ->
                    val size = faces.size
                    if (size > 0) {
                        // The source size lets the overlay map the face's coordinates, which are
                        // in image pixels, onto its own size.
                        binding.overlay.sourceWidth = image!!.width
                        binding.overlay.sourceHeight = image!!.height
                        // Only the first detected face is drawn and tracked.
                        binding.overlay.face = faces[0]
                        mIsTrackingFace = true
                    } else {
                        binding.overlay.face = null
                        mIsTrackingFace = false
                    }
                }
                .addOnCanceledListener {}
                .addOnFailureListener { }
            // The frame is released once this processor returns, so the detector must be done
            // reading it first; a failure is already handled by the listener above.
            try {
                Tasks.await(faceResult!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setupDetector() {
        // Closing first means only one detector is alive when the camera is switched.
        detector?.close()
        val options = FaceDetectorOptions.Builder()
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .build()

        detector = FaceDetection.getClient(options)
    }

    /**
     * Returns null only on IOException; any other exception from decoding propagates to the
     * caller.
     */
    private fun getBitmapFromUri(uri: Uri): Bitmap? {
        var image: Bitmap? = null
        try {
            val source = ImageDecoder.createSource(this.contentResolver, uri)
            image = ImageDecoder.decodeBitmap(source)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return image
    }
    /**
     * A nested class with a no-argument constructor, so the fragment manager can recreate it; OK
     * only dismisses the dialog.
     */
    class FaceErrorDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle("")
                .setMessage("顔が検出できませんでした。\nもう１度カメラを顔に向けてください。")
                .setPositiveButton("OK") { dialog, id -> }
            return builder.create()
        }
    }
}
