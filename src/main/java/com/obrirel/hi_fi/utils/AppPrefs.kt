/*
 * Reads and writes booleans and strings in one private SharedPreferences file; missing keys come
 * back as false or null, and writes use apply, so they show in memory at once and reach disk in
 * the background.
 */
package com.obrirel.hi_fi.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value settings kept in the app's SharedPreferences file.
 */
object AppPrefs {

    private const val PREFS_NAME = "hi_fi_prefs"

    /**
     * A null context throws here.
     */
    private fun prefs(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun putBooleanPref(key: String, value: Boolean, context: Context?) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    fun getBooleanPref(key: String, context: Context?): Boolean {
        return prefs(context).getBoolean(key, false)
    }

    fun putStringPref(key: String, value: String?, context: Context?) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun getStringPref(key: String, context: Context?): String? {
        return prefs(context).getString(key, null)
    }
}
