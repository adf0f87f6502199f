package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Reply of GetBarcode: the item or combo behind a scanned barcode.
 */
data class GetBarCodeModel(
    val status: Boolean,
    val message: String,
    val data: BarcodeItemData?
)
