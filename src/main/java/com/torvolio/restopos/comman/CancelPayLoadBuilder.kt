package com.torvolio.restopos.comman

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.ui.activity.auth.login.MavData
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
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
 * Builds the cancel payload from the swiped order, stores it as JSON under "order", then sends it
 * through Utils.cancelOrderApi, which receives onExcute.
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
    // toMutableList hands new list copies to the processors, so swipedItem's own item lists are
    // not the ones passed in.
    val normlData = Utils.processNormalData(swipedItem.items.toMutableList())
    val comboData = Utils.processComboData2(swipedItem.compoItems.toMutableList())
    var currency_CodeResla = Utils.getCurrencyCode()

    var orderData: OrderData?

    var tax_ID = 0
    var tax_Name = ""

    val taxList: List<Tax> = swipedItem.taxes
    taxeSaveAs = mutableListOf()
    // Each tax becomes a Taxe with "0.00" amounts. Its name is the trimmed tax name plus currency
    // and original amount, e.g. " VAT " with "$" and 5.0 gives "VAT $5.0".
    for (tax in taxList) {
        tax_ID = tax.id
        tax_Name = tax.tax_name
        tax_Name = "${tax_Name.trim()} ${HomeActivity.currency}${tax.tax_originalAmount}"

        taxeSaveAs += Taxe("0", tax_ID, true, "0.00", "", "", "", tax_Name, "", "0.00", "")
    }
    // The last receipt in the list feeds the reference. With no receipts, the fields fall back to
    // empty strings and zeros.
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

    val lstMevRefs = listOf(mevRefObj)
    val holdGatewayData =
        HomeActivity.gateway_.find { it.gateway_PaymentMethod == "Hold" }
    val getMevLatestData =
        HomeActivity.loginData.data.mevLatestDatas.find { it.business_ID == HomeActivity.businessB1.id }

    // If no entry matches the current business, defaults of 0 or "" are used, and poS_ID defaults
    // to 1.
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
    if (HomeActivity.editOrder == "OrdersFragment" || HomeActivity.jumpScreen == "TablesFragment") {
        if (HomeActivity.isEditingOrder) {
            val jsonString = HomeActivity.appPreferences.getString("EDIT_ORDER_DATA")
            Log.d("editOrderSetData === ", jsonString)
            val gson = Gson()
            // A missing stored value parses as "{}", so every field is null and the assignments
            // below write "".
            val editOrder = gson.fromJson(jsonString ?: "{}", EditOrderData::class.java)
            // This writes into the object held in HomeActivity.loginData, and OrderData reads
            // these two fields below. The edited values must therefore be set before the payload
            // is built.
            getMevLatestData?.latest_MevOrderNumber_psiNoTrans =
                editOrder.latest_MevOrderNumber_psiNoTrans ?: ""
            getMevLatestData?.mevQrcode_datetime_psiDatTrans =
                editOrder.mevQrcode_datetime_psiDatTrans ?: ""
            // The copy in lstMevDatas is a separate object, so it needs the same values set on it.
            lstMevDatas.first().latest_MevOrderNumber_psiNoTrans =
                editOrder.latest_MevOrderNumber_psiNoTrans ?: ""
            lstMevDatas.first().mevQrcode_datetime_psiDatTrans =
                editOrder.mevQrcode_datetime_psiDatTrans ?: ""
        }
    }

    // Amounts go to cents with HALF_UP rounding, e.g. 12.345 becomes 1234.5, which rounds to 1235.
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
    // orderData is only built when a receipt exists. Otherwise it stays null and the !! below
    // throws a NullPointerException.
    orderData = recipts?.let {
        // For dine-in, the label and table number are joined, e.g. label + " #" + 5. Otherwise the
        // take-out label is used.
        val tableNumberLable =
            if (HomeFragment.dineIn) HomeActivity.dineInTableLable + " #" + swipedItem.table_number else HomeActivity.takeOutLable
        OrderData(
            ecom_UUID = "",
            tax_ID = 0,
            rec_ID = 0,
            mev_NumRef = "",
            prin_BblCat = true,
            mev_NetCupoinUsed = 0,
            VAT_ID = 0,
            mev_Loyalti = 0,
            order_Amount = 0,
            mev_Type = 0,
            saveOnceOrder = false,
            business_ID = HomeActivity.businessB1.id,
            currency_Code = currency_CodeResla,
            customer_ID = HomeActivity.customerId.toInt(),
            discount_Amount = swipedItem.discount_Amount,
            needPrintInvoice = true,
            opening_ID = holdGatewayData?.id ?: 0,
            orderItems = listOf(ITemsAndCompo(normlData, comboData)),
            prin_Banle = HomeFragment.dineIn,
            prin_BnbleCat = HomeFragment.takeOut,
            printOnByteeAble = true,
            VatTransOrder_ID = 0,
            VatTrans_ID = swipedItem.recipts?.lastOrNull()?.mev_modPai ?: "SOB",
            mev_TotDisAmount = 0,
            subTotal_Amount = 0,
            total_Amount = 0,
            kitchenOrder = false,
            poS_ID = HomeActivity.userData.poS_ID,
            uuidTempOrderId = tableNumberLable,
            recipt_Type = 5,
            table_number = swipedItem.table_number,
            taxes = taxeSaveAs,
            printFromOrderDetail = false,
            recipt_GUID = "",
            receipt_Note = "",
            receipt_Date = recipts.receipt_Date,
            receive_Date = recipts.receipt_Date,
            sync_Status = "",
            mevQrcode_bytes = getMevLatestData?.mevQrcode_bytes ?: "",
            mevQrcode_datetime_psiDatTrans = getMevLatestData?.mevQrcode_datetime_psiDatTrans ?: "",
            mevQrcode_SoftNum_psiSoftEd = Utils.getAndroidId(requireContext),
            mevQrcode_Digsig = getMevLatestData?.latest_MevOrderNumber_psiNoTrans ?: "",
            mev_NoTaxPayer = HomeActivity.businessB1.abrvt ?: "",
            mer_Name = HomeActivity.businessB1.acti ?: "",
            mev_SofVer = "SEV",
            envi_RomTrue = HomeActivity.envirn,
            mevRec_typ = "PAP",
            qrcode_emitird = "VAL",
            inv_Comp = "FAC",
            mev_ModTrans = HomeActivity.modeTrans,
            mev_BusTyp = "B2C",
            mev_Curre = "EXP",
            mev_SelNonVAT = "RUT",
            ddl_TransactionMevLbp = if (HomeFragment.dineIn) "TBL" else "CMP",
            mev_SelVAT = "ADDI",
            mev_VATCom = "A",
            mev_InvNurl = "Unique",
            mev_LstInvoNUM = "1",
            DA_TableNumber = (if (swipedItem.table_number == 0) "" else swipedItem.table_number).toString(),
            dATesServerConf = emptyList(),
            mev_BraAddrs = HomeActivity.businessB1.address,
            mev_CusNam = HomeActivity.businessB1.business_LegalName ?: "",
            mev_MicFisCod = HomeActivity.businessB1.business_BrandName ?: "",
            lstMevDatas = lstMevDatas,
            mevNotes =  HomeActivity.receiptNoteDialog.note_text,
            mev_TotVATbyLst = 0.0,
            mevDATArrerPaym = 0,
            lstMevRefs = lstMevRefs,
            table_num = swipedItem.table_number,
            isAlwZeroOrder = true
            )
    }



    // The flag is set after construction because it is not a constructor argument.
    orderData?.editingOrder = true


    val receiptOption = HomeActivity.appPreferences.getString("RECEIPT_OPTION")

    // Any stored option that matches none of the three strings, including a missing one, falls
    // through to "NON".
    if (receiptOption == requireContext.getString(R.string.emailAndPaper)) {
        orderData?.formImpr = "PEL"
    }else if (receiptOption == requireContext.getString(R.string.email)) {
        orderData?.formImpr = "ELE"
    }else if (receiptOption == requireContext.getString(R.string.paper)) {
        orderData?.formImpr = "PAP"
    } else {
        orderData?.formImpr = "NON"
    }

    // The JSON is saved on the IO dispatcher before the API calls, so the payload is already
    // stored when they run.
    val gsonData: String = Gson().toJson(orderData!!)
    withContext(Dispatchers.IO) {
        HomeActivity.appPreferences.saveString("order", gsonData)
    }
    Utils.saveNewOrderApiPayload(requireContext, orderData!!)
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
