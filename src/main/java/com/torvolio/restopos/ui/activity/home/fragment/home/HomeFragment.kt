package com.torvolio.restopos.ui.activity.home.fragment.home

import android.util.Log
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.appPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.businessB1
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.business_Trasnaction_ID
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.customerId
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.editOrder
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.editingOrder
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.finalContext
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.invoice_ID
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.kitchenIdEdit
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.kitchenOrderID
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.loginData
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.mevLatestData_ID
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.orderUnPaid
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.order_IDEdit
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.order_NumberEdit
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.previous_payment
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.receipt_Date
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.recipt_ID
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.recipt_IDEdit
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.totalLastBillAmount
import com.torvolio.restopos.ui.activity.home.fragment.home.model.MevRefsObj
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.EditOrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment
{
    // Looks up an order by its number and, when the server reports success, loads the first
    // returned order into the shared HomeActivity state so it can be edited. The try below covers
    // only building and enqueueing the call; the callbacks run later, outside it.
    private fun getAllOrdersData(orderNumber: String) {
        try {
            val tokens = appPreferences.getString("bearerTokens","")
            val apiService = APIclient.getClient().create(ApiService::class.java)
            // toInt() throws on a non-numeric or empty order number, which lands in the outer
            // catch: the error is logged and no toast is shown.
            val call = apiService.getAllOrdersApi2(businessB1.id,orderNumber.toInt(),"Bearer $tokens")
            call.enqueue(object : Callback<OrdersListResponce> {
                override fun onResponse(
                    call: Call<OrdersListResponce>,
                    response: Response<OrdersListResponce>
                ) {
                    val responce: OrdersListResponce? = response.body()
                    if (response.isSuccessful && responce != null) {
                        if (responce.status) {
                            editOrder = "OrdersFragment"
                            kitchenIdEdit = responce.data?.firstOrNull()?.kitchen_ID ?: 0
                            // Stored in cents, e.g. "12.50" becomes 1250. A missing order defaults
                            // to "0.00", giving 0, but a non-numeric amount string throws here.
                            totalLastBillAmount =
                                (responce.data.firstOrNull()?.total_Amount ?: "0.00")
                                    .toDouble().times(100).toInt()
                            // Uses the last invoice in the list, and "0" when there is no order or
                            // no invoice.
                            invoice_ID =
                                responce.data?.firstOrNull()?.invoics?.lastOrNull()?.invoice_ID
                                    ?.toString() ?: "0"

                            // Takes the first entry whose business matches the current business,
                            // and an empty string when none match.
                            mevLatestData_ID =
                                loginData.data.mevLatestDatas.firstOrNull { it?.business_ID == businessB1?.id }?.id?.toString()
                                    ?: ""

                            order_IDEdit =
                                responce.data?.firstOrNull()?.order_ID ?: 0
                            recipt_ID =
                                responce.data?.firstOrNull()?.recipts?.lastOrNull()?.recipt_ID?.toString()
                                    ?: "0"
                            receipt_Date =
                                responce.data?.firstOrNull()?.recipts?.lastOrNull()?.receipt_Date
                                    ?: "0"
                            // Same cents conversion as totalLastBillAmount, but a missing total
                            // yields 0 directly.
                            previous_payment =
                                (responce.data?.firstOrNull()?.total_Amount?.toDouble()?.times(100))
                                    ?.toInt() ?: 0
                            editingOrder = true
                            // A missing customer is stored as the literal text "null", not as a
                            // null value.
                            customerId =
                                responce.data.firstOrNull()?.customer_ID?.toString() ?: "null"
                            kitchenOrderID = responce.data.firstOrNull()?.kitchenOrderID ?: 0
                            orderUnPaid = responce.data.firstOrNull()?.fully_Paid ?: false
                            recipt_IDEdit =
                                responce.data.firstOrNull()?.recipts?.lastOrNull()?.recipt_ID ?: 0
                            // toIntOrNull keeps a non-numeric kitchen order number from throwing,
                            // so it becomes 0.
                            order_NumberEdit =
                                responce.data.firstOrNull()?.kitchenOrder_OrderNumber?.toIntOrNull()
                                    ?: 0
                            business_Trasnaction_ID =
                                responce.data?.firstOrNull()?.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID
                                    ?: "0"

                            // Every receipt-derived value, here and below, comes from the last
                            // receipt of the first order.
                            val recipt = responce.data?.firstOrNull()?.recipts?.lastOrNull()
                            val mevRefs = MevRefsObj(
                                mev_NoTrans = recipt?.mev_NoTrans ?: "",
                                mevQrcode_datetime_psiDatTrans = recipt?.mevQrcode_datetime_psiDatTrans ?: "",
                                receipt_SubTotal = recipt?.receipt_SubTotal ?: 0.0,
                                order_ID = responce.data?.firstOrNull()?.order_ID ?: 0,
                                recipt_ID = recipt?.recipt_ID ?: 0
                            )
                            // Has its own catch so a failure while building or saving the payload
                            // still lets saveOrderToLocalStorage run.
                            try {
                                // Build EditOrderData using original API data
                                val editOrderData = EditOrderData(
                                    latest_MevOrderNumber_psiNoTrans = responce.data?.firstOrNull()?.recipts?.lastOrNull()?.latest_MevOrderNumber_psiNoTrans ?: "",
                                    mevQrcode_datetime_psiDatTrans = responce.data?.firstOrNull()?.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans ?: "",
                                    mevQrcode_Device_ID_IDAPPRL = responce.data?.firstOrNull()?.recipts?.lastOrNull()?.mevQrcode_Device_ID_IDAPPRL ?: "",
                                    table_number = responce.data?.firstOrNull()?.table_number,
                                    refs = mevRefs,
                                    latest_OrderNumber = recipt?.latest_OrderNumber ?: "",
                                    kitchenOrder_Date = responce.data?.firstOrNull()?.kitchenOrder_Date ?: "",
                                    receipt_Date = responce.data?.firstOrNull()?.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans ?: "",
                                    mev_NoTrans = responce.data?.firstOrNull()?.recipts?.lastOrNull()?.mev_NoTrans ?: ""
                                )

                                // Save to SharedPreferences as JSON
                                val gson = com.google.gson.Gson()
                                val editOrderJson = gson.toJson(editOrderData)
                                // Overwrites any earlier payload, so only the most recently loaded
                                // order is kept under this key.
                                appPreferences.saveString("EDIT_ORDER_DATA", editOrderJson)
                            } catch (e: Exception) {
                                android.util.Log.d("Problem : -=-", "$finalContext , editOrderPayload")

                            }

                            // After saving main editOrderPayload
                            saveOrderToLocalStorage(responce.data?.firstOrNull())
                        }else{
                            // The request succeeded but status is false, so the server's message
                            // is shown to the user.
                            ApiErrorLogger.logApiError(finalContext,"GetAllPOSOrders/{Business_ID}",call.request().body().toString(),response.body()?.toString(), response.errorBody().toString(),null)
                            binding.searchView.etSearchBox.requestFocus()
                            Utils.showToast(
                                finalContext,
                                responce.message
                            )
                        }
                    } else {
                        // A non-2xx response or an empty body is only logged, with no toast.
                        ApiErrorLogger.logApiError(finalContext,"GetAllPOSOrders/{Business_ID}",call.request().body().toString(),response.body()?.toString(), response.errorBody().toString(),null)
                        binding.searchView.etSearchBox.requestFocus()
                    }
                    // Runs on every onResponse path, success or not.
                    Utils.hideKeyboard(finalContext, binding.searchView.etSearchBox)
                }

                override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
                    // A network or conversion failure is both logged and shown as a toast, unlike
                    // the empty-body case.
                    ApiErrorLogger.logApiError(finalContext,"GetAllPOSOrders/{Business_ID}",null,null, t.message.toString(),t)
                    binding.searchView.etSearchBox.requestFocus()
                    Utils.showToast(
                        finalContext, t.message.toString()
                    )
                    Utils.hideKeyboard(finalContext, binding.searchView.etSearchBox)
                }
            })

        }
        catch (e: Exception)
        {
            ApiErrorLogger.logApiError(finalContext,"GetAllPOSOrders/{Business_ID}",null,null, e.message.toString(),e)
            binding.searchView.etSearchBox.requestFocus()
            Log.d("Problem", "13  $e")
            Utils.hideKeyboard(finalContext, binding.searchView.etSearchBox)
        }
    }

// Uses a single key, so saving a new held order replaces the previous one.
private fun saveHeldOrder(order: String){
    appPreferences.saveString("order",order)


}
}
