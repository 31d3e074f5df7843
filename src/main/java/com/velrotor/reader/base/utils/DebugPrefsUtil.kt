package com.velrotor.reader.base.utils

import android.content.Context
import de.velvavan.areader.application.ApplicationWrapper

object DebugPrefsUtil {

    const val PREFERENCES_NAME = "debug_prefs"
    const val DEBUG_TYPE = "debug_type"

    /**
     * The stored debug type, or null when none is stored.
     */
    @JvmStatic
    fun getDebugType(): String? =
        ApplicationWrapper.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getString(DEBUG_TYPE, null)
}
