package com.fensanix.moose.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.T
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * `LineListView` displays a list of [Line]s in a flow like a word-wrapping TextView.
 */
class LineListView : FlexboxLayout {

    /**
     * Space between Lines
     */
    var leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F, resources.displayMetrics).toInt()

    /**
     * List of Lines to show
     */
    var lines = arrayListOf<Line>()
        set(value) {
            // Each assignment rebuilds every child view from the new list.
            field = value
            populate()
        }

    /**
     * Row count
     */
    val rowCount: Int
        get() = flexLines.size

    /**
     * Number of rows visible; -1 for no truncation
     */
    var rowsVisible = -1
        set(value) {
            field = value
            // Posted so the work runs after layout, when flexLines matches the current children.
            post {
                if (value == -1) {
                    // Animate changes
                    val transition = TransitionSet()
                    // The with block only returns the ChangeBounds it was given.
                    transition.addTransition(with(ChangeBounds()) { this })
                    transition.duration = 150
                    transition.ordering = TransitionSet.ORDERING_TOGETHER
                    TransitionManager.beginDelayedTransition(this, transition)

                    // Truncation removes child views, so showing all rows has to rebuild them from
                    // lines.
                    populate()
                } else {
                    // Views from the first item of row `value` onward are removed. If that row
                    // does not exist, removal starts at index 0. Example: rows of 3, 3 and 2 items
                    // with rowsVisible = 1 gives firstIndex 3.
                    val firstIndex = flexLines.getOrNull(value)?.firstIndex ?: 0
                    // End of the last row, capped at childCount. For the example: min(6 + 2, 8) =
                    // 8, so 5 views are removed. With no rows laid out yet nothing is removed.
                    val lastIndex = flexLines.lastOrNull()?.let { kotlin.math.min(it.firstIndex + it.itemCount, childCount) } ?: 0
                    val rangeLength = lastIndex - firstIndex

                    try {
                        // Removal is skipped when the range falls outside the current children.
                        // Exceptions from removeViews are swallowed.
                        if (firstIndex >= 0 && firstIndex + rangeLength <= childCount) {
                            removeViews(firstIndex, rangeLength)
                        }
                    } catch (e: Exception) {
                        // ignore.  don't remove the view if it's invalid
                    }
                }
            }
        }

    /**
     * Whether to show the alert icon
     */
    var showAlertIcon = true

    /**
     * Line backgrounds
     */
    @DrawableRes
    var lineBackgroundDrawable: Int = R.drawable.line_bubble

    /**
     * Spacing between lines (drawable)
     */
    @DrawableRes
    private var spacer = R.drawable.spacer_4dp


    private var textSize: Float = 0f

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {

        showAlertIcon = true
        lineBackgroundDrawable = R.drawable.line_bubble
        spacer = R.drawable.spacer_4dp

        context.theme.obtainStyledAttributes(attrs, R.styleable.LineListView, 0, 0).apply {
            val nightModeFlags = context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
            val isNightMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES

            // getDimension returns pixels, so populate applies this size with COMPLEX_UNIT_PX.
            textSize = getDimension(R.styleable.LineListView_llv_textSize, this@LineListView.resources.getDimension(R.dimen.passenger_body_size))
            spacer = getResourceId(R.styleable.LineListView_llv_spacer, spacer)
            // An attribute value replaces the default 4dp spacing between lines.
            leftMargin =
                getDimensionPixelSize(R.styleable.LineListView_llv_leftMargin, leftMargin)

            // The theme attribute wins. Otherwise night mode picks the bordered bubble.
            lineBackgroundDrawable =
                getResourceId(
                    R.styleable.LineListView_llv_lineBackgroundDrawable,
                    isNightMode.T(R.drawable.bordered_line_bubble) ?: R.drawable.line_bubble
                )
            // The TypedArray must be recycled once read.
            recycle()
        }

        // Runs after the attributes are read, so the rhombus style overrides any XML values.
        if (MooseConstants.rhombusEnabled) {
            lineBackgroundDrawable = R.drawable.rhombus
            // A negative margin of 25dp pulls each rhombus back over its left neighbour so the
            // shapes overlap.
            leftMargin = (-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25F, resources.displayMetrics)).toInt()
        }
    }

    /**
     * Child View Constructors
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * populate
     *
     * Fill the layout with Line Views.
     */
    fun populate() {
        // Clears the old children so repeated calls do not duplicate lines.
        removeAllViews()

        flexWrap = FlexWrap.WRAP
        dividerDrawableHorizontal = resources.getDrawable(spacer)
        // SHOW_DIVIDER_MIDDLE adds the spacer only between rows, not above the first or below the
        // last.
        showDividerHorizontal = SHOW_DIVIDER_MIDDLE

        // With a non-zero leftMargin, spacing within a row comes from onNewFlexLineAdded, so the
        // vertical divider is only used when it is 0.
        if (leftMargin == 0) {
            dividerDrawableVertical = resources.getDrawable(spacer)
            showDividerVertical = SHOW_DIVIDER_MIDDLE
        }

        alignContent = AlignContent.SPACE_BETWEEN

        lines.forEachIndexed { i, line ->
            // TODO Optimise this by storing the views in a list and populating/modifying that list
            addView(
                LineTextView(context).apply {
                    lineBackgroundDrawable = this@LineListView.lineBackgroundDrawable
                    showAlertIcon = this@LineListView.showAlertIcon
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, this@LineListView.textSize) // todo: use STYLE_TEXT_SIZE_UNITS
                    lines = arrayListOf(line)
                },
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Changes the [FlexboxLayout.LayoutParams] for Views after a wrap to provide correct spacing between elements
     */
    override fun onNewFlexLineAdded(flexLine: FlexLine?) {
        super.onNewFlexLineAdded(flexLine)
        // Handle wrapping to apply left margin
        flexLine?.apply {
            // Every item in the row gets the margin, then the first is reset to 0 so each row
            // starts flush left.
            for (i in firstIndex until firstIndex + itemCount) {
                ((getChildAt(i)?.layoutParams as LayoutParams?)?.apply { leftMargin = this@LineListView.leftMargin })
                    ?: throw NullPointerException("null cannot be cast to non-null type com.google.android.flexbox.FlexboxLayout.LayoutParams")
            }
            ((getChildAt(firstIndex)?.layoutParams as LayoutParams?)?.apply { leftMargin = 0 })
                ?: throw NullPointerException("null cannot be cast to non-null type com.google.android.flexbox.FlexboxLayout.LayoutParams")
        }
    }
}
