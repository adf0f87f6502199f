/*
 * Chooses whether a label's code comes from the store code or the item code.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

enum class InventoryBarcodeSource {
    STORE_BARCODE,
    ITEM_BARCODE
}
