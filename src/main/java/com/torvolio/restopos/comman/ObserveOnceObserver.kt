/*
 * Passes one emitted LiveData value to the callback, then detaches itself, so later changes are
 * ignored.
 */
package com.torvolio.restopos.comman

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class ObserveOnceObserver<T>(private val observer: (T?) -> Unit, private val liveData: LiveData<T>) :
    Observer<T> {
    override fun onChanged(value: T) {
        observer(value)
        liveData.removeObserver(this)
    }
}
