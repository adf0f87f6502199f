package com.torvolio.restopos.ui.activity.auth

/**
 * The client screen's user: the POS id and its main-screen media only, saved as "UserData" JSON.
 */
data class UserData(
    val poS_ID: Int,
    val poS__MainScreen_media_Type: String,
    val poS__MainScreen_media_file_bytes: String,
    val poS__MainScreen_media_file_name: String
)
