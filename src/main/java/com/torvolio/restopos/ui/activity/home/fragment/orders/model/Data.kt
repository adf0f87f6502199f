/*
 * Holds one kitchen order as a single flat record: customer and table, timing, the accept,
 * decline, hold, cancel and completion flags, money amounts kept as strings, and lists of items,
 * compoItems, taxes, receipts and invoices. Several fields are var, so callers can change status
 * flags, item lists and totals on an existing instance. safeCopy is the only behaviour. It returns
 * a copy in which nullable strings become empty. Strings and lists that arrived null despite their
 * non-null types get defaults too, so code reading the copy can skip null checks.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders.model

import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData

/**
 * Only customer_ID, kitchenOrder_Accepted_Date, userSendNote, typServ, mev_nbClint and customeNote
 * have defaults, so direct construction must supply every other parameter.
 * kitchenOrder_Accepted_Date defaults to an empty string but stays nullable, so an explicit null
 * is kept until safeCopy replaces it.
 */
data class Data(
    val customer_ID: Int = 0,
    val kitchenOrder_Accepted_Date: String? = "",
    val kitchenOrder_Declined_date: String?,
    val checkedIn: Boolean,
    val checkedIn_Date: String?,
    var compoItems: List<ITemsCompo2>,
    val cusomterName: String,
    var discount_Amount: String,
    val fully_Paid: Boolean,
    val isReserved: Boolean,
    var items: List<ItemOrderData>,
    val kitchenOrderID: Int,
    var kitchenOrder_Canceled: Boolean,
    val kitchenOrder_CanceledAtTime: String,
    val kitchenOrder_CompletedAtTime: String,
    val kitchenOrder_CompletedByPersonal_ID: Int,
    val kitchenOrder_Date: String,
    val kitchenOrder_FRecivedPersonal_ID: Int,
    val kitchenOrder_HoldedAtTime: String,
    val kitchenOrder_IsDineIn: Boolean,
    val kitchenOrder_IsTakeOut: Boolean,
    val kitchenOrder_IsThirdPartyTakeOutApp: Boolean,
    val kitchenOrder_LastRecivedPersonal_ID: Int,
    val kitchenOrder_OnHold: Boolean,
    val kitchenOrder_OrderNumber: String,
    val kitchenOrder_icon_image_file_bytes: String,
    val kitchenOrder_icon_image_file_name: String,
    var kitchenOrder_isCompleted: Boolean,
    val kitchen_ID: Int,
    val order_ID: Int,
    val order_ThirdParty_ID: Int,
    val reserved_Date: String,
    var subTotal_Amount: String,
    val table_Name: String,
    val table_id: Int,
    val table_number: Int,
    val taxes: List<Tax>,
    val thirdParty_Delivery_Name: String?,
    val thirstParty_Name: String?,
    val thirstParty_OrderNumber: String?,
    val timeInMinutes_OrderShouldComplete: Int,
    var total_Amount: String,
    var kitchenOrder_Accepted: Boolean,
    var kitchenOrder_Declined: Boolean,
    val transaction_number: String,
    val transaction_date: String,
    val recipts: List<Recipts>,
    val invoics: List<Invoice>,
    var previous_payment: Int,
    val order_note: String?,
    val kitchenOrder_note: String?,
    val rounded_cents: Double,
    var userSendNote: String = "",
    val typServ: String? = null,
    val mev_nbClint: String? = null,
    val customeNote: String? = null
) {
    /**
     * Returns a copy of this object with all nullable fields safely replaced
     * by non-null defaults.
     */
    fun safeCopy(): Data {
        // The ?: fallbacks on non-null types only take effect when a deserializer filled the
        // object without Kotlin's null checks; otherwise they never fire. Fallbacks differ by
        // field: a null total_Amount or subTotal_Amount becomes "0.0", but a null discount_Amount
        // becomes "", so numeric parsing of the copy's discount must still handle an empty string.
        // typServ, mev_nbClint and customeNote are not named here, so copy carries them over
        // unchanged and they may still be null. Each list is rebuilt with toList, so the copy gets
        // new list instances while their elements stay shared with this object.
        return this.copy(
            // For Nullable Strings, use the Elvis operator (?:) to provide a default
            kitchenOrder_Accepted_Date = this.kitchenOrder_Accepted_Date ?: "",
            kitchenOrder_Declined_date = this.kitchenOrder_Declined_date ?: "",
            checkedIn_Date = this.checkedIn_Date ?: "",
            thirdParty_Delivery_Name = this.thirdParty_Delivery_Name ?: "",
            thirstParty_Name = this.thirstParty_Name ?: "",
            thirstParty_OrderNumber = this.thirstParty_OrderNumber ?: "",
            order_note = this.order_note ?: "",
            kitchenOrder_note = this.kitchenOrder_note ?: "",

            // Lists may still arrive as null from deserialization, so fall back to an empty list
            compoItems = this.compoItems?.toList() ?: emptyList(),

            // Ensure other fields are carried over, with defaults where deserialization left nulls
            customer_ID = this.customer_ID,
            cusomterName = this.cusomterName ?: "",
            discount_Amount = this.discount_Amount ?: "",
            fully_Paid = this.fully_Paid,
            isReserved = this.isReserved,
            items = this.items?.toList() ?: emptyList(),
            kitchenOrderID = this.kitchenOrderID,
            kitchenOrder_Canceled = this.kitchenOrder_Canceled,
            taxes = this.taxes?.toList() ?: emptyList(),
            checkedIn = this.checkedIn,
            kitchenOrder_IsDineIn = this.kitchenOrder_IsDineIn,
            kitchenOrder_IsTakeOut = this.kitchenOrder_IsTakeOut,
            kitchenOrder_IsThirdPartyTakeOutApp = this.kitchenOrder_IsThirdPartyTakeOutApp,
            previous_payment = this.previous_payment,
            total_Amount = this.total_Amount ?: "0.0",
            subTotal_Amount = this.subTotal_Amount ?: "0.0",
            reserved_Date = this.reserved_Date ?: "",
            rounded_cents = this.rounded_cents,
            kitchenOrder_CanceledAtTime = this.kitchenOrder_CanceledAtTime ?: "",
            kitchenOrder_CompletedAtTime = this.kitchenOrder_CompletedAtTime ?: "",
            kitchenOrder_CompletedByPersonal_ID = this.kitchenOrder_CompletedByPersonal_ID,
            kitchenOrder_Date = this.kitchenOrder_Date ?: "",
            kitchenOrder_FRecivedPersonal_ID = this.kitchenOrder_FRecivedPersonal_ID,
            kitchenOrder_HoldedAtTime = this.kitchenOrder_HoldedAtTime ?: "",
            kitchenOrder_LastRecivedPersonal_ID = this.kitchenOrder_LastRecivedPersonal_ID,
            kitchenOrder_OnHold = this.kitchenOrder_OnHold,
            kitchenOrder_OrderNumber = this.kitchenOrder_OrderNumber ?: "",
            kitchenOrder_icon_image_file_bytes = this.kitchenOrder_icon_image_file_bytes ?: "",
            kitchenOrder_icon_image_file_name = this.kitchenOrder_icon_image_file_name ?: "",
            kitchenOrder_isCompleted = this.kitchenOrder_isCompleted,
            kitchen_ID = this.kitchen_ID,
            order_ID = this.order_ID,
            order_ThirdParty_ID = this.order_ThirdParty_ID,
            table_Name = this.table_Name ?: "",
            table_id = this.table_id,
            table_number = this.table_number,
            timeInMinutes_OrderShouldComplete = this.timeInMinutes_OrderShouldComplete,
            kitchenOrder_Accepted = this.kitchenOrder_Accepted,
            kitchenOrder_Declined = this.kitchenOrder_Declined,
            transaction_number = this.transaction_number ?: "",
            transaction_date = this.transaction_date ?: "",
            recipts = this.recipts?.toList() ?: emptyList(),
            invoics = this.invoics?.toList() ?: emptyList(),
            userSendNote = this.userSendNote ?: ""
        )
    }
}
