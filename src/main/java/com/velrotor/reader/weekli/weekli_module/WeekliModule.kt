package com.velrotor.reader.weekli.weekli_module

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.TextView

import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import com.velrotor.reader.weekli.R
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISBrochureService

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WeekliModule
    : VLModule<WeekliModuleViewHolder, CustomModuleConfiguration>() {

    private val logTag = WeekliModule::class.java.simpleName

    private var scrollEnabled: Boolean = false
    private var useFillContainer: Boolean = false
    private var lastTouchX: Float = 0f
    private var lastTouchY: Float = 0f

    private var maxHeight = 900

    private val titleChecker: CheckModuleTitle = CheckModuleTitle()
    private val transformationDisplay: TransformationUnitDisplay = TransformationUnitDisplay()

    override fun onViewAttached(holder: WeekliModuleViewHolder) {

    }

    override fun onViewDetached(holder: WeekliModuleViewHolder) {

    }

    override fun getMaxHeight(): Int {
        return maxHeight
    }

    override fun bindViewHolder(holder: WeekliModuleViewHolder, position: Int) {
        // Get the title
        val titleText = getConfiguration().getCustomValues()["moduleTitle"].toString()
        titleChecker.applyTitle(titleText, holder.titleView)

        // applying custom font, color and size to a title
        val context = holder.view.context
        applyTitleStyle(context, holder.titleView)
        applyTitleColor(holder.titleView)

        holder.webView.webChromeClient = WebChromeClient()
        holder.webView.settings.javaScriptEnabled = true

        // Scrolling is enabled when the web view does not fill its container
        scrollEnabled = !useFillContainer

        // The listener reads and writes this module's touch anchor, so all holders bound by one
        // module share it.
        holder.webView.setOnTouchListener { view, motionEvent -> handleTouch(holder, this, view, motionEvent) }

        // Transparent, so the container behind the web view shows through.
        holder.webView.setBackgroundColor(Color.TRANSPARENT)
        holder.webView.isVerticalScrollBarEnabled = false
        holder.webView.isHorizontalScrollBarEnabled = false

        // Get the WIS service and build the query
        val wisBrochureService = WISBrochureService.create()

        var query = ""
        // Only the slot parameter has no leading "&"; every later parameter, including those from
        // buildQueryParams, is appended with one.
        query += if (getConfiguration().getCustomValues()["weekli_slot"] != null) "slot=" + getConfiguration().getCustomValues()["weekli_slot"] else ""
        query += if (getConfiguration().getCustomValues()["weekli_key"] != null) "&key=" + getConfiguration().getCustomValues()["weekli_key"] else ""
        query += if (getConfiguration().getCustomValues()["weekli_config"] != null) "&config=" + getConfiguration().getCustomValues()["weekli_config"] else ""
        query += buildQueryParams()

        // Get the region titles as Array list, if it is NULL, we create a new list
        val regionTitles = getConfiguration().getCustomValues()["weekli_region_titles"] as ArrayList<String>? ?: arrayListOf()

        // Get the regions as Array list, if it is null, we create a new list
        val regions = getConfiguration().getCustomValues()["weekli_region_codes"] as ArrayList<String>?
                ?: arrayListOf()

        // Start with an empty region key
        var regionKey: String = ""

        // Loop through, only to find out which key should be used
        regionTitles.indices
                .filter { regionTitles[it] == getRegionItemConfiguration()!!.getRegionTitles()!![0] }
                .forEach { regionKey = regions[it] }


        val fragment = this.getFragment()

        // Activity
        val activity = fragment?.activity
        // With no activity, no brochure view is opened and the web view stays empty.
        if (activity != null) {
            // If fillContainer is true the webview will fill out the container
            if ((getConfiguration().getCustomValues()["fillContainer"] ?: getConfiguration().getFillContainer()) as Boolean) {
                wisBrochureService
                        .createBrochureView()
                        .setActivity(activity)
                        .setWebView(holder.webView)
                        .setQuery(query)
                        .setRegion(regionKey)
                        .open()
            } else {
                wisBrochureService
                        .createRegionBrochureView()
                        .setActivity(activity)
                        .setWebView(holder.webView)
                        .setQuery(query)
                        .setRegion(regionKey)
                        .open()
            }
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): WeekliModuleViewHolder {

        val view: View
        // This also decides scrolling in bindViewHolder.
        if (getConfiguration().getFillContainer()) {
            useFillContainer = true
            view = layoutInflater.inflate(R.layout.weekli_module_fill_container, parent, false)
        } else {
            view = layoutInflater.inflate(R.layout.weekli_module, parent, false)
        }

        return WeekliModuleViewHolder(view)
    }


    /**
     * Handles touches on the web view and decides whether the parent may intercept them
     */
    private fun handleTouch(holder: WeekliModuleViewHolder, module: WeekliModule, view: View, motionEvent: MotionEvent): Boolean {
        val parent = view.parent

        // Focusability is set on every touch event, not only the first.
        holder.webView.isFocusable = true

        when (motionEvent.action) {
            MotionEvent.ACTION_MOVE -> {

                // Distances are measured from the ACTION_DOWN point, not the previous move. For
                // example, with a down at y=100, a move to y=120 keeps the gesture in the web
                // view. A move to y=140 that stays within 10 px horizontally lets the parent
                // intercept it.
                if (module.lastTouchY - 25 < motionEvent.y && motionEvent.y < module.lastTouchY + 25) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else if (module.lastTouchX - 10 < motionEvent.x && motionEvent.x < module.lastTouchX + 10) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }

            // A cancelled gesture hands interception back to the parent.
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_DOWN -> {
                // The anchor is only updated on ACTION_DOWN.
                module.lastTouchY = motionEvent.y
                module.lastTouchX = motionEvent.x

            }
        }

        // Returning false lets the WebView still handle every event itself.
        return false
    }

    protected fun buildQueryParams(): String {
        var query = ""

        // A missing flag counts as false. A present non-Boolean value throws, and nothing in
        // bindViewHolder catches it.
        if ((getConfiguration().getCustomValues()["weekli_show_title"] ?: false) as Boolean) {
            query += "&showTitle=true"
        }
        if ((getConfiguration().getCustomValues()["weekli_use_date"] ?: false) as Boolean) {
            val datePattern = (getConfiguration().getCustomValues()["weekli_use_date_format"] ?: "yyyy-MM-dd") as String

            // The date is the current time, formatted with the configured pattern in Latin digits
            // and the Gregorian calendar, so the service can read it. The default "yyyy-MM-dd"
            // gives a four-digit year and two-digit month and day.
            query += "&et=" + SimpleDateFormat(datePattern, Locale.US).format(Date())
        }
        if ((getConfiguration().getCustomValues()["weekli_hide_header"] ?: false) as Boolean) {
            query += "&hideHeader=1"
        }

        if ((getConfiguration().getCustomValues()["weekli_embedded"] ?: false) as Boolean) {
            query += "&embedded=1"
        }

        return query
    }

    /**
     * The custom font and text size.
     * If no custom stored value exist, the viewConfiguration is treated as a fall back.
     */
    protected fun applyTitleStyle(context: Context, view: TextView?) {

        // Any exception stops styling partway, so the size may already be applied without the font
        // or margins.
        try {
            // If there is a title
            if (view != null && view.text != null && view.text.length != 0) {

                //Set the title text size
                if (getConfiguration().getCustomValues()["moduleTitleSize"] != null) {
                    // Going through toString() accepts both a number and a numeric string. The
                    // setter interprets the value as sp.
                    view.textSize = getConfiguration().getCustomValues()["moduleTitleSize"].toString().toFloat()
                } else {
                    view.textSize = getConfiguration().getModuleTitleSize()
                }

                //Set the font if any
                if (getConfiguration().getCustomValues()["moduleTitleFont"].toString().isNotEmpty() && getConfiguration().getCustomValues()["moduleTitleFont"] != null) {
                    LocalFonts().applyFont(context, getConfiguration().getCustomValues()["moduleTitleFont"].toString(), view)
                } else if (getConfiguration().getModuleTitleFont().isNotEmpty()) {
                    LocalFonts().applyFont(context, getConfiguration().getModuleTitleFont(), view)
                }


                //Get the current margins
                val topMargin: Int = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

                //The margin below the title
                val marginBelowTitle: Int

                //If the parsed margin value is not null
                if (getConfiguration().getCustomValues()["marginBelowTitle"] != null) {
                    //Use this value
                    marginBelowTitle = transformationDisplay.transform(getConfiguration().getCustomValues()["marginBelowTitle"] as Int)
                } else {
                    //Take it from the viewConfiguration and transform it to the right aspect, if it is valid
                    marginBelowTitle = transformationDisplay.transform(getConfiguration().getMarginBelowTitle())
                }

                //Cast the layout params
                val params = view.layoutParams as ViewGroup.MarginLayoutParams

                //Apply the new margins
                params.setMargins(
                        computeLeftMargin(view),
                        topMargin,
                        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        marginBelowTitle
                )

                //Update the view layout params
                view.layoutParams = params

            }
        } catch (exception: Exception) {
            //Something went wrong while parsing custom font or size
            Logging.error(this, "Parsing custom title error web view module")

        }

    }

    // A custom "leftMargin" must be an Int, otherwise the cast throws. applyTitleStyle catches
    // that and skips the remaining margin changes.
    private fun computeLeftMargin(view: View): Int {

        val leftMargin: Int

        //If the parsed left margin value is not null
        if (getConfiguration().getCustomValues()["leftMargin"] != null) {
            //Use this value
            leftMargin = transformationDisplay.transform(getConfiguration().getCustomValues()["leftMargin"] as Int)
        } else {
            //Take it from the viewConfiguration and transform it to the right aspect, if it is valid
            leftMargin = transformationDisplay.transform(getConfiguration().getLeftMargin())
        }

        //Return computed value
        return leftMargin
    }

    /**
     * Apply the module title text color
     */
    protected fun applyTitleColor(view: TextView?) {

        try {

            //If a custom color is set for titles
            if (getConfiguration().getCustomValues()["moduleTitleColor"] != null) {


                if (view != null)
                    // Color.parseColor throws on an unrecognised string; the catch below then
                    // leaves the title's current color.
                    view.setTextColor(Color.parseColor(getConfiguration().getCustomValues()["moduleTitleColor"].toString()))

            } else {
                if (view != null)
                    view.setTextColor(Color.parseColor(getConfiguration().getModuleTitleColor()))
            }
        } catch (exception: Exception) {
            Logging.error(this, "Parsing error custom title color module called " + logTag)
        }

    }
}
