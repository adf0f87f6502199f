/*
 * Handles a pick in the card-type dialog: it stores the chosen card's modPai and id on the
 * fragment, reopens the card step through cardDialog2 with the same gateway and amount, then
 * closes the picker.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.app.Dialog
import android.util.Log

import com.torvolio.restopos.ui.activity.auth.login.CardType

internal class CardTypeSelectAction(
    private val amountNeedToPay: Float,
    private val fragment: HomeFragment,
    private val cardTypes: List<CardType>,
    private val gatewayId: Int,
    private val gatwayName: String,
    private val selectCardDialog: Dialog
) : Function1<Int, Unit> {

    override fun invoke(it: Int) {
        Log.d("Testing amountNeedToPay", amountNeedToPay.toString())
        // The index comes from the picker list; an out-of-range index throws before the fragment
        // is changed.
        fragment.cardTypeModPai = cardTypes[it].modPai
        fragment.gatewayCardID = cardTypes[it].id
        fragment.cardDialog2(
            cardTypes, gatewayId, gatwayName, amountNeedToPay
        )
        selectCardDialog.dismiss()
    }
}
