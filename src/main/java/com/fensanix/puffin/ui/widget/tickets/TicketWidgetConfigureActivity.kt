/*
 * Configures one home-screen ticket widget. It reads the widget id from saved state or the
 * launching intent, loads and sorts the user's tickets, and shows a live preview of the normal
 * widget layout. The style spinner and opacity seek bar restyle that preview as they change. The
 * save button writes the theme and opacity to TicketWidgetPreferences, broadcasts an update for
 * this id to TicketWidgetProvider and returns RESULT_OK. Injection in onCreate must run before
 * setUi, because the lazy ticket list reads the injected repository.
 */
package com.fensanix.puffin.ui.widget.tickets

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.fensanix.config.ConfigLoader
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.color
import com.fensanix.framework.util.findChildrenByClass
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.string
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.TicketsDatabase
import com.fensanix.puffin.util.UserTicketComparator
import com.google.android.material.button.MaterialButton
import javax.inject.Inject

class TicketWidgetConfigureActivity : BaseActivity() {

    /**
     * Stays INVALID_APPWIDGET_ID unless a bundle supplies an id, and onCreate finishes the
     * activity in that case.
     */
    private var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    @Inject
    lateinit var preferences: TicketWidgetPreferences

    @Inject
    lateinit var ticketsRepository: TicketsDatabase

    /**
     * Built on first access, which must come after injection because ticketsRepository is
     * lateinit. The sort decides which ticket firstOrNull picks for the single-ticket preview.
     */
    private val tickets: List<UserTicket> by lazy {
        ticketsRepository.getTickets().sortedWith(UserTicketComparator())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves before injection or layout when the puffin module is disabled, so nothing else in
        // the activity runs.
        if (!ConfigLoader.getInstance().config.modules.puffin) {
            finish()
            return
        }

        puffinComponent().inject(this)

        // Saved state wins over intent extras, so the id survives recreation; onSaveInstanceState
        // writes it back under the same key.
        val bundle = savedInstanceState ?: intent.extras

        bundle?.let {
            widgetId = it.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                widgetId
            )
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        setContentView(R.layout.activity_ticket_widget_configure)
        displayUp = true

        // Set before any UI so that leaving without saving reports a cancel to the widget host.
        // Only the save button replaces it with RESULT_OK.
        setResult(RESULT_CANCELED)

        setUi()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
    }

