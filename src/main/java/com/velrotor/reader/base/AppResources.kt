/*
 * Resolves string resource ids to text through the context given at construction.
 */
package com.velrotor.reader.base

import android.content.Context
import androidx.annotation.StringRes

class AppResources(private val context: Context) {

    fun getString(@StringRes id: Int): String = context.getString(id)
}
