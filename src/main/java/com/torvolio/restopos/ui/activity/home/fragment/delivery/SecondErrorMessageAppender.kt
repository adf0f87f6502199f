/*
 * Acts as a (String) -> Unit that concatenates every message onto the given StringBuilder,
 * unseparated.
 */
package com.torvolio.restopos.ui.activity.home.fragment.delivery

class SecondErrorMessageAppender(private val err: StringBuilder) : (String) -> Unit {
    override fun invoke(message: String) {
        err.append(message)
    }
}
