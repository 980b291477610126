/*
 * Shows the details of one top-up, fetched by id, and lets the user go on to checkout. onCreate
 * injects TopupsHelper, reads the id from saved state or the launch intent, and closes the screen
 * if the id is empty. loadFromApi switches to the loading state and requests the details; the
 * callbacks move to the UI thread, store the first returned topup in selectedTopup and call
 * populateUi. populateUi binds the coverage, price, verification, quantity, validity and
 * passenger-class rows, then wires the proceed button to CheckoutActivity. A failed request or an
 * empty result finishes the activity.
 */
package com.fensanix.features.tickets.ui.activity

import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fensanix.features.checkout.ui.activity.CheckoutActivity
import com.fensanix.features.tickets.api.Topup
import com.fensanix.features.tickets.api.helpers.TopupsHelper
import com.fensanix.features.tickets.di.ticketsComponent
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.asColourInt
import com.fensanix.framework.util.dateTimePairToDateRange
import com.fensanix.framework.util.dateTimePairToDateTimeRange
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.isStartOfDay
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.framework.util.visible
import com.fensanix.framework.util.string
import com.fensanix.framework.util.viewState
import com.fensanix.framework.util.views
import com.fensanix.moose.di.MooseConstants
import com.fensanix.puffin.R
import com.fensanix.puffin.R.attr
import com.fensanix.puffin.R.id
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PricingHelper
import java.util.Locale
import javax.inject.Inject

class TopupDetailsActivity : BaseActivity() {

    // viewstate
    private val viewState: ViewStateDelegate by lazy {
        // Registers the topup container under STATE_NORMAL and the progress bar under
        // STATE_LOADING; loadFromApi and populateUi switch between these two keys. It is built
        // lazily, so the first use in loadFromApi comes after setContentView and the view lookups
        // find inflated views.
        ViewStateDelegate(this).apply {
            states[ViewStateDelegate.STATE_NORMAL] = viewState {
                views {
                    return@views arrayListOf(findViewById<ConstraintLayout>(R.id.topup_container))
                }
            }
            states[ViewStateDelegate.STATE_LOADING] = viewState {
                views {
                    // visible while loading
                    return@views arrayListOf(findViewById<ProgressBar>(R.id.progress_bar))
                }
            }
        }
    }

    // components for di
    @Inject internal lateinit var topupHelper: TopupsHelper

    // to be supplied from incoming bundle/extras
    private var topupId: String = ""
    /**
     * Stays null until the details callback delivers a topup; populateUi does nothing while it is
     * null.
     */
    private var selectedTopup: Topup? = null

    companion object {
        /**
         * The same key is read from both the intent and the saved state, because
         * onSaveInstanceState copies the launch extras into the bundle.
         */
        const val EXTRA_TOPUP_ID = "topup.id"
        const val EXTRA_GIFT = "from_gift"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initialise component
        puffinComponent().ticketsComponent().inject(this)
        setContentView(com.fensanix.puffin.R.layout.activity_topup_details)
        displayUp = true

        // Saved state is checked before the intent extra; if neither has the id, the value is an
        // empty string.
        topupId = savedInstanceState?.getString(EXTRA_TOPUP_ID) ?: intent?.getStringExtra(EXTRA_TOPUP_ID) ?: ""

        // Without an id there is nothing to request, so the screen closes before any loading state
        // is shown.
        if (topupId.isEmpty()) {
            finish()
            return
        }

        loadFromApi()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Copies every launch extra, including EXTRA_TOPUP_ID, into the saved bundle so that the
        // lookup in onCreate still finds the id after recreation.
        outState.putAll(intent.extras)
        super.onSaveInstanceState(outState)
    }

