/*
 * Holds one size option of an item as a plain record of IDs, name, prices, image content and file
 * name, and tax text, with no behaviour of its own.
 */
package com.torvolio.restopos.ui.activity.auth.login

/**
 * As a data class, equals and hashCode cover every constructor property, including the mutable
 * selection flag and copy fields, so changing these alters equality and hash lookups.
 */
data class Size(

    val iTemCompo_ID: Any,

    val iTemIngerdiant_ID: Any,

    var iTem_ID: Int,

    var id: Int,

    val size_ByQuintity: Boolean,

    val size_Colories: Int,

    val size_Image_File_Bytes: String,

    val size_Image_File_Name: String,

    var size_Name: String,

    var size_NameCopy: String = "",

    var size_Price: Double,

    var size_PriceCopy: Double = 0.0,

    var size_UnitPrice: Double,

    var sizeIsSelected: Boolean = false,

    var size_MEVTax: String,

    var size_Mev_acti: String,

    var size_Promotion_Price: Double,

    var size_id: Int

)
