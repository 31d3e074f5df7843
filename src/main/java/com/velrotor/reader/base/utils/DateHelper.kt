/*
 * Each call builds a fresh formatter over a device-local calendar, and Locale.US keeps the output
 * in ASCII digits whatever the user's locale.
 */
package com.velrotor.reader.base.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Dates in the form that ProvisionalItem.publicationDate has (yyyy-MM-dd).
 */
object DateHelper {

    private fun format(calendar: Calendar): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)

    @JvmStatic
    fun getCurrentDate(): String = format(Calendar.getInstance())

    @JvmStatic
    fun getPreviousDate(): String = format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) })
}
