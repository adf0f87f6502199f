package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * An item of a combo line sent to the client screen.
 */
data class ItemId(
    val id: Int,
    val mainCategoryId: Int,
    val qty: Int
)
