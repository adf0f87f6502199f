package com.torvolio.restopos.ui.activity.auth.login

/**
 * One business of the logged-in POS, with its menu, taxes, payment gateways, printers, languages
 * and MEV rows. apI_Online_URL and apI_Offline_URL are the backend URLs; apI_Switch_OFF selects
 * the offline one.
 */
data class Businesse(
    val id: Int,
    val business_LegalName: String,
    val business_BrandName: String,
    val business_Website: String = "",
    val business_Active: Boolean = true,
    val business_AllowDiscounts: Boolean = false,
    val business_AllowResettingIngrediantPrice: Boolean = false,
    val business_AutoAcceptDelivery: Boolean = false,
    val business_AutoOpenCashRegister: Boolean = false,
    val business_LockPOSOnCloseTime: Boolean = false,
    val business_Open_Time: String? = null,
    val business_Close_Time: String? = null,
    val bLogo_File_Bytes: String = "",
    val abrvt: String? = null,
    val acti: String? = null,
    val address: Address = Address(),
    val infos: Infos? = null,
    val apI_Online_URL: String = "",
    val apI_Offline_URL: String = "",
    val apI_Switch_OFF: Boolean = false,
    val quebec_Mev_IsOn: Boolean = false,
    val quebecMevSRM: List<QuebecMevSRM> = emptyList(),
    val taxes: List<Taxe> = emptyList(),
    val gateways: List<Gateway> = emptyList(),
    val printers: List<Printer> = emptyList(),
    val languagez: List<Languagez> = emptyList(),
    var mainCategories: List<MainCategory> = emptyList()
)
