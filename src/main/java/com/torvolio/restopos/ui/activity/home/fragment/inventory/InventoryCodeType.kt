/*
 * Picks whether a label carries a barcode or a QR code.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

enum class InventoryCodeType {
    BARCODE,
    QR_CODE
}
