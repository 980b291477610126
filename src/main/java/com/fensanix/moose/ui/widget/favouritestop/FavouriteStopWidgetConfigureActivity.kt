/*
 * Lets the user set up a favourite-stop home-screen widget. onCreate checks the module flag and
 * the widget id, marks the result as cancelled, registers one view state per outcome and calls
 * loadStops. loadStops streams the favourite stops into loadedItems through callbacks and, once
 * they are all loaded, calls setUi. setUi wires the stop spinner, style spinner and opacity seek
 * bar to a preview view. Saving stores the choices under the widget id, broadcasts an update and
 * returns RESULT_OK. loadedItems is shared by the adapter and the view-state queries, so it is
 * changed only on the UI thread.
 */
package com.fensanix.moose.ui.widget.favouritestop

import com.fensanix.framework.util.SnackbarUtils
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.fensanix.api.Stop
import com.fensanix.api.helper.StopsHelper
import com.fensanix.api.model.Link
import com.fensanix.config.ConfigLoader
import com.fensanix.features.explore.ui.activity.ExploreActivity
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.color
import com.fensanix.framework.util.findChildrenByClass
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.toValue
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.google.android.material.button.MaterialButton
import javax.inject.Inject

class FavouriteStopWidgetConfigureActivity : BaseActivity() {

    @Inject lateinit var preferences: FavouriteStopWidgetPreferences;
    @Inject lateinit var stopHelper: StopsHelper;
    @Inject lateinit var favouritePrefs: FavouritesPreferences;

    /**
     * Stays INVALID_APPWIDGET_ID unless the saved state or the launch intent supplies an id;
     * onCreate closes the activity in that case.
     */
    private var widgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Read by the loading and normal view-state queries, so it must be updated before the view
     * state is re-evaluated.
     */
    internal var isLoading = false;
    internal val viewDelegate: ViewStateDelegate by lazy { ViewStateDelegate(this) }

    /**
     * Lazy, so the favourites are read once, on the first loadStops call; retries reuse the same
     * list.
     */
    private val favourites: ArrayList<Link> by lazy { favouritePrefs.retrieve().stops }
    private val adapter: FavouriteStopSpinnerAdapter by lazy {
        // Created on the first setUi call and given loadedItems as its backing list.
        FavouriteStopSpinnerAdapter(this, R.layout.widget_list_favourite_stop, loadedItems);
    }

    /**
     * Appended to by the retrievedNext callback, one stop at a time, as results arrive.
     */
    internal val loadedItems = arrayListOf<Stop>();

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the module is disabled, the activity finishes before injection, so none of the
        // injected fields are ever used.
        if (!ConfigLoader.getInstance().config.modules.moose) {
            finish();
            return;
        }
        mooseComponent().inject(this);

        // Saved state is read first so the id survives recreation; onSaveInstanceState writes it
        // back under the same key.
        val extras: Bundle? = savedInstanceState ?: intent.extras
        widgetId = extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID;

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        setContentView(R.layout.activity_widget_favourite_stop_configuration);
        displayUp = true;
        // Set before any loading, so leaving by back or finish without saving reports a cancelled
        // configuration to the widget host.
        setResult(Activity.RESULT_CANCELED);

