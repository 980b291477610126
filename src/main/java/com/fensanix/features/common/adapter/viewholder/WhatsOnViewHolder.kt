package com.fensanix.features.common.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The base of the what's on rows (attractions, events, rewards) shown by WhatsOnAdapter.
 */
open class WhatsOnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
