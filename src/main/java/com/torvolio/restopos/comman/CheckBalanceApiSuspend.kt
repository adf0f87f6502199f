package com.torvolio.restopos.comman

import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.classes.CustomerBalance
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * Returns Success only when the HTTP call succeeds and the body's status is true. Every other
 * path, including a thrown exception, logs the error and returns Failure.
 */
suspend fun checkBalanceApi(customerId: String): CustomerBalance {
    return try {
        val appPreferances = HomeActivity.appPreferences
        val Token = appPreferances.getString("bearerTokens", "")
        val apiService = APIclient.getClient().create(ApiService::class.java)
        // Used only as the request text in the error logs.
        val request = "customerId:- $customerId"
        // execute() runs the call synchronously, so the calling thread waits for the response.
        val response = apiService.checkBalanceApi(
            customerId = customerId,
            token = "Bearer $Token"
        ).execute()

        val responce = response.body()
        if (response.isSuccessful) {
            if (responce != null && responce.status) {
                return CustomerBalance.Success(responce)
            } else {
                ApiErrorLogger.logApiError(
                    context = HomeActivity.finalContext,
                    apiName = "CustomerBalance/{customerId}",
                    request = "$request",
                    responseBody = "${response.body()}",
                    errorBody = "${response.errorBody()?.toString()}",
                    exception = null
                )
                // A null body gives an empty failure message.
                return CustomerBalance.Failure(responce?.message ?: "")
            }
        } else {
            ApiErrorLogger.logApiError(
                context = HomeActivity.finalContext,
                apiName = "CustomerBalance/{customerId}",
                request = "$request",
                responseBody = null,
                errorBody = "${response.errorBody()?.string()}",
                exception = null
            )
            // Retrofit's body() is null for non-2xx responses, so the message part prints null
            // here.
            return CustomerBalance.Failure("Error1: ${HomeActivity.customerId} , MSG :${responce?.message}")
        }
    } catch (e: Exception) {
        ApiErrorLogger.logApiError(
            context = HomeActivity.finalContext,
            apiName = "CustomerBalance/{customerId}",
            request = "null",
            responseBody = null,
            errorBody = "${e.message}",
            exception = e
        )
        return CustomerBalance.Failure("Error2: ${HomeActivity.customerId} , MSG : ${e.message}")
    }
}
