package com.torvolio.restopos.comman

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineOrderDataClass
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineRefundOrderDataClass
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {

    fun addOfflineOrder(context: Context, order: OrderData) {
        try {
            Log.d("offline order === ","Log1")

            // The offline queue is a JSON array under "OfflineOrders". A missing key or null value
            // is treated as an empty array.
            val json = AppPreferences.getInstance(context).getString("OfflineOrders", "[]")?:"[]"
            Log.d("offline order === ","JSON: $json")
            val gson = Gson()
          var orders: MutableList<OfflineOrderDataClass> = mutableListOf()
            // Try to deserialize safely
            try {
                val type = object : TypeToken<MutableList<OfflineOrderDataClass>>() {}.type
                orders = gson.fromJson<MutableList<OfflineOrderDataClass>>(json, type)
                    ?: mutableListOf()
            } catch (e: Exception) {
                Log.e("addOfflineOrder", "Deserialization failed: ${e.message}", e)
                // If the stored JSON is corrupt, it is dropped here, and the save below replaces
                // it with a list holding only the new order.
                orders = mutableListOf() // reset to empty to avoid breaking
            }

            Log.d("offline order === ","Log3 $orders")

            val orderNo = HomeActivity.loginData.data.mevLatestDatas.find { it.id == HomeActivity.businessB1.id }
            Log.d("offline order === ","Log4 $orderNo")
            Log.d("orderNo ==== ","${orderNo.toString()}")
            Log.d("orderNo.latest_Draft_OrderNumber",orderNo?.latest_Draft_OrderNumber ?: "null or empty")
            val _OrderNumber = CertificationActivity._OrderNumber

            // Generate latestDraftTransactionNumber
            val latestDraftTransactionNumber = if (orders.isEmpty()) {
                val draftTransaction = orderNo?.latest_Draft_TransactionNumber
                // The stored draft number is reused only when it starts with "DT-"; otherwise
                // numbering restarts at "DT-1". A value from login data is used only while the
                // local queue is empty.
                if (!draftTransaction.isNullOrEmpty() && draftTransaction.startsWith("DT-")) orderNo?.latest_Draft_TransactionNumber else "DT-1"
            } else {
                // The next number comes from the last entry's orderNumber with "DT-" removed. For
                // example, "DT-7" gives "DT-8". If that text is not a number, it falls back to the
                // highest orderTransactionId plus one, or "DT-1" when none parse.
                val lastOrderNo = orders.lastOrNull()?.orderNumber?.removePrefix("DT-")?.toIntOrNull()
                if (lastOrderNo != null) {
                    "DT-${lastOrderNo + 1}"
                } else {
                    // fallback to max if extraction fails
                    val maxNumber = orders.mapNotNull { it.orderTransactionId.removePrefix("DT-").toIntOrNull() }.maxOrNull() ?: 0
                    "DT-${maxNumber + 1}"
                }
            }
            Log.d("offline order === ","Log6 $latestDraftTransactionNumber")
            val psiNoOrMevOrderNumber_transaction = if (orders.isEmpty()) {
                val mevOrderNumber = orderNo?.latest_MevOrderNumber_psiNoTrans
                // This takes the stored value only if it starts with "DT-"; any other value gives
                // "00001".
                if (!mevOrderNumber.isNullOrEmpty() && mevOrderNumber.startsWith("DT-")) orderNo?.latest_MevOrderNumber_psiNoTrans else "00001"
            } else {
                // Here toIntOrNull drops leading zeros, so "00001" is followed by "2", not
                // "00002".
                val lastOrderNo = orders.lastOrNull()?.mevOrderNumber_psiNoTrans?.toIntOrNull()
                if (lastOrderNo != null) {
                    "${lastOrderNo + 1}"
                } else {
                    // fallback to max if extraction fails
                    val maxNumber = orders.mapNotNull { it.mevOrderNumber_psiNoTrans.toIntOrNull() }.maxOrNull() ?: 0
                    "${maxNumber + 1}"
                }
            }
            

            orders.add(
                OfflineOrderDataClass(
                    orderNumber = _OrderNumber,
                    orderTransactionId = latestDraftTransactionNumber,
                    mevOrderNumber_psiNoTrans = psiNoOrMevOrderNumber_transaction,
                    isOrdered = false,
                    orderData = order
                )
            )

            Log.d("orders ======== ", orders.toString())

            val updatedJson = gson.toJson(orders)

            AppPreferences.getInstance(context).saveString("OfflineOrders", updatedJson)

            Log.d("Updated Order === ", updatedJson)

       showToast(context, "Internet Unavailable! Order Pushed to Offline.")

        } catch (e: Exception) {
            // Any failure lands here, which means nothing is saved and no toast is shown.
            Log.e("addOfflineOrder", "Error in Saving Offline Orders: ${e.message}", e)
        }
    }


    fun addOfflineRefundOrder(context: Context, orderResponse: Data?, order: OrderData, fullRefund: Boolean) {
        try {
            Log.d("offline order === ","Log1")

            // Refunds queue under their own key, "OfflineOrdersForRefund", and are numbered
            // independently of "OfflineOrders".
            val json = AppPreferences.getInstance(context).getString("OfflineOrdersForRefund", "[]")?:"[]"
            Log.d("offline order === ","JSON: $json")
            val gson = Gson()
            var orders: MutableList<OfflineRefundOrderDataClass> = mutableListOf()
            // Try to deserialize safely
            try {
                val type = object : TypeToken<MutableList<OfflineRefundOrderDataClass>>() {}.type
                orders = gson.fromJson<MutableList<OfflineRefundOrderDataClass>>(json, type)
                    ?: mutableListOf()
            } catch (e: Exception) {
                Log.e("addOfflineOrder", "Deserialization failed: ${e.message}", e)
                orders = mutableListOf() // reset to empty to avoid breaking
            }

            Log.d("offline order === ","Log3 $orders")

            val orderNo = HomeActivity.loginData.data.mevLatestDatas.find { it.id == HomeActivity.businessB1.id }
            Log.d("offline order === ","Log4 $orderNo")
            Log.d("orderNo ==== ","${orderNo.toString()}")
            Log.d("orderNo.latest_Draft_OrderNumber",orderNo?.latest_Draft_OrderNumber ?: "null or empty")
            val _OrderNumber = CertificationActivity._OrderNumber

            // Generate latestDraftTransactionNumber
            val latestDraftTransactionNumber = if (orders.isEmpty()) {
                val draftTransaction = orderNo?.latest_Draft_TransactionNumber
                if (!draftTransaction.isNullOrEmpty() && draftTransaction.startsWith("DT-")) orderNo?.latest_Draft_TransactionNumber else "DT-1"
            } else {
                // The last entry's orderNumber is used only when that entry has non-null
                // orderData. Otherwise this is null and the highest orderTransactionId plus one is
                // used instead.
                val lastOrderNo = orders.lastOrNull()?.orderData?.let {
                    orders.last().orderNumber.removePrefix("DT-").toIntOrNull()
                }
                if (lastOrderNo != null) {
                    "DT-${lastOrderNo + 1}"
                } else {
                    // fallback to max if extraction fails
                    val maxNumber = orders.mapNotNull { it.orderTransactionId.removePrefix("DT-").toIntOrNull() }.maxOrNull() ?: 0
                    "DT-${maxNumber + 1}"
                }
            }
            Log.d("offline order === ","Log6 $latestDraftTransactionNumber")
            val psiNoOrMevOrderNumber_transaction = if (orders.isEmpty()) {
                val mevOrderNumber = orderNo?.latest_MevOrderNumber_psiNoTrans
                if (!mevOrderNumber.isNullOrEmpty() && mevOrderNumber.startsWith("DT-")) orderNo?.latest_MevOrderNumber_psiNoTrans else "00001"
            } else {
                val lastOrderNo = orders.lastOrNull()?.mevOrderNumber_psiNoTrans?.toIntOrNull()
                if (lastOrderNo != null) {
                    "${lastOrderNo + 1}"
                } else {
                    // fallback to max if extraction fails
                    val maxNumber = orders.mapNotNull { it.mevOrderNumber_psiNoTrans.toIntOrNull() }.maxOrNull() ?: 0
                    "${maxNumber + 1}"
                }
            }

            orders.add(
                OfflineRefundOrderDataClass(
                    orderNumber = _OrderNumber,
                    orderTransactionId = latestDraftTransactionNumber,
                    mevOrderNumber_psiNoTrans = psiNoOrMevOrderNumber_transaction,
                    isOrdered = false,
                    orderData = order, orderResponse, fullRefund
                )
            )

            Log.d("orders ======== ", orders.toString())

            val updatedJson = gson.toJson(orders)

            AppPreferences.getInstance(context).saveString("OfflineOrdersForRefund", updatedJson)

            Log.d("Updated Order === ", updatedJson)

            showToast(context, "Internet Unavailable! Order Pushed to Offline.")

        } catch (e: Exception) {
            Log.e("addOfflineOrder", "Error in Saving Offline Orders: ${e.message}", e)
        }
    }


    fun generateCancelOrderNo(appPreferences: AppPreferences): String {
        // The lookup here matches on business_ID, while the offline order functions match on id.
        // When nothing matches, POS id 1 is used.
        val data = HomeActivity.loginData.data.mevLatestDatas.find { it.business_ID == HomeActivity.businessB1.id }
        val pos_id = data?.poS_ID ?: 1
        val prevOrderNo = appPreferences.getString("PREVIOUS_ORDER_NO")

        // A fresh "<pos>-1" number is used only when nothing is saved locally and the login data
        // has no last cancelled order.
        return if (prevOrderNo.isNullOrEmpty() && data?.last_Canceled_Order.isNullOrEmpty()) {
            val orderNo = "$pos_id-1"
            appPreferences.saveString("PREVIOUS_ORDER_NO", orderNo) // Save the first order number
            orderNo
        } else {
            // This increments the part after the first "-". For example, "3-14" becomes "3-15". If
            // that part does not parse, counting restarts at "<pos>-1".
            val prevNumber = prevOrderNo.substringAfter("-").toIntOrNull() ?: 0
            val nextNumber = prevNumber + 1
            val newOrderNo = "$pos_id-$nextNumber"
            appPreferences.saveString("PREVIOUS_ORDER_NO", newOrderNo) // Save new order number to track next one
            newOrderNo
        }
    }


    fun decodeBitmapFromString(encodedBitmap: String?): Bitmap? {
        return try {
            // Malformed Base64 throws and ends in null. Bytes that are not an image make
            // decodeByteArray return null.
            val imageBytes = Base64.decode(encodedBitmap, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        } catch (e: Exception) {
            Log.e("ConnectUSBActivity", ("Error decoding bitmap: ${e.message}"))
            null
        }
    }


    fun resetPrinterQueue(context: Context, appPreferences: AppPreferences) {
        try {
            // Remove from AppPreferences
            appPreferences.removePreference("UN_PRINTED_BITMAP")
            // These remove the AppPreferences entries for both keys, and the lines below also
            // clear any SharedPreferences files with the same names.
            appPreferences.removePreference("PrinterQueue")

            // Also clear SharedPreferences if parallel logic exists
            val prefs1 = context.getSharedPreferences("UN_PRINTED_BITMAP", Context.MODE_PRIVATE)
            // apply() writes asynchronously, so a read right after this call may still see old
            // data on disk.
            prefs1.edit().clear().apply()

            val prefs2 = context.getSharedPreferences("PrinterQueue", Context.MODE_PRIVATE)
            prefs2.edit().clear().apply()

            Log.d("PrinterQueue", "All printer queue data cleared successfully")

        } catch (e: Exception) {
            Log.e("PrinterQueue", "Error in clearing Printer Queue: ${e.message}")
        }
    }

    fun getUnPrintedDataFromLocalStorage(context: Context): MutableList<PrinterQueueModel> {
        val appPreferences = AppPreferences(context)
        val json = appPreferences.getString("UN_PRINTED_BITMAP", "[]") ?: "[]"
        val gson = Gson()
        val type = object : TypeToken<MutableList<PrinterQueueModel>>() {}.type
        return try {
            // A missing key or corrupt JSON yields an empty list, never an exception.
            gson.fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            Log.e("addOfflineOrder", "Deserialization failed: ${e.message}")
            mutableListOf() // Return empty list if parsing fails
        }
    }


    fun savedUnPrintedBitmapToLocalStorage(
        context: Context,
        bitmap: Bitmap,
        orderInfo: String,
        calledBy: String
    ) {
        try {
            Log.d("Api called!=== ", calledBy)
            Log.d("orderInfo ~=== ", orderInfo)
            // This toast shows calledBy before any check, so it appears even when nothing gets
            // queued.
            showToast(
                context, calledBy
            )

            val appPreferences = AppPreferences(context)
            val gson = Gson()


            val existingArray = this.getUnPrintedDataFromLocalStorage(context)


            // An empty orderInfo is never queued.
            if (orderInfo.isEmpty()) {
                return
            }

            // Avoid duplicates
            // Extract order number and check for duplicates
            Log.d("extractOrderNumber == ", extractOrderNumber(orderInfo).toString())
            // Entries count as the same order when they share the first "#digits" token. Text
            // without such a token gives null, so it matches any stored entry that also lacks one,
            // and the new entry is skipped.
            val existingOrder = existingArray.find { extractOrderNumber(it.orderInfo) == extractOrderNumber(orderInfo) }

            // If order already exists, don't add another one
            if (existingOrder != null) {
                return
            }

            val encodedBitmap = encodeBitmapToString(bitmap)

            existingArray.add(PrinterQueueModel(orderInfo, encodedBitmap, false))
            val jsonData = gson.toJson(existingArray)

            // Save the updated array back to preferences
            appPreferences.saveString("UN_PRINTED_BITMAP", jsonData)

            Log.d("unprinted bimap", existingArray.size.toString())
            Log.d("jsonData data ", jsonData)
            /// now I add a key as well to the PrinterQueue preferences
            updatePrinterQueuePrefWithTimestamp(context, orderInfo)
            showToast(
                context, "Bitmap saved for future print"
            )

        } catch (e: Exception) {
            Log.d("offline Unprinted failed == ",
                e.message.toString()
            )
        }

    }


    fun updatePrinterQueuePrefWithTimestamp(context: Context, value: String) {
        val sharedPref = context.getSharedPreferences("PrinterQueue", Context.MODE_PRIVATE)
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The key has one-second resolution, so two calls within the same second overwrite each
        // other's entry.
        sharedPref.edit().putString(timestamp, value).apply()
    }


    fun extractOrderNumber(text: String): String? {
        // Only the first "#" followed by digits is taken, and the "#" is kept. For example, "Order
        // #123 table 4" gives "#123".
        val regex = "#\\d+".toRegex()
        return regex.find(text)?.value
    }


    fun encodeBitmapToString(bitmap: Bitmap): String {

        return try {
            Log.d("encodeBitmapToString == ", "Log 1 $bitmap")
            val byteArrayOutputStream = ByteArrayOutputStream()
            Log.d("encodeBitmapToString == ", "Log 2")
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            Log.d("encodeBitmapToString == ", "Log 3")
            val byteArray = byteArrayOutputStream.toByteArray()
            Log.d("encodeBitmapToString == ", "Log 4")
            // Base64.DEFAULT inserts line breaks, and decodeBitmapFromString decodes with the same
            // flag.
            Base64.encodeToString(byteArray, Base64.DEFAULT)
        } catch (e: Exception) {
            Log.d("encodeBitmapToString == ", "Log 5 ${e.message}")
            // On failure the exception message is returned in place of Base64 data, so callers
            // always receive a string.
            e.message.toString()
        }

    }


}
