package com.fensanix.features.favourites.ui.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.favourites.ui.adapter.FavouritesAdapter

/**
 * Base of the favourites rows. The adapter is kept so a row can hand deletions back to it.
 */
open class FavouriteViewHolder(itemView: View, val adapter: FavouritesAdapter) : RecyclerView.ViewHolder(itemView)
