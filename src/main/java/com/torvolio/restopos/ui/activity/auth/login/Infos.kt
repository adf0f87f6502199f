package com.torvolio.restopos.ui.activity.auth.login

/**
 * Extra business settings; only the print logo is read.
 */
data class Infos(
    val businessPrintLogoUrl: String?
)
