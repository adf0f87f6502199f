package com.torvolio.restopos.comman

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemX2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.SizeX
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.EditOrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.InvoiceResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

object Utils {

    /**
     * Renames in place the items of the first iTemsAndCompo entry only, including the items nested
     * inside its combos. The same object is returned.
     */
    fun updateItemDetailForCancelOrder(order: OrderData): OrderData {

        order.iTemsAndCompo?.firstOrNull()?.iTems?.forEach {
            it.iTem_Name =  "Order Cancellation , and price - ${ it.iTem_Price}"
        }

        order.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.forEach {
            it.iTemCompo_Name =  "Order Cancellation , and price - ${ it.iTemCompo_Price}"
            it.iTems?.forEach {
                it.iTem_Name =  "Order Cancellation , and price - ${ it.iTem_Price}"
            }

            it.items?.forEach {
                it.iTem_Name =  "Order Cancellation , and price - ${ it.iTem_Price}"
            }
        }

        return order

    }

    fun cancelOrderApi(context: Context,
                       orderData: OrderData,
                       order_ID:Int=0,
                       recipt_IDEdit: Int=0,
                       order_NumberEdit: Int=0,
                       receiptMode :String="",
                       isRefundOrderCancel:Boolean,
                       onExcute :(itemsCompoList:List<ITemsCompo2>, orederData: List<ItemOrderData> ,List<Taxe>)->Unit)
    {      Log.d("cancelOrderApi == ", "cancelOrderApi hit")
        val preferences = AppPreferences(context)
        val gson = Gson()
        // Null when no NewOrderResponse is stored. The order ID below then falls back to 0.
        val order = gson.fromJson(preferences.getString("NewOrderResponse"), NewOrderResponse::class.java)
        val bearerTokens = preferences.getString("bearerTokens", "")


        orderData.modImpr = "FAC"
        orderData.typTrans = "RFER"
        orderData.modPai = "SOB"
        orderData.acti = "SOB"
        orderData.noTabl = HomeActivity.noTablFromTable ?: ""


        // Must stay after the fixed codes above, because for refunds it overrides the modPai set
        // there.
        if(isRefundOrderCancel){
            orderData.modPai = "AUC"
        }


        orderData.canceled = true
        val cancelOrderNo = generateCancelOrderNo(preferences)
        // first() throws NoSuchElementException when mevLatestDatas is empty. The list is replaced
        // by a single copy of its first entry carrying the new cancel number.
        orderData.mevLatestDatas = listOf(orderData.mevLatestDatas.first().copy(latest_MevOrderNumber_psiNoTrans = cancelOrderNo))
        orderData.receipt_Note = HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled"

        // In this branch the transaction number and date from the stored edit data replace the
        // generated cancelOrderNo, both on orderData and on the entry created above.
        if(HomeActivity.editOrder=="OrdersFragment" ||  HomeActivity.jumpScreen=="TablesFragment")
        {
            val editOrderJson = preferences.getString("EDIT_ORDER_DATA")
            Log.d("editOrderSetData === ",editOrderJson.toString())
            // A null parse result fails at this assignment, because the declared type is non-null.
            val data: EditOrderData =  gson.fromJson(editOrderJson, EditOrderData::class.java)
            orderData.latest_MevOrderNumber_psiNoTrans =data.latest_MevOrderNumber_psiNoTrans
            orderData.mevQrcode_datetime_psiDatTrans = data.mevQrcode_datetime_psiDatTrans
            orderData.refs = listOf(data.refs)
            orderData.table_number = data.table_number
            orderData.mevLatestDatas?.firstOrNull()?.latest_MevOrderNumber_psiNoTrans = data.latest_MevOrderNumber_psiNoTrans
            orderData.mevLatestDatas?.firstOrNull()?.mevQrcode_datetime_psiDatTrans = data.mevQrcode_datetime_psiDatTrans

        }


        val json = gson.toJson(orderData)
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        val apiService = APIclient.client.create(ApiService::class.java)

        val call = apiService.cancelOrderApi(
            requestBody,
            if(order_ID!=0)order_ID else order?.order_ID?:0,
            orderNo = 0,
            table_Id = 0,
            reserve = true,
            AttachMevCode = true,
            "Bearer $bearerTokens"
        )
        // Asynchronous. This function returns before the response arrives, and the result is
        // handled in CancelOrderCallback.
        call.enqueue(
                CancelOrderCallback(
                    orderData = orderData,
                    orderId=order_ID,
                    context = context,
                    orderNumberEdit = order_NumberEdit,
                    reciptIdEdit = recipt_IDEdit,
                    receiptMode = receiptMode,
                    bearerTokens = bearerTokens,
                   onExcute = onExcute

            )
        )
    }

