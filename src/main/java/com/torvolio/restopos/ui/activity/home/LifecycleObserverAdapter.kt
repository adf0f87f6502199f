/*
 * Adapts a Kotlin (T) -> Unit lambda to a LiveData Observer by forwarding each onChanged value to
 * it. Equality and hash code come from the wrapped lambda, so two adapters around the same lambda
 * count as the same observer.
 */
package com.torvolio.restopos.ui.activity.home

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class LifecycleObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(t: T) {
        function.invoke(t)
    }
}
