package com.torvolio.restopos.comman.SharedPrefrence

import android.content.Context
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * The app's key-value store. Every value is kept in MMKV's default instance, where
 * certificate/LatestMEVDataFromLocal also reads it, so MMKV must be initialized first (MyApp).
 * A missing key reads as the given default, "" unless another is given.
 */
class AppPreferences(context: Context) {

    // Looked up at each use, so an instance never holds on to an earlier start's store.
    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    fun getString(key: String, default: String = ""): String = mmkv.decodeString(key, default) ?: default

    fun saveString(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    fun saveBool(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun removePreference(key: String) {
        mmkv.removeValueForKey(key)
    }

    /**
     * Wipes every key, as on logout.
     */
    fun clearPreferences() {
        mmkv.clearAll()
    }

    fun saveBusiness(business: Any?) {
        saveString("Business", Gson().toJson(business))
    }

    fun savePosList(posList: List<Any?>) {
        saveString("PosList", Gson().toJson(posList))
    }

    companion object {
        private var instance: AppPreferences? = null

        fun getInstance(context: Context): AppPreferences =
            instance ?: AppPreferences(context.applicationContext).also { instance = it }
    }
}
