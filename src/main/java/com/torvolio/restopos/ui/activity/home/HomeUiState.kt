/*
 * Models what the home screen can be told: a loading state, success cases that each carry their
 * fetched payload, and two error forms, one with a text message and one with the whole
 * refused-passcode response.
 */
package com.torvolio.restopos.ui.activity.home

import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * States HomeViewModel publishes to HomeActivity.
 */
sealed class HomeUiState {
    object Loading : HomeUiState()

    sealed class Success : HomeUiState() {
        data class OrdersFetched(val orders: OrdersListResponce) : Success()
        data class DeliveryOrdersFetched(val orders: OrdersListResponce) : Success()
        data class EmployeeLogin(val employee: EMPLoginResponse) : Success()
        /**
         * Holds the raw, unparsed response body.
         */
        data class GernalRequestBody(val body: ResponseBody) : Success()
        object LanguageLoaded : Success()
    }

    data class Error(val message: String) : HomeUiState()

    // Carries the whole response of a refused passcode.
    data class Error2(val response: Response<EMPLoginResponse>) : HomeUiState()
}
