/*
 * Runs the pay-now step after the client answers the tip prompt. It applies the client's tip,
 * closes the tip and pay-now dialogs, settles on a card type, opens the card dialog, and then
 * sends the available card types to the client over the socket. If the Card gateway has no modPai,
 * the user picks a card type from a dialog; otherwise the first card type is taken.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.util.Log

import com.google.gson.Gson
import com.torvolio.restopos.dialogs.SelectCardTypeDialog
import com.torvolio.restopos.socketConnect.TypeOfPaymentDismissPayload
import com.torvolio.restopos.socketConnect.TypeOfPaymentInfoPayload
import com.torvolio.restopos.ui.activity.home.HomeActivity

suspend fun HomeFragment.showTipsAndPayment() {
    awaitTrue(HomeActivity.isClientRespondedForTips)
    Log.d("tipFromClient is == ", "${HomeActivity.tipFromClient}")
    showData(HomeActivity.tipFromClient)
    // Clears the flag after the tip is applied, so a later call does not reuse this true value.
    HomeActivity.isClientRespondedForTips.postValue(false)
    HomeActivity.tipsDialogPos.dismiss()
    payNowAlertDialog.dismiss()
    // This is an empty list when no gateway has the payment method "Card".
    cardTypes = HomeActivity.gateway_.find { it.gateway_PaymentMethod == "Card" }?.cardTypes ?: emptyList()

    // This is also true when there is no Card gateway at all, in which case the dialog opens with
    // an empty list.
    if (HomeActivity.gateway_.find { it.gateway_PaymentMethod == "Card" }?.modPai == null) {
        HomeFragment.selectCardTypeDialog = SelectCardTypeDialog(HomeActivity.finalContext, cardTypes, HomeActivity.languageDAO, "pos") {
            val tipsDismissPayload = TypeOfPaymentDismissPayload(true, "client")
            HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(tipsDismissPayload))
            cardTypeModPai = it.modPai
            gatewayCardID = it.id
            cardDialog()
            HomeFragment.selectCardTypeDialog?.dismiss()
        }
        HomeFragment.selectCardTypeDialog?.show()
    } else if (HomeActivity.gateway_.find { it.gateway_PaymentMethod == "Card" }?.modPai != null) {
        // With an empty card type list these fall back to "" and 0.
        cardTypeModPai = cardTypes?.firstOrNull()?.modPai ?: ""
        gatewayCardID = cardTypes?.firstOrNull()?.id ?: 0
        cardDialog()
    } else {
        cardDialog()
    }

    val jsonObject1 = TypeOfPaymentInfoPayload(true, cardTypes)
    HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(jsonObject1))
}
