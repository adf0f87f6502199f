/*
 * Declares the Retrofit contract the point-of-sale client uses to reach its backend, covering
 * order and table-order paging, kitchen order state, payments and refunds, customers and points,
 * employee login and account updates, and gift cards. Each method maps to one relative route, and
 * its annotations decide whether each argument becomes a path segment, query parameter, header,
 * form field or body. Every method returns a Call<T> that sends nothing until execute() or
 * enqueue() runs it, except sendEmailApi, which suspends instead. Response bodies are decoded into
 * the imported model types by whichever converter the Retrofit instance is built with.
 */
package com.torvolio.restopos.apiclient

import com.torvolio.restopos.ui.activity.auth.login.LoginResponce
import com.torvolio.restopos.ui.activity.auth.login.MevActivationResponse
import com.torvolio.restopos.ui.activity.auth.login.getQrCodeApiResponse
import com.torvolio.restopos.ui.activity.auth.login.model.LanguageResponce
import com.torvolio.restopos.ui.activity.auth.login.scanQrCodeApiResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.AddRemovePointResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CancelOrderResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CheckPointsResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CollectStripeResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CustomerListResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.DiscountApiResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.GetBarCodeModel
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponseOffline
import com.torvolio.restopos.ui.activity.home.fragment.home.model.SendanInvoiceResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TableListResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TokanModel
import com.torvolio.restopos.ui.activity.home.fragment.orders.data.HoldOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.orders.data.SendOrderToKitchenResponse
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import com.torvolio.restopos.ui.activity.home.fragment.orders.splitPayment.SplitPaymentResponse
import com.torvolio.restopos.ui.activity.home.fragment.profile.data.ReservationResponse
import com.torvolio.restopos.ui.activity.home.fragment.profile.data.UpdatePasscodeResponse
import com.torvolio.restopos.ui.activity.home.fragment.profile.data.UpdatePasswordResponse
import com.torvolio.restopos.ui.activity.home.fragment.tables.model.TableOrderReponce
import com.torvolio.restopos.ui.activity.model.ThermalReceiptModel

import unnamed.GiftCardAmountRequest
import unnamed.GiftCardApiResponse
import unnamed.GiftCardCardNumberAmountRequest
import unnamed.GiftCardCardNumberScanRequest
import unnamed.GiftCardDestroyRequest
import unnamed.GiftCardMoveBalanceRequest
import unnamed.GiftCardResult
import unnamed.GiftCardScanRequest

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
/////////////////////////////////////////////////////   ALL Order API  ////////////////////////////////////////////////////////////////////////////////////////
    @GET("GetAllPOSOrders/{Business_ID}")
    fun getAllOrdersApi(
        @Path("Business_ID") businessId: Int,
        @Header("Authorization") authorization: String,
        @Query("PageNumber") pageNumber: Int = 1,
        @Query("OnlyDelivery") OnlyDelivery: Boolean = false,
        @Query("PageRows") pageSize: Int = 20
    ): Call<OrdersListResponce>

    /**
     * Uses the same route as the paging calls, but the Order_ID query narrows the request to one
     * order. No page parameters are sent, so the page size and number are left to the server.
     */
    @GET("GetAllPOSOrders/{Business_ID}")
    fun getSingleOrdersApi(
        @Path("Business_ID") businessId: Int,
        @Query("Order_ID") orderId: Int,
        @Query("OnlyDelivery") OnlyDelivery: Boolean = false,
        @Header("Authorization") token: String
    ): Call<OrdersListResponce>

    /**
     * This overload sends the value passed as pageNo in the OrderNumber query, and sends the
     * orderBy string as the Authorization header. Kotlin tells it apart from the next overload by
     * argument types: (Int, Int, String) selects this one, and (Int, String) selects the other.
     */
    @GET("GetAllPOSOrders/{Business_ID}")
    fun getAllOrdersApi2(
        @Path("Business_ID") businessId: Int,
        @Query("OrderNumber") pageNo: Int,
        @Header("Authorization") orderBy: String,
        @Query("OnlyDelivery") OnlyDelivery: Boolean = false,
        ): Call<OrdersListResponce>

    /**
     * Fetches orders newer than a known top order by sending newTopOrderId as FistLastOrderID,
     * three rows per page by default. With the default of 0, the request still carries
     * FistLastOrderID=0.
     */
    @GET("GetAllPOSOrders/{Business_ID}")
    fun getAllOrdersApi2(
        @Path("Business_ID") businessId: Int,
        @Header("Authorization") token: String,
        @Query("PageNumber") pageNumber: Int = 1,
        @Query("PageRows") pageSize: Int = 3,
        @Query("OnlyDelivery") OnlyDelivery: Boolean = false,
        @Query("FistLastOrderID") newTopOrderId: Int = 0
    ): Call<OrdersListResponce>

    /**
     * Mirrors the overload above for older orders, sending oldTopOrderId as LasOrderID with three
     * rows per page by default. Note that the table-order pair below uses these two query names
     * the opposite way round.
     */
    @GET("GetAllPOSOrders/{Business_ID}")
    fun getOld3OrdersApi (
        @Path("Business_ID") businessId: Int,
        @Header("Authorization") token: String,
        @Query("PageNumber") pageNumber: Int = 1,
        @Query("PageRows") pageSize: Int = 3,
        @Query("OnlyDelivery") OnlyDelivery: Boolean = false,
        @Query("LasOrderID") oldTopOrderId: Int = 0
    ): Call<OrdersListResponce>

