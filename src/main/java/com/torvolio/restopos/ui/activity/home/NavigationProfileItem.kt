package com.torvolio.restopos.ui.activity.home

/**
 * One entry of the profile menu. imageRes is the icon of the selected row, imageRes2 that of the
 * others; the last entry (Exit) is flagged isLast.
 */
data class NavigationProfileItem(val id: Int, val imageRes: Int, val imageRes2: Int, val title: String, val isLast: Boolean = false)
