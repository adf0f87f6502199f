package com.torvolio.restopos.comman

import androidx.lifecycle.LiveData

// Detaches the observer when the waiting coroutine is cancelled.
internal class AwaitTrueCancelHandler(
    private val liveData: LiveData<Boolean>,
    private val observer: AwaitTrueObserver
) : (Throwable?) -> Unit {
    /**
     * Runs whether or not a cause is given. Removing an observer that is already gone has no
     * effect.
     */
    override fun invoke(throwable: Throwable?) {
        liveData.removeObserver(observer)
    }
}