/////////////////////////////////////////////////////   ALL Order API  ////////////////////////////////////////////////////////////////////////////////////////

    // this is Table Oreder  API
    @GET("GetTableOrders/{Table_ID}")
    fun getAllTableOrdersApi(
        @Path("Table_ID") tableId: Int,
        @Header("Authorization") authHeader: String,
        @Query("PageNumber") pageNumber: Int = 1,
        @Query("PageRows") pageRows: Int = 10
    ): Call<OrdersListResponce>

    /**
     * Sends LasOrderID for the newer-orders table request, ten rows per page by default. This is
     * the reverse of getOld3OrdersApi, which uses LasOrderID for older orders.
     */
    @GET("GetTableOrders/{Table_ID}")
    fun get3NewOrderTableOrdersApi(
        @Path("Table_ID") tableId: Int,
        @Header("Authorization") authHeader: String,
        @Query("PageNumber") pageNumber: Int = 1,
        @Query("PageRows") pageRows: Int = 10,
        @Query("LasOrderID") LasOrderID: Int = 0
    ): Call<OrdersListResponce>


    /**
     * Sends FistLastOrderID for the older-orders table request, so its pairing of query name and
     * direction differs from getAllOrdersApi2 on the order list.
     */
    @GET("GetTableOrders/{Table_ID}")
    fun get3OldOrderTableOrdersApi (
        @Path("Table_ID") tableId: Int,
        @Header("Authorization") authHeader: String,
        @Query("PageNumber") pageNumber: Int = 1,
        @Query("PageRows") pageRows: Int = 10,
        @Query("FistLastOrderID") FistLastOrderID: Int = 0
    ): Call<OrdersListResponce>


    /**
     * Only null query values are left out, so the empty-string defaults are still sent as keys
     * with empty values. For example, date= appears in the URL when the caller passes no date.
     */
    @GET("GetAvailableTables")
    fun getAvailableTableApi(
        @Query("date") date: String = "",
        @Query("startTime") startTime: String = "",
        @Query("endTime") endTime: String = "",
        @Header("Authorization") authHeader: String
    ): Call<TableOrderReponce>

    /**
     * Although the route is named TableCheckIn, the result is parsed as CancelOrderResponce.
     * Is_KitchenOrderID is a required Boolean with no default.
     */
    @GET("TableCheckIn/{Order_ID}/{Bussiness_ID}")
    fun checkOutOrderApi(
        @Path("Order_ID") orderId: Int, // path parameter
        @Path("Bussiness_ID") businessId: Int,
        @Query("Is_KitchenOrderID")Is_KitchenOrderID: Boolean,// query parameter
        @Header("Authorization") authHeader: String
    ): Call<CancelOrderResponce>

/**
 * customerId is a String path segment, and Retrofit percent-encodes it by default, so characters
 * such as / do not split the route.
 */
