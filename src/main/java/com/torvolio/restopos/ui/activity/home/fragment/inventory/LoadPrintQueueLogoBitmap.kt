/*
 * Loads the print queue's logo through the same cached fragment loader and logo bytes.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.graphics.Bitmap
import com.torvolio.restopos.ui.activity.home.HomeActivity

internal suspend fun loadPrintQueueLogoBitmap(
    fragment: InventoryFragment
): Bitmap? {
    return fragment.getBusinessLogoBitmapCached(HomeActivity.businessB1.bLogo_File_Bytes)
}
