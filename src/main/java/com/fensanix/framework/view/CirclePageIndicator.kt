/*
 * Draws one dot per ViewPager page and keeps them in step with the pager by registering itself as
 * the pager's page-change listener. setViewPager moves that registration from any earlier pager to
 * the new one, copies its current item, and asks for a new measure and draw. onPageSelected does
 * the same on each page change, then forwards it to the optional outside listener, as the other
 * two callbacks do. The dot count is read live from the pager's adapter, so onMeasure and onDraw
 * use the same count, and both handle zero when no pager or adapter is set.
 */
package com.fensanix.framework.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.fensanix.framework.R
import com.fensanix.framework.util.dip
import com.fensanix.framework.util.resolveColor

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled in the accent
 * colour. Page changes are passed on to the listener given to setOnPageChangeListener.
 */
class CirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    /**
     * Null until setViewPager is called; while it is null pageCount is 0, so the view measures to
     * its padding plus one dot's height and draws nothing.
     */
    private var viewPager: ViewPager? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    /**
     * Index of the filled dot. It is not checked against pageCount, so a value out of range fills
     * no dot.
     */
    private var currentPage = 0

    private val radius = 4f.dip(context)
    private val gap = 8f.dip(context)

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = R.attr.accent_primary.resolveColor(context)
    }
    private val pagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = R.attr.text_base1_tertiary.resolveColor(context)
    }

    private val pageCount: Int
        get() = viewPager?.adapter?.count ?: 0

    fun setViewPager(pager: ViewPager) {
        // The old pager is unregistered first, so it can no longer move this indicator's dot.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        currentPage = pager.currentItem
        // The new pager may have a different page count, so the size is measured again rather than
        // only redrawn.
        requestLayout()
        invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        this.listener = listener
    }

    fun setCurrentItem(item: Int) {
        viewPager?.currentItem = item
        // currentPage is assigned here as well, so the filled dot moves even when no pager is
        // attached.
        currentPage = item
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount
        // Example: 3 pages with radius 4 and gap 8 give 3*8 + 2*8 = 40; zero pages give 0 instead
        // of the negative gap that (count - 1) would add.
        val contentWidth = if (count == 0) 0f else count * 2 * radius + (count - 1) * gap
        val width = (paddingLeft + paddingRight + contentWidth).toInt()
        val height = (paddingTop + paddingBottom + 2 * radius).toInt()
        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        if (count == 0) return

        // The dots are centred in the space inside the padding.
        val contentWidth = count * 2 * radius + (count - 1) * gap
        val innerWidth = width - paddingLeft - paddingRight
        // cx starts at the first dot's centre; when the view is narrower than the dots,
        // (innerWidth - contentWidth) is negative and the row overflows equally on both sides.
        var cx = paddingLeft + (innerWidth - contentWidth) / 2 + radius
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f

        for (page in 0 until count) {
            canvas.drawCircle(cx, cy, radius, if (page == currentPage) fillPaint else pagePaint)
            // Each step is one diameter plus the gap, 16 with the values above.
            cx += 2 * radius + gap
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        // The adapter may have gained or lost pages since the last layout.
        requestLayout()
        invalidate()
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }
}
