/*
 * Handles a chosen card type: it tells the client over the socket to dismiss its payment-type
 * view, stores the card's modPai and id on the fragment, and then opens the card dialog.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson
import com.torvolio.restopos.socketConnect.TypeOfPaymentDismissPayload
import com.torvolio.restopos.ui.activity.auth.login.CardType
import com.torvolio.restopos.ui.activity.home.HomeActivity

class CardSelectionHandler(private val fragment: HomeFragment) : (CardType) -> Unit {
    override fun invoke(selectedCard: CardType) {
        val tipsDismissPayload = TypeOfPaymentDismissPayload(true, "client")
        HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(tipsDismissPayload))
        // Both fields are assigned before cardDialog() is called.
        fragment.cardTypeModPai = selectedCard.modPai
        fragment.gatewayCardID = selectedCard.id
        fragment.cardDialog()
    }
}
