package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfWriter
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.InvoiceResponse
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import kotlinx.coroutines.launch
import net.posprinter.posprinterface.IMyBinder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Shows the business's orders page by page, puts newer orders at the top and older ones at the
 * bottom, refreshes a single order in place, renders receipts to PDF and reads printer status
 * flags.
 */
class OrdersFragment : Fragment() {

    private lateinit var myBinder: IMyBinder

     var currentPage: Int = 1
    private val pageSize = 0
     var isLoading: Boolean = false
     var ordersList: List<Data>? = null
      var originalOrdersList: List<Data> = emptyList()

    /**
     * Passing true hides both spinners. Passing false shows pbLoading2 for the first page and
     * pbLoading for later pages, so only one spinner is visible at a time.
     */
    private fun prograssBarHideShow(status: Boolean){
        if (status){ // hide
            getBinding().pbLoading.visibility = View.GONE
            getBinding().pbLoading2.visibility = View.GONE
        }else{

            if (currentPage==1) {
                getBinding().pbLoading.visibility = View.GONE
                getBinding().pbLoading2.visibility = View.VISIBLE
            }else{
                getBinding().pbLoading.visibility = View.VISIBLE
                getBinding().pbLoading2.visibility = View.GONE
            }
        }
    }
    /**
     * Loads page currentPage. Page 1 replaces the whole list and later pages are appended. The
     * page number advances only when the server returns rows, so an empty page is asked for again
     * next time.
     */
    private fun getAllOrdersData() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                prograssBarHideShow(false)
                val apiService = APIclient.getClient().create(ApiService::class.java)
                val call = apiService.getAllOrdersApi(
                    businessId = HomeActivity.businessB1.id,
                    token = "Bearer ${getBearerTokens()}",
                    pageNumber = currentPage,
                    pageSize = pageSize,
                )
                call.enqueue(object : Callback<OrdersListResponce> {
                    override fun onResponse(
                        call: Call<OrdersListResponce>,
                        response: Response<OrdersListResponce>
                    ) {
                        // Loading state and spinners are reset before any status check, so the
                        // error paths below also leave the screen idle.
                        isLoading = false
                        getBinding().srLayout.isRefreshing = false
                        prograssBarHideShow(true)

                        if (response.isSuccessful) {

                            // A successful HTTP reply whose body has status false, or no body at
                            // all, is treated as an error.
                            if (response.body()?.status ?: false) {
                                response.let {
                                    if (it.code() == 200) {
                                        val newData = it.body()?.data?.data ?: emptyList()

                                        // ✅ Only show "no more items" if currentPage > 1
                                        if (newData.isEmpty() && currentPage > 1) {
                                            Toast.makeText(requireContext(), "No more data available..", Toast.LENGTH_SHORT).show()
                                            return // ✅ stop currentPage increment here
                                        }
                                        if (currentPage == 1) {
                                            // The list is cleared first so that a pull-to-refresh
                                            // on page 1 replaces rows instead of duplicating them.
                                            adapter.data.clear()

                                            adapter.data.addAll(newData)

                                            originalOrdersList = newData
                                            ordersList = originalOrdersList


                                            checkOrderListIsEmpty()
                                        } else {
                                            adapter.data.addAll(newData)
                                            // From page 2 on, both lists refer to adapter.data
                                            // itself rather than to a copy, so later changes to
                                            // the adapter's list show through them.
                                            originalOrdersList = adapter.data
                                            ordersList = originalOrdersList


                                            checkOrderListIsEmpty()
                                        }
                                        adapter.notifyDataSetChanged()

                                        // ✅ Only increase page if data exists
                                        if (newData.isNotEmpty()) {
                                            currentPage++
                                        }

                                    }
                                }

                            }else{
                                handleErrorResponse(response)
                            }
                        } else {
                            // Handle failure
                            handleErrorResponse(response)
                        }
                    }

                    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
                        isLoading = false
                        Log.e("Error in API Call", t.message.toString())
                        ApiErrorLogger.logApiError(requireActivity() ,"getAllOrdersApi" , null , call ,t.message.toString() , t )

                        getBinding().srLayout.isRefreshing = false
                        prograssBarHideShow(true)
                    }
                }
                )
            } catch (e: java.lang.Exception) {
                // Only exceptions thrown while building or enqueueing the call land here. The
                // callbacks run later, outside this try.
                isLoading = false
                prograssBarHideShow(true)
            }
        }

    }

     /**
      * The empty label follows originalOrdersList, not the adapter.
      */
     fun checkOrderListIsEmpty(
     ){
         if (originalOrdersList.isEmpty()){
             getBinding().noOrderFoundLable.visibility =  View.VISIBLE
         }else{
             getBinding().noOrderFoundLable.visibility =  View.GONE
         }
     }
    /**
     * Fetches up to 3 orders newer than the current top order and inserts them at position 0. With
     * nothing loaded yet the top id sent is 0.
     */
    private fun  getNew3OrdersData() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val apiService = APIclient.getClient().create(ApiService::class.java)
                val call = apiService.getAllOrdersApi2(
                    businessId = HomeActivity.businessB1.id,
                    token = "Bearer ${getBearerTokens()}",
                    pageNumber = 1,
                    pageSize = 3,
                    newTopOrderId = ordersList?.firstOrNull()?.order_ID ?: 0
                )

                call.enqueue(object : Callback<OrdersListResponce> {
                    override fun onResponse(
                        call: Call<OrdersListResponce>,
                        response: Response<OrdersListResponce>
                    ) {
                        getBinding().srLayout.isRefreshing = false
                        if (response.isSuccessful) {
                            response.let {

                                if (it.body()?.status ?: false) {
                                    if (it.code() == 200) {

                                        // The result order is flipped before it is inserted as one
                                        // block at the top.
                                        val newData = it.body()?.data?.data?.reversed() ?: emptyList()

                                        if (newData.isEmpty()) {
                                            // Nothing newer means the list is left untouched. The
                                            // refresh indicator was already cleared above.
                                            return
                                        }


                                        adapter.addData(0, newData)

                                        originalOrdersList = adapter.data


                                        ordersList = originalOrdersList



                                        adapter.notifyDataSetChanged()
                                        checkOrderListIsEmpty()


                                    }
                                } else {
                                    handleErrorResponse(response)
                                }
                            }
                        } else {
                            // Handle failure
                            handleErrorResponse(response)
                        }
                    }

                    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
                        ApiErrorLogger.logApiError(requireActivity() ,"getAllOrdersApi" , null , call ,t.message.toString() , t )
                        getBinding().srLayout.isRefreshing = false

                    }
                })
            } catch (e: java.lang.Exception) {
                getBinding().srLayout.isRefreshing = false
            }
        }
    }

    /**
     * Appends up to 3 orders older than the last loaded one. isLoading is set here and cleared on
     * every outcome: response, failure and exception.
     */
    private fun  getOld3OrdersData() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                isLoading =true
                getBinding().pbLoading.visibility =  View.VISIBLE
                val apiService = APIclient.getClient().create(ApiService::class.java)
                // The id of the last shown order is the cursor, or 0 when the list is empty.
                val call = apiService.getOld3OrdersApi(
                    businessId = HomeActivity.businessB1.id,
                    token = "Bearer ${getBearerTokens()}",
                    pageNumber = 1,
                    pageSize = 3,
                    oldTopOrderId = ordersList?.lastOrNull()?.order_ID ?: 0
                )

                call.enqueue(object : Callback<OrdersListResponce> {
                    override fun onResponse(
                        call: Call<OrdersListResponce>,
                        response: Response<OrdersListResponce>
                    ) {
                        isLoading =false
                        getBinding().pbLoading.visibility =  View.GONE
                        getBinding().srLayout.isRefreshing = false
                        if (response.isSuccessful) {

                            if (response.body()?.status ?: false) {
                                response.let {
                                    if (it.code() == 200) {
                                        val newData = it.body()?.data?.data ?: emptyList()

                                        if (newData.isEmpty()) {
                                            return
                                        }


                                        adapter.data.addAll(newData)

                                        originalOrdersList = adapter.data


                                        ordersList = originalOrdersList


                                        adapter.notifyDataSetChanged()
                                        checkOrderListIsEmpty()

                                    }
                                }

                            }else{
                                handleErrorResponse(response)

                            }
                        } else {
                            // Handle failure
                            handleErrorResponse(response)
                        }
                    }

                    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
                        isLoading =false
                        Log.e("Error in API Call", t.message.toString())
                        ApiErrorLogger.logApiError(requireActivity() ,"getAllOrdersApi" , null , call ,t.message.toString() , t )
                        getBinding().srLayout.isRefreshing = false
                        prograssBarHideShow(true)
                    }
                })
            } catch (e: java.lang.Exception) {
                ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetAllPOSOrders/{Business_ID}", "null", null,
                    e.message.toString(), e)
                prograssBarHideShow(true)
                isLoading =false
            }
        }
    }

     /**
      * Re-fetches one order. newOrderId must parse as an Int; otherwise toInt throws and the catch
      * below logs it. index must be a valid position in adapter.data whenever the order is written
      * in place. onResult fires only when the server returns at least one row.
      */
     fun getSingleOrdersData(newOrderId:String , byNotification : Boolean = false , index : Int =0, onResult: (Data) -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The refresh indicator is turned on here and turned off in the response, failure and
            // exception paths.
            getBinding().srLayout.isRefreshing = true
            try {
                val apiService = APIclient.getClient().create(ApiService::class.java)
                val call = apiService.getSingleOrdersApi(
                    businessId = HomeActivity.businessB1.id,
                    token = "Bearer ${getBearerTokens()}",
                    orderId = newOrderId.toInt(),
                )
                call.enqueue(object : Callback<SingleOrderModel> {
                    override fun onResponse(
                        call: Call<SingleOrderModel>,
                        response: Response<SingleOrderModel>
                    ) {
                        getBinding().srLayout.isRefreshing = false

                        if (response.isSuccessful) {

                            // This endpoint's status flag sits under body.data, unlike the list
                            // endpoints, which read it from body.status.
                            if (response.body()?.data?.status ?: false) {
                                response.let {
                                    if (it.code() == 200) {
                                        val newData = it.body()?.data?.data ?: emptyList()


                                        if (newData.isNotEmpty()){
                                            // For notifications, an order that is already present
                                            // overwrites position index. A new order is inserted
                                            // at 0 and the list scrolls to it.
                                            if (byNotification){
                                                if (adapter.data.any { f->f.order_ID == newData[0].order_ID }){
                                                    adapter.data[index] = newData[0]
                                                }else{

                                                    //  Add at index 0 if it doesn't exist
                                                    adapter.data.add(0, newData[0])
                                                    originalOrdersList = adapter.data
                                                    ordersList = originalOrdersList

                                                    // Notify adapter that item was inserted at position 0
                                                    adapter.notifyItemInserted(0)

                                                    // Scroll RecyclerView to the first item
                                                    (getBinding().orderListribelistView.layoutManager as? LinearLayoutManager)
                                                        ?.scrollToPosition(0)
                                                }

                                            }
                                            else{
                                                adapter.data[index] = newData[0]
                                            }

                                            // Notify only the updated item
                                            adapter.notifyItemChanged(index)


                                            originalOrdersList = adapter.data


                                            ordersList = originalOrdersList


                                            adapter.notifyDataSetChanged()
                                            checkOrderListIsEmpty()

                                            // Early return after the callback. Empty data falls
                                            // through, and onResult is then never called.
                                            onResult(newData[0]) // Return data via callback
                                            return
                                        }
                                    }
                                }

                            }else{
                                ApiErrorLogger.logApiError(requireContext(),
                                    "GetAllPOSOrders/{Business_ID}", null, call, (response.body()?.data?.message ?: "Unknown error").toString(),null)

                            }
                        } else {
                            // Handle failure
                            handleErrorResponse(response)
                        }
                    }

                    override fun onFailure(call: Call<SingleOrderModel>, t: Throwable) {
                        ApiErrorLogger.logApiError(requireActivity() ,"getAllOrdersApi" , null , call ,t.message.toString() , t )

                        getBinding().srLayout.isRefreshing = false
                    }
                })
            } catch (e: java.lang.Exception) {
                ApiErrorLogger.logApiError(requireContext(), "GetAllPOSOrders/{Business_ID}", null, null,
                    e.message.toString(),e)
                getBinding().srLayout.isRefreshing = false
            }
        }
    }
    private fun handleErrorResponse2(response: Response<OrdersListResponce>) {
        val errorBody = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine {
            errorBody.appendLine(it)
        }
        val errorMessage = try {
            Gson().fromJson(errorBody.toString(), OrdersListResponce::class.java).message
        } catch (e: Exception) {
            errorBody.toString()
        }


        Toast.makeText(requireContext(), errorMessage.toString(), Toast.LENGTH_SHORT).show()
        Log.e("LoginResponse", "Response error: $errorMessage")
    }
    /**
     * Joins the error body line by line and tries to read its message field. If parsing throws,
     * the raw body text is shown instead.
     */
    private fun handleErrorResponse(response: Response<OrdersListResponce>) {
        val errorBody = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine {
            errorBody.appendLine(it)
        }
        val errorMessage = try {
            Gson().fromJson(errorBody.toString(), OrdersListResponce::class.java).message
        } catch (e: Exception) {
            errorBody.toString()
        }


        Toast.makeText(requireContext(), errorMessage.toString(), Toast.LENGTH_SHORT).show()
        Log.e("LoginResponse", "Response error: $errorMessage")
    }

    /**
     * Builds a one-page PDF the physical size of the bitmap and returns its bytes. A null bitmap
     * or any exception gives null. The file receipt.pdf in the cache dir is overwritten on every
     * call.
     */
    fun saveReceiptPdf(context: Context, bitmap: Bitmap?): ByteArray? {
        if (bitmap == null) return null

        return try {
            // Convert pixel width → PDF units (1 pt = 1/72 inch)
            val dpix = context.resources.displayMetrics.xdpi
            val dpiy = context.resources.displayMetrics.ydpi
            // Pixels become points at 72 per inch. For example, 576 px at xdpi 320 gives 576 × 72
            // / 320 = 129.6 pt.
            val pdfWidth = bitmap.width * (72f / dpix)
            val pdfHeight = bitmap.height * (72f / dpiy)

            val pageSize = Rectangle(pdfWidth, pdfHeight)
            val pdfFile = File(context.cacheDir, "receipt.pdf")

            // Margins = 0
            val document = Document(pageSize, 0f, 0f, 0f, 0f)
            // The writer must be attached before open(), or the document has nowhere to write.
            PdfWriter.getInstance(document, FileOutputStream(pdfFile))

            document.open()

            // Convert Bitmap → Image
            val receiptImage = Image.getInstance(bitmapToByteArray(bitmap))
            receiptImage.setAbsolutePosition(0f, 0f)
            // scaleToFit keeps the image within the page while preserving its aspect ratio.
            receiptImage.scaleToFit(pageSize.width, pageSize.height)

            document.add(receiptImage)
            // close() finishes the PDF file, so it must come before readBytes.
            document.close()

            pdfFile.readBytes() // directly return bytes
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // --- helper function to convert Bitmap → ByteArray ---
    fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, and the quality value is ignored for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * Serializes the invoice to a JSON body and sends it on the fragment's lifecycle scope. The
     * progress dialog is dismissed here only if building the request throws.
     */
    fun sendInvoiceApi(acceptModel: InvoiceResponse) {
        try {
            DialogUtils.showProgress(requireContext())
            DialogUtils.mDialog?.show()
            val requestBody =
                Gson().toJson(acceptModel)
                    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            lifecycleScope.launch {
                sendInvoice(requestBody , this@OrdersFragment)
            }


        } catch (e: java.lang.Exception) {
            isLoading = false
            Log.e("Error in API Call", e.message.toString())

            DialogUtils.mDialog?.dismiss()
        }
    }

    /**
     * Any Throwable is caught, including an uninitialized myBinder or unparsable status JSON, and
     * the printer is then reported as offline.
     */
    fun readPrinterFlags(): PrinterFlags = try {
        val json = myBinder.GetPrinterStatus().toString()
        Gson().fromJson(json, PrinterFlags::class.java)
    } catch (_: Throwable) {
        PrinterFlags(offline = true)
    }

    /**
     * Printing is allowed only when all five flags are clear.
     */
    fun isReadyToPrint(f: PrinterFlags) =
        !f.offline && !f.error && !f.coverOpen && !f.cutterError && !f.receiptPaperEmpty

    /**
     * Returns null when no flag is set. Otherwise it returns the messages in fixed order; for
     * example, cover open plus paper out gives "Cover open · Paper out".
     */
    fun flagsMessage(f: PrinterFlags): String? {
        val list = buildList {
            if (f.offline) add("Printer offline")
            if (f.error) add("Printer error")
            if (f.coverOpen) add("Cover open")
            if (f.cutterError) add("Cutter error")
            if (f.receiptPaperEmpty) add("Paper out")
        }
        return list.takeIf { it.isNotEmpty() }?.joinToString(" · ")
    }

}
