/*
 * Turns the current cart into an order paid with customer points and passes it on. The cart and
 * combo lists are first stored in preferences, and a snapshot of the cart is kept on the fragment.
 * Then, if the total is positive and at least one cent remains after any earlier payment on an
 * edited order, it processes the combo, normal and tax data and builds an OrderData with amounts
 * in cents. It saves that order as JSON, updates the old tax and runs newOrderByPayPoints. It must
 * be called from a coroutine, and the JSON build and order save run on the IO dispatcher.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsAndCompo
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.auth.login.MavData
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun processPointOrderData(homeFragment: HomeFragment, customerId: String) {
    // This text is added after the table or take-out label to form the receipt note, so it starts
    // with a separator.
    val customerNote = " , Customer ID : $customerId Bill Paid by customer points"

    // The same list is serialized again below on the calling dispatcher, so ORDER_DATA and
    // normal_ordercopy hold the same JSON at this point.
    val orderJson = withContext(Dispatchers.IO) { buildOrderJson(homeFragment) }

    with(HomeActivity.appPreferences) {
        saveString("ORDER_DATA", orderJson)
        saveString("normal_ordercopy", Gson().toJson(homeFragment.orderArray))
        saveString("combo_ordercopy", Gson().toJson(homeFragment.comBoDataList))
    }
    // Makes a new list of per-item copies, so adding or removing items in orderArray later leaves
    // this snapshot unchanged.
    homeFragment.orderArrayCopy = homeFragment.orderArray.map { it.copy() }.toMutableList()
    homeFragment.apply {
        // A total of zero or less only shows the "Please Add Item" toast.
        if (finalTotal.toDouble() > 0) {
            val comboList = processComboData()
            processNormalData()
            val orderCurrency = currencyCode
            val taxData = taxProcess()

            // Uses the id of the first gateway whose payment method is "Points" in any letter
            // case, or 0 when the business has none.
            val mop = HomeActivity.businessB1.gateways.find {
                it.gateway_PaymentMethod?.equals("Points", true) == true
            }?.id ?: 0

            // Converts to cents and truncates, then subtracts the last bill amount of a paid order
            // being edited. For example, 12.34 becomes 1234, and a last bill of 200 leaves 1034.
            // Anything under 1 cent is rejected.
            val totalAmount = (finalTotal.toDouble() * 100).toInt() - if (HomeActivity.orderUnPaid) 0 else HomeActivity.totalLastBillAmount
            if (totalAmount < 1) {
                Utils.showToast(
                    HomeActivity.finalContext,
                    "Order cannot be less than 0${HomeActivity.currency} !"
                )
            } else {
                // Finds the latest record for the current business. When none matches, each
                // MavData field below falls back to an empty string or 0, except poS_ID, which
                // falls back to 1.
                val mavDataModel = HomeActivity.loginData.data.mevLatestDatas.find {
                    it.business_ID == HomeActivity.businessB1.id
                }
                val mavList = ArrayList<MavData>()
                mavList.add(
                    MavData(
                        id = mavDataModel?.id ?: 0,
                        latest_Draft_TransactionNumber = mavDataModel?.latest_Draft_TransactionNumber
                            ?: "",
                        latest_Draft_OrderNumber = mavDataModel?.latest_Draft_OrderNumber
                            ?: "",
                        latest_OrderNumber = mavDataModel?.latest_OrderNumber ?: "",
                        latest_MevOrderNumber_psiNoTrans = mavDataModel?.latest_MevOrderNumber_psiNoTrans
                            ?: "",
                        mevQrcode_Device_ID_IDAPPRL = mavDataModel?.mevQrcode_Device_ID_IDAPPRL
                            ?: "",
                        mevQrcode_datetime_psiDatTrans = mavDataModel?.mevQrcode_datetime_psiDatTrans
                            ?: "",
                        mevQrcode_bytes = mavDataModel?.mevQrcode_bytes ?: "",
                        signa_Preced = mavDataModel?.signa_Preced ?: "",
                        apiurl = mavDataModel?.apiurl ?: "",
                        business_ID = mavDataModel?.business_ID ?: 0,
                        last_Canceled_Order = mavDataModel?.last_Canceled_Order ?: "",
                        poS_ID = mavDataModel?.poS_ID ?: 1
                    )
                )
                // amounts are sent in cents
                val grossTotal = BigDecimal(totalAmountOnly)
                    .multiply(BigDecimal(100))
                    .setScale(0, RoundingMode.HALF_UP).toInt()
                // This shadows the earlier totalAmount. It rounds half up instead of truncating
                // and does not subtract the last bill, so 12.34 gives 1234 here even when a last
                // bill of 200 made the check above use 1034.
                val totalAmount = BigDecimal(finalTotal)
                    .multiply(BigDecimal(100))
                    .setScale(0, RoundingMode.HALF_UP).toInt()
                // Uses the employee's first and last name when an employee is logged in, otherwise
                // the business id followed by a fixed label.
                val orderPlacedByName =
                    if (empLoginInfo?.isLogin ?: false) "${empLoginInfo?.data?.account_FName ?: ""} ${empLoginInfo?.data?.account_LName ?: ""}" else "${HomeActivity.businessB1.id} TorvoLio"
                // For dine-in this is the table label and number, for example "Table #4" when the
                // label is "Table" and table 4 is selected. Otherwise it is the take-out label,
                // and the customer note is added in both cases.
                val recipetNote =
                    (if (HomeFragment.dineIn) "$dineInTableLable #$selectedTable" else takeOutLable) + customerNote
                val orderPlacedById = empLoginInfo?.data?.id ?: 0
                // Throws NumberFormatException for an id that is not a plain integer, which ends
                // the call after the preferences above were already written.
                val customerIdNumber = customerId.toInt()

                // The arguments are positional. The discount and final total go in as negative
                // cents, the two rounded totals above go in as cents, both time arguments take the
                // current time, and one string is empty when selectedTable is 0 and holds the
                // table number otherwise.
                val orderModel = OrderData(
                    0, 0, 0, HomeActivity.order_IDEdit, "", "N", false, 0, 0.0,
                    Utils.convertToBigDesimalToCents(discountAmountCopy) * -1,
                    0, 0, null, null, null, null, null, null, 0, false,
                    HomeActivity.kitchenIdEdit, false,
                    Utils.convertToBigDesimalToCents(finalTotal.toDouble()) * -1,
                    true, 0, false, 0, orderPlacedById, orderPlacedByName,
                    true, true, true, true, true,
                    HomeActivity.businessB1.id, orderCurrency, customerIdNumber, discountCodetxt, false, mop,
                    listOf(ITemsAndCompo(orderArray, comboList)),
                    HomeFragment.dineIn, HomeFragment.takeOut, true, 0, "FID", 0, 0,
                    totalAmount, grossTotal, false, HomeActivity.userData.poS_ID, recipetNote, 5,
                    selectedTable, taxData, null, 0, false, "", "",
                    Utils.getPresentTime(), Utils.getPresentTime(), "",
                    mavDataModel?.mevQrcode_bytes ?: "", "",
                    Utils.getAndroidId(HomeActivity.finalContext), "",
                    HomeActivity.businessB1.abrvt ?: "", HomeActivity.businessB1.acti ?: "",
                    "SEV", HomeActivity.envirn, "PAP", "VAL", "FAC", HomeActivity.modeTrans, relaCommers,
                    "EXP", "RUT", if (HomeFragment.dineIn) "TBL" else "CMP",
                    "RFER", "A", "Unique", "1",
                    if (selectedTable == 0) "" else selectedTable.toString(),
                    emptyList(), HomeActivity.businessB1.address,
                    HomeActivity.businessB1.business_LegalName ?: "",
                    HomeActivity.businessB1.business_BrandName ?: "",
                    0, 0, null, null, mavList, HomeActivity.receiptNoteDialog.note_text,
                    0.0, 0.0, 0, 0, false, null, false, selectedTable,
                    false, false, false, false
                )

                val orderDataJson = Gson().toJson(orderModel)

                // withContext suspends until the save finishes, so the order is stored before
                // updateOldTax and newOrderByPayPoints run.
                withContext(Dispatchers.IO) {
                    saveOrderToPreferences(orderDataJson)
                }
                updateOldTax()

                newOrderByPayPoints(customerId)
            }
        } else {
            showToast("Please Add Item")
        }
    }
}
