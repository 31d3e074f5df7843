/*
 * The normal ImageView measurement runs first. Only the height is then replaced, once
 * setAspectRatio has given two positive sides, and requestLayout makes a new ratio take effect.
 */
package com.velrotor.reader.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An image view whose height follows its measured width in the given aspect ratio.
 */
class AspectImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    private var aspectWidth = 0
    private var aspectHeight = 0

    fun setAspectRatio(width: Int, height: Int) {
        aspectWidth = width
        aspectHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectWidth > 0 && aspectHeight > 0) {
            // Integer math truncates: width 301 at 4 by 3 gives 301 * 3 / 4 = 225.
            setMeasuredDimension(measuredWidth, measuredWidth * aspectHeight / aspectWidth)
        }
    }
}
