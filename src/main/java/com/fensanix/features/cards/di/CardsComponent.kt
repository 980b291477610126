/*
 * Dagger subcomponent in FeatureScope that takes bindings from CardsModule and injects the
 * add-card and card-list screens.
 */
package com.fensanix.features.cards.di

import com.fensanix.features.cards.ui.activity.AddCardActivity
import com.fensanix.features.cards.ui.activity.ManageCardListActivity
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent(
    modules = [
      CardsModule::class
    ]
)
interface CardsComponent {
  fun inject(activity: AddCardActivity)
  fun inject(activity: ManageCardListActivity)
}
