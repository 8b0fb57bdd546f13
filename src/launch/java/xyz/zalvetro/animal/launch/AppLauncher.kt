package xyz.zalvetro.animal.launch

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would, with Robolectric as the host: the stub server, the application, the manifest's
 * providers, then the launcher activity from a MAIN/LAUNCHER intent. Saves what the screen shows as
 * target/start/top-screen.png. Not a test: the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    @Suppress("UNCHECKED_CAST")
    fun start() {
        println("Stub server: ${Host.server.baseUrl()}")
        val app = RuntimeEnvironment.getApplication()
        Host.startProviders(app)
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo
        intent.setClassName(app, launcher.name)
        val activity = Robolectric.buildActivity(Class.forName(launcher.name) as Class<Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.window.decorView
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        val file = File("target/start/top-screen.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${launcher.name} is showing; its screen is saved at ${file.absolutePath}")
    }
}
