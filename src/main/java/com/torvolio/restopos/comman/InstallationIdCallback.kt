/*
 * Forwards an installation id to response, substituting "1" when it is null.
 */
package com.torvolio.restopos.comman

private class InstallationIdCallback(private val response: (String) -> Unit) : (String?) -> Unit {
    override fun invoke(p1: String?) {
        response(p1 ?: "1")
    }
}
