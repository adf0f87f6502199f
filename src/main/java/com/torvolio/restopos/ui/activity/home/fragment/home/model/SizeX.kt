/*
 * Holds one size option for an item: its identifiers, image fields, name, prices and tax strings,
 * plus a mutable selection flag and promotion price.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Both var fields take part in the generated equals and hashCode, so changing them changes how
 * this object compares.
 */
data class SizeX(
    val iTemCompo_ID: Int,
    val iTemIngerdiant_ID: Int,
    val iTem_ID: Int,
    val id: Int,
    val size_id: Int = 0,
    val size_Colories: Int,
    val size_ByQuintity: Boolean = false,
    val size_Image_File_Bytes: String,
    val size_Image_File_Name: String,
    val size_Name: String,
    val size_Price: Double,
    val size_PriceCopy: Double = 0.0,
    val size_UnitPrice: Double,
    val size_MEVTax: String?,
    val size_Mev_acti: String?,
    var sizeIsSelected: Boolean = false,
    var size_Promotion_Price: Double
)
