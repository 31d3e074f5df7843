package com.velrotor.reader.base.view

import android.content.res.Resources
import kotlin.math.roundToInt

class TransformationUnitDisplay {

    /**
     * Pixels of the display for [dp] density-independent pixels.
     */
    fun transform(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
