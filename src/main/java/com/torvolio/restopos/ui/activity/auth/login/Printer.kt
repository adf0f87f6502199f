package com.torvolio.restopos.ui.activity.auth.login

/**
 * A printer registered for the business.
 */
data class Printer(
    val id: Int
)
