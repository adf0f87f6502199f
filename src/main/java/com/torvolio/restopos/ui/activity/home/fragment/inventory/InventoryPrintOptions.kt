/*
 * Holds one item's label print settings: expiry date flag and text, logo and name flags, barcode
 * source, code type, and label size in millimetres.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

data class InventoryPrintOptions(
    var includeExpiryDate: Boolean = false,
    var expiryDateText: String = "",
    var includeBusinessLogo: Boolean = true,
    var includeBusinessName: Boolean = true,
    var barcodeSource: InventoryBarcodeSource = InventoryBarcodeSource.STORE_BARCODE,
    var codeType: InventoryCodeType = InventoryCodeType.BARCODE,
    var labelWidthMm: Int = 50,
    var labelHeightMm: Int = 30
)
