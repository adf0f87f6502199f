/*
 * Builds and submits the cancel request for an order that was swiped away. The order's taxes, its
 * latest receipt and the current business's latest MEV data are copied into a draft OrderData.
 * When an order is being edited, saved edit-order JSON can replace two of those MEV fields first.
 * The print format comes from the saved receipt option. The JSON is then written to preferences on
 * the IO dispatcher, the payload is saved, and everything goes to Utils.cancelOrderApi. If the
 * order has no receipt, nothing is saved or sent.
 */
package com.torvolio.restopos.comman

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.ui.activity.auth.login.MavData
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsAndCompo
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.MevRefsObj
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.EditOrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Tax
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * onExcute is never called here; it is handed unchanged to Utils.cancelOrderApi.
 */
suspend fun cancelPayLoadBuilder(
    swipedItem: Data,
    requireContext: Context,
    onExcute: (
        compo: List<ITemsCompo2>,
        item: List<ItemOrderData>,
        ordrTax: List<Taxe>
    ) -> Unit
) {
    var taxeSaveAs: List<Taxe>
    // The normal items and combo items are processed separately, then paired in the single
    // ITemsAndCompo entry of the payload.
    val normlData = Utils.processNormalData(swipedItem.items.toMutableList())
    val comboData = Utils.processComboData2(swipedItem.compoItems.toMutableList())
    var currency_CodeResla = Utils.getCurrencyCode()

    var orderData: OrderData?

    var tax_ID = 0
    var tax_Name = ""

    val taxList: List<Tax> = swipedItem.taxes
    taxeSaveAs = mutableListOf()
    for (tax in taxList) {
        tax_ID = tax.id
        tax_Name = tax.tax_name
        // The trimmed name is followed by the currency and the original amount, so a tax_name of "
        // GST " with currency "$" and amount 5 becomes "GST $5".
        tax_Name = "${tax_Name.trim()} ${HomeActivity.currency}${tax.tax_originalAmount}"

        // Each tax is kept with its id and labelled name, but both amount strings are "0.00".
        taxeSaveAs += Taxe("0", tax_ID, true, "0.00", "", "", "", tax_Name, "", "0.00", "")
    }
    // All four values come from the last receipt in the list. If there are no receipts, orderData
    // stays null and the function returns, so these defaults only fill null fields of an existing
    // receipt.
    val mev_NoTrans = swipedItem.recipts?.lastOrNull()?.mev_NoTrans ?: ""
    val mevQrcode_datetime_psiDatTrans = swipedItem.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans?:""
    val receipt_SubTotal = swipedItem.recipts?.lastOrNull()?.receipt_SubTotal ?: 0.0
    val receipt_ID = swipedItem.recipts?.lastOrNull()?.recipt_ID ?: 0
    val mevRefObj = MevRefsObj(
        mev_NoTrans,
        mevQrcode_datetime_psiDatTrans,
        receipt_SubTotal,
        swipedItem.order_ID,
        receipt_ID
    )

    // The payload's refs list always holds exactly this one reference.
    val lstMevRefs = listOf(mevRefObj)
    // The gateway must have the exact payment method "Hold". If none matches, gateway_ID falls
    // back to 0.
    val holdGatewayData =
        HomeActivity.gateway_.find { it.gateway_PaymentMethod == "Hold" }
    // If no MEV record matches the current business, MavData is filled with 0 or empty defaults,
    // and poS_ID is 1.
    val getMevLatestData =
        HomeActivity.loginData.data.mevLatestDatas.find { it.business_ID == HomeActivity.businessB1.id }

    val mvaData = MavData(
        getMevLatestData?.id ?: 0,
        getMevLatestData?.latest_Draft_TransactionNumber ?: "",
        getMevLatestData?.latest_Draft_OrderNumber ?: "",
        getMevLatestData?.latest_OrderNumber ?: "",
        getMevLatestData?.latest_MevOrderNumber_psiNoTrans ?: "",
        getMevLatestData?.mevQrcode_Device_ID_IDAPPRL ?: "",
        getMevLatestData?.mevQrcode_datetime_psiDatTrans ?: "",
        getMevLatestData?.mevQrcode_bytes ?: "",
        getMevLatestData?.signa_Preced ?: "",
        getMevLatestData?.apiurl ?: "",
        getMevLatestData?.business_ID ?: 0,
        getMevLatestData?.last_Canceled_Order ?: "",
        getMevLatestData?.poS_ID ?: 1

    )
    val lstMevDatas = ArrayList<MavData>()
    lstMevDatas.add(mvaData)
    // The saved MEV values are used only on an edit that started from OrdersFragment or
    // TablesFragment, and only while isEditingOrder is set.
    if (HomeActivity.editOrder == "OrdersFragment" || HomeActivity.jumpScreen == "TablesFragment") {
        if (HomeActivity.isEditingOrder) {
            val jsonString = HomeActivity.appPreferences.getString("EDIT_ORDER_DATA")
            Log.d("editOrderSetData === ", jsonString)
            val gson = Gson()
            // A missing preference is parsed as "{}", and the elvis defaults below turn its null
            // fields into empty strings.
            val editOrder = gson.fromJson(jsonString ?: "{}", EditOrderData::class.java)
            // This writes into the matching record inside HomeActivity.loginData, so the override
            // outlives this call. OrderData reads these two fields from that record below.
            getMevLatestData?.latest_MevOrderNumber_psiNoTrans =
                editOrder.latest_MevOrderNumber_psiNoTrans ?: ""
            getMevLatestData?.mevQrcode_datetime_psiDatTrans =
                editOrder.mevQrcode_datetime_psiDatTrans ?: ""
            // mvaData was filled before the override, so its copy in lstMevDatas has to be updated
            // separately.
            lstMevDatas.first().latest_MevOrderNumber_psiNoTrans =
                editOrder.latest_MevOrderNumber_psiNoTrans ?: ""
            lstMevDatas.first().mevQrcode_datetime_psiDatTrans =
                editOrder.mevQrcode_datetime_psiDatTrans ?: ""
        }
    }

    val subTotal = BigDecimal(swipedItem.subTotal_Amount.toString())
    val decimalMultiplier = BigDecimal(100)
    val subTotalCents = subTotal.multiply(decimalMultiplier)
    val subtotalAmountCents = subTotalCents.setScale(0, RoundingMode.HALF_UP).toInt()
    val totalAmount = BigDecimal(swipedItem.total_Amount)

    val totalAmountBigDecimal = totalAmount.multiply(decimalMultiplier)
    val totalAmountCents = totalAmountBigDecimal.setScale(0, RoundingMode.HALF_UP).toInt()
    val discountAmount = BigDecimal(swipedItem.discount_Amount)

    val discountAmountBigDecimal = discountAmount.multiply(decimalMultiplier)
    val discountAmountCents = discountAmountBigDecimal.setScale(0, RoundingMode.HALF_UP).toInt()

    Log.d("Debug test ===", "condition hit 10 ")
    val recipts = swipedItem.recipts?.lastOrNull()
    // orderData is only built when a receipt exists. Otherwise it stays null, the error is logged
    // and the cancel stops before any payload is saved or sent.
    orderData = recipts?.let {
        // For dine-in, table 7 gives the dine-in label plus " #7". Any other order uses the
        // take-out label.
        val tableNumberLable =
            if (HomeFragment.dineIn) HomeActivity.dineInTableLable + " #" + swipedItem.table_number else HomeActivity.takeOutLable
        // Every amount is 0, draft_ORDER is true and both draft datetimes are the receipt date. A
        // table_number of 0 gives an empty noTabl. typServ is "TBL" for dine-in and "CMP"
        // otherwise.
        OrderData(
            paymentType = "",
            invoice_ID = 0,
            recipt_ID = 0,
            CommerceElectronique = "",
            sendOrderToKitchen = true,
            discount = 0,
            paid = 0,
            unPaid = 0,
            discount_Amount = 0,
            requested_Amount = 0,
            internetOff = false,
            requestPayment = false,
            isSplitted = false,
            splitted_Amount = 0,
            addedBy_PersonID = 0,
            username = CertificationActivity._UserName ?: "",
            business_Active = true,
            business_CardPayments = true,
            business_Cash = true,
            business_HaveKitchenScreen = true,
            business_Have_WaitingList = true,
            business_Id = HomeActivity.businessB1.id,
            currency = currency_CodeResla,
            customer_ID = HomeActivity.customerId.toInt(),
            discount_ID = swipedItem.discount_Amount,
            draft_ORDER = true,
            gateway_ID = holdGatewayData?.id ?: 0,
            iTemsAndCompo = listOf(ITemsAndCompo(normlData, comboData)),
            isDineIn = HomeFragment.dineIn,
            isTakeOut = HomeFragment.takeOut,
            isTaxed = true,
            kiosk_ID = 0,
            modPai = swipedItem.recipts?.lastOrNull()?.mev_modPai ?: "SOB",
            previous_payment = 0,
            order_TotalAmount = 0,
            order_TotalAmount_BeforeTax = 0,
            order_iSThirdPartyTakeOurApp = false,
            poS_ID = HomeActivity.userData.poS_ID,
            receipt_Note = tableNumberLable,
            software_ID = 5,
            table_ID = swipedItem.table_number,
            taxes = taxeSaveAs,
            was_Offline = false,
            recipt_Devliverd_Mode = "",
            draft_Order_number = "",
            draft_Order_number_datetime = recipts.receipt_Date,
            draft_Order_Transaction_datetime = recipts.receipt_Date,
            draft_Order_Transaction_Number = "",
            mevQrcode_bytes = getMevLatestData?.mevQrcode_bytes ?: "",
            mevQrcode_datetime_psiDatTrans = getMevLatestData?.mevQrcode_datetime_psiDatTrans ?: "",
            mevQrcode_Device_ID_IDAPPRL = Utils.getAndroidId(requireContext),
            latest_MevOrderNumber_psiNoTrans = getMevLatestData?.latest_MevOrderNumber_psiNoTrans ?: "",
            mev_Abrvt = HomeActivity.businessB1.abrvt ?: "",
            acti = HomeActivity.businessB1.acti ?: "",
            apprlInit = "SEV",
            envirn = HomeActivity.envirn,
            formImpr = "PAP",
            modif = "VAL",
            modImpr = "FAC",
            modTrans = HomeActivity.modeTrans,
            relaCommer = "B2C",
            typAdr = "EXP",
            typDoc = "RUT",
            typServ = if (HomeFragment.dineIn) "TBL" else "CMP",
            typTrans = "ADDI",
            ts = "A",
            cm = "Unique",
            nbClint = "1",
            noTabl = (if (swipedItem.table_number == 0) "" else swipedItem.table_number).toString(),
            customerAddress = emptyList(),
            businessAddress = HomeActivity.businessB1.address,
            Bussiness_LegalName = HomeActivity.businessB1.business_LegalName ?: "",
            Bussiness_BrandName = HomeActivity.businessB1.business_BrandName ?: "",
            mevLatestDatas = lstMevDatas,
            order_note =  HomeActivity.receiptNoteDialog.note_text,
            rounded_cents = 0.0,
            tips_Amount = 0,
            refs = lstMevRefs,
            table_number = swipedItem.table_number
            )
    }



    if (orderData == null) {
        Log.e("cancelPayLoadBuilder", "No receipt found for order ${swipedItem.order_ID}")
        return
    }

    // orderData cannot be null past the check above, so this assignment always runs.
    orderData?.editingOrder = true


    // Any value other than the three matching resource strings, null included, becomes "NON". This
    // replaces the "PAP" set in the constructor. The match uses localized strings, so the stored
    // option must equal the current resources' text.
    val receiptOption = HomeActivity.appPreferences.getString("RECEIPT_OPTION")

    if (receiptOption == requireContext.getString(R.string.emailAndPaper)) {
        orderData?.formImpr = "PEL"
    }else if (receiptOption == requireContext.getString(R.string.email)) {
        orderData?.formImpr = "ELE"
    }else if (receiptOption == requireContext.getString(R.string.paper)) {
        orderData?.formImpr = "PAP"
    } else {
        orderData?.formImpr = "NON"
    }

    // The JSON is taken after formImpr and editingOrder are set, so the stored "order" string
    // matches what is sent.
    val gsonData: String = Gson().toJson(orderData!!)
    withContext(Dispatchers.IO) {
        HomeActivity.appPreferences.saveString("order", gsonData)
    }
    Utils.saveNewOrderApiPayload(requireContext, orderData!!)
    // The receipt id comes from the last receipt. A kitchen order number that is null or not
    // numeric is sent as 0.
    Utils.cancelOrderApi(
        requireContext,
        orderData,
        order_ID = swipedItem.order_ID,
        recipt_IDEdit = receipt_ID,
        order_NumberEdit = swipedItem.kitchenOrder_OrderNumber?.toIntOrNull() ?: 0,
        isRefundOrderCancel = false,
        onExcute = onExcute
    )
}
