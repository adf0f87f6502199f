/*
 * Predicate that matches custom sale payloads whose lineNumber equals the given payload's. When
 * the payload is null, it matches nothing.
 */
package com.torvolio.restopos.ui.activity.home

import com.torvolio.restopos.ui.activity.home.adapter.ClientPayloadModel
import com.torvolio.restopos.ui.activity.home.adapter.itemCustomSalePayLoad

internal class CustomSaleRemovalMatcher(private val data: ClientPayloadModel?):(itemCustomSalePayLoad) -> Boolean {
    override fun invoke(it: itemCustomSalePayLoad): Boolean {
        if (data != null) return it.lineNumber == data.lineNumber
        return false
    }

}
