package com.torvolio.restopos.ui.activity.home.fragment.orders.model

import com.torvolio.restopos.ui.activity.home.fragment.home.model.MevRefsObj

/**
 * Saved as "EDIT_ORDER_DATA" when an order is opened for editing: the MEV numbers of its last
 * receipt, which the edited order reuses.
 */
data class EditOrderData(
    val latest_MevOrderNumber_psiNoTrans: String,
    val mevQrcode_datetime_psiDatTrans: String,
    val mevQrcode_Device_ID_IDAPPRL: String,
    val table_number: Int?,
    val refs: MevRefsObj,
    val latest_OrderNumber: String,
    val kitchenOrder_Date: String,
    val receipt_Date: String,
    val mev_NoTrans: String
)
