/*
 * Activation result: a status flag, a message, and an error that may be null.
 */
package com.torvolio.restopos.ui.activity.auth.login

data class MevActivationResponse(
    val status: Boolean,
    val message: String,
    val error: String?
)
