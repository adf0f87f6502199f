package com.torvolio.restopos.ui.activity.home.fragment.orders.data

/**
 * A file sent with an e-mail: Base64 content and its file name.
 */
data class Attachment(
    val attachment_content: String,
    val attachment_file_name: String
)
