/*
 * Predicate that matches combo payloads whose lineNumber equals the given payload's. A null
 * payload makes it match no entry at all.
 */
package com.torvolio.restopos.ui.activity.home

import com.torvolio.restopos.ui.activity.home.adapter.ClientPayloadModel
import com.torvolio.restopos.ui.activity.home.adapter.comboPayLoad

internal class ComboRemovalMatcher(private val data: ClientPayloadModel?) : (comboPayLoad) -> Boolean{
    override fun invoke(it: comboPayLoad): Boolean {
        if (data != null) return it.lineNumber == data.lineNumber
        return false
    }

}
