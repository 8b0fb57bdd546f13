package xyz.zalvetro.animal

import android.os.Looper
import java.time.Duration
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

/** Runs the main looper, letting real time pass for network threads, until done() holds (or 10 s pass). */
fun pumpUntil(done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        if (System.currentTimeMillis() > deadline) return false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(5)
    }
    return true
}

/** The stub's animals list, as the app reads it. */
fun stubAnimals(): JSONObject = JSONObject(java.io.File("stubs/files/json/animals_v2.json").readText())