    // initiate call for async operation for single topup from the API list based on id from bundle
    private fun loadFromApi() {
        // update viewstate
        viewState.state = ViewStateDelegate.STATE_LOADING

        // A new instance starts with selectedTopup null, so every onCreate that gets past the id
        // check makes a fresh request.
        if (selectedTopup == null) {
            // The first callback receives the payload; the other two callbacks take no result and
            // both finish the activity.
            topupHelper.getTopupDetails(topupId,
                { payload ->
                    synchronized(this) {
                        if (isReady()) runOnUiThread {
                            // Only the first embedded topup is used; missing embeds or an empty
                            // list give null, and the screen then closes.
                            selectedTopup = payload.embeds?.topups?.firstOrNull()
                            if (selectedTopup == null) {
                                finish()
                                return@runOnUiThread
                            }
                            // The title is replaced by the operator name only when the
                            // operatorNamesEnabled flag is set.
                            if (MooseConstants.operatorNamesEnabled) this@TopupDetailsActivity.title = selectedTopup!!.embeds.operator.name
                            populateUi()
                        }
                    }
                },
                { _, _ ->
                    synchronized(this) {
                        if (isReady()) runOnUiThread {
                            finish()
                        }
                    }
                },
                {
                    synchronized(this) {
                        if (isReady()) runOnUiThread {
                            finish()
                        }
                    }
                }
            )
        }

        // This runs right after the request starts, while selectedTopup is usually still null, so
        // populateUi returns at once and the loading state stays until the success callback calls
        // it again.
        populateUi()
    }

