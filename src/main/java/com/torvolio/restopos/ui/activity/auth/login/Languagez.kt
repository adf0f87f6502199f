package com.torvolio.restopos.ui.activity.auth.login

/**
 * A language of the business; languge_name_iso selects the translations.
 */
data class Languagez(
    val languge_name: String,
    val languge_name_iso: String
)
