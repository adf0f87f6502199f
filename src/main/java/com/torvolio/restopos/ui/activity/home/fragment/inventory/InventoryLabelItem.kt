/*
 * Holds one inventory label entry built from an item or a compo, with its per-session print
 * settings, status and copy counters.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import com.torvolio.restopos.ui.activity.auth.login.ITem
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo

data class InventoryLabelItem(
    val id: Int,
    val sourceType: InventoryLabelSourceType,
    val name: String,
    val imageUrl: String?,
    val storeBarcode: String?,
    val itemBarcode: String?,
    val stockQty: Int,
    val expiryDate: String?,
    val categoryId: Int,
    val originalItem: ITem? = null,
    val originalCompo: ITemsCompo? = null,
    var isSelectedForPrint: Boolean = false,
    var isPrintedInSession: Boolean = false,
    var copies: Int = 1,
    var options: InventoryPrintOptions = InventoryPrintOptions(),
    var printStatus: InventoryLabelPrintStatus = InventoryLabelPrintStatus.NOT_STARTED,
    var printedCopiesInSession: Int = 0,
    var queuedOfflineCopiesInSession: Int = 0,
    var failedCopiesInSession: Int = 0,
    var lastPrintError: String = ""
) {
    /**
     * Joins the source type and id, so equal ids from different source types give different keys.
     */
    val uniqueKey: String
        get() = "${sourceType.name}_$id"

    /**
     * Picks the barcode named by the options. A missing barcode gives an empty string instead of
     * null.
     */
    fun selectedBarcodeValue(): String =
        when (options.barcodeSource) {
            InventoryBarcodeSource.STORE_BARCODE -> storeBarcode.orEmpty()
            InventoryBarcodeSource.ITEM_BARCODE -> itemBarcode.orEmpty()
        }

    /**
     * Clears only the session counters, the error and the printed flag. Selection, copies and
     * options stay as they are, and the status falls back to SELECTED or NOT_STARTED depending on
     * selection.
     */
    fun resetPrintResultOnly() {
        printedCopiesInSession = 0
        queuedOfflineCopiesInSession = 0
        failedCopiesInSession = 0
        lastPrintError = ""
        printStatus = if (isSelectedForPrint) {
            InventoryLabelPrintStatus.SELECTED
        } else {
            InventoryLabelPrintStatus.NOT_STARTED
        }
        isPrintedInSession = false
    }
}
