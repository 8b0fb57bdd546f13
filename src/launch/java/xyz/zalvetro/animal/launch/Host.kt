package xyz.zalvetro.animal.launch

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import java.nio.file.Path
import java.nio.file.Paths
import org.robolectric.Robolectric
import stubserver.StubServer

/**
 * The host's part of starting the app that Robolectric leaves out, shared by the start command and the tests.
 */
object Host {
    /** The folder the stub server serves: the animals list, the photos, the privacy page. */
    val stubFiles: Path = Paths.get("stubs/files")

    /**
     * The stub server for the storage bucket and the diagnosis service, started once and set as Consts' addresses;
     * it must be touched before the app first reads Consts.
     */
    val server: StubServer by lazy {
        StubServer.start(0, stubFiles).apply { setAppProperties() }
    }

    /**
     * Creates the content providers that the manifest declares, in their init order, as Android does at start.
     * Robolectric keeps one process for many tests: ML Kit's provider refuses a second start there, and its first
     * start stands.
     */
    @Suppress("UNCHECKED_CAST")
    fun startProviders(app: Application) {
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
        providers.sortedByDescending { it.initOrder }.forEach {
            try {
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            } catch (e: IllegalStateException) {
                if (!it.name.startsWith("com.google.mlkit.")) throw e
            }
        }
    }
}
