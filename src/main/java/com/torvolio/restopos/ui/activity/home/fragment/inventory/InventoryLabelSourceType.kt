/*
 * Tells whether a label entry comes from an ITEM or a COMPO source.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

enum class InventoryLabelSourceType {
    ITEM,
    COMPO
}
