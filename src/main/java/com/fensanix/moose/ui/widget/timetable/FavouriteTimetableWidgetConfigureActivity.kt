/*
 * Lets the user set up a home-screen timetable widget for one of their favourite lines. onCreate
 * stops early unless the moose module is enabled and a valid widget id arrived. It then marks the
 * result as cancelled, registers the loading, empty, normal and error views with a
 * ViewStateDelegate, and calls loadLines. loadLines fetches lines through LineHelper and keeps
 * only favourites in loadedItems, then hands over to setUi. setUi fills the spinner, builds a live
 * preview and binds the save button. Saving stores the style, opacity, title and line href under
 * the widget id, broadcasts an update to the provider and returns RESULT_OK.
 */
package com.fensanix.moose.ui.widget.timetable

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import com.fensanix.config.ConfigLoader
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.api.LinesApiEmbeds
import com.fensanix.features.lines.api.helper.LineHelper
import com.fensanix.features.lines.ui.activity.LinesListActivity
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.color
import com.fensanix.framework.util.findChildrenByClass
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.util.toAbsLink
import com.google.android.material.button.MaterialButton

import javax.inject.Inject

class FavouriteTimetableWidgetConfigureActivity : BaseActivity() {

    /**
     * Stays INVALID_APPWIDGET_ID until it is read from saved state or launch extras; onCreate
     * finishes if it is still invalid after that.
     */
    private var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    @Inject
    lateinit var lineHelper: LineHelper

    @Inject
    lateinit var favouritePrefs: FavouritesPreferences

    @Inject
    lateinit var preferences: FavouriteTimetableWidgetPreferences

    internal val viewDelegate: ViewStateDelegate by lazy {
        ViewStateDelegate(this)
    }

    /**
     * Read by the loading and normal state queries, so it must be updated before the state is
     * recomputed.
     */
    internal var isLoading: Boolean = false

    /**
     * Read once, on first use in the success callback; later changes to the stored favourites are
     * not seen by this activity instance.
     */
    internal val favourites by lazy {
        favouritePrefs.retrieve().lines
    }

    /**
     * Built lazily over the loadedItems list itself, which loadLines clears and refills in place.
     */
    private val adapter: FavouriteTimetableSpinnerAdapter by lazy {
        FavouriteTimetableSpinnerAdapter(this, R.layout.widget_list_favourite_timetable, loadedItems)
    }

    internal val loadedItems = ArrayList<Line>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishes before injection, so no injected field is touched when the module is off.
        if (!ConfigLoader.getInstance().config.modules.moose) {
            finish()
            return
        }

        this.mooseComponent().inject(this)

        // Saved state wins over the launch intent, so the id survives recreation;
        // onSaveInstanceState writes it back under the same key.
        val bundle = savedInstanceState ?: intent.extras
        bundle?.let {
            widgetId = it.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        setContentView(R.layout.activity_widget_favourite_timetable_configuration)
        displayUp = true
        // Set before any loading, so leaving by back or up reports a cancelled configuration,
        // which makes the launcher drop the new widget.
        setResult(Activity.RESULT_CANCELED)


        viewDelegate.addViewStateViewsWithQuery(
            ViewStateDelegate.STATE_LOADING, arrayListOf(
                findViewById(R.id.progress_bar)
            )
        ) { isLoading }

        // Empty is queried only on the item count, independent of isLoading; normal needs items
        // and no load in progress.
        viewDelegate.addViewStateViewsWithQuery(
            ViewStateDelegate.STATE_EMPTY, arrayListOf(
                findViewById<View>(R.id.empty_view)
            )
        ) { loadedItems.size == 0 }

        viewDelegate.addViewStateViewsWithQuery(
            ViewStateDelegate.STATE_NORMAL, arrayListOf(
                findViewById(R.id.loaded)
            )
        ) { loadedItems.size > 0 && !isLoading }

        // No query here: the error state is entered only by direct assignment in the failure
        // callbacks of loadLines.
        viewDelegate.addViewStateViewsWithQuery(
            ViewStateDelegate.STATE_ERROR, arrayListOf(
                findViewById(R.id.error_state)
            )
        )

        loadLines()

    }

    override fun onDestroy() {
        super.onDestroy()
        viewDelegate.disconnect()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
    }

