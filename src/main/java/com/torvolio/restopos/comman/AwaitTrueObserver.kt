/*
 * Resumes a suspended coroutine the first time the LiveData emits true, ignoring false values and
 * detaching itself first so resume runs only once.
 */
package com.torvolio.restopos.comman

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class AwaitTrueObserver(
    private val liveData: LiveData<Boolean>,
    private val continuation: CancellableContinuation<in Unit>
) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            liveData.removeObserver(this)
            continuation.resume(Unit)
        }
    }
}
