/*
 * Wraps a no-argument lambda so that invoking this object runs onError.
 */
package com.torvolio.restopos.ui.activity.home

class CashRegisterPassCodeError(private val onError: () -> Unit) : () -> Unit {
    override fun invoke() = onError()
}