    private fun setUi() {
        // Derived from the sorted tickets; it picks which preview branch runs at the end of this
        // method.
        val type = TicketWidgetProvider.getWidgetType(this, tickets)

        val previewContainer: FrameLayout = findViewById(R.id.preview_container)
        // Inflated unattached, then the container is cleared and this view added, so the preview
        // container holds exactly this one child.
        val preview = previewContainer.inflate(
            R.layout.widget_ticket_normal,
            attachToRoot = false
        )
        findViewById<FrameLayout>(R.id.preview_container).removeAllViews()
        findViewById<FrameLayout>(R.id.preview_container).addView(preview)

        findViewById<Spinner>(R.id.style_spinner)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Gathered on every selection so that each branch recolours every TextView that
                // findChildrenByClass returns for the preview.
                val textViews = findChildrenByClass(preview, TextView::class.java)
                // Positions 0 and 1 match THEME_DARK and THEME_LIGHT, because the save button
                // stores the position as the theme. Any other position leaves the preview
                // unchanged.
                when (position) {
                    0 /* Dark */ -> {
                        preview.findViewById<ImageView>(R.id.title_background)
                            .setBackgroundResource(R.drawable.widget_bg)
                        preview.findViewById<ImageView>(R.id.content_background)
                            .setBackgroundResource(R.drawable.widget_bg)
                        textViews.forEach {
                            it.setTextColor(
                                it.context.color(R.color.passenger_dark_text_base1_primary)
                                    .alpha(255)
                            )
                        }
                        preview.findViewById<ImageView>(R.id.buy_button)
                            .setImageResource(R.drawable.ic_add)
                        preview.findViewById<ImageView>(R.id.buy_button).setColorFilter(
                            resources.getColor(R.color.passenger_dark_text_base1_primary)
                                .alpha(255)
                        )
                        preview.findViewById<ImageView>(R.id.icon)
                            .setImageResource(R.drawable.ic_nav_tickets)
                        preview.findViewById<ImageView>(R.id.icon)
                            .setColorFilter(
                                resources.getColor(R.color.passenger_dark_text_base1_primary)
                                    .alpha(255)
                            )
                    }
                    1 /* Light */ -> {
                        preview.findViewById<ImageView>(R.id.title_background)
                            .setBackgroundResource(R.drawable.light_widget_bg)
                        preview.findViewById<ImageView>(R.id.content_background)
                            .setBackgroundResource(R.drawable.light_widget_bg)
                        textViews.forEach {
                            it.setTextColor(
                                it.context.color(R.color.passenger_text_base1_primary)
                                    .alpha(255)
                            )
                        }
                        preview.findViewById<ImageView>(R.id.buy_button)
                            .setImageResource(R.drawable.ic_add)
                        preview.findViewById<ImageView>(R.id.buy_button).setColorFilter(
                            resources.getColor(R.color.passenger_text_base1_primary)
                                .alpha(255)
                        )
                        preview.findViewById<ImageView>(R.id.icon)
                            .setImageResource(R.drawable.ic_nav_tickets)
                        preview.findViewById<ImageView>(R.id.icon)
                            .setColorFilter(
                                resources.getColor(R.color.passenger_text_base1_primary)
                                    .alpha(255)
                            )
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { /* NOP */
            }
        }

        findViewById<SeekBar>(R.id.opacity_seek)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // The offset of 20 keeps the backgrounds from becoming invisible. For example,
                    // progress 0 gives alpha 0.2 and progress 80 gives 1.0.
                    val alpha = ((progress + 20) / 100f)
                    preview.findViewById<ImageView>(R.id.title_background).alpha = alpha
                    preview.findViewById<ImageView>(R.id.content_background).alpha = alpha
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) { /* NOP */
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) { /* NOP */
                }
            })

        findViewById<MaterialButton>(R.id.save_widget)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Uses the same offset as the preview, so the stored opacity is the preview
                    // alpha times 100. For example, progress 30 is stored as 50 and previewed at
                    // alpha 0.5.
                    val opacity = (findViewById<SeekBar>(R.id.opacity_seek).progress) + 20
                    // The raw spinner position becomes the stored theme, so the spinner entries
                    // must stay in dark-then-light order.
                    val theme: Int =
                        findViewById<Spinner>(R.id.style_spinner).selectedItemPosition
                    preferences.setConfiguration(widgetId, theme, opacity)

                    // An explicit update broadcast to the provider carrying only this widget id,
                    // so that widget redraws with the configuration just saved.
                    val intent = Intent(
                        this@TicketWidgetConfigureActivity,
                        TicketWidgetProvider::class.java
                    )
                    intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
                    sendBroadcast(intent)

                    // The host reads EXTRA_APPWIDGET_ID from the OK result to know which widget
                    // finished configuring.
                    val resultValue = Intent()
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                    setResult(RESULT_OK, resultValue)
                    finish()
                }
            })

        // The ticket icon is set for every widget type before the type-specific changes below.
        preview.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_nav_tickets)

        // NONE shows the buy prompt and buy button. Both MULTIPLE types show a bold
        // multiple-tickets label, with the indicator only for MULTIPLE_ACTIVE. Every other type
        // shows the first sorted ticket's top-up title, with the indicator only for ACTIVE.
        when (type) {
            TicketWidgetProvider.Type.NONE -> {
                val message = preview.string(R.string.widget_buy_a_ticket)
                val builder = SpannableString(message)
                // The bold span covers the whole message, from index 0 to its length.
                builder.setSpan(StyleSpan(Typeface.BOLD), 0, message.length, 0)
                preview.findViewById<TextView>(R.id.empty_view).text = builder
                preview.findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
                preview.findViewById<ImageView>(R.id.buy_button).visibility = View.VISIBLE
                preview.findViewById<TextView>(R.id.ticket_name).visibility = View.GONE
                preview.findViewById<TextView>(R.id.multiple_tickets).visibility = View.GONE
                preview.findViewById<ImageView>(R.id.ticket_indicator).visibility = View.GONE
            }
            TicketWidgetProvider.Type.MULTIPLE_ACTIVE,
            TicketWidgetProvider.Type.MULTIPLE_INACTIVE -> {
                val message = preview.string(R.string.multiple_tickets)
                val builder = SpannableString(message)
                builder.setSpan(StyleSpan(Typeface.BOLD), 0, message.length, 0)
                preview.findViewById<TextView>(R.id.multiple_tickets).text = builder
                preview.findViewById<TextView>(R.id.multiple_tickets).visibility = View.VISIBLE
                preview.findViewById<TextView>(R.id.ticket_name).visibility = View.GONE
                preview.findViewById<ImageView>(R.id.ticket_indicator)
                    .setVisible(type == TicketWidgetProvider.Type.MULTIPLE_ACTIVE)
            }
            else -> {
                // With no tickets this branch changes nothing, and the preview keeps its inflated
                // defaults.
                tickets.firstOrNull()?.let { ticket ->
                    preview.findViewById<TextView>(R.id.multiple_tickets).visibility = View.GONE
                    preview.findViewById<TextView>(R.id.ticket_name).visibility = View.VISIBLE
                    val message = ticket.topup.title
                    val builder = SpannableString(message)
                    builder.setSpan(StyleSpan(Typeface.BOLD), 0, message.length, 0)
                    preview.findViewById<TextView>(R.id.ticket_name).text = builder
                    preview.findViewById<ImageView>(R.id.ticket_indicator)
                        .setVisible(type == TicketWidgetProvider.Type.ACTIVE)
                }
            }
        }
    }
}
