/*
 * Wraps a status flag, optional message and optional BusyModeDetails payload.
 */
package com.torvolio.restopos.apiclient

data class BusyModeResponse(
    val status: Boolean,

    val message: String?,

    val data: BusyModeDetails?

)
