package com.torvolio.restopos.comman

/**
 * Callback interface for Java interop
 */
interface TransactionCounterCallback {
    /**
     * The incremented counter arrives as its string form.
     */
    fun onSuccess(newCounter: String, pendingCount: Int)
    fun onError(message: String)
}
