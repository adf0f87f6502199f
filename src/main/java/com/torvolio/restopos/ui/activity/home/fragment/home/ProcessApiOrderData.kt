/*
 * Builds the payment request for the current cart and sends it down an offline or online path. It
 * snapshots the cart, rejects a zero total, gathers combo, item and tax data, and converts the
 * money fields to integer cents with half-up rounding. It fills an OrderData with fixed receipt
 * codes and the latest numbering record for the business, and its JSON is stored through
 * saveOrderAction. Offline, the order is sent through CertificationActivity, stamped with the
 * numbers that step leaves, queued, printed and the cart emptied. Online, the gateway name and the
 * split flag pick the cash, card or split handler.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.util.Log

import com.google.gson.Gson
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.auth.login.MavData
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsAndCompo
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Declared suspend so the JSON read and the log write can move to the IO dispatcher; withContext
 * then returns to the caller's context, where the toasts, dialogs and cart changes run.
 */
internal suspend fun HomeFragment.processApiOrderData(
    amountNeedToPay: Float,
    gatewayId: Int,
    gatwayName: String
) {
    val jsonData = withContext(Dispatchers.IO) { getJsonData() }
    // The non-null assertion throws if getJsonData returned null, so nothing is stored under
    // ORDER_DATA and no payment step runs.
    HomeActivity.appPreferences.saveString("ORDER_DATA", jsonData!!)
    // Each cart line is copied, so later edits to orderArray leave this snapshot as it is; it is
    // taken before the total check, so it is refreshed even when the order is then rejected.
    orderArrayCopy = orderArray.map { it.copy() }.toMutableList()

    // Check if the order is valid
    val orderValidate = finalTotal2.toDouble() > 0
    // A total of zero or less ends the call here with a toast, and nothing is sent or stored
    // beyond the snapshot above.
    if (!orderValidate) {
        Utils.showToast(HomeActivity.finalContext, "Please Add Item")
        return
    }

    val compoList = mutableListOf<Any>()
    // The combo data kept here goes into the single ITemsAndCompo entry next to orderArray.
    val compArray = processComboData()
    processNormalData()

    val tax = taxProcess()
    // Takes the first numbering record for the current business; when none matches, each MavData
    // field below falls back to 0, an empty string, or 1 for the POS id.
    val incrementId = HomeActivity.loginData.data.mevLatestDatas
        .firstOrNull { it.business_ID == HomeActivity.businessB1.id }

    // A one-entry list that the order carries as mevLatestDatas.
    val oldMevData = mutableListOf<MavData>()
    oldMevData.add(
        MavData(
        incrementId?.id ?: 0,
        incrementId?.latest_Draft_TransactionNumber ?: "",
        incrementId?.latest_Draft_OrderNumber ?: "",
        incrementId?.latest_OrderNumber ?: "",
        incrementId?.latest_MevOrderNumber_psiNoTrans ?: "",
        incrementId?.mevQrcode_Device_ID_IDAPPRL ?: "",
        incrementId?.mevQrcode_datetime_psiDatTrans ?: "",
        incrementId?.mevQrcode_bytes ?: "",
        incrementId?.signa_Preced ?: "",
        incrementId?.apiurl ?: "",
        incrementId?.business_ID ?: 0,
        incrementId?.last_Canceled_Order ?: "",
        incrementId?.poS_ID ?: 1,
        )
    )

    // Money is sent as integer cents: multiply by 100, then round half up, so "12.345" becomes
    // 1234.500 and then 1235.
    val splited_Amount = BigDecimal(totalAmountOnly).multiply(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP).toInt()
    val subAmount = BigDecimal(finalTotal).multiply(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP).toInt()
    val requested_Amount = BigDecimal(HomeActivity.spliteEnterdAmount).multiply(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP).toInt()
    // The Float passes through Double and its decimal text, so 19.99f becomes 19.989999771118164,
    // then 1998.99999... cents, and half-up rounding gives 1999.
    val paid_Amount = BigDecimal(amountNeedToPay.toDouble().toString()).multiply(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP).toInt()
    val totalAmt = BigDecimal(
        Utils.roundToNearestFiveCents(
            HomeActivity.finalContext,
            finalTotal2.toDouble()
        )
    ).multiply(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP).toInt()
    // The order total is rounded to five cents before conversion; when
    // HomeActivity.discountOnTatal is true, amountDue is used in place of finalTotal.
    val amount = BigDecimal(
        if (HomeActivity.discountOnTatal) {
            Utils.roundToNearestFiveCents(HomeActivity.finalContext, amountDue.toDouble())
        } else {
            Utils.roundToNearestFiveCents(HomeActivity.finalContext, finalTotal.toDouble())
        }
    )
        .multiply(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP).toInt()

    // Logged-in employees give "first last", with missing parts left empty. Otherwise the business
    // id is followed by " TorvoLio".
    val payer_Name = if (empLoginInfo?.isLogin == true) {
        (empLoginInfo?.data?.account_FName ?: "") + " " + (empLoginInfo?.data?.account_LName ?: "")
    } else {
        HomeActivity.businessB1.id.toString() + " TorvoLio"
    }

    // The unpaid balance is the subtotal cents minus the cents this payment covers, for example
    // 2500 minus 1000 leaves 1500; paying more than the subtotal makes it negative.
    val end: Int = (subAmount - paid_Amount).toInt()
    // A negative discountCodeNegetive takes precedence over discountAmountCopy, and the converted
    // value is then flipped in sign before it goes into the order.
    var dataDisAmt = Utils.convertToBigDesimalToCents(
        if (discountCodeNegetive < 0.toDouble()) {
            discountCodeNegetive
        } else {
            discountAmountCopy
        }
    ) * -1
    // Dine-in orders read as the table label, " #", and the table number, so label L and table 4
    // give "L #4"; take-out orders use their label alone.
    val dineOrTaekOut = if (HomeFragment.dineIn) {
        dineInTableLable + " #" + selectedTable.toString()
    } else {
        takeOutLable
    }


    // Creating the order data object
    val orderData = OrderData(
        invoice_ID = 0,
        recipt_ID = 0,
        unpaidAmount = end,
        orderID = 0,
        paymentType = "",
        CommerceElectronique = "N",
        editingOrder = false,
        change = 0,
        changeCopy = 0.0,
        splitted_Amount = paid_Amount,
        requested_Amount = 0,
        delivary_Name = null,
        customer_FullName = null,
        customer_Email = null,
        customer_PhoneNumber = null,
        reservation_Date = null,
        reservation_StartTime = null,
        reservation_EndTime = null,
        id = 0,
        isCustomSale = false,
        kitchenID = 0,
        requestPayment = false,
        discount_Amount = dataDisAmt,
        isRefundOrder = false,
        order_TotalAmount = amount,
        sendOrderToKitchen = true,
        paid = paid_Amount,
        addedBy_PersonID = empLoginInfo?.data?.id ?: 0,
        username = payer_Name,
        business_Active = true,
        business_CardPayments = true,
        business_Cash = true,
        business_HaveKitchenScreen = true,
        business_Have_WaitingList = true,
        business_Id = HomeActivity.businessB1.id,
        currency = currencyCode,
        customer_ID = 0,
        discount_ID = discountCodetxt,
        draft_ORDER = false,
        gateway_ID = gatewayId,
        iTemsAndCompo = listOf(ITemsAndCompo(orderArray, compArray)),
        isDineIn = HomeFragment.dineIn,
        isTakeOut = HomeFragment.takeOut,
        isTaxed = true,
        kiosk_ID = 0,
        modPai = "MIX",
        receipt_Note = dineOrTaekOut,
        software_ID = 5,
        poS_ID = HomeActivity.userData.poS_ID,
        gatewayCardID = 0,
        order_TotalAmount_BeforeTax = splited_Amount,
        unPaid = splited_Amount,
        isSplitted = false,
        table_ID = selectedTable,
        taxes = tax,
        recipt_Devliverd_Mode = "",
        order_iSThirdPartyTakeOurApp = false,
        draft_Order_number = "",
        kitchen_ID = 0,
        draft_Order_number_datetime = Utils.getPresentTime(),
        draft_Order_Transaction_datetime = Utils.getPresentTime(),
        previous_payment = 0, draft_Order_Transaction_Number = "", was_Offline = false, internetOff = false,
        mevQrcode_bytes = incrementId?.mevQrcode_bytes ?: "",
        mevQrcode_datetime_psiDatTrans = "",
        mevQrcode_Device_ID_IDAPPRL = Utils.getAndroidId(HomeActivity.finalContext),
        isCanceled = false,
        latest_MevOrderNumber_psiNoTrans = "",
        mev_Abrvt = HomeActivity.businessB1.abrvt ?: "",
        acti = HomeActivity.businessB1.acti ?: "",
        apprlInit = "SEV",
        envirn = HomeActivity.envirn,
        formImpr = "PAP",
        modif = "VAL",
        modImpr = "FAC",
        modTrans = HomeActivity.modeTrans,
        relaCommer = relaCommers,
        typAdr = "EXP",
        typDoc = "RUT",
        typServ = if (HomeFragment.dineIn) "TBL" else "CMP",
        typTrans = "RFER",
        ts = "A",
        cm = "Unique",
        nbClint = "1",
        noTabl = if (selectedTable == 0) "" else selectedTable.toString(),
        customerAddress = emptyList(),
        businessAddress = HomeActivity.businessB1.address,
        Bussiness_LegalName = HomeActivity.businessB1.business_LegalName ?: "",
        Bussiness_BrandName = HomeActivity.businessB1.business_BrandName ?: "",
        reciptID = 0, MevLatestData_ID = 0,
        APIURL = CertificationActivity._baseurl(),
        signa_Preced = null,
        mevLatestDatas = oldMevData,
        order_note = HomeActivity.receiptNoteDialog.note_text,
        discount = Utils.convertToBigDesimalToCents(discountAmountCopy) * -1,
        rounded_cents = 0.0,
        tips = 0.0,
        receipt_SubTotal = 0,
        tips_Amount = Utils.convertToBigDesimalToCents(HomeActivity.tipFromClient),
        isCancelLocal = false,
        refs = null,
        offline_payment = false,
        table_number = selectedTable,
        isChangePaymentMethod = false,
    )


    Log.d("OrderDadat","data.unpaidAmount : "+orderData.unpaidAmount + ",data.splitted_Amount : "+orderData.splitted_Amount + ",data.requested_Amount : "+orderData.requested_Amount)

    // A card type picked in CardTypeSelectAction replaces the default MIX mode and card id 0; an
    // empty cardTypeModPai keeps both defaults.
    if (cardTypeModPai.isNotEmpty()) {
        orderData.modPai = cardTypeModPai
        orderData.gatewayCardID = gatewayCardID
    }


   // The JSON is taken here, before the offline flags and draft numbers below are set, so the
   // stored order does not carry them.
   val getOrderData = Gson().toJson(orderData)
    // The payment steps send the order stored under "order".
    saveOrderAction(getOrderData)

    withContext(Dispatchers.IO) {
        Log.d("OrderData", getOrderData)
    }


    // Only a value of false selects the offline path; any other value goes to the online handlers.
    if (BaseActivity.isInternetActive.value == false) {
        orderData.was_Offline = true
        orderData.internetOff = true

        // When there is no swiped kitchen order, calling toString on the null result gives the
        // text "null".
        val orderNumbers = HomeActivity.ref_swipedItem?.kitchenOrder_OrderNumber.toString()
        // reciptID was set to 0 when the order was built and is not changed before this point, so
        // the count passed on is 0.
        val orderCount = orderData.reciptID
        val token =  HomeActivity.appPreferences.getString("bearerTokens", "")

        // With the Quebec MEV flag on, the sale payload is saved and a transaction request is
        // made; otherwise the payload goes to the new-order store and the no-MEV request is used.
        if(HomeActivity.businessB1.quebec_Mev_IsOn){
            Utils.saveSalePayload(HomeActivity.finalContext, orderData)
            Log.d("orderData.reciptID --2 ", orderData.reciptID.toString())

            try {
                CertificationActivity().TransactionRequestApi(
                    HomeActivity.finalContext,
                    CertificationActivity._UserName,
                    CertificationActivity._noGSTUser,
                    CertificationActivity._noQSTUser,
                    null,
                    orderNumbers,
                    orderCount,
                    token,
                    "5077 Home"
                )
            }catch (e:Exception){
                // The exception text is shown and logged, and the order is still numbered, queued
                // and printed below.
                Utils.showToast(HomeActivity.finalContext,e.toString())
                Log.d("Problem", "2  $e")
            }

        }else{
            Utils.saveNewOrderApiPayload(HomeActivity.finalContext, orderData)
            CertificationActivity().TransactionNoMev(
                HomeActivity.finalContext, CertificationActivity._UserName,
                CertificationActivity._noGSTUser, CertificationActivity._noQSTUser, null, orderNumbers, orderCount,token,"8030 Home"
            )

        }

        // The draft numbers are read from CertificationActivity's shared fields right after the
        // request call, so the order takes whatever values those fields hold at that moment.
        orderData.draft_Order_number = CertificationActivity._OrderNumber
        orderData.draft_Order_Transaction_Number = CertificationActivity._TransactionNumber
        orderData.draft_Order_Transaction_datetime = CertificationActivity._TransactionDateNumber
        orderData.draft_Order_number_datetime = CertificationActivity._OrderDateNumber
        // The order is queued, its receipt printed and the cart emptied in that order, so the
        // queued copy already carries the draft numbers set above.
        Utils.addOfflineOrder(HomeActivity.finalContext, orderData)
        generatReceiptLoop(null, orderData,"")
        DialogUtils.mDialog?.dismiss()
        emptyCart(true)
    } else {
        // The gateway name must equal "Cash" exactly to take the cash branch, and any other name
        // is treated as a card; when a split amount has been processed, afterSplitting runs in
        // place of the full-order call.
        if (gatwayName == "Cash") {
            if (amountSpliteProcessed) {
                afterSplitting("Cash")
            } else {
                counterPayOrder2()
            }
        } else {
            if (amountSpliteProcessed) {
                afterSplitting("Card")
            } else {
                newOrderApi2()
            }
        }
    }
}
