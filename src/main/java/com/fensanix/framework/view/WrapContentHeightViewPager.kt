/*
 * Makes the pager as tall as its tallest child: each child is measured with an unbounded height,
 * and the largest measured height is passed to ViewPager as an exact height.
 */
package com.fensanix.framework.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.fensanix.framework.util.getChildViews

/**
 * Extends ViewPager to enable support for WRAP_CONTENT height.
 */
class WrapContentHeightViewPager: ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        getChildViews().forEach { child ->
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            height = maxOf(child.measuredHeight, height)
        }

       // With children 120 and 300 px tall, this passes EXACTLY 300. With no children, it passes
       // 0.
       super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }
}
