/*
 * Builds one item's label bitmap through InventoryLabelBitmapFactory, passing the business logo
 * only when the item's options ask for it.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.content.Context
import android.graphics.Bitmap
import com.torvolio.restopos.ui.activity.home.HomeActivity

internal fun createInventoryLabelBitmap(
    context: Context,
    item: InventoryLabelItem,
    logoBitmap: Bitmap?
): Bitmap? {
    // A brand name that is empty or only whitespace falls back to the legal name.
    val brandName = HomeActivity.businessB1.business_BrandName.ifBlank {
        HomeActivity.businessB1.business_LegalName
    }

    return InventoryLabelBitmapFactory.createLabelBitmap(
        context,
        item,
        brandName,
        if (item.options.includeBusinessLogo) logoBitmap else null
    )
}
