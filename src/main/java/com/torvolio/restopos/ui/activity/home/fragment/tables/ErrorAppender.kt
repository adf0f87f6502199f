/*
 * Appends each string it is invoked with to the given builder.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

internal class ErrorAppender(private val err: StringBuilder) : (String) -> Unit {
    override fun invoke(text: String) {
        err.append(text)
    }
}
