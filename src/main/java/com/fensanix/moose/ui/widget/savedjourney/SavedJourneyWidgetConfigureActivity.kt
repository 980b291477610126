/*
 * Lets the user configure a saved-journey home-screen widget before it is placed. The widget id is
 * read from saved state or the launching intent, and favourite journeys are listed in a spinner. A
 * live preview follows the chosen journey, style and background opacity. The save button stores
 * style, opacity and journey href under the widget id, broadcasts an update to
 * SavedJourneyWidgetProvider, and returns RESULT_OK. Every other exit leaves RESULT_CANCELED. With
 * no favourites, an empty view offers only a button that opens the journey planner.
 */
package com.fensanix.moose.ui.widget.savedjourney

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner

import com.fensanix.config.ConfigLoader
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.bolden
import com.fensanix.framework.util.color
import com.fensanix.framework.util.findChildrenByClass
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.google.android.material.button.MaterialButton

import javax.inject.Inject

class SavedJourneyWidgetConfigureActivity: BaseActivity() {

    @Inject
    lateinit var widgetPreferences: SavedJourneyWidgetPreferences

    @Inject
    lateinit var favouritePrefs: FavouritesPreferences

    /**
     * Stays invalid unless saved state or the intent extras supply an id, and onCreate finishes
     * the activity while it is still invalid.
     */
    private var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    private val viewDelegate: ViewStateDelegate by lazy { ViewStateDelegate(this) }

    /**
     * Built once, on first access, from each favourite plan's href. It needs favouritePrefs, so it
     * must not be read before the inject call in onCreate.
     */
    private val favourites: List<SavedJourney> by lazy {
        // Adapt Link => SavedJourney
        favouritePrefs.retrieve().plans.map { SavedJourney(it.href) }
    }

    /**
     * Wraps the same favourites list, so its emptiness matches the state queries registered in
     * onCreate.
     */
    private val adapter: SavedJourneySpinnerAdapter by lazy {
        SavedJourneySpinnerAdapter(this, R.layout.widget_list_saved_journeys, favourites)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val configurator = ConfigLoader.getInstance()

        // Exits before injection and before any layout is set when the moose module is disabled in
        // config.
        if (!configurator.config.modules.moose) {
            finish()
            return
        }

        this.mooseComponent().inject(this)

        // Saved state wins over the intent, so a recreated activity keeps the id stored by
        // onSaveInstanceState. If the key is absent, the current invalid value is kept.
        val bundle = savedInstanceState ?: intent.extras
        bundle?.let { widgetId = it.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)}

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        setContentView(R.layout.activity_widget_saved_journey_configuration)
        displayUp = true
        // Set before any UI so that the back button and launch_app both report cancellation; only
        // the save handler replaces it.
        setResult(Activity.RESULT_CANCELED)
        // Each query lambda ties a view group to whether favourites is empty: the empty view when
        // it is, the scrolling configuration otherwise.
        viewDelegate.addViewStateViewsWithQuery(
            ViewStateDelegate.STATE_EMPTY, arrayListOf<View>(findViewById<LinearLayout>(R.id.empty_view))
        ) { favourites.isEmpty()}

        viewDelegate.addViewStateViewsWithQuery(
            ViewStateDelegate.STATE_NORMAL, arrayListOf<View>(findViewById<ScrollView>(R.id.loaded))
        ) { !favourites.isEmpty()}

        setUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewDelegate.disconnect()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onCreate read the widget id back from savedInstanceState after the activity is
        // recreated.
        outState.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
    }

    private fun setUi() {

        viewDelegate.setState()

        val spinner = findViewById<AppCompatSpinner>(R.id.plans_spinner)
        spinner.adapter = adapter

        // Wired in both states. It opens the journey planner and finishes without touching the
        // cancelled result.
        findViewById<Button>(R.id.launch_app).setOnClickListener {
            it.context.startActivity(
                this.mooseComponent().journeyPlannerUiModule()
                    .createJourneyPlannerIntent(it.context)
            )
            finish()
        }

        // The preview, the three selection listeners and the save handler are wired only when
        // there is at least one favourite.
        if (!adapter.isEmpty) {

            val container = findViewById<FrameLayout>(R.id.preview_container)
            // The preview is inflated unattached, and the container is cleared before it is added,
            // so the container holds exactly one preview.
            val preview = container.inflate(R.layout.widget_saved_journey, false)
            findViewById<FrameLayout>(R.id.preview_container).removeAllViews()
            findViewById<FrameLayout>(R.id.preview_container).addView(preview)

            // Show the first favourite in the preview
            adapter.getItem(0)?.let {
                preview.findViewById<TextView>(R.id.from_name).text = it.fromName.bolden()
                preview.findViewById<TextView>(R.id.to_name).text = it.toName.bolden()
            }

            findViewById<Spinner>(R.id.style_spinner).onItemSelectedListener = object:
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    // The TextViews are collected on each selection, so every text in the preview
                    // is recoloured, not just the two names.
                    val textViews = preview.findChildrenByClass(TextView::class.java)

                    // Position 0 sets widget_bg with the dark text colour and position 1 sets
                    // light_widget_bg with the other. Any other position leaves the preview
                    // unchanged. Text alpha is forced to 255 in both cases.
                    when (position) {
                        0 -> {
                            preview.findViewById<ImageView>(R.id.content_background)
                                .setBackgroundResource(R.drawable.widget_bg)
                            textViews.forEach {
                                it.setTextColor(it.color(R.color.passenger_dark_text_base1_primary).alpha(255))
                            }
                        }
                        1 -> {
                            preview.findViewById<ImageView>(R.id.content_background)
                                .setBackgroundResource(R.drawable.light_widget_bg)
                            textViews.forEach {
                                it.setTextColor(it.color(R.color.passenger_text_base1_primary).alpha(255))
                            }
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) { }

            }

            findViewById<AppCompatSpinner>(R.id.plans_spinner).onItemSelectedListener = object:
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    adapter.getItem(position)?.let {
                        preview.findViewById<TextView>(R.id.from_name).text = it.fromName.bolden()
                        preview.findViewById<TextView>(R.id.to_name).text = it.toName.bolden()
                        // view can be null, so the divider in the spinner's selected row is hidden
                        // only when a row view is passed.
                        view?.findViewById<View>(R.id.divider)?.setVisible(false)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) { }

            }

            findViewById<SeekBar>(R.id.opacity_seek)
                .setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Progress is offset by 20 before scaling to an alpha, so progress 30
                        // gives (30 + 20) / 100 = 0.5.
                        val opacity = (progress.toFloat() + 20.toFloat()) / 100.0F
                        preview.findViewById<ImageView>(R.id.content_background).alpha = opacity
                    }
                    override fun onStartTrackingTouch(seekBar: SeekBar?) { }
                    override fun onStopTrackingTouch(seekBar: SeekBar?) { }
                })

            findViewById<MaterialButton>(R.id.save_widget).setOnClickListener {
                // Uses the same +20 offset as the preview but stores the value unscaled, so
                // progress 30 stores 50.
                val opacity = findViewById<SeekBar>(R.id.opacity_seek).progress + 20
                val style = findViewById<Spinner>(R.id.style_spinner).selectedItemPosition
                // The cast relies on the adapter holding SavedJourney items and on this handler
                // existing only when the list is non-empty.
                val journey = findViewById<AppCompatSpinner>(R.id.plans_spinner).selectedItem as SavedJourney
                widgetPreferences.setConfiguration(widgetId, style, opacity, journey.href)
                // Fire update so widget consumes new config
                sendBroadcast(Intent(this, SavedJourneyWidgetProvider::class.java)
                    .apply {
                        action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
                    }
                )

                // The result carries the widget id alongside RESULT_OK, which confirms the
                // configuration to the widget host.
                val result = Intent().apply {
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                }
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
    }
}
