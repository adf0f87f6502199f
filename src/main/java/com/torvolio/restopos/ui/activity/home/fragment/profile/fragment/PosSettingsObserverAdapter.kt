/*
 * Wraps a lambda as a LiveData Observer of Any?, passing each change straight to it.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class PosSettingsObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    public override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Equality and hash follow the wrapped function, so two adapters around the same function
     * instance compare equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    public override fun getFunctionDelegate(): Function<*> = function

    public override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
