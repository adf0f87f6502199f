/*
 * Holds a thermal receipt as a pdf string and an image string.
 */
package com.torvolio.restopos.ui.activity.model

data class ThermalReceiptModel(val pdf: String,
                                val image: String)
