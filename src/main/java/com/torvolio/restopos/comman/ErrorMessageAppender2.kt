/*
 * Collects messages by appending each invoked string onto the wrapped builder.
 */
package com.torvolio.restopos.comman

private class ErrorMessageAppender2(private val err: StringBuilder) : (String) -> Unit {
    override fun invoke(p1: String) {
        err.append(p1)
    }
}