@GET("CustomerBalance/{customerId}")
    fun checkBalanceApi(
        @Path("customerId") customerId: String, // path parameter
        @Header("Authorization") token: String
    ): Call<CheckPointsResponce>

    /**
     * pointsGainLooseStatus selects whether pointsAmount is added or taken away, and every value
     * travels in the query string of a POST that has no body.
     */
    @POST("NewPoint")
    fun addRemovePointApi(
        @Query("pointsTitleName") pointsTitleName: String ,
        @Query("pointsGainLooseStatus") pointsGainLooseStatus: Boolean,
        @Query("pointsAmount") pointsAmount: Int,
        @Query("customerId") customerId: Int,
        @Query("Bussiness_ID") Bussiness_ID: Int,
        @Header("Authorization") authHeader: String
    ): Call<AddRemovePointResponse>

    /**
     * Arguments reach differently named queries: orderNo is sent as EmployeePersonal_ID, table_Id
     * as Kitchen_ID, reserve as iSCanceled and AttachMevCode as IsNormalOrderId. Keep this mapping
     * in mind when reordering call sites, because all of these values are Int or Boolean and a
     * swap still compiles.
     */
    @PUT("CancelOrder")
    fun cancelOrderApi(
        @Body requestBody: RequestBody,
        @Query("KitchenOrderID") kitchenOrderId: Int,
        @Query("EmployeePersonal_ID") orderNo: Int,
        @Query("Kitchen_ID") table_Id: Int,
        @Query("iSCanceled") reserve: Boolean,
        @Query("IsNormalOrderId") AttachMevCode: Boolean,
        @Header("Authorization") authHeader: String
    ): Call<CancelOrderResponce>


    /**
     * The RequestBody travels with the PUT alongside the four query flags. Any MediaType it
     * carries is sent as the Content-Type.
     */
    @PUT("CompleteOrder")
    fun completeKitchenOrderApi(
        @Query("KitchenOrderID") kitchenOrderId: Int,
        @Query("iSCompleted") iSCompleted: Boolean,
        @Query("EmployeePersonal_ID") EmployeePersonal_ID: Int,
        @Query("kichenId") kichenId: Int, // Kitchen Id
        @Header("Authorization") authHeader: String,
        @Body requestBody: RequestBody,
    ): Call<CancelOrderResponce>

    /**
     * The kitchen order id goes in the path, while iSHolded carries the hold or release choice as
     * a query parameter.
     */
    @PUT("HoldOrder/{KitchenOrderID}")
    fun holdOrder(
        @Path("KitchenOrderID") kitchenOrderId: Int,
        @Query("iSHolded") iSHolded: Boolean,
        @Query("IsNormalOrderId") IsNormalOrderId: Boolean,
        @Header("Authorization") authHeader: String
    ): Call<HoldOrderResponse>

    /**
     * The whole cancellation payload travels in the caller-built RequestBody, and no identifiers
     * are sent in the URL.
     */
    @POST("CancelPayment")
    fun CancelPaymentApi(
        @Body requestBody: RequestBody,
        @Header("Authorization") authHeader: String
    ): Call<CancelOrderResponce>


    /**
     * refundAmount is sent as CustomPrice using Retrofit's default toString conversion, so 12.5
     * becomes 12.5 and 10000000.0 becomes 1.0E7. refundRecNo is nullable: when it is null the
     * ReciptID query is left out entirely. The four refund flags map to iSCanceled, Refund,
     * FullRefund and CashRefund in that order.
     */
    @PUT("CancelTableOrder/{Order_ID}/{Bussiness_ID}")
    fun cancelTableOrderApi(
        @Body orderData: RequestBody,
        @Path("Order_ID") orderId: Int, // path parameter
        @Path("Bussiness_ID") businessID: Int,
        @Query("CustomPrice")refundAmount: Double,// query parameter
        @Query("POS_ID") posId: Int,// query parameter
        @Query("iSCanceled") isFullRefundValue: Boolean,// query parameter
        @Query("Refund") isRefundValue: Boolean,// query parameter
        @Query("ReciptID") refundRecNo: Int?,// query parameter
        @Query("FullRefund") isMoneyBackValue: Boolean,
        @Query("CashRefund") isCashRefundValue: Boolean,
        @Query("EmployeePersonal_ID") empId: String,
        @Header("Authorization") authHeader: String
    ): Call<CancelOrderResponce>

    /**
     * Shares NewOrderResponse with getNewOrder and getAfterSplitterOrder, so one parser handles
     * the result of all three calls.
     */
    @POST("UpdateOrder")
    fun UpdateOrder(
        @Body requestBody: RequestBody,
        @Header("Authorization") authHeader: String
    ): Call<NewOrderResponse>

    /**
     * Sends a caller-built body to AfterSplitter and reads the reply with the same
     * NewOrderResponse model used for new and updated orders.
     */
    @POST("AfterSplitter")
    fun getAfterSplitterOrder(
        @Body requestBody: RequestBody,
        @Header("Authorization") authHeader: String
    ): Call<NewOrderResponse>

    /**
     * The invoice payload is entirely the caller's RequestBody, and the reply is parsed as
     * SendanInvoiceResponse.
     */
    @POST("SendanInvoice")
    fun sendanInvoiceApi(
        @Body body: RequestBody,
        @Header("Authorization") token: String
    ): Call<SendanInvoiceResponse>


