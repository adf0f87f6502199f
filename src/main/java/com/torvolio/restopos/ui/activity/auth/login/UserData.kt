/*
 * Holds the settings a login returns: the POS identifier, its businesses, MavData entries,
 * connection type and IP address, plus main-screen media as type, content and mostly file-name
 * strings for POS, kiosk and POS-client screens.
 */
package com.torvolio.restopos.ui.activity.auth.login

/**
 * Only kiosk_DeviceSoftware_Version and testinmode have defaults, so callers must pass every other
 * field; the var fields can be reassigned after construction.
 */
data class UserData(
    var poS_ID: Int,
    var businesses: List<Businesse>,
    var poS_MainScreen_media_Type: String,
    var poS_MainScreen_media_file_bytes: String,
    var poS__MainScreen_media_Type: String,
    var poS__MainScreen_media_file_bytes: String,
    var poS__MainScreen_media_file_name: String,
    val kiosk_DeviceSoftware_Version: String = "",
    val kiosk_MainScreen_media_Type: String,
    var kiosk_MainScreen_media_file_bytes: String,
    val kiosk_MainScreen_media_file_name: String,
    var testinmode: Boolean =false,
    val mevLatestDatas: List<MavData>,
    val connection_Type: String?,
    val iP_Address: String,
    val posClient_MainScreen_media_Type: String,
    val posClient_MainScreen_media_file_name: String,
    val posClient_MainScreen_media_file_bytes: String,


    )