    /**
     * The order is marked canceled and saved before the transaction call, so the saved payload
     * already carries the flag.
     */
    fun callMev(context: Context, orderData: OrderData, recipt_IDEdit: Int, order_NumberEdit: Int) {


        orderData.canceled = true
        saveNewOrderApiPayload(context, orderData)


        val userName = CertificationActivity._UserName
        val noGSTUser = CertificationActivity._noGSTUser
        val noQSTUser = CertificationActivity._noQSTUser

        try {
            val bearerTokens = HomeActivity.appPreferences.getString("bearerTokens", "")
            // Online and offline paths receive the same order number and receipt ID.
            if (HomeActivity.businessB1.quebec_Mev_IsOn) {  // online mev
                CertificationActivity().TransactionRequestApi(
                    context, userName, noGSTUser, noQSTUser,
                    null, order_NumberEdit.toString(), recipt_IDEdit, bearerTokens, "669 Utils"
                )
            } else { // offline mev
                CertificationActivity().TransactionNoMev(
                    context = HomeActivity.finalContext,
                    UserName = CertificationActivity._UserName,
                    noGSTUser = CertificationActivity._noGSTUser,
                    noQSTUser = CertificationActivity._noQSTUser,
                    messageType = null,
                    transactionCounter = order_NumberEdit.toString(),
                    reciptId = recipt_IDEdit,
                    bearerToken = bearerTokens,
                    from = "680 Utils"
                )
            }


        } catch (e: Exception) {

            // Any exception from either transaction call ends here as a toast and is not rethrown.
            showToast(context,e.toString())
        }
    }

