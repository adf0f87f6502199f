package com.torvolio.restopos.ui.activity.home

/**
 * One entry of the home navigation list; a disabled entry is shown but does not open.
 */
data class NavigationItem(val id: Int, val imageRes: Int, val title: String, val enabled: Boolean)
