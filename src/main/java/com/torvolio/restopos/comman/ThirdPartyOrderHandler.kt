package com.torvolio.restopos.comman

import android.util.Log
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

/**
 * Shared flow for incoming third-party orders; each screen supplies its own fetch, accept and
 * dialog hooks.
 */
object ThirdPartyOrderHandler {
    private const val TAG = "ThirdPartyOrderHandler"

    /**
     * Call this when you receive incoming order across "screens".
     * It will:
     * - fetch order details once
     * - if autoAccept => accept API + optional UI-specific update callbacks
     * - else => callback to show dialog
     */
    fun handleIncomingThirdPartyOrder(
        orderId: Int,
        appPreferences: AppPreferences,
        // fetches the order details
        fetchOrder: (orderId: Int, onResult: (Data?) -> Unit) -> Unit,
        // per-screen query hook
        isAutoAccept: () -> Boolean,
        // show dialog hook per-screen
        showDialog: (data: Data) -> Unit,
        // accept call hook per-screen
        acceptOrder: (data: Data, onDone: (Boolean) -> Unit) -> Unit,
        // optional: per-screen UI updates after auto-accept
        onAcceptedUi: (() -> Unit)? = null,
        onAcceptFailedUi: ((Data) -> Unit)? = null
    ) {
        fetchOrder(orderId) { data ->
            if (data == null) {
                Log.w(TAG, "fetchOrder returned null for orderId=$orderId")
                // With no order details, nothing is shown and nothing is accepted; the order is
                // only logged.
                return@fetchOrder
            }

            // Read after the fetch completes, so the setting in effect at that moment decides.
            val shouldAuto = isAutoAccept()
            if (shouldAuto) {
                DialogUtils.dismissProgress()
                // On failure, onAcceptFailedUi takes precedence; showDialog is the fallback only
                // when it is null.
                acceptOrder(data) { success ->
                    if (success) {
                        // A throwing UI callback must not stop the progress and order dialogs from
                        // being dismissed below.
                        try {
                            onAcceptedUi?.invoke()
                        } catch (t: Throwable) {
                            // Failures in the UI callback are ignored
                        }
                        DialogUtils.dismissProgress()
                        DialogUtils.mDialog?.dismiss()

                    } else {
                        // fallback to dialog
                        if (onAcceptFailedUi != null) onAcceptFailedUi.invoke(data)
                        else showDialog(data)
                    }
                }
            } else {
                showDialog(data)
            }
        }
    }
}