    /**
     * Negates the given items in place and returns the same list. Calling it twice on one list
     * turns the prices positive again.
     */
    fun processNormalData(normalList: List<ItemOrderData>): List<ItemOrderData> {
        val staticTextTranslation =
            HomeActivity.languageDAO.getStaticTextTranslation("L_259") ?: "\u201cCanceled\u201d Cancellation order"

        for (data in normalList) {
            data.iTem_NameCopy =  staticTextTranslation
            // This negation has no lasting effect, because the next line but one reassigns
            // iTem_PriceCopy.
            data.iTem_PriceCopy *= -1.0
            data.iTem_UnitPrice *= -1.0
            // Must run before the next line. The copy is taken from the still-positive price, so
            // 12.5 gives a copy of -12.5 and then a price of -12.5. Swapped, the copy would end up
            // +12.5.
            data.iTem_PriceCopy =  data.iTem_Price * -1.0
            data.iTem_Price *= -1.0
            data.iTem_Promotion_Price *= -1.0

            data.sizes?.forEach { sizeX ->
                sizeX.id =  sizeX.size_id
                // Taken before size_Price is negated two lines below, for the same reason as
                // iTem_PriceCopy.
                sizeX.size_PriceCopy = sizeX.size_Price * -1.0
                sizeX.size_UnitPrice *= -1.0
                sizeX.size_Price *= -1.0
                sizeX.size_Promotion_Price *= -1.0
            }

            data.ingredients?.forEach { sizeX ->
                sizeX.ITemIngerdiant_Price *= -1.0
                sizeX.ITemIngerdiant_Price2 *= -1.0
                sizeX.ITemIngerdiant_Promotion_Price *= -1.0
                sizeX.ITemIngerdiant_UnitPrice *= -1.0
            }

        }

        return normalList
    }
    /**
     * Unlike processNormalData, this builds new combo, item and size objects. Only the ingredient
     * objects are shared with the input.
     */
    fun processComboData2(swipedItem: List<ITemsCompo2>): List<ITemsCompo2> {

        // Builds negated copies of each combo and its items for the cancellation payload
        return swipedItem.map { data ->
            val itemList = List(data.items.size) { index ->
                (data.items[index] as ITemX2).let { data ->
                    val ingredients = data.ingredients?.filter { it.quintity != 0 }?.toMutableList()
                    // filter and toMutableList make a new list holding the same ingredient
                    // objects, so the source item's ingredients are changed too. Ingredients with
                    // quintity 0 are left out of the result.
                    ingredients?.indices?.forEach { i ->
                        ingredients[i].apply {
                            ITemIngerdiant_icon_file_name = ""
                            ITemIngerdiant_icon_file_bytes = ""
                            // Throws NullPointerException if ITemIngerdiant_Price2 is null.
                            ITemIngerdiant_UnitPrice = ITemIngerdiant_Price2!! * -1
                            // Becomes a negated line total. For example, a price of 1.5 and a
                            // quintity of 2 give -3.0.
                            ITemIngerdiant_Price = ingredients[i].ITemIngerdiant_Price * ingredients[i].quintity * -1
                        }
                    }

                    // All three price fields come from the negated size_Price, not from
                    // size_UnitPrice.
                    val sizes = mutableListOf<SizeX>()
                    data.sizes?.forEach {
                        sizes.add(
                            SizeX(
                            id = it.iTemCompo_ID,
                            iTemCompo_ID = it.iTem_ID,
                            iTem_ID = it.size_id,
                            size_id = it.size_id,
                            size_Colories = it.size_Colories,
                            size_Name = it.size_Name,
                            size_Price = it.size_Price * -1.0,
                            size_UnitPrice = it.size_Price * -1.0,
                            size_PriceCopy = it.size_Price * -1.0,
                            size_Promotion_Price = it.size_Promotion_Price * -1.0,
                            size_MEVTax = it.size_MEVTax,
                            size_Mev_acti = it.size_Mev_acti
                        ))
                    }

                    ITemX2(
                        iTem_Allow_ChooseIngerdiants = data.iTem_Allow_ChooseIngerdiants,
                        iTem_Colories = data.iTem_Colories,
                        iTem_Name = data.iTem_Name,
                        iTem_MevTax = data.iTem_MevTax,
                        iTem_Mev_acti = data.iTem_Mev_acti,
                        iTem_PointsToEarn = data.iTem_PointsToEarn,
                        iTem_PointsToRedeem = data.iTem_PointsToRedeem,
                        iTem_Price = data.iTem_Price * -1.0,
                        iTem_Promotion_Price = data.iTem_Promotion_Price * -1.0,
                        iTem_UnitPrice = data.iTem_UnitPrice * -1.0,
                        iTem_TaxiT = data.iTem_TaxiT,
                        id = data.id,
                        ingredients = ingredients ?: mutableListOf(),
                        mainCatagorie_id = data.mainCatagorie_id,
                        quantity = data.quantity,
                        quintity = data.quantity,
                        sizes = sizes,
                        item_note = data.item_note
                    )
                }
            }

            ITemsCompo2(
                iTemCompo_Colories = data.iTemCompo_Colories,
                iTemCompo_Name = data.iTemCompo_Name,
                iTemCompo_PointsToEarn = data.iTemCompo_PointsToEarn,
                iTemCompo_PointsToRedeem = data.iTemCompo_PointsToRedeem,
                iTemCompo_Price = data.iTemCompo_Price * -1.0,
                iTemCompo_Promotion_Price = data.iTemCompo_Promotion_Price * -1.0,
                iTemCompo_UnitPrice = data.iTemCompo_UnitPrice * -1.0,
                iTemCompo_TaxiT = data.iTemCompo_TaxiT,
                id = data.id,
                mainCatagorie_id = data.mainCatagorie_id,
                quintity = data.quintity,
                quantity = data.quintity,
                attList = emptyList(),
                iTemCompo_MevTax = data.iTemCompo_MevTax,
                iTemCompo_Mev_acti = data.iTemCompo_Mev_acti,
                compo_note = data.compo_note,
                items = itemList,
            )
        }
    }

