/*
 * Builds a reservation order from the new-reservation dialog inputs and the fragment's current
 * cart, serializes it with Gson, and passes it to sendReservation on the main thread. It first
 * saves the cart JSON from jsonData into preferences and snapshots orderArray. Only when there is
 * a positive total, a normal item or a combo does it gather combo and tax data from the fragment's
 * helpers, convert money to integer cents and fill an OrderData with customer, reservation, table
 * and MEV fields. Some of those fields are then overridden for phone orders and for the
 * tables-screen flow. With nothing in the cart it shows a toast and sends nothing.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.app.AlertDialog
import android.widget.Toast

import com.google.gson.Gson
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.NewReservationDialogBinding
import com.torvolio.restopos.ui.activity.auth.login.MavData
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsAndCompo
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Must be called from a coroutine; it switches to the IO dispatcher for jsonData and back to Main
 * for sendReservation.
 */
suspend fun HomeFragment.setAndCallApi2(
    dialogBinding: NewReservationDialogBinding,
    name: String,
    mail: String,
    phone: String,
    timeDate: String,
    selectedStartTime: String,
    selectedEndTime: String,
    guests: String,
    reserveDialog: AlertDialog,
) {
    // The `!!` on the next line throws if jsonData returns null, so the save and everything after
    // need a non-null result.
    val jsonString = withContext(Dispatchers.IO) {
        jsonData()
    }
    HomeActivity.appPreferences.saveString("ORDER_DATA", jsonString!!)

    // The snapshot copies each element and is taken before the cart check, so it is refreshed even
    // when no order is sent.
    orderArrayCopy = orderArray.map { it.copy() }.toMutableList()


    // finalTotal must parse as a number here; for example "0.00" with no items and no combos falls
    // through to the toast.
    if (finalTotal.toDouble() > 0.0 || orderArray.isNotEmpty() || comBoDataList.isNotEmpty()) {

        val array2: List<Any> = mutableListOf()

        val comBoDataListCopy = processComboData()
        val orderArrayCopy = processNormalData()
        val currencyCode = currencyCode
        val taxProcessCopy = taxProcess()
        // The first gateway whose method is exactly "Card" (case-sensitive), or 0 when none
        // matches.
        val cardPaymentModeId =
            HomeActivity.gateway_.firstOrNull { it.gateway_PaymentMethod == "Card" }?.id ?: 0
        // Picks the MEV latest-data entry for the current business; when none exists, MavData is
        // filled with empty strings, zeros and poS_ID 1.
        val loginLatestData = HomeActivity.loginData.data.mevLatestDatas.firstOrNull {
            it.business_ID == HomeActivity.businessB1.id
        }
        val mavData = mutableListOf(
            MavData(
                id = loginLatestData?.id ?: 0,
                latest_Draft_TransactionNumber = loginLatestData?.latest_Draft_TransactionNumber
                    ?: "",
                latest_Draft_OrderNumber = loginLatestData?.latest_Draft_OrderNumber ?: "",
                latest_OrderNumber = loginLatestData?.latest_OrderNumber ?: "",
                latest_MevOrderNumber_psiNoTrans = loginLatestData?.latest_MevOrderNumber_psiNoTrans
                    ?: "",
                mevQrcode_Device_ID_IDAPPRL = loginLatestData?.mevQrcode_Device_ID_IDAPPRL ?: "",
                mevQrcode_datetime_psiDatTrans = loginLatestData?.mevQrcode_datetime_psiDatTrans
                    ?: "",
                mevQrcode_bytes = loginLatestData?.mevQrcode_bytes ?: "",
                signa_Preced = loginLatestData?.signa_Preced ?: "",
                apiurl = loginLatestData?.apiurl ?: "",
                business_ID = loginLatestData?.business_ID ?: 0,
                last_Canceled_Order = loginLatestData?.last_Canceled_Order ?: "",
                poS_ID = loginLatestData?.poS_ID ?: 1
            )
        )
        // Converts to whole cents with half-up rounding; for example 12.345 becomes 1234.5 and
        // rounds to 1235. It is sent as order_TotalAmount_BeforeTax.
        val sendTotal = BigDecimal(totalAmountOnly).multiply(BigDecimal(100))
            .setScale(0, RoundingMode.HALF_UP).toInt()


        // The same cent conversion applied to finalTotal, sent as order_TotalAmount.
        val mSubtotal =
            BigDecimal(finalTotal).multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP)
                .toInt()
        // Whatever Utils.roundToNearestFiveCents returns for finalTotal is scaled to cents the
        // same way and stored as invoice_ID.
        val totalAmount = BigDecimal(
            Utils.roundToNearestFiveCents(
                HomeActivity.finalContext,
                finalTotal.toDouble()
            )
        ).multiply(BigDecimal(100))
            .setScale(0, RoundingMode.HALF_UP).toInt()

        val userName: String = when {
            // An employee name is used only when the employee is logged in. Otherwise the business
            // id plus "TorvoLio" is used.
            empLoginInfo != null && empLoginInfo?.isLogin == true -> {
                "${empLoginInfo?.data?.account_FName ?: ""} ${empLoginInfo?.data?.account_LName ?: ""}"

            }

            else -> {
                "${HomeActivity.businessB1.id} TorvoLio"
            }
        }

        val isChecked = dialogBinding.paymentCheckbox.isChecked
        // The code discount wins only when it is negative; otherwise the manual discountAmountCopy
        // is used.
        var discountAmountNew =
            if (discountCodeNegetive < 0) {
                Utils.convertToBigDesimalToCents(discountCodeNegetive)
            } else {
                Utils.convertToBigDesimalToCents(discountAmountCopy)
            }
        // Flips the sign, so a value that converts to -500 becomes 500 and one that converts to
        // 300 becomes -300. The separate discount field below always uses discountAmountCopy.
        discountAmountNew *= (-1)
        // Phone orders use the take-out label; otherwise the label is followed by the table, for
        // example table 4 gives "<label> #4". This becomes receipt_Note.
        val deskName =
            if (HomeActivity.isPhoneOrderActive()) {
                takeOutLable
            } else {
                "$dineInTableLable #$selectedTable"
            }
        val takeOut = HomeFragment.takeOut
        val dineIn = HomeFragment.dineIn
        val discountCode = discountCodetxt

        // Money fields are integer cents. iTemsAndCompo pairs the raw orderArray with the
        // processed combos, noTabl is empty when the table is 0, and typServ is "TBL" for dine-in
        // and "CMP" otherwise.
        val orderData = OrderData(
            invoice_ID = totalAmount,
            CommerceElectronique = "N",
            internetOff = false,
            discount = Utils.convertToBigDesimalToCents(discountAmountCopy) * -1,
            paid = 0,
            unPaid = Utils.convertToBigDesimalToCents(finalTotal.toDouble()),
            customer_FullName = name,
            customer_Email = mail,
            customer_PhoneNumber = phone,
            reservation_Date = timeDate,
            reservation_StartTime = selectedStartTime,
            reservation_EndTime = selectedEndTime,
            requestPayment = isChecked,
            discount_Amount = discountAmountNew,
            sendOrderToKitchen = true,
            requested_Amount = 0,
            isSplitted = false,
            splitted_Amount = 0,
            addedBy_PersonID = empLoginInfo?.data?.id ?: 0,
            username = userName,
            business_Active = true,
            business_CardPayments = true,
            business_Cash = true,
            business_HaveKitchenScreen = true,
            business_Have_WaitingList = true,
            business_Id = HomeActivity.businessB1.id,
            currency = currencyCode,
            customer_ID = HomeActivity.customerId.toInt(),
            discount_ID = discountCode,
            draft_ORDER = false,
            gateway_ID = cardPaymentModeId,
            iTemsAndCompo = listOf(ITemsAndCompo(orderArray, comBoDataListCopy)),
            isDineIn = dineIn,
            isTakeOut = takeOut,
            isTaxed = true,
            kiosk_ID = 0,
            modPai = "ARG",
            previous_payment = 0,
            order_TotalAmount = mSubtotal,
            order_TotalAmount_BeforeTax = sendTotal,
            order_iSThirdPartyTakeOurApp = false,
            poS_ID = HomeActivity.userData.poS_ID,
            receipt_Note = deskName,
            software_ID = 5,
            table_ID = selectedTable,
            taxes = taxProcessCopy,
            was_Offline = false,
            recipt_Devliverd_Mode = "",
            draft_Order_number = "",
            draft_Order_number_datetime = Utils.getPresentTime(),
            draft_Order_Transaction_datetime = Utils.getPresentTime(),
            draft_Order_Transaction_Number = "",
            mevQrcode_bytes = loginLatestData?.mevQrcode_bytes ?: "",
            mevQrcode_datetime_psiDatTrans = "",
            mevQrcode_Device_ID_IDAPPRL = Utils.getAndroidId(HomeActivity.finalContext),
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
            typServ = if (dineIn) "TBL" else "CMP",
            typTrans = "RFER",
            ts = "A",
            cm = "Unique",
            nbClint = guests,
            noTabl = if (selectedTable == 0) "" else selectedTable.toString(),
            customerAddress = emptyList(),
            businessAddress = HomeActivity.businessB1.address,
            Bussiness_LegalName = HomeActivity.businessB1.business_LegalName ?: "",
            Bussiness_BrandName = HomeActivity.businessB1.business_BrandName ?: "",
            mevLatestDatas = mavData,
            order_note = HomeActivity.receiptNoteDialog.note_text,
            rounded_cents = 0.0,
            tips_Amount = 0,
            table_number = selectedTable,
        )
        // Set after construction because paymentType is not a constructor argument here.
        if (HomeActivity.isPhoneOrderActive()) {
            orderData.paymentType = "Phone Order"
        }

        // In the tables-screen flow the order is forced to dine-in and the table id comes from
        // HomeActivity. In both branches gateway_ID is replaced by the first gateway named
        // "Table", ignoring case, or 0 when none matches.
        if (HomeActivity.jumpScreen == "TablesFragment") {
            orderData.gateway_ID =
                HomeActivity.gateway_.firstOrNull { it.gateway_PaymentMethod.equals("Table", true) }?.id
                    ?: 0

            orderData.sendOrderToKitchen = true
            orderData.isTakeOut = false
            orderData.isDineIn = true
            orderData.table_ID = HomeActivity.selectedtableId
            // With a selected date, the times come from HomeActivity instead of the dialog
            // arguments. The receipt note gains the guest count, for example "<label> #3 Customers
            // : 4", and modPai becomes "AUC".
            if (HomeActivity.selectedDateData.isNotEmpty()) {
                orderData.reservation_EndTime = HomeActivity.selectedEndTime
                orderData.reservation_StartTime = HomeActivity.selectedStartTime
                orderData.nbClint = guests
                orderData.receipt_Note = "${orderData.receipt_Note} Customers : $guests"
                orderData.noTabl = HomeActivity.tableNoData
                orderData.modPai = "AUC"
            }
        } else {
            orderData.gateway_ID =
                HomeActivity.gateway_.firstOrNull { it.gateway_PaymentMethod.equals("Table", true) }?.id
                    ?: 0
            // Outside the tables flow, the "ARG" payment mode set at construction is cleared.
            orderData.modPai = ""
        }



        // Serialized only after all overrides so the JSON carries the final field values.
        val order = Gson().toJson(orderData)


        // sendReservation receives the fragment and the dialog together with the JSON, on the main
        // thread.
        withContext(Dispatchers.Main) {
            sendReservation(order, this@setAndCallApi2, reserveDialog)

        }
    } else {
        // Reached when the total is not positive and both item lists are empty.
        Toast.makeText(HomeActivity.finalContext, "Please Add Item", Toast.LENGTH_SHORT).show()
    }
}
