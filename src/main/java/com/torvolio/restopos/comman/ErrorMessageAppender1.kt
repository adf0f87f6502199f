/*
 * A function object that appends every received string to the given StringBuilder.
 */
package com.torvolio.restopos.comman

private class ErrorMessageAppender1(private val err: StringBuilder) : (String) -> Unit {
    override fun invoke(p1: String) {
        err.append(p1)
    }
}
