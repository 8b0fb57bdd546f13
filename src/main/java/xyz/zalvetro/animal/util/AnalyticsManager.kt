/*
 * Sends screen views and content-selection events to Firebase Analytics through one shared
 * instance. setup must run first, since every tracking method reads the lateinit instance and
 * throws if it was never assigned; MyApplication calls it during startup.
 */
package xyz.zalvetro.animal.util

import android.app.Activity
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsManager {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    fun setup() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.applicationContext)
    }

    fun trackScreen(activity: Activity?, screenName: String) {
        // A null activity skips the screen report silently.
        activity?.let {
            firebaseAnalytics.setCurrentScreen(it, screenName, null)
        }
    }

    fun trackEvent(type: String, id: String) {
        val bundle = Bundle().apply {
            putString("item_id", id)
            putString("content_type", type)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    fun trackFaceApiError() {
        val bundle = Bundle()
        firebaseAnalytics.logEvent("face_api_error", bundle)
    }
}
