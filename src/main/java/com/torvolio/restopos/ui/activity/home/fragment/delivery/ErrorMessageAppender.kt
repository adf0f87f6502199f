/*
 * Function object that appends each message to the caller's StringBuilder, with no separator.
 */
package com.torvolio.restopos.ui.activity.home.fragment.delivery

class ErrorMessageAppender(private val err: StringBuilder) : (String) -> Unit {
    override fun invoke(message: String) {
        err.append(message)
    }
}
