/*
 * Builds the view holders for top-up lists. Each method wraps the view that parent.inflate returns
 * for its own layout resource: list_topup, list_topups_category or list_topups_coverage_header.
 * The class and its methods are open so they can be overridden, and @FeatureScope binds an
 * instance to that injection scope.
 */
package com.fensanix.features.tickets.di.provider

import android.view.ViewGroup
import com.fensanix.features.tickets.ui.adapter.viewholders.CoverageHeaderViewHolder
import com.fensanix.features.tickets.ui.adapter.viewholders.TopupCategoryViewHolder
import com.fensanix.features.tickets.ui.adapter.viewholders.TopupViewHolder
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.inflate
import com.fensanix.puffin.R

@FeatureScope
open class TopupViewHolderProvider {
    open fun provideTopupViewHolder(parent: ViewGroup): TopupViewHolder =
            TopupViewHolder(parent.inflate(R.layout.list_topup))

    open fun provideCategoryViewHolder(parent: ViewGroup): TopupCategoryViewHolder =
            TopupCategoryViewHolder(parent.inflate(R.layout.list_topups_category))

    open fun provideCoverageHeaderViewHolder(parent: ViewGroup): CoverageHeaderViewHolder =
            CoverageHeaderViewHolder(parent.inflate(R.layout.list_topups_coverage_header))
}
