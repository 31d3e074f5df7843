/*
 * Caches the title and web view found in an inflated Weekli layout for later binding.
 */
package com.velrotor.reader.weekli.weekli_module

import android.view.View
import android.webkit.WebView
import android.widget.TextView

import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.weekli.R

class WeekliModuleViewHolder(override val view: View) : ModuleViewHolder(view) {

    /**
     * Null when the inflated layout has no title view.
     */
    val titleView: TextView? = view.findViewById<TextView>(R.id.tv_weekli_module_title)
    val webView: WebView = view.findViewById<WebView>(R.id.wv_weekli_module)
}
