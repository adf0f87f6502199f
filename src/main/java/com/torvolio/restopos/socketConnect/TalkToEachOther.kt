package com.torvolio.restopos.socketConnect

import com.google.gson.Gson
import com.torvolio.restopos.ui.activity.home.ClientActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * Builds the messages that the POS and the client screen exchange about receipts and tips.
 */
class TalkToEachOther {

    fun acknowledgeType(ReceiptMode: String, eventName: String, talkToEachOther: Boolean, isCommand: Boolean) =
        CommonNetworkPayload(ReceiptMode, eventName, talkToEachOther, isCommand)

    fun tipsAckPayload(checkFor: String, isAddTip: Boolean, tipChange: Double, tipsOptions: MutableList<String>) =
        TipsAckPayload(checkFor, isAddTip, tipChange, tipsOptions)
}

/**
 * A tip picked in the tips dialog. On the POS it is taken at once and the client's dialog closed;
 * on the client it goes to the POS, which answers by closing the client's dialog.
 */
fun sendSelectedTip(isPos: Boolean, tip: Double) {
    if (isPos) {
        HomeActivity.tipFromClient = tip
        HomeActivity.isClientRespondedForTips.postValue(true)
        val payload = TipsAckPayload("pos", true, tip, mutableListOf())
        HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(payload))
    } else {
        val payload = TipsAckPayload("client", true, tip, mutableListOf())
        ClientActivity.socketConnect.sendToPos(Gson().toJson(payload))
    }
}
