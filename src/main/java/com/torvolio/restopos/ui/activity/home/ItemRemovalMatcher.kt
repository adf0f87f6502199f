/*
 * Predicate that matches item payloads whose lineNumber equals the given payload's. A null payload
 * matches no item.
 */
package com.torvolio.restopos.ui.activity.home

import com.torvolio.restopos.ui.activity.home.adapter.ClientPayloadModel
import com.torvolio.restopos.ui.activity.home.adapter.ItemPayLoad

internal class ItemRemovalMatcher(private val data: ClientPayloadModel?) : (ItemPayLoad) -> Boolean {
    override fun invoke(it: ItemPayLoad): Boolean {
        if (data != null) return it.lineNumber == data.lineNumber
        return false
    }
}
