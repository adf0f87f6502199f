/*
 * Asks the server whether MEV is activated for HomeActivity.businessB1 and shows a blocking dialog
 * only when the reply has status false. Creating the object inflates the layout, builds a
 * non-cancelable AlertDialog and at once enqueues the Retrofit call. The result arrives later in a
 * callback. When status is true, the callback stores "false" under SHOW_MEV_LOCK. Both status
 * values show a toast with the server message. Unsuccessful replies and network failures go to
 * ApiErrorLogger. The code reads HomeActivity's static businessB1, appPreferences and
 * finalContext, so these must be set before construction.
 */
package com.torvolio.restopos.dialogs

import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.databinding.MevLockDialogBinding
import com.torvolio.restopos.ui.activity.auth.login.MevActivationResponse
import com.torvolio.restopos.ui.activity.home.HomeActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MevLockDialog(private val context: Context, private val bearerTokens: String) {

    private lateinit var mevLoclDialog: MevLockDialogBinding
    private lateinit var dialogBuilder: AlertDialog.Builder
    private lateinit var alertDialog: AlertDialog

    init {
        mevLoclDialog = MevLockDialogBinding.inflate(LayoutInflater.from(context))

        dialogBuilder = AlertDialog.Builder(context, R.style.CustomDialogStyle6)
        dialogBuilder.setView(mevLoclDialog.root)
        alertDialog = dialogBuilder.create()
        // The back key cannot close the lock, and no method here dismisses it.
        alertDialog.setCancelable(false)
        // Starting the request from init means that constructing the object is enough to run the
        // check. showDialog() is then called from the callback only when needed.
        checkMevActivationApi()
    }

    fun showDialog() {
        alertDialog.show()
    }

    private fun checkMevActivationApi() {
        try {
            val service = APIclient.getClient().create(ApiService::class.java)
            service.checkMevActivated("Bearer $bearerTokens", HomeActivity.businessB1.id).enqueue(object : Callback<MevActivationResponse> {
                override fun onResponse(
                    call: Call<MevActivationResponse>,
                    response: Response<MevActivationResponse>
                ) {
                    val activationResponse = response.body()
                    // A reply needs both a 2xx code and a parsed body. Anything else is logged as
                    // an error and no toast is shown.
                    if (response.isSuccessful && activationResponse != null) {
                        if (!activationResponse.status) {
                            // For example, the message "Not activated" is shown as "Not
                            // activated." in mevTax.
                            mevLoclDialog.mevTax.text = "${activationResponse.message}."
                            showDialog()
                        } else {
                            Log.d("checkMevActivationApi", "check-mev-Activated: ${response.body()?.toString()}")
                            // The flag is saved as the string "false", not as a boolean.
                            HomeActivity.appPreferences.saveString("SHOW_MEV_LOCK", "false")
                        }
                        Utils.showToast(HomeActivity.finalContext, "${activationResponse.message}.")
                    } else {
                        // Calling errorBody().string() reads and consumes the error stream.
                        ApiErrorLogger.logApiError(HomeActivity.finalContext, "check-mev-Activated", call.request().body.toString(), response.body()?.toString(), response.errorBody()?.string().toString(), null)
                    }
                }

                override fun onFailure(call: Call<MevActivationResponse>, t: Throwable) {
                    ApiErrorLogger.logApiError(HomeActivity.finalContext, "check-mev-Activated", call.request().body.toString(), null, t.message.toString(), t)
                }
            })
        } catch (e: Exception) {
            Log.d("Error checkMevActivationApi : ", e.message.toString())
        }
    }

}