/////////////////////////////////////////////////  Customer Section  //////////////////////////////////////////////////////////////
    @FormUrlEncoded
    @POST("CreateCustomerAccount")
    fun CreateCustomerAccount(
        @Query("CustomerName") CustomerName: String,
        @Query("CustomerEmail") CustomerEmail: String,
        @Query("CustomerPhoneNumber") CustomerPhoneNumber: String,
        @Field("CustomerPassword") CustomerPassword: String,
        @Query("CustomerCountry") CustomerCountry: String,
        @Query("CustomerLanguage") CustomerLanguage: String,
        @Query("BusinesszId") BusinesszId: Int,
        @Query("Token") Token: String,
        @Query("InstallationID") InstallationID: String,
        @Header("Authorization") authHeader: String
    ): Call<ReservationResponse>

    /**
     * pageNumber and pageSize have no defaults here, so every caller must choose its own paging.
     */
    @GET("GetCustomerz")
    fun getCustomerzApi(
        @Query("searchTerm") searchTerm: String,
        @Query("scannedCodeBusinesszId") scannedCodeBusinesszId: Int,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int,
        @Header("Authorization") authHeader: String
    ): Call<CustomerListResponce>

/////////////////////////////////////////////////  Customer Section  //////////////////////////////////////////////////////////////

    @POST("NewOrder")
    fun getNewOrder(
        @Body requestBody: RequestBody,
        @Header("Authorization") authHeader: String
    ): Call<NewOrderResponse>

    /**
     * Posts to the same NewOrder route as getNewOrder but decodes the reply into
     * NewOrderResponseOffline. The caller picks the model by choosing the method, since the
     * request is identical.
     */
    @POST("NewOrder")
    fun getNewOrderOffline(
        @Body requestBody: RequestBody,
        @Header("Authorization") authHeader: String
    ): Call<NewOrderResponseOffline>

    /**
     * The body is sent unchanged, and the acknowledgement reuses the kitchen response model.
     */
    @POST("SendOrderinfoToClientScreen")
    fun sendOrderToClientScreen(
        @Body requestBody: RequestBody,
        @Header("Authorization") authHeader: String
    ): Call<SendOrderToKitchenResponse>

    /**
     * Shares its body and response handling with sendOrderToClientScreen and differs only in the
     * route.
     */
    @POST("SendWechatToclientScreen")
    fun SendWechatToclientScreen(
        @Body requestBody: RequestBody,
        @Header("Authorization") authHeader: String
    ): Call<SendOrderToKitchenResponse>

    /**
     * businessId is a String here, sent as Main_Buiness_IDs, while the POS id is an Int.
     */
    @GET("GetEmployeeInfoByPasscode")
    fun empPassCodeLoginApi(
        @Query("Passcode") passcode: String,
        @Query("Main_Buiness_IDs") businessId:String,
        @Query("POS_ID") pos_id: Int,
        @Header("Authorization") authorization: String
    ): Call<EMPLoginResponse>

    /**
     * isMobile is sent under the IsMain query name. SoftwareID defaults to a String here, whereas
     * loginApi sends its Software_ID as an Int.
     */
    @GET("GetAllTranslations")
    fun languageApi(
        @Query("languageISO") languageISO : String, // GB
        @Query("SoftwareID") SoftwareID : String = "5",  // default value 5
        @Query("IsMain") isMobile: Boolean,
        @Header("Authorization") token: String
    ): Call<LanguageResponce>

    /**
     * Like the two QR-code calls below, this sends no Authorization header; the request body alone
     * is all that is sent.
     */
    @POST("GetAuth")
    fun TokenApi(
        @Body requestBody: RequestBody
    ): Call<TokanModel>


    /**
     * Takes the header before the body; parameter order here does not affect the request, because
     * each annotation decides placement.
     */
    @POST("GetPayStatus")
    fun getStripePaymentStatusApi(
        @Header("Authorization") authHeader: String,
        @Body requestBody: RequestBody
    ): Call<CollectStripeResponse>

    /**
     * Returns the same CollectStripeResponse model as the Stripe calls, so one result handler
     * covers both.
     */
    @POST("CreateCloverPayment")
    fun createCloverPaymentApi(
        @Header("Authorization") authHeader: String,
        @Body requestBody: RequestBody
    ): Call<CollectStripeResponse>

    /**
     * Every value is a non-null Int query, so each one is always present in the URL. PaymentAmount
     * is an Int, so any fractional amount must be converted by the caller.
     */
    @POST("SplitedTransaction")
    fun splitTransactionApi(
        @Header("Authorization") authHeader: String,
        @Query("EmployeeAccountId") EmployeeAccountId: Int,
        @Query("PaymentAmount") PaymentAmount: Int,
        @Query("POS_ID") POS_ID: Int,
        @Query("Business_Id") Business_Id: Int,
        @Query("Gateway_ID") Gateway_ID: Int,
        @Query("Invoice_ID") Invoice_ID: Int,
        @Query("Order_ID") Order_ID: Int,
        @Query("Recipt_ID") Recipt_ID: Int,
        @Query("Software_ID") Software_ID: Int,
        @Query("Customer_ID") Customer_ID: Int,
    ): Call<SplitPaymentResponse>

    // for qr code
    @GET("GetBarcode/{Barcode}/{BusinessID}")
    fun GetBarcode(
        @Path("Barcode") discountCode: String, // path parameter
        @Path("BusinessID") businessId: Int,
        @Header("Authorization") authHeader: String
    ): Call<GetBarCodeModel>


    /**
     * Takes no arguments and no Authorization header, so it can run before any token exists.
     */
    @GET("GenerateQrCode")
    fun getQrCodeFromAPI(
    ): Call<getQrCodeApiResponse>

    /**
     * code is percent-encoded into the query, and no Authorization header is sent.
     */
    @GET("ScanQrCode")
    fun scanQrCodeAPI(
        @Query("code") code: String
    ): Call<scanQrCodeApiResponse>

    /**
     * The POST carries no body and no query, only the Authorization header.
     */
    @POST("SendOrderToKitchen")
    fun sendOrderToKitchenApi(
        @Header("Authorization") authHeader: String,
    ): Call<SendOrderToKitchenResponse>

    @FormUrlEncoded
    @PUT("UpdateEmployeeInfoPassword")
    fun updateEmpPassword(
        @Header("Authorization") authHeader: String,
        @Query("EmployeeaccountId") EmployeeaccountId: Int,
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String,
    ): Call<UpdatePasswordResponse>

    /**
     * The password goes in the form body, but newEmail is a query parameter and so appears in the
     * URL.
     */
    @FormUrlEncoded
    @PUT("UpdateEmployeeInfoEmail")
    fun updateEmpEmail(
        @Header("Authorization") authHeader: String,
        @Query("EmployeeaccountId") EmployeeaccountId: Int,
        @Field("password") password: String,
        @Query("newEmail") newEmail: String,
    ): Call<UpdatePasswordResponse>

    /**
     * The old and new passcodes travel as form fields, while id and businessId are query
     * parameters.
     */
    @FormUrlEncoded
    @PUT("UpdateEmployeeInfoByPasscode")
    fun updateEmpPasscode(
        @Header("Authorization") authHeader: String,
        @Query("id") id: Int,
        @Field("oldPasscode") oldPasscode: String,
        @Field("newPasscode") newPasscode: String,
        @Query("businessId") businessId: String,
    ): Call<UpdatePasscodeResponse>


    /**
     * EmployeeAccountId, Software_ID and Customer_ID are nullable, so passing null leaves those
     * queries out rather than sending an empty value. The other thirteen parameters are always
     * sent.
     */
    @POST("SendRequestPayment")
    fun paymentRequest(
        @Query("EmployeeAccountId") EmployeeAccountId: Int?,
        @Query("PaymentAmount") PaymentAmount: Int,
        @Query("POS_ID") POS_ID: Int,
        @Query("Business_Id") Business_Id: Int,
        @Query("Gateway_ID") Gateway_ID: Int,
        @Query("Invoice_ID") Invoice_ID: Int,
        @Query("Order_ID") Order_ID: Int,
        @Query("Recipt_ID") Recipt_ID: Int,
        @Query("Software_ID") Software_ID: Int?,
        @Query("Customer_ID") Customer_ID: Int?,
        @Query("PhoneNumber") PhoneNumber: String,
        @Query("Email") Email: String,
        @Query("Name") Name: String,
        @Query("ReserveDate") ReserveDate: String,
        @Query("sendRequest") sendRequest: Boolean,
        @Query("SendTokitchen") SendTokitchen: Boolean,
        @Header("Authorization") authHeader: String,
    ): Call<ReservationResponse>


    /**
     * The business id is sent under the generic id query name.
     */
    @GET("check-mev-Activated")
    fun checkMevActivated(
        @Header("Authorization") authHeader: String,
        @Query("id") businessId: Int
    ): Call<MevActivationResponse>

    /**
     * With encoded = true, Retrofit does not percent-encode discountCode, so the caller must pass
     * a value that is already URL-safe; a raw & or space would break the query.
     */
    @GET("CheckDiscountCode")
    fun checkDiscountCode(
        @Header("Authorization") authHeader: String,
        @Query(value = "discountCode", encoded = true)
        discountCode: String,
        @Query("BusinessID") businessId: String
    ): Call<DiscountApiResponce>

    /**
     * Optional date and time filters default to empty strings, in the same way as
     * getAvailableTableApi.
     */
    @GET("KoiskTableList")
    fun tableListApi(
        @Query("AddedBy_BusinessID") AddedByBusinessId: Int,
        @Query("Table_status") Table_status: String,
        @Query("is_active") is_active: Boolean,
        @Header("Authorization") authHeader: String,
        @Query("date") date: String = "",
        @Query("startTime") startTime: String = "",
        @Query("endTime") endTime: String = ""
    ): Call<TableListResponce>

    /**
     * Posts a caller-built body and reads the reply as CancelOrderResponce, the same model
     * acceptKitchenOrderApi uses.
     */
    @POST("DeclineKitchenOrder")
    fun  declineKitchenOrderApi(
        @Body requestBody: RequestBody,
        @Header("Authorization") authHeader: String,
    ):Call<CancelOrderResponce>

    /**
     * Is the counterpart of declineKitchenOrderApi and uses the same body and response shape.
     */
    @POST("AcceptKitchenOrder")
    fun  acceptKitchenOrderApi(
        @Body requestBody: RequestBody,
        @Header("Authorization") authHeader: String,
    ):Call<CancelOrderResponce>

