package com.torvolio.restopos.ui.activity.home.fragment.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class AwaitTrueObserver(private val liveData: LiveData<Boolean>, private val continuation: CancellableContinuation<Unit>): Observer<Boolean>
{
    override fun onChanged(value: Boolean)
    {
        // False values are ignored and the observer stays registered. It is removed before
        // resuming, so a later true cannot resume the continuation a second time.
        if (value)
        {
            //لو جاي قيمة "صحيحة" (true)
            liveData.removeObserver(this)
            continuation.resume(Unit)
        }
//        واللي معناه إن الشرط اتحقق،
//شغّل الـ coroutine اللي كانت واقفة،
//وكمل تنفيذ الكود اللي بعدها


        }
}
