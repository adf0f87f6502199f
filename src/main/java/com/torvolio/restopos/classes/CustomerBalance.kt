/*
 * Holds the outcome of a customer balance lookup: the points response on success, or an error
 * message on failure.
 */
package com.torvolio.restopos.classes

import com.torvolio.restopos.ui.activity.home.fragment.home.model.CheckPointsResponce

sealed class CustomerBalance {
    data class Success(
        val success: CheckPointsResponce
    ) : CustomerBalance()

    data class Failure(
        val error: String
    ) : CustomerBalance()
}
