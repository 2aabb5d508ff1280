/*
 * Wraps two private SharedPreferences files, one for user data and one for app hint data, behind
 * typed get and set helpers. The setters pick the matching put call from the runtime type of the
 * value and write asynchronously. The getters pick the matching get call from the reified type
 * parameter. initialize creates one process-wide instance and getInstance returns it, so
 * initialize must run before any call to getInstance.
 */
package com.common.module.storage

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

class AppPref(context: Context) {
    /**
     * This field is backed by the user_data file, and clearUserData wipes only this file.
     */
    var sharedPreferences: SharedPreferences = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE)
    var sharedPreferencesApp: SharedPreferences =
        context.getSharedPreferences(PREF_HINT_NAME, Activity.MODE_PRIVATE)


    // Reads a value of the requested type; other types are not supported
    inline fun <reified T> SharedPreferences.get(key: String, defaultValue: T? = null): T {
        // Dispatches on the reified T. A missing key falls back to defaultValue, or to -1, -1f,
        // -1L or false when that default is null or of another type. So getValue<Int>("x") on an
        // absent key returns -1, while a String read with no default returns null cast to T.
        return when (T::class) {
            String::class -> getString(key, defaultValue as? String) as T
            Int::class -> getInt(key, defaultValue as? Int ?: -1) as T
            Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false) as T
            Float::class -> getFloat(key, defaultValue as? Float ?: -1f) as T
            Long::class -> getLong(key, defaultValue as? Long ?: -1L) as T
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }


    private fun clearAppData() {
        sharedPreferences.edit().clear().apply()
        sharedPreferencesApp.edit().clear().apply()
    }

    private fun clearUserData() {
        sharedPreferences.edit().clear().apply()
    }

    /**
     * Runs block on the editor of the app file when app is true, otherwise on the editor of the
     * user file, then writes the changes asynchronously.
     */
    private inline fun edit(app: Boolean = false, block: SharedPreferences.Editor.() -> Unit) {
        val editor = if (app) sharedPreferencesApp.edit() else sharedPreferences.edit()
        editor.block()
        editor.apply()
    }

    /**
     * The type checks run top to bottom. A null value goes to putString, which the Android API
     * treats as removing the key, and any type outside the five listed throws.
     */
    fun setAppValue(key: String, value: Any?) = when (value) {

        null, is String -> {
            // The outer apply is Kotlin's scope function and returns the editor; the trailing
            // apply() is the Editor call that writes the change in the background.
            sharedPreferencesApp.edit().apply {
                putString(key, value as String?)
            }.apply()
        }

        is Int -> {
            sharedPreferencesApp.edit().apply {
                putInt(key, value)
            }.apply()
        }

        is Boolean -> {
            sharedPreferencesApp.edit().apply {
                putBoolean(key, value)
            }.apply()
        }

        is Float -> {
            sharedPreferencesApp.edit().apply {
                putFloat(key, value)
            }.apply()
        }

        is Long -> {

            sharedPreferencesApp.edit().apply {
                putLong(key, value)
            }.apply()
        }

        else -> throw UnsupportedOperationException("Not yet implemented")
    }


    inline fun <reified T> getAppValue(key: String, defaultValue: T?=null): T =
        sharedPreferencesApp.run { get(key, defaultValue) }


    inline fun <reified T> getValue(key: String, defaultValue: T?= null): T = sharedPreferences.run { get(key, defaultValue) }


    fun setValue(key: String, value: Any?) = when (value) {

        null, is String -> {
            sharedPreferences.edit().apply {
                putString(key, value as String?)
            }.apply()
        }

        is Int -> {
            sharedPreferences.edit().apply {
                putInt(key, value)
            }.apply()
        }

        is Boolean -> {
            sharedPreferences.edit().apply {
                putBoolean(key, value)
            }.apply()
        }

        is Float -> {
            sharedPreferences.edit().apply {
                putFloat(key, value)
            }.apply()
        }

        is Long -> {

            sharedPreferences.edit().apply {
                putLong(key, value)
            }.apply()
        }

        else -> throw UnsupportedOperationException("Not yet implemented")
    }

    companion object {

        /**
         * These are the names of the two backing preference files.
         */
        private const val PREF_NAME = "user_data"
        private const val PREF_HINT_NAME = "app_hint_data"

        const val EEA_USER_KEY = "EEA_USER"
        const val ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET_KEY"
        const val REMOVE_ADS_KEY ="REMOVE_ADS_KEY"
        const val SHOW_NON_PERSONALIZE_ADS_KEY ="SHOW_NON_PERSONALIZE_ADS_KEY"
        const val IS_APP_IN_BG ="IS_APP_IN_BG"
        const val NATIVE_ADS_CODE ="NATIVE_ADS_CODE"

        const val EQUALIZER_1 ="equalizer1"
        const val EQUALIZER_2 ="equalizer2"
        const val EQUALIZER_3 ="equalizer3"
        const val EQUALIZER_4 ="equalizer4"
        const val EQUALIZER_5 ="equalizer5"
        const val EQUALIZER_EFFECT ="equalizer_effect"
        const val EQUALIZER_EFFECT_NAME ="equalizer_effect_name"
        const val VIBRATE ="vibrate"
        const val OVERLAY ="overlay"

        const val IS_FROM_PLAY_STORE="IS_FROM_PLAY_STORE"

        const val THEME = "theme"

        const val IS_STATUS_CHANGED = "isStatusChanged"

        const val IS_PURCHASE_PENDING = "IS_PURCHASE_PENDING"


        private var instance: AppPref? = null

        @Synchronized
        fun getInstance(): AppPref {
            // This throws if initialize has not run, because the null instance cannot be cast to
            // AppPref.
            return instance as AppPref
        }

        /**
         * Only the first call creates the instance; later calls are ignored, whatever context they
         * pass.
         */
        fun initialize(context: Context) {
            if (instance == null) {
                instance = AppPref(context)
            }
        }
    }
}
