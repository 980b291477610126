/*
 * Declares the Dagger subcomponent that fills the @Inject members of the tickets screens,
 * fragments and view holders. Callers get it through its Builder, passing a TicketsModule, and
 * then call the inject overload that matches the target object. Each overload fills the target's
 * members from this graph and its parent. Dagger picks the overload by the argument's static type.
 */
package com.fensanix.features.tickets.di

import com.fensanix.features.tickets.ui.activity.CoveragesListActivity
import com.fensanix.features.tickets.ui.activity.ExpiredTicketActivity
import com.fensanix.features.tickets.ui.activity.HeartbeatAboutActivity
import com.fensanix.features.tickets.ui.activity.TicketingActivity
import com.fensanix.features.tickets.ui.activity.TopupDetailsActivity
import com.fensanix.features.tickets.ui.activity.TopupsListActivity
import com.fensanix.features.tickets.ui.activity.ViewSingleTicketActivity
import com.fensanix.features.tickets.ui.activity.WrongDateTimeActivity
import com.fensanix.features.tickets.ui.adapter.viewholders.RedeemVoucherViewHolder
import com.fensanix.features.tickets.ui.fragment.CoveragesListFragment
import com.fensanix.features.tickets.ui.fragment.TopupsListFragment
import com.fensanix.features.tickets.ui.fragment.UserTicketListFragment
import com.fensanix.features.verification.ui.adapter.viewholder.VerificationPictureViewHolder
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent(modules = [TicketsModule::class])
public interface TicketsComponent {

    public fun inject(activity: CoveragesListActivity)

    public fun inject(activity: ExpiredTicketActivity)

    public fun inject(activity: HeartbeatAboutActivity)

    public fun inject(activity: TicketingActivity)

    public fun inject(activity: TopupDetailsActivity)

    public fun inject(activity: TopupsListActivity)

    public fun inject(activity: ViewSingleTicketActivity)

    public fun inject(activity: WrongDateTimeActivity)

    public fun inject(viewHolder: RedeemVoucherViewHolder)

    public fun inject(fragment: CoveragesListFragment)

    public fun inject(fragment: TopupsListFragment)

    public fun inject(fragment: UserTicketListFragment)

    /**
     * This view holder belongs to the verification feature but is injected here, so its
     * dependencies must be reachable from this graph or its parent.
     */
    public fun inject(viewHolder: VerificationPictureViewHolder)

    /**
     * Each build() call produces a new component instance, and each instance holds its own scoped
     * instances.
     */
    @Subcomponent.Builder
    public interface Builder {
        public fun ticketsModule(ticketsModule: TicketsModule): Builder

        public fun build(): TicketsComponent
    }
}
