/*
 * Runs a face-capture camera screen. Once the TextureView's surface is ready, a camera2 device
 * facing the chosen way is opened, and a repeating preview request with face detection feeds
 * CaptureCallback on a background thread. Each result's first face is mapped from sensor
 * coordinates into a square rect in view pixels, drawn on CameraOverlayView, and stored in fields
 * and in DataManager. The shutter button uses that rect only while the tracking flag is set and
 * the rect lies inside the view; it then crops the current preview frame and opens
 * PreviewActivity, while a picked gallery image goes whole to MeasurementActivity. onCreate also
 * downloads the animals JSON into DataManager, and on failure shows a dialog that ends the screen.
 */
package xyz.zalvetro.animal.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.ImageFormat
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraDevice.StateCallback
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.Face
import android.media.ImageReader
import android.media.MediaActionSound
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.Surface
import android.view.SurfaceHolder
import android.view.TextureView.SurfaceTextureListener
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.JsonHttpResponseHandler

import cz.msebera.android.httpclient.Header

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.io.IOException
import java.util.Random

import kotlin.math.abs
import kotlin.math.max

import org.json.JSONException
import org.json.JSONObject

import xyz.zalvetro.animal.databinding.ActivityCameraBinding
import xyz.zalvetro.animal.ui.MainActivity
import xyz.zalvetro.animal.ui.view.CameraOverlayView
import xyz.zalvetro.animal.util.AnalyticsManager
import xyz.zalvetro.animal.util.Consts
import xyz.zalvetro.animal.util.DataManager

/**
 * The face flag and rect are written by CaptureCallback on the camera background thread and read
 * by the shutter click on the main thread. camera2 overlay updates are posted through handler so
 * the view is touched on the main thread.
 */
class CameraActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCameraBinding

    // カメラ
    private var mCamera: Camera? = null

    // カメラの状態に応じた画像を表示
    private var mCameraOverlayView: CameraOverlayView? = null

    // フロントカメラかどうか
    private var isFrontCameraMode = false

    private var mSurfaceHolderCallBack: SurfaceHolderCallBack? = null

    // 顔を検出中かどうか
    private var mIsTrackingFace = false

    // Track Faceの範囲
    private var mTrackedFaceRect: Rect? = null

    /**
     * Started in onCreate and quit in onDestroy. Its looper runs CaptureCallback, and the
     * repeating preview request is only set while this is non-null.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var backgroundThread: HandlerThread? = null

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var backgroundHandler: Handler? = null

    /**
     * Active sensor array of the opened camera, set in openCamera. CaptureCallback divides face
     * bounds by its sides to turn sensor coordinates into ratios, so it must be set before the
     * first capture result arrives.
     */
    var cameraRect: Rect? = null
    /**
     * Set in onOpened and cleared in onDisconnected. It is closed when the texture is destroyed
     * and when the camera is switched.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * JPEG reader whose surface is the second output of the capture session.
     * createCameraPreviewSession needs it non-null, so it is created before every openCamera call:
     * on texture availability and on camera switch.
     */
    private var imageReader: ImageReader? = null

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var captureSession: CameraCaptureSession? = null

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var previewRequestBuilder: CaptureRequest.Builder? = null

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var previewRequest: CaptureRequest? = null

    /**
     * Built in onCreate. openCamera opens the device only when this is non-null, and onOpened on
     * it is what starts the preview session.
     */
    private var stateCallback: StateCallback? = null
    // One shutter sound for the screen's life, released at destroy.
    private val sound = MediaActionSound()
    /**
     * Its thread is started when the activity is constructed, and its looper is quit in onDestroy.
     */
    private val callbackHandler: Handler = HandlerThread("callback-worker").run {
        start()
        Handler(looper)
    }

    /**
     * Drives the camera2 path. The camera is opened only after the texture has a surface, because
     * the preview session renders into that surface.
     */
    private val surfaceTextureListener: SurfaceTextureListener = object : SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // Sized to the texture in pixels, with at most 2 images held at once.
            imageReader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 2)
            openCamera()
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            cameraDevice?.close()
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }
    }
    /**
     * Created during construction on the main thread, so its looper is the main one.
     * CaptureCallback posts overlay changes through it from the background thread.
     */
    val handler = Handler()

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startBackgroundThread() {
        // The thread must be started before its looper exists, so start() runs before
        // Handler(looper).
        backgroundThread = HandlerThread("CameraBackground").apply {
            start()
            backgroundHandler = Handler(looper)
        }
    }

    /**
     * Picks the camera whose facing matches isFrontCameraMode. Any facing other than FRONT counts
     * as the rear camera, and if several ids match, the last one in cameraIdList wins. Without the
     * CAMERA permission it requests it and returns, and onRequestPermissionsResult calls this
     * again. Exceptions are only printed.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("MissingPermission")
    private fun openCamera() {
        val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            var cameraId: String? = null
            for (id in manager.cameraIdList) {
                val cameraCharacteristics = manager.getCameraCharacteristics(id)

                //顔検出の利用可否チェック
                val availableFaceDetectModes = cameraCharacteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES)
                // Checked for every camera id. For example, modes [OFF] raise the toast, while
                // [OFF, SIMPLE] do not.
                if (availableFaceDetectModes != null) {
                    if (availableFaceDetectModes.isEmpty() ||
                            availableFaceDetectModes[0] == CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF && availableFaceDetectModes.size == 1) {
                        Toast.makeText(this, "この端末は顔認識に対応していません", Toast.LENGTH_LONG).show()
                    }
                }
                val facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
                if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    if (!isFrontCameraMode) {
                        continue
                    } else {
                        cameraId = id
                    }
                } else {
                    if (isFrontCameraMode) {
                        continue
                    } else {
                        cameraId = id
                    }
                }
            }
            if (ContextCompat.checkSelfPermission(this@CameraActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission()
                return
            }
            val characteristics = manager.getCameraCharacteristics(cameraId.toString())
            cameraRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            // A null handler makes CameraManager deliver stateCallback on the calling thread's
            // looper, here the main thread.
            if (stateCallback != null) {
                manager.openCamera(cameraId.toString(), stateCallback!!, null)
            }
            // Same 1440x1920 portrait size as the preview buffer, so the view keeps the buffer's
            // 3:4 shape.
            setAspectRatioTextureView(1440, 1920)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With a rationale due, the user first sees a dialog: OK asks for the permission, and Cancel
     * closes the screen.
     */
    private fun requestCameraPermission() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            AlertDialog.Builder(this)
                .setMessage("Permission Check")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_CAMERA)
                }
                .setNegativeButton(android.R.string.cancel) { _, _ -> finish() }
                .show()
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // openCamera stopped for the permission, so a grant opens the camera now.
        if (requestCode == PERMISSION_CAMERA && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        }
    }

    /**
     * The preview request targets only the texture surface, but the session is created with both
     * the texture and imageReader surfaces, since a session can only target outputs declared when
     * it is created. onConfigured turns on continuous autofocus, auto control and simple face
     * detection, then repeats the request with CaptureCallback on backgroundThread.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createCameraPreviewSession() {
        try {
            val texture = binding.textureView.surfaceTexture

            // Makes the camera produce frames at the same 1440x1920 size that
            // setAspectRatioTextureView shapes the view for.
            texture?.setDefaultBufferSize(1440, 1920)
            val surface = Surface(texture)

            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            previewRequestBuilder!!.addTarget(surface)

            if (cameraDevice == null) {
                return
            }

            // A null handler runs the session callbacks on the calling thread's looper. This is
            // the main thread, because onOpened calls this method.
            cameraDevice!!.createCaptureSession(listOf(surface, imageReader!!.surface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    if (cameraDevice == null) {
                        return
                    }
                    try {
                        // オートフォーカスと顔検出を有効にしてプレビューを開始
                        val mode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                        captureSession = session
                        previewRequestBuilder!![CaptureRequest.CONTROL_AF_MODE] = mode
                        previewRequestBuilder!![CaptureRequest.CONTROL_MODE] = CaptureRequest.CONTROL_MODE_AUTO
                        previewRequestBuilder!!.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureResult.STATISTICS_FACE_DETECT_MODE_SIMPLE.toInt())
                        previewRequest = previewRequestBuilder!!.build()
                        if (backgroundThread != null) {
                            // Each preview frame then ends in CaptureCallback.onCaptureCompleted
                            // on the background thread.
                            session.setRepeatingRequest(previewRequest!!, CaptureCallback(), Handler(backgroundThread!!.looper))
                        }
                    } catch (e: Exception) {
                        Log.e("erfs", e.toString())
                    }
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {}
            }, null)
        } catch (e: Exception) {
            Log.e("erf", e.toString())
        }
    }

    /**
     * Converts the first face into a square in texture-view pixels. Example, with cameraRect
     * (0,0,4000,3000), view 1080x1440 and face left 1600, top 1200, 800x800: scale 1080/3000=0.36,
     * size=(800*0.36*1.4)=403, topRatio 0.6. Front camera: leftRatio 0.6, top=864-342.55=521,
     * left=648-342.55=305, giving (305,521,708,924). Rear camera: top=1440*0.4=576,
     * left=648-403=245, giving (245,576,648,979).
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private inner class CaptureCallback: CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            super.onCaptureCompleted(session, request, result)
            // A null face array leaves the flag and overlay as they were; an empty array clears
            // both.
            val faceArray = result[CaptureResult.STATISTICS_FACES]
            faceArray?.let {
                if (faceArray.isNotEmpty()) {
                    val face: Face = faceArray[0]
                    val bounds: Rect = face.bounds
                    // Reads the layout size set by updateTextureViewSize, not the measured view
                    // size.
                    val layoutWidth = binding.textureView.layoutParams.width
                    val layoutHeight = binding.textureView.layoutParams.height
                    val scaleFactor = layoutWidth.toFloat() / cameraRect!!.bottom

                    val size = (max(bounds.height(), bounds.width()) * scaleFactor * 1.4f).toInt()
                    // センサー座標は画面に対して回転しているため、上下と左右を入れ替えて変換する
                    val topRatio = 1 - bounds.top.toFloat() / cameraRect!!.height()
                    if (isFrontCameraMode) {
                        val leftRatio = 1 - bounds.left.toFloat() / cameraRect!!.width()
                        bounds.top = (layoutHeight * leftRatio - size * 0.85f).toInt()
                        bounds.left = (layoutWidth * topRatio - size * 0.85f).toInt()
                        bounds.bottom = bounds.top + size
                        bounds.right = bounds.left + size

                        handler.post {
                            mCameraOverlayView!!.setFaceRect(bounds)
                        }
                    } else {
                        bounds.top = (layoutHeight * (bounds.left.toFloat() / cameraRect!!.width())).toInt()
                        bounds.left = (layoutWidth * topRatio - size).toInt()
                        bounds.bottom = bounds.top + size
                        bounds.right = bounds.left + size

                        handler.post {
                            mCameraOverlayView!!.setFaceRect(bounds)
                        }
                    }
                    // The same Rect object goes to the overlay, this field and DataManager.
                    mTrackedFaceRect = bounds
                    DataManager.dataManager.mFaceRect = bounds
                    // Set only now, so the shutter never sees tracking without a stored rect.
                    mIsTrackingFace = true
                } else {
                    // mTrackedFaceRect keeps its last value, but the shutter ignores it while the
                    // flag is false.
                    mIsTrackingFace = false
                    handler.post {
                        mCameraOverlayView!!.setFaceRect(null)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.trackScreen(this, "カメラ画面")
    }

    /**
     * quitSafely lets messages already due finish before each looper stops.
     */
    override fun onDestroy() {
        super.onDestroy()
        sound.release()
        backgroundThread?.quitSafely()
        callbackHandler.looper.quitSafely()
    }

    /**
     * Wrapping the base context lets ViewPump intercept the views this activity inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Both branches use the screen width and scale the height by the longer over the shorter side.
     * Example: 1440x1920 on a 1080-wide screen gives 1920*1080/1440 = 1440 px. A result taller
     * than the screen stays centered and overflows it.
     */
    private fun setAspectRatioTextureView(resolutionWidth: Int, resolutionHeight: Int) {
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        val screenHeight = outMetrics.heightPixels
        val screenWidth = outMetrics.widthPixels
        if (resolutionWidth > resolutionHeight) {
            val newWidth  = screenWidth
            val newHeight = (resolutionWidth * screenWidth) / resolutionHeight
            updateTextureViewSize(newWidth, newHeight)
        } else {
            val newWidth = screenWidth
            val newHeight = (resolutionHeight * screenWidth) / resolutionWidth
            updateTextureViewSize(newWidth, newHeight)
        }
    }

    /**
     * The overlay gets the same size and centering as the texture, so face rects in texture pixels
     * line up on the overlay.
     */
    private fun updateTextureViewSize(viewWidth: Int, viewHeight: Int) {
        binding.textureView.layoutParams = FrameLayout.LayoutParams(viewWidth, viewHeight)
        (binding.textureView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        binding.layoutCameraOverlay.layoutParams = FrameLayout.LayoutParams(viewWidth, viewHeight)
        (binding.layoutCameraOverlay.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
    }

    /**
     * The background thread starts before the texture listener is attached, so the repeating
     * request has a thread when the session is configured. stateCallback and isFrontCameraMode are
     * both set before the surface becomes available, which happens only after layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        startBackgroundThread()
        binding.textureView.surfaceTextureListener = surfaceTextureListener
        binding.buttonGallery.setOnClickListener {
            AnalyticsManager.trackEvent("タップ", "アルバムボタン")
            // Lets the user open a local image document; the result is handled by selectPicture.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            selectPicture.launch(intent)
        }
        // Only the camera2 TextureView is shown; the SurfaceView stays hidden.
        binding.surfaceCamera?.visibility = View.GONE
        binding.textureView.visibility = View.VISIBLE

        // onOpened runs on the main looper (see openCamera) and builds the preview session.
        // onError closes the device and then ends the screen.
        stateCallback = object : StateCallback() {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onOpened(device: CameraDevice) {
                cameraDevice = device
                createCameraPreviewSession()
            }

            override fun onDisconnected(device: CameraDevice) {
                device.close()
                cameraDevice = null
            }

            override fun onError(device: CameraDevice, error: Int) {
                onDisconnected(device)
                finish()
            }
        }

        // Stores the whole response and one random entry of its "animals" array, e.g. index 0..4
        // for 5 animals. A missing array is caught as JSONException and leaves the selection
        // unchanged.
        val client = AsyncHttpClient()
        client.get(Consts.URL_JSON, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                try {
                    DataManager.dataManager.mAnimalsJson = response
                    DataManager.dataManager.mSelectedAnimalJson = response!!.getJSONArray("animals").getJSONObject(Random().nextInt(response.getJSONArray("animals").length()))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Without the animals list no result can be shown, so either failure tells the user
            // and closes the screen.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                // commitAllowingStateLoss still adds the dialog if the response arrives after the
                // activity's state was saved, where commit would throw.
                supportFragmentManager.beginTransaction().add(MainActivity.FinishDialogFragment(), "finish").commitAllowingStateLoss()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })

        // The first openCamera therefore uses the front camera.
        isFrontCameraMode = true

        mCameraOverlayView = CameraOverlayView(this@CameraActivity)
        binding.layoutCameraOverlay.addView(mCameraOverlayView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // Closing the device also ends its session. The reader is rebuilt at the view's current
        // pixel size before openCamera picks a camera with the new facing.
        binding.buttonCameraChange.setOnClickListener {
            AnalyticsManager.trackEvent("タップ", "カメラ切り替えボタン")

            isFrontCameraMode = !isFrontCameraMode

            cameraDevice?.close()
            val textureWidth = binding.textureView.width
            val textureHeight = binding.textureView.height
            imageReader?.close()
            imageReader = ImageReader.newInstance(textureWidth, textureHeight, ImageFormat.JPEG, 2)
            openCamera()
        }

        // A face must be tracked and its rect must lie fully inside the texture view. For example,
        // left = -10 or bottom 1500 in a 1440-high view shows the error dialog.
        // TextureView.getBitmap returns a bitmap at the view's size, so a rect that passes this
        // check fits the crop given to createBitmap.
        binding.buttonCameraTake.setOnClickListener {
            AnalyticsManager.trackEvent("タップ", "カメラ撮影ボタン")
            if (!mIsTrackingFace) {
                val newFragment = FaceErrorDialogFragment()
                newFragment.show(supportFragmentManager, "error")
            } else if (mTrackedFaceRect!!.left < 0 ||
                     mTrackedFaceRect!!.top < 0 ||
                     mTrackedFaceRect!!.right > binding.textureView.width ||
                     mTrackedFaceRect!!.bottom > binding.textureView.height)
            {
                // 画面外に顔が出てしまった
                val newFragment = FaceErrorDialogFragment()
                newFragment.show(supportFragmentManager, "error")
            } else {
                sound.load(MediaActionSound.SHUTTER_CLICK)
                sound.play(MediaActionSound.SHUTTER_CLICK)
                @SuppressLint("RestrictedApi") val bitmap = binding.textureView.bitmap
                DataManager.dataManager.faceBitmap = bitmap
                bitmap?.let {
                    DataManager.dataManager.faceRectBitmap = Bitmap.createBitmap(it, mTrackedFaceRect!!.left, mTrackedFaceRect!!.top, mTrackedFaceRect!!.right - mTrackedFaceRect!!.left, mTrackedFaceRect!!.bottom - mTrackedFaceRect!!.top)
                }
                val intent = Intent(this@CameraActivity, PreviewActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * A nested (static) class, so the fragment manager can recreate it without an activity
     * instance.
     */
    class FaceErrorDialogFragment: DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Use the Builder class for convenient dialog construction
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle("")
                .setMessage("顔が検出できませんでした。\nもう１度カメラを顔に向けてください。")
                .setPositiveButton("OK") { _, _ ->

                }
            // Create the AlertDialog object and return it
            return builder.create()
        }
    }

    /**
     * Legacy Camera path: on surface creation it builds a stroke paint one hundredth of the
     * SurfaceView width (integer division) and opens the camera; on destruction it releases it.
     */
    private inner class SurfaceHolderCallBack : SurfaceHolder.Callback {
        private var mPaint: Paint? = null

        override fun surfaceCreated(holder: SurfaceHolder) {
            mPaint = Paint().also {
                it.style = Paint.Style.STROKE
                it.strokeWidth = (binding.surfaceCamera?.width!! / 100).toFloat()
            }
            open(holder)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            mCamera!!.release()
            mCamera = null
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

    }

    /**
     * Scans every camera id, keeping the last back and last front index, and opens the one for the
     * current mode. The preview and picture sizes are both set from the best common size. Face
     * detection starts 500 ms after the preview, on a Handler of the calling thread.
     */
    fun open(holder: SurfaceHolder) {
        // カメラ台数を調べる
        val cameraNum = Camera.getNumberOfCameras()
        var cameraBackId = -1
        var cameraFrontId = -1
        for (i in 0 until cameraNum) {
            val info = CameraInfo()
            Camera.getCameraInfo(i, info)
            if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
                cameraBackId = i
            } else if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                cameraFrontId = i
            }
        }

        mCameraOverlayView!!.setFrontCameraMode(isFrontCameraMode)

        // フロントかバックのカメラを開く
        if (isFrontCameraMode) {
            mCamera = Camera.open(cameraFrontId)
        } else {
            mCamera = Camera.open(cameraBackId)
        }

        val parameters = mCamera!!.parameters

        val previewSizeList = parameters.supportedPreviewSizes
        val pictureSizeList = parameters.supportedPictureSizes
        val filteredSizeList = getFilteredPreviewAndPictureSizeList(previewSizeList, pictureSizeList)

        // プレビューと画像のサイズを最適に
        val optimalSize = getOptimalPreviewSize(filteredSizeList, binding.root.width, binding.root.height)
        parameters.setPreviewSize(optimalSize!!.width, optimalSize.height)
        parameters.setPictureSize(optimalSize.width, optimalSize.height)

        // CameraOveraly & SurfaceViewを最適に（アスペクト比維持）
        val ratio = optimalSize.width.toDouble() / optimalSize.height.toDouble()

        // Camera sizes are landscape, so the width-to-height ratio scales the portrait height.
        // Example: 1920x1080 on a 1080-wide root gives a height of 1920.
        val layoutParams = FrameLayout.LayoutParams(binding.root.width,
                (binding.root.width * ratio).toInt())
        layoutParams.gravity = Gravity.CENTER
        binding.surfaceCamera!!.layoutParams = layoutParams
        mCameraOverlayView!!.layoutParams = layoutParams

        // プレビューを開始する
        try {
            mCamera!!.setPreviewDisplay(holder)

            // 回転調整を考慮
            if (!isFrontCameraMode && Build.MODEL == "Nexus 5X") {
                mCamera!!.setDisplayOrientation(270)
            } else {
                mCamera!!.setDisplayOrientation(90)
            }
            mCamera!!.setFaceDetectionListener(mFaceDetectionListener)

            //プレビュー
            mCamera!!.startPreview()
            Handler().postDelayed({
                mCamera!!.startFaceDetection()
            }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps the picture sizes that also appear as preview sizes with equal width and height, in
     * preview-list order; the list is empty if none match.
     */
    private fun getFilteredPreviewAndPictureSizeList(previewSizeList: List<Camera.Size>,
                                                     pictureSizeList: List<Camera.Size>): List<Camera.Size> {
        val result: MutableList<Camera.Size> = ArrayList()
        for (previewSize in previewSizeList) {
            for (pictureSize in pictureSizeList) {
                if (previewSize.height == pictureSize.height && previewSize.width == pictureSize.width) {
                    result.add(pictureSize)
                }
            }
        }
        return result
    }

    /**
     * targetRatio is h/w because camera sizes are landscape while the view is portrait. Among
     * sizes within 0.1 of that ratio, it takes the one whose height is closest to h; strict <
     * keeps the earlier size on ties. Example: for a 1080x1920 view (ratio 1.78), 1920x1080 (diff
     * 840) beats 1280x720 (diff 1200), and 1440x1080 is skipped. If no size fits the ratio, only
     * height closeness counts; null input returns null.
     */
    private fun getOptimalPreviewSize(sizes: List<Camera.Size>?, w: Int, h: Int): Camera.Size? {
        val ASPECT_TOLERANCE = 0.1
        val targetRatio = h.toDouble() / w

        // Try to find an size match aspect ratio and size
        if (sizes == null) return null
        var optimalSize: Camera.Size? = null
        var minDiff = Double.MAX_VALUE
        var targetHeight = h
        for (size in sizes) {
            val ratio = size.width.toDouble() / size.height
            if (abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue
            if (abs(size.height - targetHeight) < minDiff) {
                optimalSize = size
                minDiff = abs(size.height - targetHeight).toDouble()
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE
            for (size in sizes) {
                if (abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size
                    minDiff = abs(size.height - targetHeight).toDouble()
                }
            }
        }
        return optimalSize
    }

    /**
     * Squares the first face by stretching its shorter side: a 300-wide, 200-high rect gets bottom
     * = top + 300. The rect stays in Camera.Face's -1000..1000 driver space, unlike the camera2
     * path's view pixels.
     */
    private val mFaceDetectionListener = Camera.FaceDetectionListener { faces, camera ->
        if (faces.isNotEmpty()) {
            mIsTrackingFace = true
            var dHeight = faces[0].rect.bottom - faces[0].rect.top
            var dWidth = faces[0].rect.right - faces[0].rect.left
            if (dWidth > dHeight) {
                faces[0].rect.bottom = faces[0].rect.top + dWidth
            } else {
                faces[0].rect.right = faces[0].rect.left + dHeight
            }

            // 検知された顔の情報
            DataManager.dataManager.mFaceRect = faces[0].rect
            mCameraOverlayView!!.setFaces(faces)
        } else {
            mIsTrackingFace = false
            mCameraOverlayView!!.setFaces(null)
        }
    }

    /**
     * Registered in a property initializer, so it exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private val selectPicture: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            val imageUri: Uri? = data?.data
            if (imageUri != null) {
                // A gallery image has no detected face, so the whole image is used as both the
                // face and the cropped face. An image that cannot be decoded opens nothing.
                DataManager.dataManager.faceRectBitmap = getBitmapFromUri(imageUri)
                    ?: return@registerForActivityResult Toast.makeText(this, "画像を読み込めませんでした", Toast.LENGTH_SHORT).show()
                DataManager.dataManager.faceBitmap = DataManager.dataManager.faceRectBitmap
                // The gallery route goes straight to MeasurementActivity and skips
                // PreviewActivity.
                val drawableIntent = Intent(this, MeasurementActivity::class.java)
                startActivity(drawableIntent)
            }
        }
    }

    /**
     * Only IOException is caught and turned into null; other exceptions from ImageDecoder
     * propagate.
     */
    private fun getBitmapFromUri(uri: Uri): Bitmap? {
        var source: ImageDecoder.Source?
        var bitmap: Bitmap? = null
        try {
            source = ImageDecoder.createSource(this.contentResolver, uri)
            bitmap = ImageDecoder.decodeBitmap(source)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    companion object {
        /**
         * Request code that onRequestPermissionsResult matches before reopening the camera.
         */
        const val PERMISSION_CAMERA = 200
    }
}
