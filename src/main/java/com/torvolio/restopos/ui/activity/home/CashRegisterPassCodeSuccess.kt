/*
 * A function object that runs the given onSuccess lambda each time it is invoked.
 */
package com.torvolio.restopos.ui.activity.home

class CashRegisterPassCodeSuccess(private val onSuccess: () -> Unit) : () -> Unit {
    override fun invoke() = onSuccess()
}