/**
 * Returns the raw ResponseBody without conversion, so the caller must read it and close it.
 * newEmployeeCashAmount is a Double converted with toString, for example 50.0 is sent as 50.0.
 */
@POST("CashRegister")
fun cashRegisterApi(
    @Query("posId") pos_id: Int,
    @Query("newEmployeeId") newEmployeeId: Int,
    @Query("newEmployeeCashAmount") newEmployeeCashAmount: Double,
    @Header("Authorization") authorization: String
): Call<ResponseBody>


/**
 * iSFirst is sent with the receipt id, and the reply is decoded into ThermalReceiptModel.
 */
@GET("ThermalReceiptByID")
fun getThermalReceipt(
    @Query("receiptId") receiptId: Int,
    @Query("iSFirst") iSFirst: Boolean,
    @Header("Authorization") authHeader: String
): Call<ThermalReceiptModel>

    /**
     * As a suspend function, this runs when called from a coroutine. Wrapping the result in
     * Response exposes the status code and error body without throwing for non-2xx replies.
     */
    @POST("SendEmail")
    suspend fun sendEmailApi(
        @Body requestBody: RequestBody,
        @Header("Authorization") authHeader: String
    ): Response<String>

    /**
     * The login code is a path segment. The version and software id default to fixed values, but
     * ipAddress has no default and must always be named or passed.
     */
    @GET("POSLogin/{POSLoginCode}")
    fun loginApi(
        @Path("POSLoginCode") screen_Login_Code: String,
        @Query("TokenID") screen_Token: String,
        @Header("Authorization") authHeader: String,
        @Query("DeviceSoftware_Version") deviceSoftwareVersion: String = "1.01",
        @Query("Software_ID") Software_ID: Int = 5,
        @Query("IP_Address_Port") ipAddress: String,
    ): Call<LoginResponce>


    /**
     * Matches loginApi in query parameters and response model; only the route and the path
     * placeholder name differ.
     */
    @GET("POSClientSideLogin/{POSClientSideLoginCode}")
    fun clientLoginApi(
        @Path("POSClientSideLoginCode") posClientSideLoginCode: String,
        @Query("TokenID") screen_Token: String,
        @Header("Authorization") authHeader: String,
        @Query("DeviceSoftware_Version") deviceSoftwareVersion: String = "1.01",
        @Query("Software_ID") Software_ID: Int = 5,
        @Query("IP_Address_Port") ipAddress: String,
    ): Call<LoginResponce>

    /**
     * The payment details are all in the caller's body, and the reply uses the model shared with
     * the status and Clover calls.
     */
    @POST("CollectPaymentStripe")
    fun collectStripePaymentApi(
        @Header("Authorization") authHeader: String,
       @Body requestBody: RequestBody
    ): Call<CollectStripeResponse>

