/*
 * Forwards an email acknowledgement to the print receipt dialog only when it names an API method
 * and is marked as an update.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.socketConnect.EmailAckPayloadToPos
import com.torvolio.restopos.ui.activity.home.HomeActivity

val EmailAckObserver: (EmailAckPayloadToPos) -> Unit = { pos ->
    if (pos.calledByApiMethod.isNotEmpty() && pos.isUpdateRequest) {
        HomeActivity.printReceiptDialog.updateForPos(pos)
    }
}
