package com.torvolio.restopos.ui.activity.home

import com.google.gson.Gson
import com.torvolio.restopos.socketConnect.PaymentOptionSelected
import com.torvolio.restopos.socketConnect.TypeOfPaymentDismissPayload
import com.torvolio.restopos.ui.activity.auth.login.CardType

/**
 * User tapped a card type – dismiss the payment type prompt and send the selected card to the POS
 */
internal object PaymentCardSelectedHandler : (CardType) -> Unit {
    override fun invoke(selectedCard: CardType) {
        // The dismiss message goes out first, then the selected card, as two separate sendToPos
        // calls.
        val payload = TypeOfPaymentDismissPayload(true, "pos")
        ClientActivity.socketConnect.sendToPos(Gson().toJson(payload))
        val selected = PaymentOptionSelected(true, selectedCard)
        ClientActivity.socketConnect.sendToPos(Gson().toJson(selected))
    }
}