        // Each state is tied to its views and a query over isLoading and loadedItems. The error
        // state has no query because networkError sets it explicitly.
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_LOADING,
            arrayListOf<View>(findViewById<ProgressBar>(R.id.progress_bar))) { isLoading };
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_EMPTY,
            arrayListOf<View>(findViewById<LinearLayout>(R.id.empty_view))) { loadedItems.size == 0}
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_NORMAL,
            arrayListOf<View>(findViewById<ScrollView>(R.id.loaded))) { loadedItems.size > 0 && !isLoading };
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_ERROR,
            arrayListOf<View>(findViewById<View>(R.id.error_state)));

        loadStops();
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
    }

    /**
     * Marks loading, then requests every favourite href. Each stop is appended on the UI thread,
     * and completion or failure switches the view state. Retries from the error view or the
     * snackbar call this again.
     */
    fun loadStops() {
        isLoading = true
        viewDelegate.state = ViewStateDelegate.STATE_LOADING;
        stopHelper.getStops(ArrayList(favourites.map { it.href }),
            retrievedNext = {
                synchronized(this) {
                    if (isReady()) {
                        runOnUiThread { loadedItems.add(it) }
                    }
                }
            },
            completed = {
                synchronized(this) {
                    if (isReady()) {
                        runOnUiThread {
                            // isLoading is cleared before setUi so the normal or empty query can
                            // match.
                            isLoading = false
                            setUi();
                        }
                    }
                }
            },
            networkError = {
                synchronized(this) {
                    if (isReady()) {
                        runOnUiThread {
                            isLoading = false
                            viewDelegate.state = ViewStateDelegate.STATE_ERROR;
                            // Rewrites the shared error view's title and retry action on each
                            // failure, so the latest failure's handler is the one in use.
                            val errorMsg = findViewById<View>(R.id.error_state).findViewById<TextView>(R.id.error_title);
                            errorMsg.setText(getString(R.string.generic_network_error));
                            findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_retry).setOnClickListener {
                                isLoading = false
                                loadStops()
                            };
                            // Offers the same retry as the error view's button.
                            SnackbarUtils.queueSnackbar(snackbar,
                                    R.string.generic_network_error,
                                    R.string.generic_retry,
                                    { _: View ->
                                        isLoading = false
                                        loadStops()
                                    },
                                    2,
                                    0)
                        }
                    }
                }
            });
    }

    /**
     * Binds the adapter, refreshes the view state and wires every control. It runs after each
     * successful load.
     */
    internal fun setUi() {
        findViewById<Spinner>(R.id.stops_spinner).adapter = adapter;
        viewDelegate.setState();

        // Opens ExploreActivity with CLEAR_TOP and NEW_TASK and closes the configuration screen
        // without setting RESULT_OK.
        findViewById<Button>(R.id.launch_app).setOnClickListener {
            val intent = Intent(it.context, ExploreActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent)
            finish()
        };

        // When no favourites loaded, the empty state shows and no preview or save handler is set
        // up.
        if (!adapter.isEmpty) {
            // Inflated without attaching, then swapped in after removeAllViews, so a second setUi
            // call replaces the preview instead of stacking another.
            val view = findViewById<FrameLayout>(R.id.preview_container)
                    .inflate(R.layout.widget_favorite_stop_normal, false);
            findViewById<FrameLayout>(R.id.preview_container).removeAllViews();
            findViewById<ViewGroup>(R.id.preview_container).addView(view);

            // Shows the stop's common name in bold and picks the icon by type: a "tram" stopType
            // gets the tram icon, and any other value gets the bus icon.
            val setOptionSelected = { stop: Stop ->
                val spannable = SpannableString(stop.commonName);
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD), 0, spannable.length, 0);

                view.findViewById<TextView>(R.id.stop_name).text = spannable;
                view.findViewById<ImageView>(R.id.icon)
                        .setImageResource((stop.stopType == "tram").toValue(
                                R.drawable.ic_search_tram_stop, R.drawable.ic_search_bus_stop));
            }
            // Fills the preview from the first stop at once, before the spinner reports a
            // selection.
            setOptionSelected(adapter.getItem(0) as Stop);

            findViewById<Spinner>(R.id.style_spinner).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                        parent: AdapterView<*>?,
                        selectedView: View?,
                        position: Int,
                        id: Long) {
                    // Collected once per selection so every TextView in the preview is recoloured
                    // together.
                    val tvViews = view.findChildrenByClass(TextView::class.java);
                    // Position 0 applies the dark background and text colour, and 1 applies the
                    // light ones. Any other position leaves the preview unchanged.
                    when (position) {
                        0 -> {
                            view.findViewById<ImageView>(R.id.title_background)
                                .setBackgroundResource(R.drawable.widget_bg)
                            view.findViewById<ImageView>(R.id.content_background)
                                .setBackgroundResource(R.drawable.widget_bg)
                            tvViews.forEach { tv -> tv.setTextColor(
                                tv.color(R.color.passenger_dark_text_base1_primary).alpha(255))}
                            view.findViewById<ImageView>(R.id.icon).setColorFilter(
                                resources.getColor(
                                    R.color.passenger_dark_text_base1_primary).alpha(255));
                        }
                        1 -> {
                            view.findViewById<ImageView>(R.id.title_background)
                                .setBackgroundResource(R.drawable.light_widget_bg)
                            view.findViewById<ImageView>(R.id.content_background)
                                .setBackgroundResource(R.drawable.light_widget_bg)
                            tvViews.forEach { tv -> tv.setTextColor(
                                tv.color(R.color.passenger_text_base1_primary).alpha(255))}
                            view.findViewById<ImageView>(R.id.icon).setColorFilter(
                                resources.getColor(
                                    R.color.passenger_text_base1_primary).alpha(255));
                        }
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            };

            findViewById<Spinner>(R.id.stops_spinner).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                        parent: AdapterView<*>?,
                        selectedView: View?,
                        position: Int,
                        id: Long) {
                    // Spinner positions line up with adapter positions, so the same index gives
                    // the chosen stop.
                    val selectedStop = adapter.getItem(position) as Stop;
                    setOptionSelected(selectedStop);
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            };

            findViewById<SeekBar>(R.id.opacity_seek).setOnSeekBarChangeListener(
                object: SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Background alpha is (progress + 20) / 100, so progress 0 gives 0.2 and
                        // progress 50 gives 0.7. The preview is never fully transparent.
                        view.findViewById<ImageView>(R.id.title_background).alpha =
                            (progress + 20f) / 100;
                        view.findViewById<ImageView>(R.id.content_background).alpha =
                            (progress + 20f) / 100;
                    }
                    override fun onStartTrackingTouch(p0: SeekBar?) {}
                    override fun onStopTrackingTouch(p0: SeekBar?) {}
            });

            findViewById<MaterialButton>(R.id.save_widget).setOnClickListener {
                // The same +20 offset is stored, so a progress of 50 is saved as 70, matching the
                // preview alpha of 0.7.
                val opacity = findViewById<SeekBar>(R.id.opacity_seek).progress + 20;
                val styleIndex = findViewById<Spinner>(R.id.style_spinner).selectedItemPosition;
                // Read from the spinner at save time, so the stored stop is the one currently
                // shown, not necessarily the preview's first stop.
                val selectedStop: Stop = findViewById<Spinner>(R.id.stops_spinner).selectedItem as Stop;
                // Stored under widgetId before the update broadcast, so the provider can read the
                // new configuration when it redraws.
                preferences.setConfiguration(
                        appWidgetId = widgetId,
                        styleIndex = styleIndex,
                        opacity = opacity,
                        stopName = selectedStop.commonName,
                        stopHref = selectedStop.href,
                        stopType = selectedStop.stopType);

                // Targets FavouriteStopWidgetProvider with only this widget's id, so only this
                // instance is redrawn.
                val intent = Intent(this,  FavouriteStopWidgetProvider::class.java);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId));
                sendBroadcast(intent);

                // The host expects the configured widget id in the result extras along with
                // RESULT_OK.
                val resultValue = Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                setResult(Activity.RESULT_OK, resultValue);
                finish();
            };
        }
    }
}
