package com.fensanix.framework.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fensanix.framework.R

/**
 * A text that shows at most maxCollapsedLines lines until the user taps the expand_collapse view;
 * a second tap collapses it again. The layout holds a TextView of id expandable_text and a
 * clickable view of id expand_collapse, which is only shown when the text is longer than that.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    interface OnExpandStateChangeListener {
        fun onExpandStateChanged(textView: TextView, isExpanded: Boolean)
    }

    var maxCollapsedLines = 8

    /**
     * False when the text is expanded, and also when it fits in maxCollapsedLines.
     */
    var isCollapsed = true
        private set

    private var relayout = false
    private var listener: OnExpandStateChangeListener? = null

    private lateinit var textView: TextView
    private var toggle: View? = null

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        textView = findViewById<TextView>(R.id.expandable_text)!!
        toggle = findViewById(R.id.expand_collapse)
        toggle?.setOnClickListener(this)
        textView.setOnClickListener(this)
    }

    var text: CharSequence?
        get() = textView.text
        set(value) {
            relayout = true
            isCollapsed = true
            textView.text = value
            visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
            requestLayout()
        }

    fun setOnExpandStateChangeListener(listener: OnExpandStateChangeListener?) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        if (toggle?.visibility != View.VISIBLE) return
        isCollapsed = !isCollapsed
        textView.maxLines = if (isCollapsed) maxCollapsedLines else Int.MAX_VALUE
        listener?.onExpandStateChanged(textView, !isCollapsed)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!relayout || visibility == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        relayout = false

        // Measure the whole text first to learn how many lines it takes.
        toggle?.visibility = View.GONE
        textView.maxLines = Int.MAX_VALUE
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (textView.lineCount <= maxCollapsedLines) {
            isCollapsed = false
            return
        }

        if (isCollapsed) {
            textView.maxLines = maxCollapsedLines
        }
        toggle?.visibility = View.VISIBLE
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
