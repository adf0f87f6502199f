/*
 * Appends each string it receives to the wrapped StringBuilder.
 */
package com.torvolio.restopos.comman

private class ErrorMessageAppender(private val err: StringBuilder) : (String) -> Unit {
    override fun invoke(p1: String) {
        err.append(p1)
    }
}
