/*
 * Builds a refund order from an existing order (swipedItem) and hands it to the cancel-table flow.
 * Item, combo and tax lists are derived from swipedItem through Utils, and the current business's
 * MEV record is looked up in the login data. Both feed one OrderData whose totals are negated
 * copies of the original. That order is flagged as an editing refund, serialized with Gson and
 * stored on the IO dispatcher. Then Utils.updateOldTax and Utils.cancelTableOrderApi run, the
 * latter receiving the order together with the caller's arguments and onCardSelected. When the
 * early return below fires, nothing is stored or sent.
 */
package com.torvolio.restopos.comman

import android.content.Context

import com.google.gson.Gson
import com.torvolio.restopos.ui.activity.auth.login.MavData
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsAndCompo
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.MevRefsObj
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Must be called from a coroutine, and it suspends only while storing the order. index, amount and
 * fullRefund are passed through to cancelTableOrderApi, and cashRefund is passed too but also
 * decides the rounding cents.
 */
suspend fun processPointOrderData(
    swipedItem: Data,
    index: Int,
    amount: String,
    paymentMode: String,
    fullRefund: Boolean,
    cashRefund: Boolean,
    context: Context,
    onCardSelected: (
        cardType: Boolean,
        comboList: List<ITemsCompo2>,
        normalList: List<ItemOrderData>,
        orderData: OrderData,
        taxList: List<Taxe>
    ) -> Unit,
    languageCurrency: String,
    note: String
) {
    val refsCommanList = swipedItem.let { Utils.processComboData(it) }
    // A null combo result throws NullPointerException here, before anything is stored.
    val comboList = refsCommanList!!
    // Plain items and combos are combined below into a single ITemsAndCompo entry of the order.
    val normalList = Utils.processNormalData(swipedItem)
    val taxList = Utils.taxProcess(swipedItem)
    // Takes the first MEV record whose business_ID equals the current business id, or null if none
    // matches. In that case the record below falls back to empty strings, 0 ids and poS_ID 1.
    val mavData = HomeActivity.loginData.data.mevLatestDatas
        .find { it.business_ID == HomeActivity.businessB1.id }

    // A single-element list that carries the MEV record into OrderData.
    val list = ArrayList<MavData>()

    list.add(
        MavData(
            mavData?.id ?: 0,
            mavData?.latest_Draft_TransactionNumber ?: "",
            mavData?.latest_Draft_OrderNumber ?: "",
            mavData?.latest_OrderNumber ?: "",
            mavData?.latest_MevOrderNumber_psiNoTrans ?: "",
            mavData?.mevQrcode_Device_ID_IDAPPRL ?: "",
            mavData?.mevQrcode_datetime_psiDatTrans ?: "",
            mavData?.mevQrcode_bytes ?: "",
            mavData?.signa_Preced ?: "",
            mavData?.apiurl ?: "",
            mavData?.business_ID ?: 0,
            mavData?.last_Canceled_Order ?: "",
            mavData?.poS_ID ?: 1
        )
    )

    // Points the refund back to the original order's last receipt. With no receipts, the text
    // fields are empty, the subtotal is 0.0 and the receipt id is 0. For example, receipts with
    // ids 7 and 9 give recipt_ID 9.
    val obj = MevRefsObj(
        swipedItem.recipts.lastOrNull()?.mev_NoTrans ?: "",
        swipedItem.recipts.lastOrNull()?.mevQrcode_datetime_psiDatTrans ?: "",
        swipedItem.recipts.lastOrNull()?.receipt_SubTotal ?: 0.0,
        swipedItem.order_ID,
        swipedItem.recipts.lastOrNull()?.recipt_ID ?: 0

    )

    // The refund order mirrors the original one with negated amounts (in cents).
    val orderData = swipedItem.recipts.lastOrNull()?.receipt_Date?.let {
        // Not built when there is no receipt or its receipt_Date is null; the function then
        // returns early. Negated totals are rounded to the cent: 20.4 gives -2040. When
        // cashRefund is true, the rounding cents are -0.0 instead of the negated rounded_cents.
        OrderData(
            swipedItem.invoics.lastOrNull()?.invoice_ID ?: 0,
            swipedItem.recipts.lastOrNull()?.recipt_ID ?: 0,
            0,
            swipedItem.order_ID,
            paymentMode,
            "N",
            false,
            0,
            0.0,
            Utils.convertToBigDesimalToCents(swipedItem.discount_Amount.toDouble()),
            0,
            Utils.convertToBigDesimalToCents(swipedItem.total_Amount.toDouble()),
            null,
            null,
            null,
            null,
            null,
            null,
            0,
            false,
            swipedItem.kitchen_ID,
            false,
            Utils.convertToBigDesimalToCents(swipedItem.discount_Amount.toDouble()),
            true,
            0,
            false,
            0,
            0,
            CertificationActivity._UserName ?: "",
            true,
            true,
            true,
            true,
            true,
            HomeActivity.businessB1.id,
            languageCurrency,
            swipedItem.customer_ID,
            "",
            false,
            0,
            listOf(ITemsAndCompo(normalList, comboList)),
            swipedItem.kitchenOrder_IsDineIn,
            swipedItem.kitchenOrder_IsTakeOut,
            true,
            0,
            if (swipedItem.recipts.lastOrNull()?.mev_modPai != null) swipedItem.recipts.lastOrNull()?.mev_modPai
                ?: "" else "FID",
            0,
            swipedItem.previous_payment * -1,
            Utils.convertToBigDesimalToCents(swipedItem.total_Amount.toDouble()) * -1,
            Utils.convertToBigDesimalToCents(swipedItem.subTotal_Amount.toDouble()) * -1,
            false,
            HomeActivity.userData.poS_ID,
            note,
            5,
            swipedItem.table_id,
            taxList,
            null,
            0,
            false,
            "",
            "",
            it,
            it,
            "",
            mavData?.mevQrcode_bytes ?: "",
            "",
            Utils.getAndroidId(context),
            "",
            HomeActivity.businessB1.abrvt ?: "",
            "SOB",
            "SEV",
            HomeActivity.envirn, "PAP",
            "VAL",
            "FAC",
            HomeActivity.modeTrans,
            if (swipedItem.recipts.lastOrNull()?.mev_relaCommer != null) swipedItem.recipts.lastOrNull()?.mev_relaCommer
                ?: "" else "B2C",
            "EXP",
            "RUT",
            "CMP",
            "RFER",
            "A",
            "Unique",
            "1",
            if (swipedItem.table_number == 0) "" else swipedItem.table_number.toString(),
            emptyList(),
            HomeActivity.businessB1.address,
            HomeActivity.businessB1.business_LegalName ?: "",
            HomeActivity.businessB1.business_BrandName ?: "",
            0,
            0,
            APIURL = CertificationActivity._baseurl(),
            signa_Preced = null,
            list,
            HomeActivity.receiptNoteDialog.note_text,
            0.0, if (cashRefund) -0.0 else swipedItem.rounded_cents * -1,
            tips_Amount = 0, receipt_SubTotal = 0, editingOrder = false,
            refs = listOf(obj),
            table_number = swipedItem.table_number

        )
    } ?: return

    // OrderData is built with editingOrder = false. Both flags are set here, before serialization,
    // so the stored JSON carries true for each.
    orderData.editingOrder = true
    orderData.isRefundOrder = true


    val json = Gson().toJson(orderData)

    // Both writes run on the IO dispatcher. The function resumes on the caller's dispatcher before
    // the tax update and the API call, which therefore see the order already saved under the
    // "order" key.
    withContext(Dispatchers.IO) {
        HomeActivity.appPreferences.saveString("order", json)
        Utils.saveNewOrderApiPayload(context, orderData)
    }

    // Called only after the order is stored and before the cancel request.
    Utils.updateOldTax()

    // This is the same last receipt id used in refs and in the order, or 0 when there are no
    // receipts. It is passed separately to the cancel call.
    val receiptIds: Int = swipedItem.recipts?.lastOrNull()?.recipt_ID ?: 0
    Utils.cancelTableOrderApi(
        swipedItem,
        index,
        amount,
        orderData,
        paymentMode,
        fullRefund,
        cashRefund,
        receiptIds,
        context,
        onCardSelected
    )
}