    /**
     * getLines takes three callbacks: success, API error with an error body and code, and network
     * failure. Each one locks on the activity, checks isReady and then applies its result on the
     * UI thread.
     */
    internal fun loadLines() {
        isLoading = true
        viewDelegate.state = ViewStateDelegate.STATE_LOADING

        lineHelper.getLines({
            // Results are only applied while the activity is still usable
            synchronized(this) {
                if (isReady()) {
                    runOnUiThread {
                        isLoading = false
                        val list = ArrayList<Line>()
                        // ids holds each kept line's href plus the hrefs of its linked lines, so a
                        // linked line met later is skipped. Example: if A lists B as linked and
                        // arrives first, only A is kept; if B arrives first, B is kept and A is
                        // skipped, provided B lists A.
                        val ids = ArrayList<String>()

                        // Keep one entry per group of linked lines
                        (it.embeds as LinesApiEmbeds?)?.lines?.forEach { line ->
                            if (!ids.contains(line.href)) {
                                list.add(line)
                                ids.add(line.href)
                                ids.addAll(line.linkedLines.map { it.href })
                            }
                        }

                        // Cleared before refilling so a retry does not duplicate entries; kept
                        // lines stay in API order.
                        loadedItems.clear()
                        // A line is kept only if some favourite's href equals the line href after
                        // toAbsLink.
                        list.forEach { i ->
                            if (favourites.find { f -> f.href == i.href.toAbsLink().href } != null) {
                                loadedItems.add(i)
                            }
                        }
                        // setUi recomputes the state from the queries, so an empty result shows
                        // the empty view.
                        setUi()
                    }
                }
            }
        }, { err, code ->
            synchronized(this) {
                if (isReady()) {
                    runOnUiThread {
                        isLoading = false
                        // The retry listener is rebound on every failure; retrying clears
                        // isLoading and starts a fresh load.
                        viewDelegate.state = ViewStateDelegate.STATE_ERROR
                        findViewById<View>(R.id.error_state).apply {
                            findViewById<TextView>(R.id.error_title).apply {
                                text = err?.error ?: getString(R.string.generic_unknown_error)
                            }

                            findViewById<View>(R.id.error_retry).setOnClickListener {
                                isLoading = false
                                loadLines()
                            }
                        }

                        // Shows the API's error text, or the generic unknown-error string when err
                        // or its message is null.
                        SnackbarUtils.queueSnackbar(snackbar, err?.error
                            ?: getString(R.string.generic_unknown_error), 2)
                    }
                }
            }
        }, {
            // Same handling as the API error, but with a fixed network message and a snackbar
            // whose action retries the load.
            synchronized(this) {
                if (isReady()) {
                    runOnUiThread {
                        isLoading = false
                        viewDelegate.state = ViewStateDelegate.STATE_ERROR
                        findViewById<View>(R.id.error_state).apply {
                            findViewById<TextView>(R.id.error_title).apply {
                                text = getString(R.string.generic_network_error)
                            }

                            findViewById<View>(R.id.error_retry).setOnClickListener {
                                isLoading = false
                                loadLines()
                            }
                        }

                        SnackbarUtils.queueSnackbar(snackbar,
                            R.string.generic_network_error,
                            R.string.generic_retry,
                            { _: View ->
                                isLoading = false
                                loadLines()
                            },
                            2
                        )
                    }
                }
            }
        })
    }

