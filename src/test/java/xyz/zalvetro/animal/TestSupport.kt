package xyz.zalvetro.animal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import xyz.zalvetro.animal.launch.Host
import xyz.zalvetro.animal.util.DataManager

/** What every screen test needs: the stub server as Consts' addresses, the manifest's providers, a clean DataManager. */
fun startApp() {
    Host.server
    Host.startProviders(RuntimeEnvironment.getApplication())
    DataManager.dataManager.apply {
        mAnimalsJson = null
        mSelectedAnimalJson = null
        resultTitle = "社交的な"
        faceBitmap = null
        faceRectBitmap = null
        mFaceRect = null
    }
}

/** Runs the main looper, letting real time pass for other threads, until done() holds (or timeoutMs pass). */
fun pumpUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > deadline) return false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(5)
    }
    return true
}

/** The stub's animals list, as the app reads it. */
fun stubAnimals(): JSONObject = JSONObject(Host.stubFiles.resolve("json/animals_v2.json").toFile().readText())

private var running: StubServer? = null

/** Runs block with the stub server down, then brings it back at the same address. */
fun withServerDown(block: () -> Unit) = withServer(null, block)

/** Runs block with handler answering at the stub server's address instead (none: the address is down), then brings the stub back. */
fun withServer(handler: HttpHandler?, block: () -> Unit) {
    val server = running ?: Host.server
    val port = server.port()
    server.stop()
    val other = handler?.let { HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply { createContext("/", it); start() } }
    try {
        block()
    } finally {
        other?.stop(0)
        running = StubServer.start(port, Host.stubFiles)
    }
}

/** Android has a share chooser; Robolectric's package manager knows none until one is added. */
fun addChooser(context: Context) {
    val chooser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "ChooserActivity" } }
    shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER), chooser)
}

/** Checks a started share chooser: a FileProvider uri of the capture written to the external cache. */
fun assertSharedCapture(activity: Activity) {
    val chooser = shadowOf(activity).nextStartedActivityForResult.intent
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
    assertEquals(activity.packageName + ".provider", uri.authority)
    val capture = File(activity.externalCacheDir, "image.png")
    assertTrue(capture.length() > 0)
    assertEquals(capture.length(), activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }.size.toLong())
}

/** Lays view out at width x height and draws it into a bitmap. */
fun render(view: View, width: Int, height: Int): Bitmap {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}

/** Answers the gallery picker that activity started with a width x height image of one color, behind a content uri. */
fun pickImage(activity: Activity, width: Int, height: Int, color: Int) {
    val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    pickFile(activity, ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
}

/** Answers the gallery picker that activity started with a file of these bytes, behind a content uri. */
fun pickFile(activity: Activity, bytes: ByteArray) {
    val pick = shadowOf(activity).nextStartedActivityForResult
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
    val file = File(activity.externalCacheDir, "picked.png").apply { writeBytes(bytes) }
    val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
    shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
}
