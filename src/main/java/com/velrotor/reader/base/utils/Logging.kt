/*
 * Writes error-level logcat entries tagged with the caller's simple class name.
 */
package com.velrotor.reader.base.utils

import android.util.Log

object Logging {

    @JvmStatic
    fun error(owner: Any, message: String) {
        Log.e(owner.javaClass.simpleName, message)
    }
}