/////////////////////////////////////////////////  Gift Card Section  //////////////////////////////////////////////////////////////

    @POST("GiftCard/Balance")
    fun checkGiftCardBalance(
        @Header("Authorization") bearerToken: String,
        @Body body: GiftCardScanRequest
    ): Call<GiftCardApiResponse<GiftCardResult>>

    /**
     * Mirrors checkGiftCardBalance but takes a card-number request body instead of a scan request.
     */
    @POST("GiftCard/BalanceByCardNumber")
    fun checkGiftCardBalanceByCardNumber(
        @Header("Authorization") bearerToken: String,
        @Body body: GiftCardCardNumberScanRequest
    ): Call<GiftCardApiResponse<GiftCardResult>>

    /**
     * Activation and recharge both send GiftCardAmountRequest, so the route alone decides which
     * operation runs.
     */
    @POST("GiftCard/Activate")
    fun activateGiftCard(
        @Header("Authorization") bearerToken: String,
        @Body body: GiftCardAmountRequest
    ): Call<GiftCardApiResponse<GiftCardResult>>

    /**
     * Uses the same request type as activateGiftCard; see rechargeGiftCardByCardNumber for the
     * card-number form.
     */
    @POST("GiftCard/Recharge")
    fun rechargeGiftCard(
        @Header("Authorization") bearerToken: String,
        @Body body: GiftCardAmountRequest
    ): Call<GiftCardApiResponse<GiftCardResult>>

    /**
     * Uses the card-number-and-amount body, while the reply shape is the same as the other
     * gift-card calls.
     */
    @POST("GiftCard/RechargeByCardNumber")
    fun rechargeGiftCardByCardNumber(
        @Header("Authorization") bearerToken: String,
        @Body body: GiftCardCardNumberAmountRequest
    ): Call<GiftCardApiResponse<GiftCardResult>>

    /**
     * Redeem shares its request body with activate and recharge, and its result type with every
     * gift-card call except moveGiftCardBalance.
     */
    @POST("GiftCard/Redeem")
    fun redeemGiftCard(
        @Header("Authorization") bearerToken: String,
        @Body body: GiftCardAmountRequest
    ): Call<GiftCardApiResponse<GiftCardResult>>

    /**
     * This is the card-number variant of redeemGiftCard and uses the same body type as
     * rechargeGiftCardByCardNumber.
     */
    @POST("GiftCard/RedeemByCardNumber")
    fun redeemGiftCardByCardNumber(
        @Header("Authorization") bearerToken: String,
        @Body body: GiftCardCardNumberAmountRequest
    ): Call<GiftCardApiResponse<GiftCardResult>>

    /**
     * Unlike the other gift-card calls, the result payload is typed Any, so its decoded shape
     * depends on the converter and must be inspected by the caller.
     */
    @POST("GiftCard/MoveBalance")
    fun moveGiftCardBalance(
        @Header("Authorization") bearerToken: String,
        @Body body: GiftCardMoveBalanceRequest
    ): Call<GiftCardApiResponse<Any>>

    /**
     * Sends a dedicated destroy request and still reads back a GiftCardResult.
     */
    @POST("GiftCard/Destroy")
    fun destroyGiftCard(
        @Header("Authorization") bearerToken: String,
        @Body body: GiftCardDestroyRequest
    ): Call<GiftCardApiResponse<GiftCardResult>>
}
