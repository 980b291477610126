package com.fensanix.framework.ui.navigationdrawer.model

import com.fensanix.framework.R

/**
 * The drawer's header row (include_navigation_drawer_header). It sorts before every other item,
 * has a view type of its own and nothing to bind.
 */
class HeaderItem : MenuItem(
    order = Int.MIN_VALUE,
    itemId = R.id.navigation_drawer_header,
    type = 0,
    viewProvider = HeaderViewProvider,
    viewRenderer = { _, _, _ -> }
)