    /**
     * Runs after each successful load, so it replaces the preview and every listener each time.
     */
    internal fun setUi() {
        viewDelegate.setState()
        val selector = findViewById<Spinner>(R.id.lines_spinner)
        selector.adapter = adapter

        // Opens the lines list with CLEAR_TOP and NEW_TASK and closes this screen; the result
        // stays cancelled.
        findViewById<Button>(R.id.launch_app).setOnClickListener {
            val context = it.context
            val intent = Intent(context, LinesListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            it.context.startActivity(intent)
            finish()
        }

        // The preview, its listeners and the save button are bound only when there is at least one
        // favourite line.
        if (!adapter.isEmpty) {
            val view =
                findViewById<FrameLayout>(R.id.preview_container).inflate(R.layout.widget_favorite_timetable_normal, false)
            // Earlier previews are removed so repeated loads do not stack them.
            findViewById<FrameLayout>(R.id.preview_container).removeAllViews()
            findViewById<FrameLayout>(R.id.preview_container).addView(view)

            val lines = ArrayList<Line>()
            // The preview starts with the first item, which is the spinner's initial selection.
            lines.add(adapter.getItem(0)!!)
            lines.addAll(adapter.getItem(0)!!.links.lines)

            // The first entry shows its title and the linked lines show their names. Example: a
            // line titled X with linked lines named Y and Z gives "X, Y, Z".
            val text = lines.joinToString(separator = ", ") { if (it == lines.first()) it.title else it.name }
            val spannable = SpannableString(text)
            // The whole title is made bold.
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, 0)
            view.findViewById<TextView>(R.id.line_title).text = spannable


            findViewById<Spinner>(R.id.style_spinner).apply {
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                        // Collects every TextView in the preview each time a style is picked, so
                        // all its text changes colour together.
                        val texts = view.findChildrenByClass(TextView::class.java)
                        // Position 0 applies the widget_bg background with the dark-theme text
                        // colour, and 1 applies light_widget_bg with the standard text colour. Any
                        // other position leaves the preview unchanged.
                        when (position) {
                            0 -> {
                                view.findViewById<ImageView>(R.id.title_background)
                                    .setBackgroundResource(R.drawable.widget_bg)
                                view.findViewById<ImageView>(R.id.content_background)
                                    .setBackgroundResource(R.drawable.widget_bg)
                                texts.forEach {
                                    it.setTextColor(it.color(R.color.passenger_dark_text_base1_primary).alpha(255))
                                }
                                view.findViewById<ImageView>(R.id.icon).setColorFilter(
                                    resources.getColor(R.color.passenger_dark_text_base1_primary).alpha(
                                        255
                                    )
                                )
                            }
                            1 -> {
                                view.findViewById<ImageView>(R.id.title_background)
                                    .setBackgroundResource(R.drawable.light_widget_bg)
                                view.findViewById<ImageView>(R.id.content_background)
                                    .setBackgroundResource(R.drawable.light_widget_bg)
                                texts.forEach {
                                    it.setTextColor(it.color(R.color.passenger_text_base1_primary).alpha(255))
                                }
                                view.findViewById<ImageView>(R.id.icon).setColorFilter(
                                    resources.getColor(R.color.passenger_text_base1_primary).alpha(
                                        255
                                    )
                                )
                            }
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}

                }
            }

            findViewById<Spinner>(R.id.lines_spinner).apply {
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                        // Qualified because inside the Spinner apply block a bare adapter would
                        // resolve to the Spinner's own adapter property.
                        val lineAdapter = this@FavouriteTimetableWidgetConfigureActivity.adapter
                        val lns = ArrayList<Line>()
                        lns.add(lineAdapter.getItem(position)!!)
                        lns.addAll(lineAdapter.getItem(position)!!.links.lines)

                        val txt = lns.joinToString(separator = ", ") { if (it == lns.first()) it.title else it.name }
                        val span = SpannableString(txt)
                        span.setSpan(StyleSpan(Typeface.BOLD), 0, span.length, 0)
                        view.findViewById<TextView>(R.id.line_title).text = span
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}

                }
            }

            findViewById<SeekBar>(R.id.opacity_seek).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Progress is shifted by 20 so the preview never goes fully transparent.
                    // Example: progress 0 gives alpha 0.2 and progress 80 gives 1.0.
                    view.findViewById<ImageView>(R.id.title_background).alpha = (progress + 20f) / 100f
                    view.findViewById<ImageView>(R.id.content_background).alpha = (progress + 20f) / 100f
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })

            findViewById<MaterialButton>(R.id.save_widget).setOnClickListener {

                // Uses the same +20 offset as the preview. Example: progress 50 is stored as 70.
                val opacity = findViewById<SeekBar>(R.id.opacity_seek).progress + 20
                val style = findViewById<Spinner>(R.id.style_spinner).selectedItemPosition

                // Rebuilds the title the same way as the preview, from the line currently selected
                // in the spinner.
                val selectedLine = findViewById<Spinner>(R.id.lines_spinner).selectedItem as Line
                val lines = ArrayList<Line>()
                lines.add(selectedLine)
                lines.addAll(selectedLine.links.lines)
                val txt = lines.joinToString(separator = ", ") { if (it == lines.first()) it.title else it.name }

                // Saved before the broadcast so the provider reads the new configuration when it
                // redraws.
                preferences.setConfiguration(widgetId, style, opacity, txt, selectedLine.href)

                // Explicit update broadcast to the provider, carrying only this widget id, so it
                // redraws now instead of waiting for a scheduled update.
                val wintent = Intent(this, FavouriteTimetableWidgetProvider::class.java).apply {
                    action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                }

                wintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
                sendBroadcast(wintent)

                val intent = Intent().apply {
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                }
                // RESULT_OK with the widget id tells the launcher to keep the widget.
                setResult(RESULT_OK, intent)

                finish()
            }
        }
    }
}
