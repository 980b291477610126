/*
 * Fills a coverage header with its name and description, and shows a coverage-map button only when
 * the coverage has an area link.
 */
package com.fensanix.features.tickets.ui.adapter.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.framework.util.setVisible
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent

class CoverageHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.title)
    private val description = itemView.findViewById<TextView>(R.id.description)
    private val coverageButton = itemView.findViewById<Button>(R.id.coverage_button)

    fun bind(coverage: Coverage) {
        title.text = coverage.name
        description.text = coverage.description
        // Comparing with true turns a null description into false, so a null or blank description
        // hides the view.
        description.setVisible(coverage.description?.isNotBlank() == true)
        // A null area yields null, which is not equal to false, so the button hides for a null
        // area as well as an empty one and shows only for a non-empty area.
        coverageButton.setVisible(coverage.links.area?.isEmpty() == false)

        coverageButton.setOnClickListener {
            it.context.startActivity(it.context.puffinComponent().ticketsUiModule().createCoverageMapIntent(it.context, coverage))
        }
    }
}