    private fun populateUi() {
        // The local copy gives a non-null snapshot that the rest of the method reads, so the
        // nullable property is not checked again.
        val selectedTopup = selectedTopup ?: return
        viewState.state = ViewStateDelegate.STATE_NORMAL
        val coverage = selectedTopup.embeds.coverage
        // coverage
        run {
            // Uses the coverage background colour when one is present, otherwise the theme's
            // accent_primary attribute.
            val colour = coverage.colors.background?.asColourInt() ?: attr.accent_primary.resolveColor(this)

            // Only the layer with id colour is tinted, so the indicator's other layers keep their
            // own appearance.
            val coverageIndicator = R.drawable.indicator_ticket_coverage.resolveDrawable(this) as LayerDrawable
            coverageIndicator.findDrawableByLayerId(id.colour)
                    .setTint(colour)
            findViewById<ImageView>(id.coverage_indicator).setImageDrawable(coverageIndicator)

            findViewById<TextView>(id.coverage_name).apply {
                text = coverage.name
            }

            val summary = coverage.description
            // The row gets a chevron and a click handler only if there is an area link or a
            // non-blank description; for example, a null area with a description of spaces leaves
            // the row inert.
            if (coverage.links.area != null || (summary?.isNotBlank() ?: false)) {
                findViewById<ImageView>(id.coverage_chevron).apply {
                    visible = true
                }
                findViewById<ConstraintLayout>(id.coverage_link).also {
                    it.isClickable = true
                    it.isFocusable = true
                    it.setOnClickListener { view ->
                        view.context.startActivity(view.context.puffinComponent().ticketsUiModule().createCoverageMapIntent(view.context, coverage))
                    }
                }
            }
        }

        // topup details
        run {
            findViewById<TextView>(id.topup_title).apply {
                text = selectedTopup.title
            }

            findViewById<TextView>(id.description).apply {
                text = selectedTopup.description
            }

            findViewById<LinearLayout>(id.description_group).apply {
                visible = true
            }

            // The price is held in pence and converted by PricingHelper; Locale.US fixes the
            // number formatting regardless of the device locale.
            findViewById<TextView>(id.topup_price).text = String.format(Locale.US, string(R.string.topup_pricing), PricingHelper.penceToPounds(selectedTopup.price))

            // The group is shown only when at least one requirement exists, and only the first
            // requirement's summary is displayed.
            findViewById<ConstraintLayout>(id.verification_group).apply {
                // toggle visible
                visible = selectedTopup.verificationRequirements.isNotEmpty()
            }
            // set text
            selectedTopup.verificationRequirements.getOrNull(0)?.also {
                findViewById<TextView>(id.verification_requirement_text).apply {
                    text = it.summaryStr
                }
            }
        }

        // quantity and validity
        run {
            findViewById<LinearLayout>(id.quantity_group).apply {
                visible = false
            }
            // The row is hidden first, then shown only for quantities above one: a quantity of 1
            // stays hidden, and a quantity of 3 shows topup_quantity filled with 3.
            if (selectedTopup.quantity > 1) {
                findViewById<LinearLayout>(id.quantity_group).apply {
                    visible = true
                }
                findViewById<TextView>(id.quantity_name).apply {
                    text = getString(R.string.topup_quantity, selectedTopup.quantity)
                }
            }

            findViewById<LinearLayout>(id.schedule_group).apply {
                visible = false
            }

            findViewById<LinearLayout>(id.schedule_group).apply {
                visible = false
            }
            // if we do have an explicit start/end date show that instead of any nominal text from embedded schedule
            if (selectedTopup.startDate != null && selectedTopup.endDate != null) {
                val startDate = selectedTopup.startDate!! // shadow to non-null
                val endDate = selectedTopup.endDate!! // shadow to non-null
                // now we check whether should display as dateTimeRange (default) or daterange (if whole day)
                val startEndDate: String = if (startDate.isStartOfDay() && endDate.isStartOfDay()) {
                    Pair(startDate, endDate).dateTimePairToDateRange()
                } else {
                    Pair(startDate, endDate).dateTimePairToDateTimeRange()
                }

                findViewById<LinearLayout>(id.schedule_group).apply {
                    visible = true
                }
                findViewById<TextView>(id.schedule_name).apply {
                    text = getString(R.string.topup_valid, startEndDate)
                }
            } else if (selectedTopup.embeds.schedule != null) {
                findViewById<LinearLayout>(id.schedule_group).apply {
                    visible = true
                }
                findViewById<TextView>(id.schedule_name).apply {
                    text = selectedTopup.embeds.schedule!!.description
                }
            } else {
                // neither dates nor a schedule: the schedule row stays hidden
            }
        }

        // coverage
        run {
            findViewById<TextView>(id.coverage_name).apply {
                text = selectedTopup.embeds.coverage.name
            }

            val colour = selectedTopup.embeds.coverage.colors.background?.asColourInt() ?: attr.accent_primary.resolveColor(this)

            val coverageIndicator = R.drawable.indicator_ticket_coverage.resolveDrawable(this) as LayerDrawable
            coverageIndicator.findDrawableByLayerId(id.colour)
                    .setTint(colour)
            findViewById<ImageView>(id.coverage_indicator).setImageDrawable(coverageIndicator)
        }

        // passenger classes
        run {
            findViewById<LinearLayout>(id.class_group).apply {
                visible = false
            }

            // Adds up the quantities across all classes; for example, 2 adults plus 1 child gives
            // 3 and the group icon, while an empty list gives 0 and the single icon.
            val classCount = selectedTopup.embeds.classes.fold(0) { count, pc ->
                count + pc.quantity
            }

            findViewById<ImageView>(id.class_indicator).apply {
                setImageResource(if (classCount > 1) R.drawable.indicator_ticket_group else R.drawable.indicator_ticket_single)
            }

            findViewById<TextView>(id.class_name).apply {
                // Produces text such as "2 x Adult, 1 x Child", using joinToString's default comma
                // separator.
                text = selectedTopup.embeds.classes.joinToString(transform = { "${it.quantity} x ${it.name}" })
            }

            findViewById<LinearLayout>(id.class_group).apply {
                visible = true
            }
        }

        findViewById<Button>(id.proceed).apply {
            setOnClickListener { view ->
                view.context.startActivity(Intent(view.context, CheckoutActivity::class.java).also {
                    // Forwards all launch extras to checkout, then adds the loaded topup under
                    // "selected_topup".
                    this@TopupDetailsActivity.intent?.extras?.let { extras -> it.putExtras(extras) }
                    // The cast to Parcelable? makes Kotlin pick the Parcelable overload of
                    // putExtra.
                    it.putExtra("selected_topup", this@TopupDetailsActivity.selectedTopup as Parcelable?)
                })
            }
        }
    }
}