    fun GenerateCancelPayLoad(swipedItem: Data, requireContext: Context, onExcute :(itemsCompo:List<ITemsCompo2>,normalList:List<ItemOrderData>, taxList: List<Taxe>)->Unit) {

        GlobalScope.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.Main) {
                    // Only the first iTemsAndCompo entry is used. With no entries, both lists are
                    // empty.
                    val itemsCompo = if (swipedItem.iTemsAndCompo.isNotEmpty()) {
                        processComboData2(swipedItem.iTemsAndCompo[0].iTemsCompo)
                    } else {
                        emptyList()
                    }

                    val normalList = if (swipedItem.iTemsAndCompo.isNotEmpty()) {
                        processNormalData(swipedItem.iTemsAndCompo[0].iTems)

                    } else {
                        emptyList()
                    }

                    // Amounts are negated, while scop, taxis and max are reset.
                    val taxList = swipedItem.incVa.map { data ->
                        Taxe(
                            notValue = data.notValue,
                            mevTax = data.mevTax,
                            mevActi = data.mevActi,
                            scop = "",
                            taxis = "",
                            max = 0.0,
                            hide_item_summ = data.hide_item_summ,
                            hide_label = data.hide_label,
                            amountTaxexableWithouttax = -data.amountTaxexableWithouttax,
                            taxesTotalAmount = -data.taxesTotalAmount,
                            amountIncludeTax = -data.amountIncludeTax,
                            amountTaxexableInclueTaxValue = -data.amountTaxexableWithouttax,
                            sTax_ID = data.sTax_ID,
                            sTax_Title = data.sTax_Title,
                            sTax_Value = data.sTax_Value,
                            isValid = data.isValid
                        )
                    }
                    // onExcute runs inside the try, so an exception it throws is also shown as a
                    // toast.
                    onExcute(itemsCompo, normalList, taxList)
                }
            } catch (e: Exception) {
                showToast(requireContext, e.toString())
            }
        }

    }

    fun sendInvoiceApi(context: Context, bearerTokens:String,acceptModel:InvoiceResponse) {

        val handler = Handler(Looper.getMainLooper())
        // The work is posted to the main looper, so it runs after this function has returned.
        handler.post {
            try {
                val gson = Gson()

                val requestBody = gson.toJson(acceptModel)
                    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                try {
                    val apiService = APIclient.client.create(ApiService::class.java)

                    val call =

                        apiService.sendanInvoiceApi(
                            requestBody,
                            "Bearer $bearerTokens"
                        )
                    call.enqueue(SendInvoiceCallback(context))  // all things handled inside Callback

                } catch (e: Exception) {
                    showToast(context,  e.message.toString())
                    Log.d("sendInvoiceApi api error :- ",  e.message.toString())
                }

            } catch (e: Exception) {
                Log.e("Error in API Call", e.message.toString())
            }
        }

    }

    /**
     * Returns the stored option only when it equals one of the three known strings. A missing or
     * unknown value yields off_setting.
     */
    fun getReceiptMode(context: Context): String {
        val preferences = AppPreferences(context)
        if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.emailAndPaper)) {
            return context.getString(R.string.emailAndPaper)
        }
        if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.email)) {
            return context.getString(R.string.email)
        }
        if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.paper)) {
            return context.getString(R.string.paper)
        }
        return context.getString(R.string.off_setting)
    }

}
