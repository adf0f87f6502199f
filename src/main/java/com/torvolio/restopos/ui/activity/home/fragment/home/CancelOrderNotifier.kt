/*
 * Sends a "cancelOrder" notification and then holds the current order. It builds a
 * SendNotificationModel from HomeActivity's shared business, user and preference state plus
 * HomeFragment's decimal rounding settings, and serializes it with Gson. Unless an order is being
 * edited, the JSON goes to the client API or over the socket.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemId
import com.torvolio.restopos.ui.activity.home.fragment.home.model.SendNotificationModel
import java.util.ArrayList
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

internal class CancelOrderNotifier(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        // Unset preferences fall back to "OFF" for each indicator and to the discount_off string
        // resource for the discount type.
        val newOrder = SendNotificationModel(
            0.0, HomeActivity.businessB1.id, true, 0, "cancelOrder", "", 0, ArrayList<String>(), false,
            false, ArrayList<ItemId>(), -1, 0, false, HomeActivity.userData.poS_ID, 0, 0,
            HomeFragment.roundingDirectionForDecimal,
            HomeFragment.precisionForDecimal,
            HomeActivity.appPreferences.getString(
                "DISCOUNT_TYPE",
                HomeActivity.finalContext.getString(R.string.discount_off)
            ),
            HomeActivity.appPreferences.getString("OnOffIndicatorsForCalories", "OFF"),
            HomeActivity.appPreferences.getString("OnOffIndicatorsForRedeemPoints", "OFF"),
            HomeActivity.appPreferences.getString("OnOffIndicatorsForEarnPoints", "OFF"),
            HomeActivity.appPreferences.getString("OnOffIndicatorsForOffPoints", "OFF")
        )
        val rawtypesend = Gson().toJson(newOrder)
        val body = rawtypesend
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        // While editing, no notification is sent, but holdOrderApi below still runs.
        if (!HomeActivity.isEditingOrder) {
            if (HomeActivity.isNotificationInteraction) {
                homeFragment.sendOrderToClientApi(body)
            } else {
                HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(newOrder))
            }
        }
        homeFragment.holdOrderApi(false, true, true, true, true)
    }
}
