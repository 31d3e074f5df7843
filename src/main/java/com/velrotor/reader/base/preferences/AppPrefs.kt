/*
 * One process-wide instance holds the app's private SharedPreferences file, which stays null until
 * initialize() opens it.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import android.content.SharedPreferences
import de.velvavan.areader.application.ApplicationWrapper

/**
 * The app's preferences, opened once the app has started.
 */
class AppPrefs private constructor() {

    private var preferences: SharedPreferences? = null

    fun initialize() {
        // ApplicationWrapper.getInstance() is null before its onCreate runs, so calling this
        // earlier throws.
        preferences = ApplicationWrapper.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    companion object {
        const val PREFERENCES_NAME = "app_prefs"

        private val instance = AppPrefs()

        @JvmStatic
        fun getInstance(): AppPrefs = instance
    }
}
