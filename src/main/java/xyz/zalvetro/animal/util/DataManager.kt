/*
 * Holds app-wide state in one shared instance: the selected and full animal JSON, face images and
 * rectangle, two preloaded interstitial ads, and counters and flags kept in a private
 * SharedPreferences file. Reads go to preferences each time, and writes use commit, so each write
 * reaches disk before the method returns. The two bitmap properties recycle their previous bitmap
 * on every assignment.
 */
package xyz.zalvetro.animal.util

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Rect

import com.google.android.gms.ads.interstitial.InterstitialAd

import org.json.JSONObject

/*
 * Application全体で共通の定数を保持。
 * 簡単なデータを保存するように設計しているため、これを超えたデータを保存する場合は新たなシングルトンを追加するか、内部DBへの保存をする必要がある。
 */

class DataManager {

    var resultTitle: String = "社交的な"

    var needReviewMode: Boolean = false

    var mSelectedAnimalJson: JSONObject? = null
    var mAnimalsJson: JSONObject? = null
    var mFaceRect: Rect? = null
    var mFaceBitmap: Bitmap? = null
    var mFaceCutedBitmap: Bitmap? = null

    var ad1: InterstitialAd? = null
    var ad2: InterstitialAd? = null
    var mNeedTopInterstitialAd = false

    /**
     * Assigning a new bitmap recycles the old one first, so no caller may keep drawing the
     * previous bitmap after replacing it; assigning null just frees it.
     */
    var faceBitmap: Bitmap? = null
        set(value) {
            field?.apply {
                recycle()
                field = null
            }
            field = value
        }

    var faceRectBitmap: Bitmap? = null
        set(value) {
            field?.apply {
                recycle()
                field = null
            }
            field = value
        }

    // 生成を一か所にまとめておく
    companion object {
        /**
         * Single shared instance; the methods below write through it, and MyApplication stores
         * loaded ads here.
         */
        val dataManager = DataManager()
    }

    private fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("zalvetro", Context.MODE_PRIVATE)

    // 図鑑 -----------------------------------------------------------------------------------------------------
    private fun getZukanString(context: Context): String =
        getPreferences(context).getString("zukan", "")!!

    /**
     * Stores the comma-separated id string that getZukanIdList reads back; the whole string is
     * replaced, not appended.
     */
    fun saveZukan(context: Context, result: String) {
        dataManager.getPreferences(context).edit().putString("zukan", result).commit()
    }

    // 診断回数 ------------------------------------------------------------------------------------
    fun getDiagnosisCount(context: Context): Int =
        getPreferences(context).getInt("diagnosisCount", 0)

    /**
     * Reads, adds one and writes back; with no stored value the count becomes 1.
     */
    fun addDiagnosisCount(context: Context) {
        val count = getDiagnosisCount(context) + 1
        dataManager.getPreferences(context).edit().putInt("diagnosisCount", count).commit()
    }

    // 図鑑カウント ---------------------------------------------------------------------------------------------------
    fun getZukanIdList(context: Context): ArrayList<String> {
        // An empty stored string yields an empty list, and "a,b," yields [a, b]; blank ids in the
        // middle, as in "a,,b", are kept.
        val zukanString = getZukanString(context)
        // 末尾の空要素のみを取り除く
        val zukanList = zukanString.split(",")
            .dropLastWhile { id -> id.isEmpty() }
        return ArrayList(zukanList)
    }

    // レビュー済み管理 ---------------------------------------------------------------------------------------------

    fun isReviewed(context: Context): Boolean =
        getPreferences(context).getBoolean("is_reviewed", false)

    fun setReviewed(context: Context, isReviewed: Boolean?) {
        // A null argument throws NullPointerException because of the non-null assertion.
        getPreferences(context).edit().putBoolean("is_reviewed", isReviewed!!).commit()
    }

    // 広告カウント ------------------------------------------------------------------------------------------------
    fun needMeasurementAdOpen(context: Context): Boolean {
        return true
    }

    fun getMeasurementOpenCount(context: Context): Int =
        getPreferences(context).getInt("measurement_open_count", 0)

    /**
     * Same read-increment-commit pattern as addDiagnosisCount, under its own key; the setting
     * counter below works the same way.
     */
    fun addMeasurementOpenCount(context: Context) {
        val count = getMeasurementOpenCount(context) + 1
        getPreferences(context).edit().putInt("measurement_open_count", count).commit()
    }

    fun addSettingOpenCount(context: Context) {
        val count = getSettingOpenCount(context) + 1
        getPreferences(context).edit().putInt("setting_open_count", count).commit()
    }

    fun getSettingOpenCount(context: Context): Int =
        getPreferences(context).getInt("setting_open_count", 0)
    // ------------------------------------------------------------------------------------------------


}
