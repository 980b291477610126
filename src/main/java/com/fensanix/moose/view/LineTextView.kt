/*
 * Shows one or more Lines as a single-line pill tinted with the first Line's colours, adding a
 * planned-disruption icon at the end when any shown Line has disruptions. Assigning lines runs
 * populate, which styles the text, background and padding, then, if a lifecycle owner was found
 * during construction, observes the disruptions repository and hands the result to populateAlert.
 * Dependency injection in the constructor must finish before populate runs, since populate reads
 * disruptionsRepository.
 */
package com.fensanix.moose.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.T
import com.fensanix.framework.util.lifecycleOwner
import com.fensanix.framework.util.tintDrawable
import com.fensanix.framework.util.getDrawable
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.util.filterHref
import javax.inject.Inject
import androidx.lifecycle.LifecycleOwner

class LineTextView : AppCompatTextView, LifecycleObserver {

    /**
     * Line Backgrounds
     */
    @DrawableRes
    var lineBackgroundDrawable: Int = R.drawable.line_bubble

    /**
     * List of Lines to show
     */
    var lines = arrayListOf<Line>()
        set(value) {
            // Each assignment repopulates at once; an empty list makes populate fail at
            // lines.first().
            field = value
            populate()
        }

    /**
     * Stays null when the context yields no lifecycle owner, and populate then skips the
     * disruption check entirely.
     */
    private var owner: LifecycleOwner? = null

    var showAlertIcon: Boolean = true

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        context.mooseComponent().inject(this)

        context.theme.obtainStyledAttributes(attrs, R.styleable.LineTextView, 0, 0).apply {
            val nightModeFlags = context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
            val isNightMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES

            // The fallback resource is picked from isNightMode, and an explicit
            // ltv_lineBackgroundDrawable attribute overrides it.
            lineBackgroundDrawable =
                    getResourceId(
                            R.styleable.LineTextView_ltv_lineBackgroundDrawable,
                            isNightMode.T(R.drawable.bordered_line_bubble) ?: R.drawable.line_bubble
                    )

            showAlertIcon = getBoolean(R.styleable.LineTextView_ltv_showAlertIcon, showAlertIcon)
            recycle()
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.passenger_body_size))

        // The rhombus flag replaces any styled or default background, so it takes precedence over
        // the attribute read above.
        if (MooseConstants.rhombusEnabled) {
            lineBackgroundDrawable = R.drawable.rhombus
        }

        context.lifecycleOwner()?.let { owner = it }
    }

    /**
     * Child View Constructors
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @Inject
    lateinit var disruptionsRepository: DisruptionsRepository

    /**
     * populate
     *
     * Set up this view to display a set of [lines]
     */
    fun populate() {
        setTypeface(ResourcesCompat.getFont(context, R.font.medium))

        val bg = lines.first().getLineBackgroundColour(context)
        setTextColor(lines.first().getLineForegroundColour(context))

        if (lineBackgroundDrawable != -1) {
            background = context.resources.getDrawable(lineBackgroundDrawable)

            // For a LayerDrawable only the layer with id android.R.id.background is tinted, so any
            // other layers keep their own colours.
            if (background is LayerDrawable) {
                val bgDrawable = (background as LayerDrawable).findDrawableByLayerId(android.R.id.background)
                (background as LayerDrawable).setDrawableByLayerId(android.R.id.background, bgDrawable.tintDrawable(bg))
            } else  {
                background = background.tintDrawable(bg)
            }
        }

        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END

        // Any Line equal to the first shows its title and the rest show their names; for example,
        // a first Line titled "X" and a second named "Y" give "X, Y".
        val text = lines.joinToString(", ") { l -> if (l == lines.first()) l.title else l.name }

        setText(text)

        // The background's padding is copied onto the view, and compound drawables are cleared so
        // an icon from an earlier populate does not linger.
        val padding = Rect()
        background.getPadding(padding)
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // Reset padding to View padding
        setPadding(padding.left, padding.top, padding.right, padding.bottom)

        owner?.let { lifecycleOwner ->
            // Check for disruptions
            val lineList = disruptionsRepository.getFilteredDisruptions(lines.first().href, lines)
            // Both branches remove the observers after the first emission, so the icon reflects
            // only the first result; each populate call registers a fresh observer.
            lineList.observe(lifecycleOwner, Observer { h ->
                if (lines.none { l -> h.filterHref(l.href).isNotEmpty() }) {
                    // With hasAlerts false populateAlert changes nothing, leaving the icon cleared
                    // by populate.
                    populateAlert()
                    lineList.removeObservers(lifecycleOwner)
                } else {
                    populateAlert(hasAlerts = true)
                    lineList.removeObservers(lifecycleOwner)
                }
            })
        }
    }

    /**
     * Acts only when showAlertIcon and hasAlerts are both true; lines must be non-empty, as the
     * first Line supplies the icon tint.
     */
    internal fun populateAlert(hasAlerts: Boolean = false) {
        // Show the Planned Disruption symbol, if there are alerts for this line
        if (showAlertIcon && hasAlerts) {
            val bg = lines.first().getLineBackgroundColour(context)
            val fg = lines.first().getLineForegroundColour(context)

            val padding = Rect()
            background.getPadding(padding)

            // Setting a drawable here sets compound padding, which will shrink the space we have for text display
            val disruptionDrawable = context.getDrawable(R.drawable.ic_nav_planned_disruptions, fg)
            setCompoundDrawablesWithIntrinsicBounds(null, null, disruptionDrawable, null)

            // Reset padding to View padding
            if (MooseConstants.rhombusEnabled) {
                // Top and bottom padding are zeroed in both branches; only the rhombus case keeps
                // the background's right padding beside the icon.
                setPadding(padding.left, 0, padding.right, 0)
            } else {
                setPadding(padding.left, 0, 0, 0)
            }
        }
    }
}
