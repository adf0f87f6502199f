/*
 * Increments a transaction counter for the given CounterScope on the lifecycle owner's coroutine
 * scope. It then hands the new counter, as a string, and the pending count to an optional
 * callback, or passes the exception message to onError. JvmStatic and JvmOverloads let Java call
 * it as a static method, with or without the callback.
 */
package com.torvolio.restopos.comman

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.bralalia.restopos.counter.CounterScope
import com.bralalia.restopos.counter.TransactionCounterManager
import kotlinx.coroutines.launch

/**
 * Bridge class for easy transaction counter integration from Java or Kotlin
 */
object TransactionCounterBridge {

    /**
     * Increment transaction counter (simplified method for Java interop)
     */
    @JvmStatic
    @JvmOverloads
    fun countTransactionClickGlobally(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        appPreferences: AppPreferences,
        scope: CounterScope,
        online: Boolean,
        callback: TransactionCounterCallback? = null
    ) {
        // Shadows the parameter with the application context, which is what the coroutine and the
        // API client keep.
        val context = context.applicationContext
        val apiService = APIclient.getClient(context, appPreferences).create(ApiService::class.java)

        // The coroutine is tied to the owner's lifecycle and is cancelled when the owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            try {
                val newCounter = TransactionCounterManager.incrementCounter(
                    context = context,
                    apiService = apiService,
                    scope = scope,
                    online = online
                )

                // Read after the increment so the count includes it.
                val pendingCount = TransactionCounterManager.getPendingCount(context)
                callback?.onSuccess(newCounter.toString(), pendingCount)
            } catch (e: Exception) {
                // Fallback text for an exception that has no message.
                callback?.onError(e.message ?: "Failed to increment transaction counter")
            }
        }
    }
}
