/*
 * Feature-scoped Dagger subcomponent whose single inject method fills the injectable fields of
 * FavouritesFragment.
 */
package com.fensanix.features.favourites.di

import com.fensanix.features.favourites.ui.fragment.FavouritesFragment
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface FavouritesComponent {
    fun inject(favouritesFragment: FavouritesFragment)
}
