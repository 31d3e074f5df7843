package com.velrotor.reader.base.view

import android.view.View
import android.widget.TextView

class CheckModuleTitle {

    /**
     * Shows the title; a blank title, or "null" (an absent custom value as text), hides the view.
     */
    fun applyTitle(title: String?, view: TextView?) {
        if (view == null) return
        if (title.isNullOrBlank() || title == "null") {
            view.text = ""
            view.visibility = View.GONE
        } else {
            view.text = title
            view.visibility = View.VISIBLE
        }
    }
}
