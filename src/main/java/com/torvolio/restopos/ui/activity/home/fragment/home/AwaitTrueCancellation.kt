package com.torvolio.restopos.ui.activity.home.fragment.home

import androidx.lifecycle.LiveData

internal class AwaitTrueCancellation(private var  liveData: LiveData<Boolean>, private var  observer: AwaitTrueObserver): (Throwable?) -> Unit
{
    // When the coroutine waiting in awaitTrue is no longer needed, we don't need to
    // observe the LiveData anymore.
//مسح الـ Observer بتاعك من الـ LiveData.
//يعني خلاص، لما الـ coroutine يتلغي، مش محتاج تسمع لأي تحديث في الـ LiveData.
//يخلي النظام يشيل الـ observer عشان مايطولش عمره أو يستهلك الذاكرة.

    override fun invoke(cause: Throwable?)
    {
        // If the observer already removed itself after a true value, this call does nothing.
        liveData.removeObserver(observer)
    }
}
