/*
 * Adapts a Kotlin function to a lifecycle Observer by forwarding each changed value to it.
 * Equality and hash code follow the wrapped function, so two adapters built over the same function
 * compare equal.
 */
package com.torvolio.restopos.ui.activity.home

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ClientActivitySamObserver(private val function: Function1<Any?, Unit>) :
    Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(value: Any?) = function.invoke(value)
}
