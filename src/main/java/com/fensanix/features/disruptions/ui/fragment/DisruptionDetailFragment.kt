/*
 * Shows the details of one disruption. onAttach injects the view model factory, and
 * onActivityCreated passes the disruption id from the arguments to the view model. The fragment
 * then observes the view model's disruption response. On success it fills in the title,
 * description, first active period, an optional external link, affected lines and one label per
 * affected stop, and it shows or hides each section and the divider to match. Any other response
 * closes the host activity.
 */
package com.fensanix.features.disruptions.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.fensanix.api.ApiResponse
import com.fensanix.features.disruptions.ui.viewmodel.DisruptionDetailViewModel
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseFragment
import com.fensanix.framework.util.asDateTime
import com.fensanix.framework.util.dateTimePairToDateTimeRange
import com.fensanix.framework.util.dip
import com.fensanix.framework.util.getDrawable
import com.fensanix.framework.util.isVisible
import com.fensanix.framework.util.openUrl
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.showIf
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import kotlinx.android.synthetic.main.activity_disruption_detail.*
import javax.inject.Inject

class DisruptionDetailFragment : BaseFragment(R.layout.activity_disruption_detail) {

    /**
     * The delegate is lazy, so the factory lambda reads viewModelFactory only on first access,
     * which comes after onAttach has injected it.
     */
    private val viewModel: DisruptionDetailViewModel by viewModels { StateViewModelFactory(viewModelFactory, this) }
    @Inject
    internal lateinit var viewModelFactory: DisruptionDetailViewModel.Factory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        context.mooseComponent().disruptionsComponent().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // read the disruption id from the fragment arguments on first creation
        if (savedInstanceState == null) {
            // A missing argument becomes an empty id through orEmpty; on recreation this block is
            // skipped, so the id the view model already holds is not overwritten.
            val extraDisruption = arguments?.getString("extra_disruption").orEmpty()
            viewModel.disruptionId = extraDisruption
        }
        setupUi()
    }

    private fun setupUi() {
        // The observer is bound to the view lifecycle, and each emission redraws the whole screen.
        viewModel.disruption.observe(viewLifecycleOwner, Observer {
            when (it) {
                is ApiResponse.Success -> {
                    val data = it.data
                    // The containers are cleared first so a repeated Success does not add
                    // duplicate stop views; the divider stays hidden until it is recomputed at the
                    // end.
                    services_container.removeAllViews()
                    stops_container.removeAllViews()
                    divider.setVisible(false)


                    alert_title.text = data.header
                    alert_detail.text = data.description
                    // Only the first active period is shown, and either bound may be null. With no
                    // periods, dates keeps its previous text and visibility.
                    data.activePeriods.firstOrNull()?.let { period ->
                        val dateRange = (period.start?.asDateTime() to
                                period.end?.asDateTime()).dateTimePairToDateTimeRange()
                        dates.text = dateRange
                        dates.setVisible(true)
                    }
                    data.links.info?.let { info ->
                        associated_link.setVisible(true)
                        val underlinedHref = SpannableString(info.href)
                        // The underline covers the whole href, from 0 to its length.
                        underlinedHref.setSpan(UnderlineSpan(), 0, underlinedHref.length, 0)
                        associated_link.text = underlinedHref
                        // The icon goes in the start position, tinted with the theme color
                        // resolved from the attribute.
                        associated_link.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            associated_link.context.getDrawable(R.drawable.ic_nav_external_link, R.attr.text_base1_primary.resolveColor(associated_link.context)), null, null, null
                        )

                        associated_link.setOnClickListener {
                            info.href.openUrl(it.context)
                        }
                    }

                    val affectedLines = data.embeds.lines
                    services_container.showAlertIcon = false
                    services_container.lines = affectedLines

                    // The header and the container appear only when at least one line is affected.
                    affected_services.showIf { affectedLines.isNotEmpty() }
                    services_container.showIf { affectedLines.isNotEmpty() }

                    val affectedStops = data.embeds.stops
                    affectedStops.forEach { stop ->
                        stops_container.addView(
                            TextView(stops_container.context).apply {
                                text = stop.commonName
                                background =
                                    R.drawable.stop_indicator_background.resolveDrawable(context)
                                gravity = Gravity.CENTER
                                typeface = ResourcesCompat.getFont(context, R.font.medium)
                                // getDimension already returns pixels, so the size is set in PX to
                                // avoid scaling it a second time.
                                setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    resources.getDimension(R.dimen.passenger_body_size)
                                )
                                // This gives 8dp horizontal and 2dp vertical padding, converted to
                                // pixels.
                                setPadding(8.dip(context), 2.dip(context), 8.dip(context), 2.dip(context))
                            }
                        )
                    }

                    affected_stops.showIf { affectedStops.isNotEmpty() }
                    stops_container.showIf { affectedStops.isNotEmpty() }

                    // This runs after both showIf calls so it sees the current visibility; for
                    // example, no stops but one line still shows the divider.
                    divider.showIf { stops_container.isVisible || services_container.isVisible }
                }
                else -> {
                    // Any non-success response ends the host activity instead of showing an empty
                    // screen.
                    requireActivity().finish()
                }
            }
        })
    }
}
