/*
 * Wraps a list of translation entries together with a status flag and a message.
 */
package com.torvolio.restopos.ui.activity.auth.login.model

data class LanguageResponce(
    val data: List<Data>,
    val message: String,
    val status: Boolean
)
