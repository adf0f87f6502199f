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
 * Builds the order payload from the fragment's cart state, then either stores it offline or hands
 * it to the online cash or card flow. Amounts go into OrderData as integer cents.
 */
internal suspend fun HomeFragment.processApiOrderData(
    amountNeedToPay: Float,
    gatewayId: Int,
    gatwayName: String
) {
    // Serializes on the IO dispatcher. The result is asserted non-null, so a null here throws
    // before anything is saved.
    val jsonData = withContext(Dispatchers.IO) { getJsonData() }
    HomeActivity.appPreferences.saveString("ORDER_DATA", jsonData!!)
    // ORDER_DATA and this cart copy are written before the total check, so they are updated even
    // when the order is rejected below.
    orderArrayCopy = orderArray.map { it.copy() }.toMutableList()

    // Check if the order is valid
    val orderValidate = finalTotal2.toDouble() > 0
    // A total of zero or less stops here with a toast, and nothing is sent or stored offline.
    if (!orderValidate) {
        Utils.showToast(HomeActivity.finalContext, "Please Add Item")
        return
    }

    val compoList = mutableListOf<Any>()
    val compArray = processComboData()
    processNormalData()

    val tax = taxProcess()
    // Takes the latest MEV record for the current business. With no match, MavData falls back to
    // empty strings and zeros, and poS_ID falls back to 1.
    val incrementId = HomeActivity.loginData.data.mevLatestDatas
        .firstOrNull { it.business_ID == HomeActivity.businessB1.id }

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

    // Converts to cents, rounding half up; for example, 12.5 becomes 1250.
    val splited_Amount = BigDecimal(totalAmountOnly).multiply(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP).toInt()
    val subAmount = BigDecimal(finalTotal).multiply(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP).toInt()
    val requested_Amount = BigDecimal(HomeActivity.spliteEnterdAmount).multiply(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP).toInt()
    // The Float goes through its Double text, so 10.1f becomes "10.100000381469727", times 100 is
    // about 1010.00004, and it rounds to 1010.
    val paid_Amount = BigDecimal(amountNeedToPay.toDouble().toString()).multiply(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP).toInt()
    // The total is rounded to the nearest five cents before the cents conversion.
    val totalAmt = BigDecimal(
        Utils.roundToNearestFiveCents(
            HomeActivity.finalContext,
            finalTotal2.toDouble()
        )
    ).multiply(BigDecimal(100))
        .setScale(0, RoundingMode.HALF_UP).toInt()
    // With discountOnTatal, amountDue is used instead of finalTotal. Both are rounded to five
    // cents first.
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
    val payer_Name = if (empLoginInfo?.IsLogin == true) {
        (empLoginInfo?.data?.account_FName ?: "") + " " + (empLoginInfo?.data?.account_LName ?: "")
    } else {
        HomeActivity.businessB1.id.toString() + " TorvoLio"
    }

    // Subtotal cents minus the amount paid now, for example 2500 - 1000 = 1500. It goes negative
    // when more is paid than the subtotal.
    val end: Int = (subAmount - paid_Amount).toInt()
    // discountCodeNegetive is used only when it is below zero, otherwise discountAmountCopy. The
    // cents value is then sign-flipped.
    var dataDisAmt = Utils.convertToBigDesimalToCents(
        if (discountCodeNegetive < 0.toDouble()) {
            discountCodeNegetive
        } else {
            discountAmountCopy
        }
    ) * -1
    // Dine-in gives the label, " #", and the table, so table 4 ends in " #4".
    val dineOrTaekOut = if (HomeFragment.dineIn) {
        dineInTableLable + " #" + selectedTable.toString()
    } else {
        takeOutLable
    }


    // Creating the order data object
    val orderData = OrderData(
        reference_Order_id = 0,
        reference_order_transaction_id = 0,
        unpaidAmount = end,
        orderIncemntID = 0,
        orderDraftNumber = null,
        orderType = "N",
        shouldPrint = false,
        splitted_Input = 0,
        offsetValue = 0.0,
        splitted_Amount = paid_Amount,
        requested_Amount = 0,
        top = null,
        left = null,
        width = null,
        height = null,
        pl1ID = null,
        pl1LabelID = null,
        pl1PrinterName = null,
        nbLabel1 = 0,
        flashPrint = false,
        dispatchType = 0,
        serveNow = false,
        doubleDifference = dataDisAmt,
        isRefund = false,
        amount = amount,
        is_Mev_Qrcode = true,
        totalAmount = paid_Amount,
        employee_ID = empLoginInfo?.data?.id ?: 0,
        payer_Name = payer_Name,
        openCashRoll = true,
        isPrint = true,
        printLabel = true,
        printReceipt = true,
        partial_Payment = true,
        businessId = HomeActivity.businessB1.id,
        currencyCode = currencyCode,
        orderTypeID = 0,
        outlet_Promo_Coupon_Code = discountCodetxt,
        displayRecalculatePrice = false,
        pl2_gatewayID = gatewayId,
        compo = listOf(ITemsAndCompo(orderArray, compArray)),
        isEatIn = HomeFragment.dineIn,
        isTakeOut = HomeFragment.takeOut,
        isPlatformOrder = true,
        food_Channel_ID = 0,
        payment_Type = "MIX",
        dineORTakeout = dineOrTaekOut,
        orderClient_Type_ID = 5,
        poS_ID = HomeActivity.userData.poS_ID,
        kitchenOrder_OrderNumber = 0,
        subtotal = subAmount,
        splited_Amount = splited_Amount,
        isSplitted = false,
        tableNumber = selectedTable,
        compotaxes = tax,
        allorder_Payment_Status = "",
        cancelTransAvailable = false,
        clover_OrderId = "",
        clover_total = 0,
        orderDate = Utils.getPresentTime(),
        createdDate = Utils.getPresentTime(),
        squence = 0, canceledFromList = "", was_Offline = false, internetOff = false,
        qrcode_bytes = incrementId?.mevQrcode_bytes ?: "",
        squenceOrderIDs = "",
        androidID = Utils.getAndroidId(HomeActivity.finalContext),
        is_SV = false,
        kebab = "",
        businessLegal_Abrvt = HomeActivity.businessB1.abrvt ?: "",
        businessLegal_Type = HomeActivity.businessB1.acti ?: "",
        businessLegal_Title = "SEV",
        businessLegal_Enviro = HomeActivity.envirn,
        businessLegal_Mode_Payment = "PAP",
        businessLegal_eMissionType = "VAL",
        businessLegal_Typecom = "FAC",
        businessLegal_Mode_Transport = HomeActivity.modeTrans,
        businessLegal_Condi_Commerc = relaCommers,
        businessLegal_GPS_Mesur = "EXP",
        businessLegal_POS_Name = "RUT",
        businessLegal_Customer_Type = if (HomeFragment.dineIn) "TBL" else "CMP",
        businessLegal_Reference_Number = "RFER",
        businessLegal_Addenda_Name = "A",
        businessLegal_Addenda_Value_Name = "Unique",
        businessLegal_Additio_InfoReq = "1",
        businessLegal_Migration_Flags = if (selectedTable == 0) "" else selectedTable.toString(),
        businessLegal_winNumber = emptyList(),
        businessLegal_Add_To = HomeActivity.businessB1.address,
        businessLegal_Add_From = HomeActivity.businessB1.business_LegalName ?: "",
        businessLegal_Dest_Code = HomeActivity.businessB1.business_BrandName ?: "",
        monthlyOrderCount = 0, SV_Peppol_ID = 0,
        SV_EInvoice_UUID = null,
        SV_ReferencedeInvoice_UUID = null,
        SV_OldMEVData = oldMevData,
        Kitchen_note_HTML = HomeActivity.receiptNoteDialog.note_text,
        discount = Utils.convertToBigDesimalToCents(discountAmountCopy) * -1,
        discountAmt = 0.0,
        incDisc = 0,
        origSubAmt = 0,
        amountTaken = 0,
        has_Giftcard_Payment = false,
        offLine_Localtion = null,
        offline = false,
        selectedTable = selectedTable,
        was_OccassionLoaded = false,
    )


    Log.d("OrderDadat","data.unpaidAmount : "+orderData.unpaidAmount + ",data.splitted_Amount : "+orderData.splitted_Amount + ",data.requested_Amount : "+orderData.requested_Amount)

    // Card mode and card id are set only when a card type was chosen. Otherwise OrderData keeps
    // its own values.
    if (cardTypeModPai.isNotEmpty()) {
        orderData.modPai = cardTypeModPai
        orderData.gatewayCardID = gatewayCardID
    }


   // The JSON is built before the offline flags below are set, so the logged copy still shows
   // was_Offline false.
   val getOrderData = Gson().toJson(orderData)
    // The payment steps send the order stored under "order".
    saveOrderAction(getOrderData)

    withContext(Dispatchers.IO) {
        Log.d("OrderData", getOrderData)
    }


    // Only an explicit false takes the offline path. A null connectivity value goes online.
    if (BaseActivity.isInternetActive.value == false) {
        orderData.was_Offline = true
        orderData.internetOff = true

        // With no swiped item this becomes the string "null".
        val orderNumbers = HomeActivity.ref_swipedItem?.kitchenOrder_OrderNumber.toString()
        val orderCount = orderData.reciptID
        val token =  HomeActivity.appPreferences.getString("bearerTokens", "")

        // Both branches save the payload first. Only the MEV branch catches exceptions from the
        // transaction call and shows them as a toast.
        if(HomeActivity.businessB1.quebec_Mev_IsOn){
            Utils.saveNewOrderApiPayload(HomeActivity.finalContext, orderData)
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

        // The draft numbers are read from CertificationActivity's static fields right after the
        // transaction call.
        orderData.draft_Order_number = CertificationActivity._OrderNumber
        orderData.draft_Order_Transaction_Number = CertificationActivity._TransactionNumber
        orderData.draft_Order_Transaction_datetime = CertificationActivity._TransactionDateNumber
        orderData.draft_Order_number_datetime = CertificationActivity._OrderDateNumber
        // The order is queued offline, the receipt printed, the dialog closed and the cart
        // emptied, in that order.
        Utils.addOfflineOrder(HomeActivity.finalContext, orderData)
        generatReceiptLoop(null, orderData,"")
        DialogUtils.mDialog?.dismiss()
        emptyCart(true)
    } else {
        // Online, a gateway named exactly "Cash" takes the cash flow and anything else the card
        // flow. An already processed split goes through afterSplitting.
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
