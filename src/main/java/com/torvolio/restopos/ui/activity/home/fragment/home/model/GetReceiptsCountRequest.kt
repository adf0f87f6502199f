package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Query of the MEV report totals; a null field is left out of the query.
 */
data class GetReceiptsCountRequest(
    val softwareId: Int,
    val businessId: String?,
    val posId: Int?,
    val kioskId: Int?,
    val addedByPersonId: String?,
    val mevUserName: String?,
    val mevEnvirn: String?,
    val taxId: String?
)
