package com.velrotor.reader.base.view.fonts

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

class LocalFonts {

    /**
     * Sets the typeface from the app's font assets (assets/fonts/[name]).
     */
    fun applyFont(context: Context, name: String, view: TextView) {
        view.typeface = Typeface.createFromAsset(context.assets, "fonts/$name")
    }
}
