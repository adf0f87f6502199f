/*
 * Runs the point-of-sale order screen: it shows the menu, builds a cart of item lines and combos,
 * prices it, and takes it through payment, receipt and printing. A menu tap or a barcode scan goes
 * through trackingItem or trackingItemCompo, then an options or combo dialog, then cartChanged.
 * cartChanged saves the cart as JSON in preferences, rebuilds the bill rows through setBill and
 * updates the count on the menu card. Each cart change is also mirrored to a paired client screen,
 * unless an existing order is being edited. Checkout picks an order type or table, then
 * payNowDialog offers cash, card, split, points, gift card or hold, and the order-sending methods
 * read the order back from the "order" preference. Much of the state is shared with HomeActivity's
 * companion (editing ids, customer, taxes, gateways), and the mode flags live in this class's
 * companion, so they outlast the view.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputType
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.classes.CustomerBalance
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.comman.checkBalanceApi
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.databinding.CardDialogBinding
import com.torvolio.restopos.databinding.CashPayPasscodeDialogBinding
import com.torvolio.restopos.databinding.ComboOrderViewDialogBinding
import com.torvolio.restopos.databinding.CustomSaleDialogBinding
import com.torvolio.restopos.databinding.DiscountDialogBinding
import com.torvolio.restopos.databinding.FaildPaymentDialogBinding
import com.torvolio.restopos.databinding.FragmentHomeBinding
import com.torvolio.restopos.databinding.ItemSelectedFoodBinding
import com.torvolio.restopos.databinding.NewReservationDialogBinding
import com.torvolio.restopos.databinding.PayNowDialogBinding
import com.torvolio.restopos.databinding.TableListDialogBinding
import com.torvolio.restopos.databinding.TakeOutDineInPhoneOrderBinding
import com.torvolio.restopos.dialogs.ExitEditOrderDialog
import com.torvolio.restopos.dialogs.OfflineQueueDialog
import com.torvolio.restopos.dialogs.SelectCardTypeDialog
import com.torvolio.restopos.interfaces.TrackingClickInterface
import com.torvolio.restopos.interfaces.UpdateInterface
import com.torvolio.restopos.interfaces.UpdateScreen
import com.torvolio.restopos.printer.PrinterServiceHolder
import com.torvolio.restopos.socketConnect.DiscountInfoPayload
import com.torvolio.restopos.socketConnect.IpPortStorage
import com.torvolio.restopos.socketConnect.PaymentOptionSelected
import com.torvolio.restopos.socketConnect.TaxExemptionStatus
import com.torvolio.restopos.socketConnect.WeChatDismissPayload
import com.torvolio.restopos.ui.activity.auth.login.CardType
import com.torvolio.restopos.ui.activity.auth.login.ITem
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo
import com.torvolio.restopos.ui.activity.auth.login.Ingredient
import com.torvolio.restopos.ui.activity.auth.login.Size
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.GiftCards.GiftCardPaymentHelper
import com.torvolio.restopos.ui.activity.home.fragment.GiftCards.GiftCardRechargeLocal
import com.torvolio.restopos.ui.activity.home.fragment.NewOrderFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.BillAdapter
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.ComboListAdapter
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.IngredieantAdapterCopy
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.MenuAdapter2
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.MenuItem
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.MenuSubItemsAdapter
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.OrderBills
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.OrderType
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.OrderTypeAdapter
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.ReFundBillAdapter
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.RefundBills
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.SelectDialogTableAdapter
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.SizeAdapter
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CustomerListResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CustomerListResponceItem
import com.torvolio.restopos.ui.activity.home.fragment.home.model.DineInTakeOut
import com.torvolio.restopos.ui.activity.home.fragment.home.model.DiscountApiResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.GetBarCodeModel
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemX2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemId
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineRefundOrderDataClass
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.SendNotificationModel
import com.torvolio.restopos.ui.activity.home.fragment.home.model.SizeX
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TableListResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TableListResponceItem
import com.torvolio.restopos.ui.activity.home.fragment.orders.data.Attachment
import com.torvolio.restopos.ui.activity.home.fragment.orders.data.HoldOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.orders.data.SendOrderToKitchenResponse
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.InvoiceResponse
import com.torvolio.restopos.ui.activity.home.fragment.printer.PrinterQueueManager
import com.torvolio.restopos.ui.activity.home.fragment.profile.data.ReservationResponse
import com.torvolio.restopos.ui.activity.home.fragment.profile.fragment.SuggestionCashTypeToken
import com.torvolio.restopos.ui.activity.home.swipeview.SwipeItemTouchHelper
import com.torvolio.restopos.ui.activity.home.swipeview.SwipeItemTouchHelper2

import java.io.ByteArrayOutputStream
import java.lang.reflect.Type
import java.util.Locale

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import net.posprinter.posprinterface.IMyBinder

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.appPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.businessB1
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.business_Trasnaction_ID
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.customerId
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.editOrder
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.finalContext
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.invoice_ID
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.isEditingOrder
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

/**
 * The overrides below (trackingItem, trackingItemCompo, update, addQty, addComboQty, notFoundData)
 * are the callbacks through which the menu, combo and bill adapters, which receive this fragment,
 * report taps back to it.
 */
class HomeFragment : Fragment(), TrackingClickInterface, UpdateInterface, UpdateScreen
{
    lateinit var binding: FragmentHomeBinding
    // Set only by payNowDialog; splitAmount reads its amount field, so a split can only start once
    // the payment dialog has been built.
    lateinit var payNowDialogBinding: PayNowDialogBinding
    lateinit var payNowAlertDialog: AlertDialog
    // Guards against a second payment dialog: checkout and the table picker set it to true before
    // calling payNowDialog, and the dialog's dismiss listener sets it back to false.
    var payNowDialogOpenClose = false
    // Kept so the split cash response and holdOrderApi can close the cash dialog from outside it.
    var alertCashDialog: AlertDialog? = null
    var alertCardDialog: AlertDialog? = null
    lateinit var againTryDialog: AlertDialog
    lateinit var billAdapter: BillAdapter
    lateinit var reFundBillAdapter: ReFundBillAdapter
    // Null until addMenuItems first runs; until then filtering and syncMenuQty do nothing, through
    // the safe calls.
    private var menuSubItemsAdapter: MenuSubItemsAdapter? = null
    // Kept from the last cardDialog2 so disableCardScan can turn off its process button later.
    private var cardDialogBinding: CardDialogBinding? = null

    // The cart, also kept as JSON under ORDER_DATA (lines) and ComboDataOrder (combos).
    var orderArray: MutableList<ItemOrderData> = mutableListOf()
    var orderArrayCopy: MutableList<ItemOrderData> = mutableListOf()
    var comBoDataList: MutableList<ITemsCompo> = mutableListOf()
    var orderNormalJso = ""
    var comBoDataJson = ""
    // Gson needs these reified list types to read the cart JSON back into typed lists of lines and
    // combos.
    val typeNormal: Type = NormalTypeToken().type
    val typeCombo: Type = ComboTypeToken().type
    // The bill adapter's own row list, with item lines first and combos after, as refreshBill
    // builds it; removeItem reads a swiped row from it by position.
    private val orderBill = mutableListOf<OrderBills>()

    // Totals as text with two decimals: subtotal, total with taxes, what is due and what is left
    // to pay now.
    var totalAmountOnly = "0.00"
    var finalTotal = "0.00"
    var amountDue = "0.00"
    // finalTotal2 is the amount that the payment dialog shows and that split amounts must stay
    // under. It can be less than amountDue when an order already paid is being edited.
    var finalTotal2 = "0.00"
    var currencyCode = ""
    // Changed to "B2B" or "B2C" by the radio buttons of the phone-order dialog.
    var relaCommers = "B2C"
    // A table id; 0 means no table, and showTable then shows no number.
    var selectedTable = 0
    var dineInTableLable = ""
    var takeOutLable = ""
    // True while a manual discount counts as a percent; an accepted discount code sets it to
    // false.
    var discountParcent = true
    private var discountValue = 0.0
    // Written by setBill before taxProcess runs, so each line's tax is counted on the discounted
    // amount; it is 0 when the discount comes off the total.
    private var discountInPercent = 0.0
    var discountCodetxt = ""
    // A discount code's amount, stored as a negative number; any value below zero makes setBill
    // use it in place of discountValue, and 0 means no code.
    var discountCodeNegetive = 0.0
    // The discount money from the last setBill, shown again in the card dialog's breakdown.
    var discountAmountCopy = 0.0
    var empLoginInfo: EMPLoginResponse? = null

    // Payment state
    var cardTypes: List<CardType> = emptyList()
    var cardTypeModPai = ""
    var gatewayCardID = 0
    // When true, amountLeft takes the split amount already entered off finalTotal2, and
    // closeCardDialog opens the payment choice again for the rest.
    var amountSpliteProcessed = false
    // Set by splitAmount and by a gift card that covers only part of the bill; it selects the
    // split branch of counterPayOrder2 and newOrderApi2, and afterSplitting and emptyCart clear
    // it.
    var isSplitPayment = false
    var allowAddPoint = false
    var earnPoint = 0
    var redeemPoint = 0
    var order_Number = ""
    var orderNumber = ""
    var newOrderResponse: NewOrderResponse? = null
    // afterSplitting copies the order, invoice and receipt ids from this response, so the second
    // part of a split completes the order that the first part recorded.
    var orderResponce: NewOrderResponse? = null
    var savedOrderData: OrderData? = null
    // Read through the holder on each access, so it reflects the printer service as it is bound at
    // that moment.
    val myBinder: IMyBinder? get() = PrinterServiceHolder.binder
    // Stops a second table request while one is running; it is cleared on both the response and
    // the failure.
    var tableApiCalling = false
    // Keeps the online observer from starting a second push of the offline queues while one is set
    // off.
    var isOfflineQueueOngoing = false
    // The try-again button's state in the payment outcome dialog follows this value through the
    // observer that failedSuccessDialog attaches.
    val isTryAgainBtnClickable = MutableLiveData(true)
    // The amount of the card payment under way; above 0 it tells the client-payment observer that
    // a card payment is waiting for its card type. emptyCart sets it back to 0.
    private var cardAmount = 0f
    // Set by showData from the chosen tip and added to the amount shown and charged in
    // cardDialog2.
    private var tipAmount = 0.0
    // The change the cash dialog gave back, for the cash receipt.
    private var cashChange = 0.0

    // The item whose size and ingredients are being chosen
    private var optionItem: ITem? = null
    // The open options dialog's binding; updateForNormalItem reads its quantity and writes the
    // price line.
    private var optionBinding: ItemSelectedFoodBinding? = null
    // Copies of the item's ingredients with their quantities at 0, so the choices made in the
    // dialog leave the menu's own ingredient list as it was.
    private var optionIngredients: MutableList<Ingredient> = mutableListOf()
    // Mutable holders shared with SelectSizeHandler: the handler writes the chosen size's price
    // and name, and updateForNormalItem reads them.
    private val sizePrice = Ref.DoubleRef()
    private val sizeName = Ref.ObjectRef<String>()

    // The order being partly refunded: its lines, and the lines swiped into the refund
    private val orderBillRe = mutableListOf<RefundBills>()
    // Filled by the refund swipe handler with the lines to refund; calculateRefundAmount and the
    // refund button read them.
    private val refNormalList = mutableListOf<ItemOrderData>()
    private val refComboList = mutableListOf<ITemsCompo2>()
    // Holders for the refund's subtotal and total, written by calculateRefundAmount and read when
    // the refund is sent.
    private val subTotalRe = Ref.DoubleRef()
    private val totalRe = Ref.DoubleRef()

    // The order of the steps matters: the cart and the order mode are restored first, then the
    // menu, the bill adapter and the buttons are built, and only at the end does refreshBill show
    // the restored cart, since it needs billAdapter.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        val preferences = HomeActivity.appPreferences
        empLoginInfo = HomeActivity.emp_LoginData
        currencyCode = Utils.getCurrencyCode()
        dineInTableLable = HomeActivity.dineInTableLable
        takeOutLable = HomeActivity.takeOutLable
        // Stored in the companion object, from which every client-screen line carries them.
        roundingDirectionForDecimal = preferences.getString("RoundingDirectionForCash", "NEAREST")
        precisionForDecimal = preferences.getString("PrecisionForCash", "0.05")
        // True only when the saved discount type equals the "discount on total" string, ignoring
        // case; a missing value falls back to the "discount off" string, which gives false.
        HomeActivity.discountOnTatal = preferences.getString("DISCOUNT_TYPE", getString(R.string.discount_off))
            .equals(getString(R.string.discount_total), true)
        allowAddPoint = preferences.getString("OnOffIndicatorsForEarnPoints", "OFF").equals("ON", true)

        // The cart outlives the screen: it is read back from its preferences.
        orderNormalJso = preferences.getString("ORDER_DATA", "[]")
        comBoDataJson = preferences.getString("ComboDataOrder", "[]")
        // Malformed JSON, or JSON that reads as null, falls back to an empty list, so a damaged
        // preference gives an empty cart and no crash.
        orderArray = runCatching { Gson().fromJson<MutableList<ItemOrderData>>(orderNormalJso, typeNormal) }.getOrNull() ?: mutableListOf()
        comBoDataList = runCatching { Gson().fromJson<MutableList<ITemsCompo>>(comBoDataJson, typeCombo) }.getOrNull() ?: mutableListOf()
        // When the value is missing or unreadable, dineInTakeOut keeps its previous value from the
        // companion object.
        runCatching { Gson().fromJson(preferences.getString("DineInTakeOut"), DineInTakeOut::class.java) }.getOrNull()?.let { dineInTakeOut = it }
        dineIn = dineInTakeOut.isDineIn
        takeOut = !dineIn
        // Coming from the Tables screen, the table picked there wins over the saved one; a saved
        // value that is not a number gives 0, meaning no table.
        selectedTable = if (HomeActivity.jumpScreen == "TablesFragment") HomeActivity.selectedtableId
        else preferences.getString("SELECTEDTABLE", "0").toIntOrNull() ?: 0
        // The Tables screen always starts in dine-in, whatever mode was saved.
        if (HomeActivity.jumpScreen == "TablesFragment") Utils.ActiveDineInBtn(binding)
        else if (dineIn) Utils.ActiveDineInBtn(binding) else Utils.ActiveTakeOutBtn(binding)
        // An order number of 0 means no order is open for editing, so no number is shown.
        binding.tvEditOrderNumber.text = if (HomeActivity.order_NumberEdit != 0) "#${HomeActivity.order_NumberEdit}" else ""
        showTable()

        setupMenu()
        setupBill()
        setupButtons()
        // The watcher receives a new, empty Job holder that only it uses.
        binding.searchView.etSearchBox.addTextChangedListener(SearchTextWatcher(Ref.ObjectRef<Job?>(), this))
        // The client's card type counts only while a card payment waits for it.
        paymentOptionFromClient.observe(viewLifecycleOwner) {
            // The LiveData belongs to the companion, so a value left from earlier is delivered
            // again when this observer attaches. Because cardAmount is 0 on a new view, that stale
            // value is ignored; only a card payment still waiting, with its dialog not showing,
            // takes the client's choice.
            if (cardAmount > 0f && alertCardDialog?.isShowing != true) CardSelectionHandler(this)(it.selectedCard)
        }
        // A switch back to online starts one push of the queued offline orders; the flag is set
        // before launching, so repeated online events do not start more pushes.
        BaseActivity.isInternetActive.observe(viewLifecycleOwner) { online ->
            if (online == true && !isOfflineQueueOngoing) {
                isOfflineQueueOngoing = true
                lifecycleScope.launch { pushOfflineQueues() }
            }
        }
        // A gift-card recharge bought on the gift-card screen waits here as an untaxed custom sale.
        if (HomeActivity.Companion.GiftCardGlobals._PendingRechargeToCart) {
            // The flag is cleared before the line is added, so the same recharge is not added a
            // second time when the view is built again.
            HomeActivity.Companion.GiftCardGlobals._PendingRechargeToCart = false
            addCustomSale("Gift card recharge", HomeActivity.Companion.GiftCardGlobals._PendingRechargeAmount, taxed = false)
            // addCustomSale has just appended the recharge line, so orderArray.last() is that
            // line, and its line number links the pending recharge to it.
            GiftCardRechargeLocal.addPendingCartRecharge(appPreferences, orderArray.last().lineNumber, HomeActivity.Companion.GiftCardGlobals._PendingRechargeAmount)
        }
        // A partial refund swaps the normal bill for the refund bill.
        if (HomeActivity.editOrder == "ReFoundFragment") showRefundBill()
        refreshBill()
        return binding.root
    }

    // Looks up one order by number and turns the screen into editing that order: it sets the
    // HomeActivity editing fields, saves the receipt data needed later, and loads the lines into
    // the cart. A number that is not an integer makes toInt throw before any request is sent, and
    // the catch below handles it.
    fun getAllOrdersData(orderNumber: String) {
        try {
            val tokens = appPreferences.getString("bearerTokens","")
            val apiService = APIclient.getClient().create(ApiService::class.java)
            val call = apiService.getAllOrdersApi2(businessB1.id,orderNumber.toInt(),"Bearer $tokens")
            call.enqueue(object : Callback<OrdersListResponce> {
                override fun onResponse(
                    call: Call<OrdersListResponce>,
                    response: Response<OrdersListResponce>
                ) {
                    val responce: OrdersListResponce? = response.body()
                    if (response.isSuccessful && responce != null) {
                        if (responce.status) {
                            // From here on, updateOrderApi takes its ids from these HomeActivity
                            // fields.
                            editOrder = "OrdersFragment"
                            kitchenIdEdit = responce.data?.firstOrNull()?.kitchen_ID ?: 0
                            // Cents from the order total; for example "12.50" gives 1250, and a
                            // missing total gives 0.
                            totalLastBillAmount =
                                (responce.data.firstOrNull()?.total_Amount ?: "0.00")
                                    .toDouble().times(100).toInt()
                            invoice_ID =
                                responce.data?.firstOrNull()?.invoics?.lastOrNull()?.invoice_ID
                                    ?.toString() ?: "0"

                            // The id of the login data's entry for the current business, or an
                            // empty string if there is none.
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
                            // The same total in cents as totalLastBillAmount, sent as
                            // previous_payment when the order is updated.
                            previous_payment =
                                (responce.data?.firstOrNull()?.total_Amount?.toDouble()?.times(100))
                                    ?.toInt() ?: 0
                            // While this is true, clientLine sends nothing and counterPayOrder2
                            // and newOrderApi update the order in place rather than create a new
                            // one.
                            isEditingOrder = true
                            // A missing customer is stored as "0", which no customer check takes.
                            customerId =
                                responce.data.firstOrNull()?.customer_ID?.toString() ?: "0"
                            kitchenOrderID = responce.data.firstOrNull()?.kitchenOrderID ?: 0
                            // True only when the server says the order is not fully paid; setBill
                            // then charges the whole new total and does not take off the earlier
                            // payment.
                            orderUnPaid = responce.data.firstOrNull()?.fully_Paid == false
                            recipt_IDEdit =
                                responce.data.firstOrNull()?.recipts?.lastOrNull()?.recipt_ID ?: 0
                            order_NumberEdit =
                                responce.data.firstOrNull()?.kitchenOrder_OrderNumber?.toIntOrNull()
                                    ?: 0
                            business_Trasnaction_ID =
                                responce.data?.firstOrNull()?.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID
                                    ?: "0"

                            // The MEV references come from the last receipt; the order id falls
                            // back to 0.
                            val recipt = responce.data?.firstOrNull()?.recipts?.lastOrNull()
                            val mevRefs = MevRefsObj(
                                mev_NoTrans = recipt?.mev_NoTrans ?: "",
                                mevQrcode_datetime_psiDatTrans = recipt?.mevQrcode_datetime_psiDatTrans ?: "",
                                receipt_SubTotal = recipt?.receipt_SubTotal ?: 0.0,
                                order_ID = responce.data?.firstOrNull()?.order_ID ?: 0,
                                recipt_ID = recipt?.recipt_ID ?: 0
                            )
                            // A failure while building or saving the edit data is only logged; the
                            // cart is still filled by saveOrderToLocalStorage, which runs after
                            // this block.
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
                                appPreferences.saveString("EDIT_ORDER_DATA", editOrderJson)
                            } catch (e: Exception) {
                                android.util.Log.d("Problem : -=-", "$finalContext , editOrderPayload")

                            }

                            // After saving main editOrderPayload
                            saveOrderToLocalStorage(responce.data?.firstOrNull())
                        }else{
                            // A status of false is logged and the server's message is shown, and
                            // focus goes back to the search box so another number can be typed.
                            ApiErrorLogger.logApiError(finalContext,"GetAllPOSOrders/{Business_ID}",call.request().body.toString(),response.body()?.toString(), response.errorBody().toString(),null)
                            binding.searchView.etSearchBox.requestFocus()
                            Utils.showToast(
                                finalContext,
                                responce.message
                            )
                        }
                    } else {
                        ApiErrorLogger.logApiError(finalContext,"GetAllPOSOrders/{Business_ID}",call.request().body.toString(),response.body()?.toString(), response.errorBody()?.string().toString(),null)
                        binding.searchView.etSearchBox.requestFocus()
                    }
                    // Runs after every response, successful or not, so the keyboard never stays
                    // open over the loaded order.
                    Utils.hideKeyboard(finalContext, binding.searchView.etSearchBox)
                }

                override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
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
            // Also catches a number that toInt cannot read.
            ApiErrorLogger.logApiError(finalContext,"GetAllPOSOrders/{Business_ID}",null,null, e.message.toString(),e)
            binding.searchView.etSearchBox.requestFocus()
            Log.d("Problem", "13  $e")
            Utils.hideKeyboard(finalContext, binding.searchView.etSearchBox)
        }
    }

// Writes under the same "order" key that savedOrder and newOrderApi2 read.
private fun saveHeldOrder(order: String){
    appPreferences.saveString("order",order)


}

    // Categories across the top and the items of the chosen one below.
    private fun setupMenu() {
        // The category index saved in HomeActivity is reused, so the same category stays selected
        // when the view is built again.
        val categories = HomeActivity.mainCategory
        val isFirstLoad = Ref.BooleanRef()
        isFirstLoad.element = true
        val categorySelected = MenuCategorySelectedHandler(isFirstLoad, this)
        // Keeps the saved index within range: with 5 categories a saved 7 becomes 4. With none,
        // coerceAtLeast(0) makes the range 0..0 and not 0..-1, which coerceIn would reject.
        val selected = HomeActivity.selectedMenuCatGiri.coerceIn(0, (categories.size - 1).coerceAtLeast(0))
        binding.rvMenu.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvMenu.adapter = MenuAdapter2(categories, selected, true, categorySelected)
        binding.rvChooseItem.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.tvCatNotFound.visibility = if (categories.isEmpty()) View.VISIBLE else View.GONE
        // Runs the same handler that a tap would, for the selected category; with no categories,
        // only the "not found" label is shown.
        if (categories.isNotEmpty()) categorySelected(categories[selected], selected)
    }

    // Replaces the grid with one category's items followed by its combos.
    fun addMenuItems(items: MutableList<ITem>, combos: MutableList<ITemsCompo>) {
        val menuItems: List<MenuItem> = items.map { MenuItem.Item(it) } + combos.map { MenuItem.ItemCompo(it) }
        menuSubItemsAdapter = MenuSubItemsAdapter(menuItems, menuItems, this)
        binding.rvChooseItem.adapter = menuSubItemsAdapter
        binding.noItem.visibility = if (menuItems.isEmpty()) View.VISIBLE else View.GONE
        // The search text typed so far is applied again, so switching category keeps the current
        // filter.
        val query = binding.searchView.etSearchBox.text.toString().trim()
        menuSubItemsAdapter?.filter(query)
    }

    // An empty message hides the label.
    override fun notFoundData(message: String) {
        binding.tvNotFound.text = message
        binding.tvNotFound.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * A scanner's burst looks the barcode up on the server; typing filters the items shown.
     */
    fun handleScannerInput(query: String, isScanner: Boolean) {
        // Only a scanner's burst goes to the server; typed text just filters the grid.
        if (!isScanner) {
            menuSubItemsAdapter?.filter(query)
            return
        }
        // The box is cleared so the scanned code does not stay behind as a filter.
        binding.searchView.etSearchBox.setText("")
        apiService().GetBarcode(query, HomeActivity.businessB1.id, bearer()).enqueue(object : Callback<GetBarCodeModel> {
            override fun onResponse(call: Call<GetBarCodeModel>, response: Response<GetBarCodeModel>) {
                val found = response.body()?.data
                // The view can be gone by the time the response arrives, and nothing is shown
                // then.
                if (!isAdded) return
                if (response.body()?.status != true || found == null) {
                    showToast(response.body()?.message ?: "No items found")
                    return
                }
                // An id that is not a number gives null and matches no menu entry, so the result's
                // name, or the query, is shown as a toast.
                val id = found.itemID?.toIntOrNull()
                // Every category is searched, so a scanned product is found even when another
                // category is showing.
                val combo = HomeActivity.mainCategory.flatMap { it.iTemsCompo }.firstOrNull { it.id == id }
                val item = HomeActivity.mainCategory.flatMap { it.iTems }.firstOrNull { it.id == id }
                // A "combo" result whose id is not among the menu's combos goes on to the item
                // lookup with the same id.
                if (found.itemType.equals("combo", true) && combo != null) trackingItemCompo(combo)
                else if (item != null) {
                    // The scan counts itself in item.qty the way a menu tap would, so the stock
                    // check in trackingItem sees it; an inactive item is not counted and then gets
                    // "Not available".
                    if (item.iTem_Active) item.qty += 1
                    trackingItem(item, -1)
                } else showToast(found.name ?: query)
            }

            override fun onFailure(call: Call<GetBarCodeModel>, t: Throwable) {
                ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetBarcode/{Barcode}/{BusinessID}", query, null, t.message, t)
                if (isAdded) showToast(t.message.toString())
            }
        })
    }

    // The menu card already counted the tap in item.qty.
    override fun trackingItem(item: ITem, position: Int) {
        // Inactive items are rejected before any stock or options check.
        if (!item.iTem_Active) {
            showToast("Not available")
            return
        }
        // item.qty already includes this tap: with a stock of 3, a fourth tap gives qty 4 > 3, so
        // it is refused and the card count goes back to the cart's count through syncMenuQty.
        if (item.iTem_LimitStock && item.qty > item.iTem_Stock_ququantity) {
            showToast(HomeActivity.languageDAO.getStaticTextTranslation("L_15") ?: "Out of stock")
            syncMenuQty(item.id, "normal")
            return
        }
        // A dialog opens only when there is something to choose: sizes, or ingredients the item
        // allows to be chosen. Otherwise one unit is added directly.
        if (item.sizes.isNotEmpty() || (item.ingredients.isNotEmpty() && item.iTem_Allow_ChooseIngerdiants)) {
            itemOptionsDialog(item)
        } else {
            addNormalItem(item, null, emptyList(), 1)
        }
    }

    // Opens the size, ingredient and quantity chooser. The menu item's sizes are marked unselected
    // on the menu model itself, while the ingredients are worked on as copies.
    private fun itemOptionsDialog(item: ITem) {
        val dialogBinding = ItemSelectedFoodBinding.inflate(layoutInflater)
        optionItem = item
        optionBinding = dialogBinding
        sizePrice.element = 0.0
        sizeName.element = ""
        // The menu item's sizes are cleared here, so a size chosen earlier is not taken as the new
        // choice.
        item.sizes.forEach { it.sizeIsSelected = false }
        optionIngredients = item.ingredients.map { it.copy(quintity = 0, forceToZero = false) }.toMutableList()
        dialogBinding.tvIndexNo.text = item.iTem_Name
        dialogBinding.tvMessageForChange.text = item.iTem_Name
        dialogBinding.clOne.visibility = View.GONE
        dialogBinding.clTwo.visibility = View.VISIBLE
        dialogBinding.clItemQty.visibility = View.VISIBLE
        dialogBinding.rvIngredientList.visibility = View.GONE
        dialogBinding.tvQty.text = "1"
        // The size row is hidden for items without sizes; the Add button then needs no size.
        dialogBinding.rvSizes.visibility = if (item.sizes.isEmpty()) View.GONE else View.VISIBLE
        dialogBinding.rvSizes.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // The handler writes the chosen size's price and name into sizePrice and sizeName, which
        // updateForNormalItem reads.
        dialogBinding.rvSizes.adapter = SizeAdapter(item.sizes, SelectSizeHandler(this, sizePrice, sizeName))
        if (item.iTem_Allow_ChooseIngerdiants && optionIngredients.isNotEmpty()) {
            val ingredientAdapter = IngredieantAdapterCopy(optionIngredients, this, HomeActivity.currency)
            dialogBinding.rvItemAdd.layoutManager = LinearLayoutManager(requireContext())
            dialogBinding.rvItemAdd.adapter = ingredientAdapter
            // A left swipe on an ingredient row goes to IngredientSwipeHandler, working on the
            // same copied list.
            val swipe = SwipeItemTouchHelper2(requireContext(), IngredientSwipeHandler(this, optionIngredients, ingredientAdapter))
            swipe.setDefaultSwipeDirs(ItemTouchHelper.LEFT)
            ItemTouchHelper(swipe).attachToRecyclerView(dialogBinding.rvItemAdd)
        } else {
            dialogBinding.rvItemAdd.visibility = View.GONE
        }
        dialogBinding.ivAddBtn.setOnClickListener {
            val qty = (dialogBinding.tvQty.text.toString().toIntOrNull() ?: 1) + 1
            // Limited stock caps the count: with a stock of 3, + at 3 leaves it at 3. The price
            // line is updated either way.
            if (!item.iTem_LimitStock || qty <= item.iTem_Stock_ququantity) dialogBinding.tvQty.text = qty.toString()
            updateForNormalItem()
        }
        dialogBinding.ivDeleteBtn.setOnClickListener {
            val qty = dialogBinding.tvQty.text.toString().toIntOrNull() ?: 1
            // The quantity never goes below 1.
            if (qty > 1) dialogBinding.tvQty.text = (qty - 1).toString()
            updateForNormalItem()
        }
        // Not cancellable, so it closes only through Add or Cancel, each of which clears
        // optionItem and keeps the menu card count right.
        AlertDialog.Builder(requireContext())
            .setView(dialogBinding.root)
            .setCancelable(false)
            .setPositiveButton(HomeActivity.languageDAO.getStaticTextTranslation("L_160") ?: "Add") { _, _ ->
                val size = item.sizes.firstOrNull { it.sizeIsSelected }
                // An item with sizes needs one to be chosen; without one nothing is added and the
                // card count is reset.
                if (item.sizes.isNotEmpty() && size == null) {
                    showToast(HomeActivity.languageDAO.getStaticTextTranslation("L_71") ?: "Size")
                    syncMenuQty(item.id, "normal")
                } else {
                    val qty = dialogBinding.tvQty.text.toString().toIntOrNull() ?: 1
                    // The line keeps a selected copy of the size and only the ingredients with a
                    // quantity above 0.
                    addNormalItem(item, size?.copy(sizeIsSelected = true), optionIngredients.filter { it.quintity > 0 }, qty)
                }
                // Once optionItem is null, updateForNormalItem stops, so later combo updates do
                // not write into this closed dialog.
                optionItem = null
            }
            .setNegativeButton(HomeActivity.languageDAO.getStaticTextTranslation("L_42") ?: "Cancel") { _, _ ->
                optionItem = null
                // Cancel puts the card count back to what the cart holds, taking back the tap that
                // opened the dialog.
                syncMenuQty(item.id, "normal")
            }
            .show()
        // Shows the starting price for one unit before anything is chosen.
        updateForNormalItem()
    }

    /**
     * Shows the price of the item being chosen: its price, the chosen size and the ingredients
     * added, times the quantity.
     */
    fun updateForNormalItem() {
        // Returns early when no options dialog is open, which is the case when update() comes from
        // a combo row.
        val item = optionItem ?: return
        val dialogBinding = optionBinding ?: return
        val qty = dialogBinding.tvQty.text.toString().toIntOrNull() ?: 1
        // The unit price is the item price, plus the size price, plus each ingredient price times
        // its quantity, each price as Utils.getEffectivePrice gives it. For example 10 + 2 + 1.5×2
        // = 15, shown as 30.00 for a quantity of 2.
        val unit = Utils.getEffectivePrice(item.iTem_Price, item.iTem_Promotion_Price, false) + sizePrice.element +
                optionIngredients.sumOf { Utils.getEffectivePrice(it.iTemIngerdiant_Price, it.iTemIngerdiant_Promotion_Price, it.forceToZero) * it.quintity }
        dialogBinding.tvMessageForChange2.text = "${sizeName.element ?: ""} ${HomeActivity.currency}${Utils.decimalFormeter(unit * qty)}"
    }

    private fun addNormalItem(item: ITem, size: Size?, ingredients: List<Ingredient>, qty: Int) {
        // Only a plain line, with no size, no ingredients and not a custom sale, can absorb more
        // of the same item.
        val same = orderArray.firstOrNull {
            !it.is_CustomSale && it.id == item.id && it.sizes.isEmpty() && it.ingredients.isEmpty()
        }
        // A plain add of an item already in the cart raises that line's quantity; anything with a
        // size or ingredients always becomes a new line.
        if (size == null && ingredients.isEmpty() && same != null) {
            same.quantity += qty
            cartChanged(same.id, "normal")
            sendLineToClient(same, false)
            return
        }
        // The new line gets the next line number, which the client screen and the bill quantity
        // callbacks use to find it.
        val line = ItemOrderData(
            is_CustomSale = false, id = item.id, quantity = qty, mainCatagorie_id = item.mainCatagorie_id,
            iTem_PointsToEarn = item.iTem_PointsToEarn, iTem_PointsToRedeem = item.iTem_PointsToRedeem,
            iTem_Colories = item.iTem_Colories, iTem_LimitStock = item.iTem_LimitStock,
            iTem_Stock_quentity = item.iTem_Stock_ququantity, iTem_TaxiT = item.iTem_TaxiT, iTem_Name = item.iTem_Name,
            iTem_icon_file_name = item.iTem_icon_file_name, iTem_icon_file_bytes = item.iTem_icon_file_bytes,
            iTem_Price = item.iTem_Price, iTem_UnitPrice = item.iTem_UnitPrice,
            iTem_Allow_ChooseIngerdiants = item.iTem_Allow_ChooseIngerdiants,
            ingredients = ingredients.map { it.copy() }, sizes = listOfNotNull(size), lineNumber = nextLineNumber(),
            iTem_Mev_acti = item.iTem_Mev_acti, iTem_MevTax = item.iTem_MevTax,
            iTem_Promotion_Price = item.iTem_Promotion_Price, item_note = null
        )
        orderArray.add(line)
        cartChanged(line.id, "normal")
        sendLineToClient(line, false)
    }

    // Adds a one-off priced line with id 0; taxed lines carry the references of all active taxes,
    // so every active tax applies to them.
    private fun addCustomSale(title: String, amount: Double, taxed: Boolean = true) {
        // The price and unit price are both the amount entered, with a quantity of 1.
        val line = ItemOrderData(
            is_CustomSale = true, id = 0, quantity = 1, mainCatagorie_id = 0, iTem_PointsToEarn = 0,
            iTem_PointsToRedeem = 0, iTem_Colories = 0, iTem_LimitStock = false, iTem_Stock_quentity = 0,
            iTem_TaxiT = taxed, iTem_Name = title, iTem_icon_file_name = "", iTem_icon_file_bytes = "",
            iTem_Price = amount, iTem_UnitPrice = amount, iTem_Allow_ChooseIngerdiants = false,
            lineNumber = nextLineNumber(),
            iTem_MevTax = if (taxed) HomeActivity.taxe_b1.filter { it.tax_Active }.joinToString(",") { it.tax_Reference } else "",
            iTem_Promotion_Price = 0.0, item_note = null
        )
        orderArray.add(line)
        // Custom sales are left out of syncMenuQty's count, so id 0 updates no real menu card.
        cartChanged(0, "normal")
        sendLineToClient(line, false)
    }

    // Asks for a title and an amount for a custom sale.
    private fun customSaleDialog() {
        val dialogBinding = CustomSaleDialogBinding.inflate(layoutInflater)
        dialogBinding.etAmount.addTextChangedListener(CustomSaleDialogWatcher(dialogBinding))
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogBinding.root).create()
        dialogBinding.bAdd.setOnClickListener {
            // The currency symbol is removed before reading the number, so a field showing the
            // symbol followed by 12.50 gives 12.5.
            val amount = dialogBinding.etAmount.text.toString().replace(HomeActivity.currency, "").trim().toDoubleOrNull()
            val title = dialogBinding.etProductTitle.text.toString().trim()
            // A missing or non-positive amount, or an empty title, keeps the dialog open with a
            // toast.
            if (amount == null || amount <= 0.0 || title.isEmpty()) {
                showToast("Please Add Item")
            } else {
                addCustomSale(title, amount)
                dialog.dismiss()
            }
        }
        dialogBinding.bCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    // A combo: one item to choose for each of its categories.
    override fun trackingItemCompo(itemCompo: ITemsCompo) {
        // Opens the combo chooser, with one choice per category. The choice flags live on the menu
        // combo's own items, so they are reset first.
        if (!itemCompo.iTemCompo_Active) {
            showToast("Not available")
            return
        }
        val dialogBinding = ComboOrderViewDialogBinding.inflate(layoutInflater)
        // Selections, quantities, sizes and ingredient counts from an earlier opening of this
        // combo are cleared.
        itemCompo.iTems.forEach { item ->
            item.selected = false
            item.quintity = 0
            item.sizes.forEach { it.sizeIsSelected = false }
            item.ingredients.forEach { it.quintity = 0 }
        }
        // One entry per distinct category among the combo's items; each needs a selected item
        // before the combo can be added.
        val categories = itemCompo.iTems.map { it.mainCatagorie_id.toString() }.distinct()
        Utils.imageGlideLoader(itemCompo.iTemCompo_icon_file_bytes, requireContext(), dialogBinding.ivItemImg)
        dialogBinding.tvFoodName.text = itemCompo.iTemCompo_Name
        dialogBinding.tvFoodCal.text = "${itemCompo.iTemCompo_Colories} Cal"
        dialogBinding.tvFoodPrice.text = HomeActivity.currency +
                Utils.decimalFormeter(Utils.getEffectivePrice(itemCompo.iTemCompo_Price, itemCompo.iTemCompo_Promotion_Price, false))
        dialogBinding.llQty.visibility = View.GONE
        dialogBinding.rvSelectedItem.layoutManager = LinearLayoutManager(requireContext())
        val comboAdapter = ComboListAdapter(itemCompo.iTems, categories, dialogBinding.rvSelectedItem)
        comboAdapter.ClickListener(this)
        dialogBinding.rvSelectedItem.adapter = comboAdapter
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogBinding.root).setCancelable(false).create()
        dialogBinding.tvAddBtn.setOnClickListener {
            val chosen = itemCompo.iTems.filter { it.selected }
            // The check counts distinct categories among the chosen items: two choices in one
            // category and none in another fails, just like an empty row.
            if (chosen.map { it.mainCatagorie_id }.distinct().size < categories.size) {
                dialogBinding.message.text = "Please choose an item in each row"
                dialogBinding.message.visibility = View.VISIBLE
                return@setOnClickListener
            }
            // Each chosen item is copied with only its selected sizes and its ingredients above 0,
            // so the cart line stays fixed when the menu combo is reset later.
            val items = chosen.map { item ->
                item.copy(
                    sizes = item.sizes.filter { it.sizeIsSelected },
                    ingredients = item.ingredients.filter { it.quintity > 0 }.map { it.copy() }
                )
            }
            // Each Add makes a new combo line with a quantity of 1; the same combo is never merged
            // into an existing line.
            val line = itemCompo.copy(iTems = items, items = items.toMutableList(), quintity = 1, lineNumber = nextLineNumber())
            comBoDataList.add(line)
            // The empty type tells syncMenuQty to count combo lines.
            cartChanged(itemCompo.id, "")
            sendComboToClient(line, false)
            dialog.dismiss()
        }
        dialogBinding.tvCancelBtn.setOnClickListener {
            // Cancel puts the combo card count back to what the cart holds.
            syncMenuQty(itemCompo.id, "")
            dialog.dismiss()
        }
        dialog.show()
    }

    // The combo rows report a choice; the cart total is counted when the combo is added.
    override fun update(position: Int) {
        // Refreshes the options dialog's price line when one is open; when no dialog is open,
        // updateForNormalItem returns at once.
        updateForNormalItem()
    }

    private fun setupBill() {
        // The third argument is the first category's icon bytes, or an empty string when there are
        // no categories.
        billAdapter = BillAdapter(orderBill, this, HomeActivity.mainCategory.firstOrNull()?.MainCatagorie_icon_file_bytes ?: "")
        binding.rvOrderData.layoutManager = LinearLayoutManager(requireContext())
        binding.rvOrderData.adapter = billAdapter
        // Swiping a bill row goes to BillSwipeHandler, which gets the same orderBill list that
        // removeItem reads by position.
        ItemTouchHelper(SwipeItemTouchHelper(requireContext(), getIconTitle = SwipeIconProvider, onSwiped = BillSwipeHandler(this, orderBill)))
            .attachToRecyclerView(binding.rvOrderData)
    }

    // setData empties the adapter's list before filling it, so it gets a new list.
    private fun refreshBill() {
        // Item lines come first and combos after, and removeItem relies on that order when it maps
        // a position back to a cart list.
        billAdapter.setData(orderArray.map { OrderBills.ItemOrderData2(it) } + comBoDataList.map { OrderBills.ItemCompo2(it) })
        setBill()
    }

    // The cart is saved first, so it is stored even before the bill is rebuilt; the menu card
    // count is updated last.
    private fun cartChanged(id: Int, type: String) {
        saveCart()
        refreshBill()
        syncMenuQty(id, type)
    }

    private fun saveCart() {
        HomeActivity.appPreferences.saveString("ORDER_DATA", orderJson())
        HomeActivity.appPreferences.saveString("ComboDataOrder", Gson().toJson(comBoDataList))
    }

    // The menu card shows how many of the item or combo the cart holds.
    private fun syncMenuQty(id: Int, type: String) {
        // A non-empty type counts item lines (custom sales excluded) by quantity; an empty type
        // counts combo lines by quintity.
        val qty = if (type != "") orderArray.filter { !it.is_CustomSale && it.id == id }.sumOf { it.quantity }
        else comBoDataList.filter { it.id == id }.sumOf { it.quintity }
        // The card is matched by id and type, so an item and a combo that share an id stay apart.
        menuSubItemsAdapter?.updateItemQtyById(id, qty, type)
    }

    private fun nextLineNumber(): Int =
        ((orderArray.map { it.lineNumber } + comBoDataList.map { it.lineNumber }).maxOrNull() ?: 0) + 1

    // One line: the item with its size, times the quantity, plus its ingredients for each unit.
    fun lineTotal(line: ItemOrderData): Double {
        // Only a size marked as selected counts; an unselected or missing size adds 0.
        val size = line.sizes.firstOrNull { it.sizeIsSelected }
        val sizeValue = if (size == null) 0.0 else Utils.getEffectivePrice(size.size_Price, size.size_Promotion_Price, false)
        // Example: price 8, size 2, quantity 3 gives 30, and ingredients worth 0.5×2 = 1 per unit
        // add 3 more, so the line totals 33.
        return (Utils.getEffectivePrice(line.iTem_Price, line.iTem_Promotion_Price, false) + sizeValue) * line.quantity +
                line.ingredients.sumOf { Utils.getEffectivePrice(it.iTemIngerdiant_Price, it.iTemIngerdiant_Promotion_Price, it.forceToZero) * it.quintity } * line.quantity
    }

    // Combo price plus, for each chosen item, its price and size times its quintity plus its
    // ingredients, with the whole sum times the combo's quintity.
    private fun comboTotal(combo: ITemsCompo): Double {
        val items = combo.iTems.sumOf { item ->
            val size = item.sizes.firstOrNull { it.sizeIsSelected }
            val sizeValue = if (size == null) 0.0 else Utils.getEffectivePrice(size.size_Price, size.size_Promotion_Price, false)
            (Utils.getEffectivePrice(item.iTem_Price, item.iTem_Promotion_Price, false) + sizeValue) * item.quintity +
                    item.ingredients.sumOf { Utils.getEffectivePrice(it.iTemIngerdiant_Price, it.iTemIngerdiant_Promotion_Price, it.forceToZero) * it.quintity }
        }
        // Example: combo price 12 and one item at 0 with a 1.5 size and a 0.5 ingredient give 14
        // per combo, so 28 for a quintity of 2.
        return (Utils.getEffectivePrice(combo.iTemCompo_Price, combo.iTemCompo_Promotion_Price, false) + items) * combo.quintity
    }

    private fun money(value: Double) = String.format(Locale.US, "%.2f", value)

    /**
     * Counts the bill: subtotal, the discount (off the subtotal before taxes, or off the total when
     * the business discounts the total), the taxes and the total, and what is left to pay now.
     */
    fun setBill() {
        // The subtotal is counted fresh from the cart every time, before any discount or tax.
        val subTotal = orderArray.sumOf { lineTotal(it) } + comBoDataList.sumOf { comboTotal(it) }
        // A code discount, once accepted, overrides the manual one and always counts as an amount,
        // never as a percent.
        val byCode = discountCodeNegetive < 0
        val percent = discountParcent && !byCode
        // The code's amount is stored negative, so it is flipped back to positive here.
        val value = if (byCode) -discountCodeNegetive else discountValue
        val onTotal = HomeActivity.discountOnTatal
        val tax: Double
        val total: Double
        val discount: Double
        // Discount before tax: it is turned into a percent of the subtotal first, so taxProcess
        // can take the same percent off every line. Example: subtotal 100, 10% off gives a
        // discount of 10, and a 10% tax on 90 gives 9, so the total is 99.
        if (!onTotal) {
            // discountInPercent has to be set before taxProcess runs, because the tax of each line
            // is counted with it.
            discountInPercent = Utils.getDiscountInPercent(percent, subTotal, value)
            discount = subTotal * discountInPercent / 100
            tax = taxProcess().sumOf { it.tax_AmountCal.toDoubleOrNull() ?: 0.0 }
            total = subTotal - discount + tax
        } else {
            discountInPercent = 0.0
            tax = taxProcess().sumOf { it.tax_AmountCal.toDoubleOrNull() ?: 0.0 }
            total = subTotal + tax
            // The percent here is counted against the total with tax, not against the subtotal.
            discount = total * Utils.getDiscountInPercent(percent, total, value) / 100
        }
        discountAmountCopy = discount
        totalAmountOnly = money(subTotal)
        finalTotal = money(total)
        // With a discount on the total, the total shown stays undiscounted and only the amount due
        // drops.
        val due = if (onTotal) total - discount else total
        amountDue = money(due)
        // An order already paid once is paid again only for what was added.
        val paidBefore = if (HomeActivity.isEditingOrder && !HomeActivity.orderUnPaid) HomeActivity.totalLastBillAmount / 100.0 else 0.0
        // Example: 30.00 due on an edited order that was paid at 2500 cents leaves 5.00 to pay
        // now.
        finalTotal2 = money(due - paidBefore)
        earnPoint = orderArray.sumOf { it.iTem_PointsToEarn * it.quantity } + comBoDataList.sumOf { it.iTemCompo_PointsToEarn * it.quintity }
        redeemPoint = orderArray.sumOf { it.iTem_PointsToRedeem * it.quantity } + comBoDataList.sumOf { it.iTemCompo_PointsToRedeem * it.quintity }
        // The numbers are set even without a view, because the payment flows read them; only the
        // widgets below need the binding.
        if (!::binding.isInitialized) return

        val currency = HomeActivity.currency
        binding.tvNoOrder.visibility = if (orderArray.isEmpty() && comBoDataList.isEmpty()) View.VISIBLE else View.GONE
        binding.tvSubTotal.text = currency + Utils.decimalFormeter(subTotal)
        binding.discountLayout.visibility = if (discount != 0.0 && !onTotal) View.VISIBLE else View.GONE
        binding.discountLayout2.visibility = if (discount != 0.0 && onTotal) View.VISIBLE else View.GONE
        binding.tvDiscount.text = "-$currency${Utils.decimalFormeter(discount)}"
        binding.tvDiscountOnTotal.text = "-$currency${Utils.decimalFormeter(discount)}"
        binding.tvTotalTex.text = currency + Utils.decimalFormeter(tax)
        // The tax rows are rebuilt each time from the active taxes' amounts that taxProcess has
        // just written.
        binding.taxContainer.removeAllViews()
        HomeActivity.taxe_b1.filter { it.tax_Active }.forEach { taxe ->
            val row = TextView(requireContext())
            row.text = "${taxe.tax_name} : $currency${Utils.decimalFormeter(taxe.tax_AmountCal.toDoubleOrNull() ?: 0.0)}"
            binding.taxContainer.addView(row)
        }
        binding.tvFinalTotal.text = currency + Utils.decimalFormeter(total)
        // The due row shows only when it can differ from the total: a discount on the total, or an
        // earlier payment to take off.
        binding.amountDueLayout.visibility = if (onTotal || paidBefore != 0.0) View.VISIBLE else View.GONE
        binding.tvAmountDue.text = currency + Utils.decimalFormeter(due - paidBefore)
        binding.bTaxExemption.alpha = if (HomeActivity.taxExemption) 1f else 0.6f
    }

    /**
     * The taxes of the cart, each with its amount in tax_AmountCal; an exempt order counts none.
     */
    fun taxProcess(): List<Taxe> {
        // The running amounts start again at 0.00, so the per-line calls below count this cart
        // only.
        updateOldTax()
        // Each line passes its tax references, its total and the discount percent from setBill;
        // combos do the same with their combo total.
        orderArray.forEach { Utils.calculateTaxesForItem(it.iTem_MevTax, lineTotal(it), discountInPercent) }
        comBoDataList.forEach { Utils.calculateTaxesForItem(it.iTemCompo_MevTax, comboTotal(it), discountInPercent) }
        // tax_AmountCal is taken from the amount the calls left in tax_AmountCopy, rounded to two
        // decimals, for the active taxes only.
        return HomeActivity.taxe_b1.filter { it.tax_Active }.onEach { it.tax_AmountCal = money(it.tax_AmountCopy.toDoubleOrNull() ?: 0.0) }
    }

    // The taxes count from zero again for the next order.
    fun updateOldTax() {
        HomeActivity.taxe_b1.forEach { it.tax_AmountCopy = "0.00" }
    }

    // Returns the cart list itself, not a copy.
    fun processNormalData(): List<ItemOrderData> = orderArray

    // The cart's combos in the order's form, with the items chosen in each.
    fun processComboData(): List<ITemsCompo2> = comBoDataList.map { combo ->
        ITemsCompo2(
            iTemCompo_Colories = combo.iTemCompo_Colories, iTemCompo_Name = combo.iTemCompo_Name,
            iTemCompo_PointsToEarn = combo.iTemCompo_PointsToEarn, iTemCompo_PointsToRedeem = combo.iTemCompo_PointsToRedeem,
            iTemCompo_Stock_quentity = combo.iTemCompo_Stock_ququantity, iTemCompo_Price = combo.iTemCompo_Price,
            iTemCompo_UnitPrice = combo.iTemCompo_UnitPrice, iTemCompo_Promotion_Price = combo.iTemCompo_Promotion_Price,
            iTemCompo_TaxiT = combo.iTemCompo_TaxiT, iTemCompo_LimitStock = combo.iTemCompo_LimitStock,
            iTemCompo_icon_file_bytes = "", iTemCompo_icon_file_name = "",
            iTems = combo.iTems.map { item ->
                ITemX2(
                    id = item.id, mainCatagorie_id = item.mainCatagorie_id, iTem_Name = item.iTem_Name,
                    iTem_Price = item.iTem_Price, iTem_UnitPrice = item.iTem_UnitPrice,
                    iTem_Promotion_Price = item.iTem_Promotion_Price, iTem_TaxiT = item.iTem_TaxiT,
                    iTem_Colories = item.iTem_Colories, iTem_PointsToEarn = item.iTem_PointsToEarn,
                    iTem_PointsToRedeem = item.iTem_PointsToRedeem, iTem_Allow_ChooseIngerdiants = item.iTem_Allow_ChooseIngerdiants,
                    iTem_MevTax = item.iTem_MevTax, iTem_Mev_acti = item.iTem_Mev_acti, quantity = item.quintity,
                    quintity = item.quintity, ingredients = item.ingredients.toMutableList(),
                    sizes = item.sizes.map { size ->
                        SizeX(
                            iTemCompo_ID = combo.id, iTemIngerdiant_ID = 0, iTem_ID = size.iTem_ID, id = size.id, size_id = size.size_id,
                            size_Colories = size.size_Colories, size_Image_File_Bytes = "", size_Image_File_Name = "",
                            size_Name = size.size_Name, size_Price = size.size_Price, sizeIsSelected = true,
                            size_UnitPrice = size.size_UnitPrice, size_MEVTax = size.size_MEVTax,
                            size_Mev_acti = size.size_Mev_acti, size_Promotion_Price = size.size_Promotion_Price
                        )
                    },
                    item_note = item.item_note
                )
            },
            id = combo.id, mainCatagorie_id = combo.mainCatagorie_id, quintity = combo.quintity, quantity = combo.quintity,
            sizes = emptyList(), iTemCompo_MevTax = combo.iTemCompo_MevTax, iTemCompo_Mev_acti = combo.iTemCompo_Mev_acti,
            compo_note = combo.compo_note
        )
    }

    // Both wrappers only pass this fragment to the order JSON builders.
    fun jsonData(): String? = orderJsonData(this)

    fun getJsonData(): String? = orderArrayJson(this)

    // The bill's + and - have already changed the line.
    override fun addQty(id: Int, quantity: Int, position: Int, lineNumber: Int) {
        // The line is found again by its line number, because the adapter has already changed its
        // quantity in place.
        cartChanged(id, "normal")
        // A line number that is no longer in the cart sends nothing to the client.
        orderArray.firstOrNull { it.lineNumber == lineNumber }?.let { sendLineToClient(it, false) }
    }

    // The same as addQty, for combo lines and their quintity.
    override fun addComboQty(id: Int, quantity: Int, position: Int, lineNumber: Int) {
        cartChanged(id, "")
        comBoDataList.firstOrNull { it.lineNumber == lineNumber }?.let { sendComboToClient(it, false) }
    }

    // The swiped bill row, still at position, leaves the cart.
    fun removeItem(id: Int, position: Int, type: String) {
        // Positions follow orderBill's order, with lines first and then combos; every line has its
        // own line number, so remove takes out exactly the swiped one. A position past the end
        // removes nothing.
        when (val bill = orderBill.getOrNull(position)) {
            is OrderBills.ItemOrderData2 -> orderArray.remove(bill.item)
            is OrderBills.ItemCompo2 -> comBoDataList.remove(bill.itemCompo)
            null -> {}
        }
        // The cart is saved and the card recounted here, while the bill rows are left as the swipe
        // handler has them.
        saveCart()
        syncMenuQty(id, type)
    }

    // Removing only needs the line number and the flags; every amount and list is sent empty or
    // zero, with remove set to true.
    fun removeItemUpdateClientScreen(lineNumber: Int, isCustomSale: Boolean = false, iscompo: Boolean = false) {
        clientLine(0.0, 0, 0, "", "", emptyList(), iscompo, isCustomSale, emptyList(), lineNumber, 0, true, 0, 0, false)
    }

    private fun sendLineToClient(line: ItemOrderData, remove: Boolean) {
        // Only custom sales send their title and price, since the client has no menu entry for
        // them; the size id is that of the line's first size, or 0.
        clientLine(
            lineTotal(line), 0, 0, if (line.is_CustomSale) line.iTem_Name else "", if (line.is_CustomSale) line.iTem_Price.toString() else "",
            line.ingredients.map { it.id.toString() }, false, line.is_CustomSale,
            listOf(ItemId(line.id, line.mainCatagorie_id, line.quantity)), line.lineNumber, line.mainCatagorie_id, remove,
            line.quantity, line.sizes.firstOrNull()?.id ?: 0, false
        )
    }

    private fun sendComboToClient(combo: ITemsCompo, remove: Boolean) {
        // A combo sends its own id and the ids and quantities of its chosen items.
        clientLine(
            comboTotal(combo), combo.id, 0, "", "", emptyList(), true, false,
            combo.iTems.map { ItemId(it.id, it.mainCatagorie_id, it.quintity) }, combo.lineNumber, combo.mainCatagorie_id,
            remove, combo.quintity, 0, false
        )
    }

    /**
     * Mirrors a cart line on the paired client screen, through the socket or, with notification
     * interaction, through the server.
     */
    private fun clientLine(
        amount: Double, comboId: Int, discount: Int, customSaleTitle: String, customSalePrice: String,
        ingredientIdList: List<String>, isCombo: Boolean, isCustomSale: Boolean, itemIdList: List<ItemId>,
        lineNumber: Int, mainCategoryId: Int, remove: Boolean, qty: Int, sizeId: Int, checkoutCompleted: Boolean
    ) {
        // While an existing order is being edited, nothing is mirrored to the client screen.
        if (HomeActivity.isEditingOrder) return
        val preferences = HomeActivity.appPreferences
        // Every line also carries the rounding settings and the point, calorie and discount
        // preferences, so the client can price it the same way.
        val line = SendNotificationModel(
            amount, HomeActivity.businessB1.id, checkoutCompleted, comboId, customSaleTitle, customSalePrice, discount,
            ingredientIdList, isCombo, isCustomSale, itemIdList, lineNumber, mainCategoryId, remove,
            HomeActivity.userData.poS_ID, qty, sizeId, roundingDirectionForDecimal, precisionForDecimal,
            preferences.getString("DISCOUNT_TYPE", HomeActivity.finalContext.getString(R.string.discount_off)),
            preferences.getString("OnOffIndicatorsForCalories", "OFF"),
            preferences.getString("OnOffIndicatorsForRedeemPoints", "OFF"),
            preferences.getString("OnOffIndicatorsForEarnPoints", "OFF"),
            preferences.getString("OnOffIndicatorsForOffPoints", "OFF")
        )
        // With notification interaction the line goes through the server API; otherwise it goes as
        // JSON over the socket.
        if (HomeActivity.isNotificationInteraction) {
            sendOrderToClientApi(Gson().toJson(line).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
        } else {
            HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(line))
        }
    }

    // Only logs or handles the outcome in SendOrderToClientCallback; the cart does not wait for
    // it.
    fun sendOrderToClientApi(body: RequestBody) {
        apiService().sendOrderToClientScreen(body, bearer()).enqueue(SendOrderToClientCallback())
    }

    // Socket-only messages (discount, tax exemption, tips) are sent only in socket mode with at
    // least one client stored.
    private fun isClientPaired() = !HomeActivity.isNotificationInteraction &&
            IpPortStorage.getClients(HomeActivity.finalContext).isNotEmpty()

    private fun discountDialog() {
        // When the business does not allow discounts, tapping does nothing.
        if (!HomeActivity.businessB1.business_AllowDiscounts) return
        val dialogBinding = DiscountDialogBinding.inflate(layoutInflater)
        val amountLabel = HomeActivity.languageDAO.getStaticTextTranslation("L_60") ?: "Discount"
        // The value and code fields are added to the dialog's root here, under what the layout
        // already holds.
        val etValue = EditText(requireContext())
        etValue.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        etValue.hint = amountLabel
        val etCode = EditText(requireContext())
        etCode.hint = "Discount code"
        dialogBinding.root.addView(etValue)
        dialogBinding.root.addView(etCode)
        dialogBinding.spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, listOf("%", HomeActivity.currency))
        // The spinner switches between percent and currency.
        dialogBinding.spinner.onItemSelectedListener = DiscountSpinnerListener("", this, dialogBinding, amountLabel)
        // The positive button applies the value, or the code when one is typed; Remove clears both
        // through applyDiscount(0.0, "").
        AlertDialog.Builder(requireContext())
            .setView(dialogBinding.root)
            .setPositiveButton(amountLabel) { _, _ ->
                applyDiscount(etValue.text.toString().toDoubleOrNull() ?: 0.0, etCode.text.toString().trim())
            }
            .setNeutralButton(HomeActivity.languageDAO.getStaticTextTranslation("L_42") ?: "Cancel", null)
            .setNegativeButton("Remove") { _, _ -> applyDiscount(0.0, "") }
            .show()
    }

    // A discount code is checked by the server first and then stands for an amount off.
    private fun applyDiscount(value: Double, code: String) {
        // Without a code, the typed value is the manual discount and any earlier code is dropped.
        if (code.isEmpty()) {
            discountValue = value
            discountCodetxt = ""
            discountCodeNegetive = 0.0
            discountApplied()
            return
        }
        // A code is checked by the server; until it is accepted, nothing changes.
        apiService().checkDiscountCode(bearer(), code, HomeActivity.businessB1.id.toString()).enqueue(object : Callback<DiscountApiResponce> {
            override fun onResponse(call: Call<DiscountApiResponce>, response: Response<DiscountApiResponce>) {
                val result = response.body()
                if (result?.status == true) {
                    // When accepted, the typed value, not anything from the response, becomes the
                    // amount off, stored negative. For example, 5 becomes -5.0.
                    discountCodetxt = code
                    discountParcent = false
                    // The discount state is changed even if the view is gone; only the bill
                    // refresh waits for isAdded.
                    discountCodeNegetive = -value
                    if (isAdded) discountApplied()
                } else if (isAdded) showToast(result?.message ?: response.message())
            }

            override fun onFailure(call: Call<DiscountApiResponce>, t: Throwable) {
                ApiErrorLogger.logApiError(HomeActivity.finalContext, "CheckDiscountCode", code, null, t.message, t)
                if (isAdded) showToast(t.message.toString())
            }
        })
    }

    // The bill is recounted first, then a paired client receives the same discount mode, value and
    // placement.
    private fun discountApplied() {
        setBill()
        // The payload sends the code's amount as a positive value and percent as false whenever a
        // code is active.
        if (isClientPaired()) {
            val byCode = discountCodeNegetive < 0
            val payload = DiscountInfoPayload(true, discountParcent && !byCode, if (byCode) -discountCodeNegetive else discountValue, HomeActivity.discountOnTatal)
            HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(payload))
        }
    }

    // Flips the exemption, recounts the bill, and tells a socket-paired client the new state.
    private fun toggleTaxExemption() {
        HomeActivity.taxExemption = !HomeActivity.taxExemption
        setBill()
        if (isClientPaired()) {
            HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(TaxExemptionStatus(true, HomeActivity.taxExemption)))
        }
    }

    private fun showTable() {
        // The label follows dineIn; the table number shows only in dine-in with a table chosen.
        binding.tvTable.text = if (dineIn) dineInTableLable else takeOutLable
        binding.tvTableId.text = if (dineIn && selectedTable != 0) "#$selectedTable" else ""
    }

    /**
     * The tables the business lists; picking one takes the order to that table.
     */
    fun tableApi() {
        // The flag is cleared on both the response and the failure, before the isAdded check, so
        // the Dine In button works again afterwards.
        tableApiCalling = true
        DialogUtils.showProgress(requireContext())
        apiService().tableListApi(HomeActivity.businessB1.id, "All", true, bearer()).enqueue(object : Callback<TableListResponce> {
            override fun onResponse(call: Call<TableListResponce>, response: Response<TableListResponce>) {
                tableApiCalling = false
                DialogUtils.dismissProgress()
                val tables = response.body()
                // A body that cannot be read shows the HTTP message; a list goes to the picker.
                if (!isAdded) return
                if (tables == null) showToast(response.message()) else tableDialog(tables)
            }

            override fun onFailure(call: Call<TableListResponce>, t: Throwable) {
                tableApiCalling = false
                DialogUtils.dismissProgress()
                ApiErrorLogger.logApiError(HomeActivity.finalContext, "KoiskTableList", null, null, t.message, t)
                if (isAdded) showToast(t.message.toString())
            }
        })
    }

    // Shows the tables in a 4-column grid; choosing one turns the order into dine-in at that
    // table.
    private fun tableDialog(tables: List<TableListResponceItem>) {
        val dialogBinding = TableListDialogBinding.inflate(layoutInflater)
        val list = RecyclerView(requireContext())
        list.layoutManager = GridLayoutManager(requireContext(), 4)
        dialogBinding.root.addView(list)
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogBinding.root).create()
        // The current table is preselected; when it is not listed, indexOfFirst gives -1 and the
        // first table is taken.
        list.adapter = SelectDialogTableAdapter(tables, tables.indexOfFirst { it.id == selectedTable }.coerceAtLeast(0)) { id ->
            selectedTable = id
            HomeActivity.selectedtableId = id
            // The table is saved in three places: this field, HomeActivity and preferences, the
            // last of which onCreateView reads back.
            HomeActivity.appPreferences.saveString("SELECTEDTABLE", id.toString())
            dineIn = true
            takeOut = false
            // The saved mode uses "TBL" with the chosen table's number, or an empty string when
            // the id is not in the list.
            Utils.saveDineIn(requireContext(), DineInTakeOut(true, false, "TBL", tables.firstOrNull { it.id == id }?.tableList_number?.toString() ?: "", 1, id.toString()))
            showTable()
            dialog.dismiss()
            // After a table is picked, a phone order goes on to the reservation dialog; otherwise
            // the payment dialog opens, unless it is already open.
            if (phoneOrder) newReservationDialog() else if (!payNowDialogOpenClose) {
                payNowDialogOpenClose = true
                payNowDialog()
            }
        }
        dialog.show()
    }

    // Take-out, dine-in at a table, or a phone order.
    private fun orderTypeDialog() {
        // Offers take-out, dine-in and phone order; the confirm button passes the choice to
        // OrderTypeSelected.
        val dialogBinding = TakeOutDineInPhoneOrderBinding.inflate(layoutInflater)
        val types = listOf(
            OrderType(takeOutLable, R.drawable.order_icon, true),
            OrderType(dineInTableLable, R.drawable.table_icon, true),
            OrderType(HomeActivity.languageDAO.getStaticTextTranslation("L_55") ?: "Phone Order", R.drawable.phone_order_icon, true)
        )
        // Preselects what matches the current mode; phone order is never preselected.
        var selected = if (dineIn) types[1] else types[0]
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        // The adapter's callback only records the choice; nothing happens until the pay button is
        // pressed.
        list.adapter = OrderTypeAdapter(types, types.indexOf(selected)) { selected = it }
        dialogBinding.root.addView(list, 0)
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogBinding.root).create()
        // The handler receives the dialog and its binding so it can close the dialog and go on
        // with the chosen type.
        dialogBinding.bPayNow.setOnClickListener { OrderTypeSelected(takeOutLable, this, dialogBinding, dialog, dineInTableLable)(selected) }
        dialog.show()
    }

    // The branches are tried in order: a phone order first, then a reservation date from the
    // Tables screen, then a table already known, and only otherwise does the order-type choice
    // open.
    private fun checkout() {
        if (orderArray.isEmpty() && comBoDataList.isEmpty()) {
            showToast("Please Add Item")
            return
        }
        when {
            // A phone order always goes through the reservation dialog, even with a table already
            // chosen.
            HomeActivity.isPhoneOrderActive() -> {
                phoneOrder = true
                newReservationDialog()
            }
            // A reservation date chosen on the Tables screen: the order reserves the tables chosen there.
            HomeActivity.jumpScreen == "TablesFragment" && HomeActivity.selectedDateData.isNotEmpty() -> newReservationDialog()
            // A table from the Tables screen, or dine-in with a table chosen, goes straight to
            // payment.
            HomeActivity.jumpScreen == "TablesFragment" || (dineIn && selectedTable != 0) -> if (!payNowDialogOpenClose) {
                payNowDialogOpenClose = true
                payNowDialog()
            }
            else -> orderTypeDialog()
        }
    }

    private fun setupButtons() {
        // Take-out clears the table in memory and in preferences and saves the take-out mode.
        binding.bTakeOut.setOnClickListener {
            Utils.ActiveTakeOutBtn(binding)
            phoneOrder = false
            selectedTable = 0
            HomeActivity.appPreferences.saveString("SELECTEDTABLE", "0")
            Utils.saveDineIn(requireContext(), DineInTakeOut(false, true, "CMP", "", 1, ""))
            showTable()
        }
        // Dine In does not switch the mode by itself; picking a table in the dialog does.
        binding.bDineIn.setOnClickListener {
            Utils.ActiveDineInBtn(binding)
            phoneOrder = false
            // The guard skips a second request while the table list is still loading.
            if (!tableApiCalling) tableApi()
        }
        binding.bCustomSale.setOnClickListener { customSaleDialog() }
        binding.bTaxExemption.setOnClickListener { toggleTaxExemption() }
        binding.discountLayout.setOnClickListener { discountDialog() }
        binding.tvDiscountLable.setOnClickListener { discountDialog() }
        binding.discountBox.setOnClickListener { discountDialog() }
        binding.receiptNote.setOnClickListener {
            // The callback keeps the edited note in HomeActivity, and emptyCart clears it after an
            // order.
            HomeActivity.receiptNoteDialog.showDialog(true, HomeActivity.receiptNoteDialog.note_text) {
                HomeActivity.receiptNoteDialog.note_text = it
            }
        }
        binding.llCheckOutBtn.setOnClickListener { checkout() }
        binding.btnSend.setOnClickListener { sendOrderToKitchen() }
        binding.llCancelLayout.setOnClickListener {
            // The flag keeps a second exit dialog from opening while one is showing.
            if (isCancelDialogActive) return@setOnClickListener
            isCancelDialogActive = true
            // An order opened for editing goes back where it came from; a new cart is cancelled.
            val onExit: () -> Unit = if (HomeActivity.editOrder != "" && HomeActivity.editOrder != "0") EmptyCartNavigation(this)
            else CancelOrderNotifier(this)
            // onExit is chosen above: an order opened for editing goes back through
            // EmptyCartNavigation, and any other cart is cancelled through CancelOrderNotifier.
            ExitEditOrderDialog(requireContext(), onExit, CancelDialogReset, ClearCancelDialogFlag)
        }
    }

    private fun sendOrderToKitchen() {
        // Only the bearer token is sent, with no cart data; the toast reflects the response's
        // status.
        apiService().sendOrderToKitchenApi(bearer()).enqueue(object : Callback<SendOrderToKitchenResponse> {
            override fun onResponse(call: Call<SendOrderToKitchenResponse>, response: Response<SendOrderToKitchenResponse>) {
                if (isAdded) showToast(if (response.body()?.status == true) "Sent to kitchen" else response.message())
            }

            override fun onFailure(call: Call<SendOrderToKitchenResponse>, t: Throwable) {
                ApiErrorLogger.logApiError(HomeActivity.finalContext, "SendOrderToKitchen", null, null, t.message, t)
                if (isAdded) showToast(t.message.toString())
            }
        })
    }

    // Left to pay now, to the cent as the bill shows it: after a first split part only the rest.
    fun amountLeft(): Double =
        money(finalTotal2.toDouble() - if (amountSpliteProcessed) HomeActivity.spliteEnterdAmount.toDouble() else 0.0).toDouble()

    // Reads a split part from the payment dialog's field and records it as the split amount.
    private fun splitAmount(): Float? {
        val amount = payNowDialogBinding.etPayment.text.toString().replace(HomeActivity.currency, "").trim().toDoubleOrNull()
        // A part must be above 0 and below the amount left: with 30.00 to pay, 30 is refused and
        // 12.50 is taken.
        if (amount == null || amount <= 0.0 || amount >= finalTotal2.toDouble()) {
            showToast("Value must be less then bill amount")
            return null
        }
        // The split is recorded before any payment starts, so amountLeft and the order methods
        // already see it.
        isSplitPayment = true
        HomeActivity.spliteEnterdAmount = amount.toString()
        return amount.toFloat()
    }

    /**
     * Cash, card, a split of the two, hold; points and gift cards where the business takes them.
     */
    fun payNowDialog() {
        // A new binding and dialog are built on every call, replacing the fields used by
        // splitAmount and closeCardDialog.
        payNowDialogBinding = PayNowDialogBinding.inflate(layoutInflater)
        val dialogBinding = payNowDialogBinding
        payNowAlertDialog = AlertDialog.Builder(requireContext()).setView(dialogBinding.root).setCancelable(false).create()
        // The dismiss listener is what allows the payment dialog to open again later.
        payNowAlertDialog.setOnDismissListener { payNowDialogOpenClose = false }
        dialogBinding.tvBillTotal.text = HomeActivity.currency + Utils.addLastZero(finalTotal2.toDouble())
        // The offline note shows only when the online state is known to be false; an unknown state
        // counts as online.
        dialogBinding.offlineText.visibility = if (BaseActivity.isInternetActive.value == false) View.VISIBLE else View.GONE
        dialogBinding.llPaybleAmount.visibility = View.GONE
        dialogBinding.llSplitAmount.visibility = View.GONE
        dialogBinding.llSplitLayout.visibility = View.GONE
        dialogBinding.bRePayRequest.visibility = View.GONE
        val isSplitted = Ref.BooleanRef()
        dialogBinding.llSplitCard.setOnClickListener { lifecycleScope.launch { toggleSplitCard(isSplitted) } }
        // Cash and card take the amount left at the moment of the tap: with 30.00 to pay and a
        // split of 12.50 already processed, that is 17.50.
        dialogBinding.bCash.setOnClickListener { cashDialog(amountLeft().toFloat()) }
        dialogBinding.bCard.setOnClickListener { cardPayment(amountLeft().toFloat()) }
        // The split buttons take the typed part instead, and do nothing when splitAmount refuses
        // it.
        dialogBinding.bCashSplit.setOnClickListener { splitAmount()?.let { cashDialog(it) } }
        dialogBinding.bCardSplit.setOnClickListener { splitAmount()?.let { cardPayment(it) } }
        // Hold sends the cart as a new order on the Hold gateway, paid with the amount left.
        dialogBinding.bHold.setOnClickListener { holdOrderApi(true, true, true, false, false) }
        dialogBinding.ivDismissButton.setOnClickListener { payNowAlertDialog.dismiss() }
        val buttons = dialogBinding.llCancelCheckOutLayout
        val customerId = HomeActivity.customerId
        // The points button appears only when point redemption is ON and a real customer, not ""
        // or "0", is set.
        if (HomeActivity.appPreferences.getString("OnOffIndicatorsForRedeemPoints", "OFF").equals("ON", true) &&
            customerId != "" && customerId != "0"
        ) {
            buttons.addView(Button(requireContext()).apply {
                text = HomeActivity.languageDAO.getStaticTextTranslation("L_167") ?: "Points"
                setOnClickListener { payByPoints(customerId) }
            })
        }
        // The gift-card gateway is matched ignoring spaces and case, so "Gift Card" and "giftcard"
        // both match.
        val giftCard = HomeActivity.gateway_.firstOrNull { it.gateway_PaymentMethod.replace(" ", "").equals("GiftCard", true) }
        if (giftCard != null) {
            buttons.addView(Button(requireContext()).apply {
                text = giftCard.gateway_PaymentMethod
                setOnClickListener { payByGiftCard(giftCard.id, giftCard.gateway_PaymentMethod) }
            })
        }
        payNowAlertDialog.show()
    }

    private fun payByPoints(customerId: String) {
        lifecycleScope.launch {
            // The balance is read on the IO dispatcher, and the result is handled back in the
            // fragment's scope.
            when (val balance = withContext(Dispatchers.IO) { checkBalanceApi(customerId) }) {
                // The balance's message is the customer's points; the cart needs redeemPoint of them.
                is CustomerBalance.Success -> if ((balance.success.message.toIntOrNull() ?: 0) < redeemPoint) {
                    showToast("Not enough points: ${balance.success.message} of $redeemPoint")
                } else {
                    // The payment dialog closes before the points order is built.
                    payNowAlertDialog.dismiss()
                    processPointOrderData(this@HomeFragment, customerId)
                }
                is CustomerBalance.Failure -> showToast(balance.error)
            }
        }
    }

    private fun payByGiftCard(gatewayId: Int, gatewayName: String) {
        // The amount left is read once, before the popup opens, and the allocated amount is
        // compared with it later.
        val amount = amountLeft()
        GiftCardPaymentHelper.showGiftCardRedeemPopup(
            requireContext(), apiService(), amount, HomeActivity.currency, HomeActivity.businessB1.id,
            (empLoginInfo?.data?.id ?: 0).toLong(), HomeActivity.userData.poS_ID
        ) { success, allocatedAmount, message ->
            if (!success) {
                showToast(message)
            } else {
                // A gift card that covers only part of the bill turns the payment into a split:
                // with 40.00 left and 25.00 allocated, 25.00 is the first part.
                if (allocatedAmount < amount) {
                    isSplitPayment = true
                    HomeActivity.spliteEnterdAmount = allocatedAmount.toString()
                }
                // Only the allocated amount is charged, on the gift-card gateway.
                lifecycleScope.launch { processApiOrderData(allocatedAmount.toFloat(), gatewayId, gatewayName) }
            }
        }
    }

    // Cash: the amount handed over, quick amounts and the change.
    private fun cashDialog(amount: Float) {
        // Builds the cash keypad for one amount, with quick amounts and the change.
        val dialogBinding = CashPayPasscodeDialogBinding.inflate(layoutInflater)
        // Going through the text keeps the float's short form: 12.3f read through toString gives
        // 12.3, while a direct conversion gives 12.300000190734863.
        val total = amount.toString().toDouble()
        dialogBinding.etBillTotal.text = HomeActivity.currency + Utils.addLastZero(total)
        dialogBinding.etPayment.addTextChangedListener(CashPasscodeTextWatcher(dialogBinding, total))
        val quickAmount = QuickAmountSelected(total, dialogBinding)
        // The exact total, then the suggested cash amounts of POS Settings.
        val suggested = Gson().fromJson<List<String>?>(HomeActivity.appPreferences.getString(Constant.CASHSUGGETION, "[]"), SuggestionCashTypeToken().type)
        // The exact amount is always first, and a suggestion equal to it is dropped as a
        // duplicate.
        val amounts = (listOf(total) + suggested.orEmpty().mapNotNull { it.toDoubleOrNull() }).distinct()
        dialogBinding.rvAmounts.layoutManager = GridLayoutManager(requireContext(), 3)
        dialogBinding.rvAmounts.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Each quick amount is a plain button built in code.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(Button(parent.context)) {}
            override fun getItemCount() = amounts.size
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as Button).text = HomeActivity.currency + Utils.addLastZero(amounts[position])
                // The second argument tells the handler whether the tapped amount is a suggestion
                // rather than the exact total at position 0.
                holder.itemView.setOnClickListener { quickAmount(amounts[position], position != 0) }
            }
        }
        // The first key typed replaces the amount shown.
        val isFirstInput = Ref.BooleanRef()
        isFirstInput.element = true
        val clearFirstInput = ClearFirstInputFlag(isFirstInput)
        val keys = listOf(dialogBinding.btn0, dialogBinding.btn1, dialogBinding.btn2, dialogBinding.btn3, dialogBinding.btn4,
            dialogBinding.btn5, dialogBinding.btn6, dialogBinding.btn7, dialogBinding.btn8, dialogBinding.btn9, dialogBinding.btnDot)
        keys.forEach { key ->
            key.setOnClickListener {
                // The first key replaces the amount shown; later keys append to the digits typed
                // so far, without the currency symbol.
                val typed = if (isFirstInput.element) "" else dialogBinding.etPayment.text.toString().replace(HomeActivity.currency, "")
                clearFirstInput()
                dialogBinding.etPayment.setText(typed + key.text)
            }
        }
        dialogBinding.backIcon.setOnClickListener {
            // Backspace strips the symbol and drops the last character.
            dialogBinding.etPayment.setText(dialogBinding.etPayment.text.toString().replace(HomeActivity.currency, "").dropLast(1))
        }
        // The field starts with the exact amount, which the first key press replaces.
        dialogBinding.etPayment.setText(HomeActivity.currency + Utils.addLastZero(total))
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogBinding.root).setCancelable(false).create()
        // Kept so the split response and holdOrderApi can close this dialog.
        alertCashDialog = dialog
        dialogBinding.closeBtn.setOnClickListener { dialog.dismiss() }
        dialogBinding.mbHoldOrderBtn.setOnClickListener {
            dialog.dismiss()
            holdOrderApi(true, true, true, false, false)
        }
        dialogBinding.mbPayNowBtn.setOnClickListener {
            val paid = dialogBinding.etPayment.text.toString().replace(HomeActivity.currency, "").trim().toDoubleOrNull() ?: 0.0
            // Less than the amount is refused: for 17.50 due, 15 is rejected and 20 leaves 2.50 in
            // change.
            if (paid < total) {
                showToast("Value must greater then bill amount")
                return@setOnClickListener
            }
            // Disabled before the order starts, so a second tap cannot send the order twice.
            dialogBinding.mbPayNowBtn.isEnabled = false
            // The change is kept for the cash receipt that generatReceiptLoop builds.
            cashChange = money(paid - total).toDouble()
            // The cash gateway is matched by the exact name "Cash"; none gives 0.
            val cash = HomeActivity.gateway_.firstOrNull { it.gateway_PaymentMethod == "Cash" }?.id ?: 0
            DialogUtils.showProgress(requireContext())
            lifecycleScope.launch { processApiOrderData(amount, cash, "Cash") }
        }
        dialog.show()
    }

    /**
     * A paired client screen is asked for a tip first; then the card type is chosen.
     */
    private fun cardPayment(amount: Float) {
        // Each card payment starts with no tip, both here and from the client.
        cardAmount = amount
        tipAmount = 0.0
        HomeActivity.tipFromClient = 0.0
        // With a socket client, the tip request goes to both screens; without one, the client's
        // tip answer counts as already given so the flow does not wait.
        if (isClientPaired()) {
            val tipsRequest = HomeActivity.talkToEachOther.tipsAckPayload("pos", false, amount.toDouble(), tipsPercentages.toMutableList())
            HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(tipsRequest))
            HomeActivity.tipsDialogPos.show(tipsRequest, true)
        } else {
            HomeActivity.isClientRespondedForTips.value = true
        }
        // Runs in both cases and goes on once the tip step is settled.
        lifecycleScope.launch { showTipsAndPayment() }
    }

    // Stores the tip to add to the card amount.
    fun showData(tip: Double) {
        tipAmount = tip
    }

    fun cardDialog() {
        // The card gateway is matched by the exact name "Card"; without one, no card types and
        // gateway id 0 are used.
        val card = HomeActivity.gateway_.firstOrNull { it.gateway_PaymentMethod == "Card" }
        cardDialog2(card?.cardTypes ?: emptyList(), card?.id ?: 0, card?.gateway_PaymentMethod ?: "Card", cardAmount)
    }

    // The amount charged is the amount asked plus the current tip; the breakdown repeats the
    // bill's numbers.
    fun cardDialog2(cardTypes: List<CardType>, gatewayId: Int, gatwayName: String, amountNeedToPay: Float) {
        this.cardTypes = cardTypes
        val dialogBinding = CardDialogBinding.inflate(layoutInflater)
        cardDialogBinding = dialogBinding
        // Example: 17.50 plus a 2.63 tip charges 20.13.
        val toPay = amountNeedToPay + tipAmount.toFloat()
        dialogBinding.tvSubTotal.text = HomeActivity.currency + Utils.decimalFormeter(totalAmountOnly.toDouble())
        dialogBinding.tvDiscount.text = "-" + HomeActivity.currency + Utils.decimalFormeter(discountAmountCopy)
        // The tax text is copied from the bill, as setBill last wrote it.
        dialogBinding.tvTotalTex.text = binding.tvTotalTex.text
        dialogBinding.tvFinalTotal.text = HomeActivity.currency + Utils.decimalFormeter(finalTotal.toDouble())
        dialogBinding.etAmount.text = HomeActivity.currency + Utils.decimalFormeter(toPay.toDouble())
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogBinding.root).setCancelable(false).create()
        alertCardDialog = dialog
        dialogBinding.mbCancelBtn.setOnClickListener { closeCardDialog() }
        // Disabled at once so a second tap cannot charge twice.
        dialogBinding.mbProcessPayBtn.setOnClickListener {
            dialogBinding.mbProcessPayBtn.isEnabled = false
            DialogUtils.showProgress(requireContext())
            lifecycleScope.launch { processApiOrderData(toPay, gatewayId, gatwayName) }
        }
        dialog.show()
    }

    // After the first part of a split the payment choice comes back for the rest.
    fun closeCardDialog() {
        // Also hides any progress still showing from the payment.
        alertCardDialog?.dismiss()
        DialogUtils.dismissProgress()
        // After the first part of a split, the payment choice opens again for the rest, but only
        // while the fragment is attached and the dialog exists.
        if (amountSpliteProcessed && isSplitPayment && ::payNowAlertDialog.isInitialized && isAdded) payNowAlertDialog.show()
    }

    // The payment terminal refused: no new card attempt from this dialog.
    fun disableCardScan() {
        // Only the last card dialog's button is disabled, and only if one was built.
        cardDialogBinding?.mbProcessPayBtn?.isEnabled = false
        DialogUtils.dismissProgress()
    }

    // A cancelled WeChat or Stripe QR payment is called off on the gateway and the client screen;
    // retry asks for its status again.
    fun onWeChatResult(retry: Boolean) {
        val dialog = HomeActivity.weChatDialog
        // A retry with a pending QR payment asks the activity for its status and stops here; the
        // pending dialog stays stored.
        if (retry && dialog != null && isAdded) return (activity as HomeActivity).getStripePaymentStatus(dialog.body, dialog.orderData, dialog.disco)
        // Anything else forgets the pending QR payment.
        HomeActivity.weChatDialog = null
        // Only a cancel, not a retry, calls off the card payment and tells a socket client to
        // close its QR.
        if (!retry) {
            Utils.cancelCardPayment()
            if (!HomeActivity.isNotificationInteraction) {
                HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(WeChatDismissPayload(true, "client")))
            }
        }
    }

    // Read from preferences on each call, so a refreshed token is used.
    private fun bearer() = "Bearer " + HomeActivity.appPreferences.getString("bearerTokens", "")

    // A new service is made from the shared client on each call.
    private fun apiService(): ApiService = APIclient.getClient().create(ApiService::class.java)

    // The order built for the payment, kept under "order".
    private fun savedOrder(): OrderData? =
        runCatching { Gson().fromJson(HomeActivity.appPreferences.getString("order"), OrderData::class.java) }.getOrNull()

    // Every order request sends the stored OrderData as a JSON body.
    private fun requestBody(orderData: OrderData) =
        Gson().toJson(orderData).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    /**
     * Cash: the whole order, or the first part of a split.
     */
    fun counterPayOrder2() {
        // Without a readable stored order, nothing is sent.
        val orderData = savedOrder() ?: return
        val gatewayName = gatewayName(orderData)
        // Status 3 for the Hold gateway, 1 for any other.
        val status = if (gatewayName.equals("Hold", true)) 3 else 1
        // An order being edited is updated, never created again.
        if (HomeActivity.isEditingOrder) {
            updateOrderApi(orderData, status)
            return
        }
        val requestBody = requestBody(orderData)
        val bearerTokens = HomeActivity.appPreferences.getString("bearerTokens", "")
        val call = apiService().getNewOrder(requestBody, "Bearer $bearerTokens")
        // A whole cash order is handled by CounterPayNewOrderCallback; only the first part of a
        // split goes through the handler below.
        if (!isSplitPayment) {
            call.enqueue(CounterPayNewOrderCallback(this, orderData, gatewayName, earnPoint, bearerTokens, orderData.gateway_ID.toString(), requestBody, status))
            return
        }
        // The first part of a split is handled in the fragment's scope, and the cash dialog closes
        // once it has been handled.
        call.enqueue(object : Callback<NewOrderResponse> {
            override fun onResponse(call: Call<NewOrderResponse>, response: Response<NewOrderResponse>) {
                lifecycleScope.launch {
                    counterPayOrder2OnResponse(response, orderData, requestBody)
                    // Closes the cash dialog only after the response has been handled.
                    alertCashDialog?.dismiss()
                }
            }

            override fun onFailure(call: Call<NewOrderResponse>, t: Throwable) {
                ApiErrorLogger.logApiError(HomeActivity.finalContext, "NewOrder", requestBody.toString(), null, t.message, t)
                DialogUtils.dismissProgress()
                showToast("Error: ${t.message}")
            }
        })
    }

    /**
     * Sends the stored order; notShowSuccess ends with the success dialog instead of the payment's
     * next steps.
     */
    fun newOrderApi(notShowSuccess: Boolean, callUnit: (Boolean) -> Unit) {
        // Without a stored order, callUnit is never called.
        val orderData = savedOrder() ?: return
        if (HomeActivity.isEditingOrder) {
            updateOrderApi(orderData, 1)
            return
        }
        val requestBody = requestBody(orderData)
        val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
        val gatewayIdAdded = orderData.gateway_ID.toString()
        // The discount and earn points are taken now, so cart changes made while the request runs
        // do not change what the callback uses.
        val disco = discountAmountCopy
        val earnPointCopy = earnPoint
        val callback = NewOrderApiCallback(this, orderData, notShowSuccess, callUnit, bearerToken, gatewayIdAdded, disco, earnPointCopy, requestBody)
        // Responses go through onNewOrderResponse, which receives the callback built above;
        // failures go straight to that callback.
        apiService().getNewOrder(requestBody, "Bearer $bearerToken").enqueue(object : Callback<NewOrderResponse> {
            override fun onResponse(call: Call<NewOrderResponse>, response: Response<NewOrderResponse>) {
                lifecycleScope.launch {
                    onNewOrderResponse(response, orderData, notShowSuccess, callUnit, bearerToken, callback, gatewayIdAdded, disco, earnPointCopy, requestBody)
                }
            }

            override fun onFailure(call: Call<NewOrderResponse>, t: Throwable) {
                callback.onFailure(call, t)
            }
        })
    }

    /**
     * Card: the whole order goes through newOrderApi; the first part of a split only records the
     * order.
     */
    fun newOrderApi2() {
        // A whole card payment, or an order being edited, is passed to saveCardOrder with the
        // stored JSON.
        if (!isSplitPayment || HomeActivity.isEditingOrder) {
            saveCardOrder(HomeActivity.appPreferences.getString("order"))
            return
        }
        // The first part of a split is sent as a new order, with nothing called back after it.
        val orderData = savedOrder() ?: return
        val requestBody = requestBody(orderData)
        val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
        // NoOpBooleanCallback takes the place of callUnit, since no caller waits on this part.
        apiService().getNewOrder(requestBody, "Bearer $bearerToken").enqueue(
            NewOrderApiCallback(this, orderData, false, NoOpBooleanCallback, bearerToken, orderData.gateway_ID.toString(), discountAmountCopy, earnPoint, requestBody)
        )
    }

    /**
     * The rest of a split order, paid by cash or card, completes the order recorded first.
     */
    fun afterSplitting(mode: String) {
        // Builds the second part of a split from the stored order and the first part's response.
        val orderData = savedOrder() ?: return
        // Without a first response, the stored ids are sent as they are.
        orderResponce?.let {
            orderData.orderID = it.order_ID
            orderData.invoice_ID = it.invoice_ID
            orderData.recipt_ID = it.reciptID
        }
        val requestBody = requestBody(orderData)
        val bearerTokens = HomeActivity.appPreferences.getString("bearerTokens", "")
        // Cleared before sending, so the payment flows that follow treat the order as whole again.
        isSplitPayment = false
        // Status 1 is always used here, with the payment mode given by the caller.
        apiService().getAfterSplitterOrder(requestBody, "Bearer $bearerTokens")
            .enqueue(CounterPayNewOrderCallback(this, orderData, mode, earnPoint, bearerTokens, orderData.gateway_ID.toString(), requestBody, 1))
    }

    // Sends the stored order that the points flow prepared; the result goes to
    // newOrderByPayPointsResponse.
    fun newOrderByPayPoints(customerId: String) {
        val orderData = savedOrder() ?: return
        val requestBody = requestBody(orderData)
        apiService().getNewOrder(requestBody, bearer()).enqueue(object : Callback<NewOrderResponse> {
            override fun onResponse(call: Call<NewOrderResponse>, response: Response<NewOrderResponse>) {
                lifecycleScope.launch { newOrderByPayPointsResponse(response, orderData, customerId, requestBody) }
            }

            override fun onFailure(call: Call<NewOrderResponse>, t: Throwable) {
                ApiErrorLogger.logApiError(HomeActivity.finalContext, "NewOrder", requestBody.toString(), null, t.message, t)
                showToast("Error: ${t.message}")
            }
        })
    }

    // An order opened for editing is updated in place.
    private fun updateOrderApi(orderData: OrderData, statusCode: Int) {
        // The editing flag and the earlier payment let the server treat this as an update of the
        // order already paid.
        orderData.editingOrder = true
        orderData.orderID = HomeActivity.order_IDEdit
        orderData.kitchenID = HomeActivity.kitchenIdEdit
        orderData.previous_payment = HomeActivity.previous_payment
        orderData.invoice_ID = HomeActivity.invoice_ID.toIntOrNull() ?: 0
        orderData.recipt_ID = HomeActivity.recipt_IDEdit
        val requestBody = requestBody(orderData)
        val bearerTokens = HomeActivity.appPreferences.getString("bearerTokens", "")
        apiService().UpdateOrder(requestBody, "Bearer $bearerTokens")
            .enqueue(EditOrderApiCallback(orderData, this, bearerTokens, statusCode, requestBody))
    }

    /**
     * A new cart is held as an order on the Hold gateway. An order that exists is held on the
     * kitchen screen; clearCart empties the cart and reload goes back to the start.
     */
    fun holdOrderApi(isNewOrder: Boolean, iSHolded: Boolean, isNormalOrderId: Boolean, clearCart: Boolean, reload: Boolean) {
        // A new cart on hold is sent like a payment on the Hold gateway; it needs a gateway with
        // that name.
        if (isNewOrder) {
            val hold = HomeActivity.gateway_.firstOrNull { it.gateway_PaymentMethod.equals("Hold", true) }
            // Without a Hold gateway only a toast is shown, and the cart stays as it is.
            if (hold == null) {
                showToast("Hold")
                return
            }
            // A hold started from the cash dialog closes it first.
            alertCashDialog?.dismiss()
            lifecycleScope.launch {
                // The cart is stored in the hold format under ORDER_DATA before the order is
                // processed.
                HomeActivity.appPreferences.saveString("ORDER_DATA", holdOrderJsonData(this@HomeFragment))
                processApiOrderData(finalTotal2.toFloat(), hold.id, hold.gateway_PaymentMethod)
            }
            return
        }
        // An order that already exists is held on the kitchen side only when it has a kitchen
        // order id; failures are only logged.
        if (HomeActivity.kitchenOrderID != 0) {
            apiService().holdOrder(HomeActivity.kitchenOrderID, iSHolded, isNormalOrderId, bearer()).enqueue(object : Callback<HoldOrderResponse> {
                override fun onResponse(call: Call<HoldOrderResponse>, response: Response<HoldOrderResponse>) {
                    if (response.body()?.status != true) {
                        ApiErrorLogger.logApiError(HomeActivity.finalContext, "HoldOrder/{KitchenOrderID}", null, response.body()?.toString(), response.errorBody()?.string().toString(), null)
                    }
                }

                override fun onFailure(call: Call<HoldOrderResponse>, t: Throwable) {
                    ApiErrorLogger.logApiError(HomeActivity.finalContext, "HoldOrder/{KitchenOrderID}", null, null, t.message, t)
                }
            })
        }
        // Clearing and reloading do not wait for the hold request.
        if (clearCart) emptyCart(true)
        // Reloading is skipped when the fragment is detached.
        if (reload && isAdded) (activity as HomeActivity).reLoadScreen()
    }

    /**
     * Adds (clearCart true) or takes off the customer's loyalty points for an order.
     */
    fun addRemovePointApi(
        pointsTitleName: String, clearCart: Boolean, pointsAmount: Int, customerId: String,
        newOrderResponse: NewOrderResponse, orderData: OrderData, notShowSuccess: Boolean = true
    ) {
        // Zero or negative points send nothing; a customer id that is not a number is sent as 0.
        if (pointsAmount <= 0) return
        // The call's clearCart flag tells the server whether to add or take off the points.
        apiService().addRemovePointApi(pointsTitleName, clearCart, pointsAmount, customerId.toIntOrNull() ?: 0, HomeActivity.businessB1.id, bearer())
            .enqueue(AddRemovePointCallback(notShowSuccess, this, newOrderResponse))
    }

    // The last order response is stored as JSON under NewOrderResponse.
    fun saveNewOrderApiResponse(body: NewOrderResponse) {
        HomeActivity.appPreferences.saveString("NewOrderResponse", Gson().toJson(body))
        // A paid order turns the gift-card recharges of its cart into paid credits.
        if (body.payment_Status == "Success" || body.payment_Status == "Paid") NewOrderFragment.markGiftCardRechargePaidAfterCheckout(body.order_ID, body.reciptID)
    }

    /**
     * The outcome of a payment: status 2 shows the success layout with a receipt copy to print,
     * anything else the failure with its retry.
     */
    fun failedSuccessDialog(
        context: Context, status: Int, intentId: String, gatewayId_added: String, gatewayId: Int, msg: String = "",
        data: OrderData, isBusyPOS: Boolean = false, response: NewOrderResponse?
    ) {
        // The outcome dialog is built from the given context, so it works even when called with
        // the activity's context.
        val dialogBinding = FaildPaymentDialogBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(context).setView(dialogBinding.root).setCancelable(false).create()
        againTryDialog = dialog
        // Without a response, a body with false status and the message stands in, so the dialog
        // can still show something.
        val body = response ?: NewOrderResponse(false, msg)
        // Only status 2 counts as success; every other value shows the failure layout with retry.
        val success = status == 2
        val title = if (success) HomeActivity.languageDAO.getStaticTextTranslation("L_40") ?: "Order Completed!"
        else HomeActivity.languageDAO.getStaticTextTranslation("L_214") ?: "Payment Faild !"
        dialogBinding.clSuccessLayout.visibility = if (success) View.VISIBLE else View.GONE
        dialogBinding.clFaildLayout.visibility = if (success) View.GONE else View.VISIBLE
        dialogBinding.tvMessageSucess.text = title
        dialogBinding.tvMessage2.text = body.message
        dialogBinding.tvMessage.text = title
        // A busy POS prefixes the message; an empty message falls back to the body's.
        dialogBinding.tvErrorMsg.text = if (isBusyPOS) "POS busy : $msg" else msg.ifEmpty { body.message }
        // Cancel and Download share this listener, which tells them apart by view id in
        // failedSuccessDialogClick.
        val clickListener = HomeFragmentClickListener(title, msg, this, body, data, context, status, intentId, true, dialog, dialogBinding)
        dialogBinding.mbCancelBtn.setOnClickListener(clickListener)
        dialogBinding.downloadBtn.setOnClickListener(clickListener)
        // Every new outcome dialog starts with a clickable try-again button.
        isTryAgainBtnClickable.value = true
        val tryAgainState = TryAgainButtonState(dialogBinding)
        // Earlier observers are removed so dialogs opened one after another do not stack them;
        // this needs a view.
        if (view != null) isTryAgainBtnClickable.removeObservers(viewLifecycleOwner)
        if (view != null) isTryAgainBtnClickable.observe(viewLifecycleOwner, ObserverFunctionAdapter { tryAgainState(it as Boolean) })
        // Try again runs through a touch listener, which acts once per press on release.
        dialogBinding.mbTryAgain.setOnTouchListener(
            HomeFragmentTouchListener(
                this, FailedSuccessRunnableBtn(this, body, data, intentId), title, msg, Ref.BooleanRef(),
                body, data, context, status, intentId, false, dialogBinding
            )
        )
        dialog.show()
    }

    /**
     * Builds the receipt of a paid order; paper goes to the printer, e-mail to the address given
     * in the receipt choice. "Off" gives none.
     */
    fun generatReceiptLoop(
        response: NewOrderResponse?, orderData: OrderData, receiptMode: String, stopNextFlow: Boolean = false,
        isSecondCall: Boolean = false, isCancelLocal: Boolean = false
    ) {
        // Builds the receipt image with the activity's context, so it also works after the view is
        // gone.
        val context = HomeActivity.finalContext
        val mode = receiptMode.lowercase()
        // The "off" setting stops here, matched ignoring case.
        if (mode == context.getString(R.string.off_setting).lowercase()) return
        val cart = orderData.iTemsAndCompo.firstOrNull()
        val paymentType = gatewayName(orderData)
        // A response's order number wins; an order with no response uses its draft number.
        val number = response?.order_Number ?: orderData.draft_Order_number
        // What the payment took, for the paid and rounding lines; cash adds the change given back.
        val taken = takenWithoutTip(orderData)
        // Cent amounts are divided by 100 for the receipt, so 1250 prints as 12.5.
        val bitmap = try {
            Utils.generateReceipt(
                context, cart?.iTems ?: emptyList(), cart?.iTemsCompo ?: emptyList(),
                (orderData.order_TotalAmount_BeforeTax / 100.0).toString(), orderData.taxes,
                (orderData.discount_Amount / 100.0).toString(), (orderData.order_TotalAmount / 100.0).toString(),
                number, (response?.order_ID ?: orderData.orderID).toString(),
                response?.trasnsactionID ?: orderData.draft_Order_Transaction_Number,
                response?.trasnsaction_DateTime ?: orderData.draft_Order_Transaction_datetime, paymentType,
                taken, orderData.tips, if (paymentType == "Cash") cashChange else orderData.changeCopy, taken, orderData.unPaid / 100.0,
                orderData.receipt_Note, isAfterSplitter = orderData.isSplitted, unpaidAmount = orderData.unpaidAmount,
                splitted_Amount = orderData.splitted_Amount,
                isReservation = stopNextFlow || !orderData.reservation_Date.isNullOrEmpty(), order_note = orderData.order_note,
                rounded_cents = orderData.rounded_cents, isSecondCall = isSecondCall, isEditingOrder = orderData.editingOrder,
                isCancelLocal = isCancelLocal
            )
        } catch (e: Exception) {
            Log.d("Problem", "receipt $e")
            null
        } ?: return
        // Every mode but e-mail alone prints, including e-mail with paper.
        if (mode != context.getString(R.string.email).lowercase()) {
            showPrintingToast()
            handleImage(bitmap, "Order #$number", paymentType)
        }
        // Both the e-mail and the e-mail-with-paper modes mail the image.
        if (mode == context.getString(R.string.email).lowercase() || mode == context.getString(R.string.emailAndPaper).lowercase()) {
            sendEmailReceipt(bitmap, number)
        }
    }

    // Hands the image to the printer queue with a label and the payment type.
    fun handleImage(bitmap: Bitmap, orderInfo: String, paymentType: String = "") {
        PrinterQueueManager.handleImage(HomeActivity.finalContext, bitmap, orderInfo, paymentType = paymentType)
    }

    // SendEmail: the receipt as an attachment, to the contact of the receipt choice.
    private fun sendEmailReceipt(bitmap: Bitmap, number: String) {
        // Without an e-mail in the receipt choice, nothing is sent.
        val dialog = HomeActivity.printReceiptDialog
        // The image goes as PNG at full quality, encoded in Base64 without line breaks.
        if (dialog.email.isEmpty()) return
        val png = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
        // The first word is the first name and the rest is the last name: "A B C" gives "A" and "B
        // C".
        val names = dialog.name.split(" ", limit = 2)
        val mail = InvoiceResponse(
            names.getOrElse(0) { "" }, names.getOrElse(1) { "" }, dialog.email, "", Utils.getSystemLanguageCode(HomeActivity.finalContext),
            HomeActivity.businessB1.id, listOf(Attachment(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), "receipt_$number.png")),
            "", "", dialog.phone
        )
        // The request runs on the IO dispatcher; a failed send is only logged, and the order is
        // not affected.
        val body = Gson().toJson(mail).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // The suspend call is made inside the IO coroutine, and any exception it throws is caught
        // and logged.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = apiService().sendEmailApi(body, bearer())
                if (!response.isSuccessful) ApiErrorLogger.logApiError(HomeActivity.finalContext, "SendEmail", dialog.email, null, response.errorBody()?.string(), null)
            } catch (e: Exception) {
                ApiErrorLogger.logApiError(HomeActivity.finalContext, "SendEmail", dialog.email, null, e.message, e)
            }
        }
    }

    /**
     * Empties the cart and the order's state. showDialog also closes the payment choice;
     * IsloyPointSystem forgets the customer whose points were counted.
     */
    fun emptyCart(showDialog: Boolean, IsloyPointSystem: Boolean = false) {
        // The client is told the checkout finished only when there was something in the cart.
        if (orderArray.isNotEmpty() || comBoDataList.isNotEmpty()) {
            clientLine(0.0, 0, 0, "", "", emptyList(), false, false, emptyList(), 0, 0, false, 0, 0, true)
        }
        // The cart is cleared and saved empty before the shared order state is reset.
        orderArray.clear()
        orderArrayCopy.clear()
        comBoDataList.clear()
        saveCart()
        // The menu's counts and selections are reset on the shared menu models.
        HomeActivity.mainCategory.forEach { category ->
            category.iTems.forEach { it.qty = 0; it.isSelected = false }
            category.iTemsCompo.forEach { it.quintity = 0; it.isSelected = false }
        }
        // The discount, tip, split, tax exemption and note all go back to none.
        discountValue = 0.0
        discountCodetxt = ""
        discountCodeNegetive = 0.0
        tipAmount = 0.0
        cardAmount = 0f
        HomeActivity.tipFromClient = 0.0
        HomeActivity.spliteEnterdAmount = "0"
        HomeActivity.taxExemption = false
        HomeActivity.receiptNoteDialog.note_text = ""
        amountSpliteProcessed = false
        isSplitPayment = false
        cardTypeModPai = ""
        gatewayCardID = 0
        selectedTable = 0
        phoneOrder = false
        // The customer is forgotten only when the caller asks for it.
        if (IsloyPointSystem) HomeActivity.customerId = "0"
        // Every editing, table and reservation field in HomeActivity is reset, so the next cart
        // starts as a new take-out order.
        HomeActivity.editOrder = ""
        HomeActivity.jumpScreen = ""
        HomeActivity.isEditingOrder = false
        HomeActivity.orderUnPaid = false
        HomeActivity.order_IDEdit = 0
        HomeActivity.kitchenIdEdit = 0
        HomeActivity.kitchenOrderID = 0
        HomeActivity.recipt_IDEdit = 0
        HomeActivity.order_NumberEdit = 0
        HomeActivity.totalLastBillAmount = 0
        HomeActivity.previous_payment = 0
        HomeActivity.selectedtableId = 0
        HomeActivity.selectedDateData = ""
        HomeActivity.selectedStartTime = ""
        HomeActivity.selectedEndTime = ""
        // Take-out is also saved to preferences, which onCreateView reads back.
        HomeActivity.appPreferences.saveString("SELECTEDTABLE", "0")
        Utils.saveDineIn(HomeActivity.finalContext, DineInTakeOut(false, true, "CMP", "", 1, ""))
        dineIn = false
        takeOut = true
        // With showDialog, the payment choice closes as well, if it was ever built.
        if (showDialog && ::payNowAlertDialog.isInitialized) payNowAlertDialog.dismiss()
        // Without a view, only the state is reset.
        if (!::binding.isInitialized) return
        Utils.ActiveTakeOutBtn(binding)
        binding.tvEditOrderNumber.text = ""
        showTable()
        menuSubItemsAdapter?.clearAllSelections()
        refreshBill()
    }

    /**
     * Suspends until the LiveData holds true.
     */
    suspend fun awaitTrue(liveData: LiveData<Boolean>) {
        // Returns at once when the value is already true.
        if (liveData.value == true) return
        // Runs on the main thread, since LiveData observers can only be added there.
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                val observer = AwaitTrueObserver(liveData, continuation)
                // observeForever runs without a lifecycle, so the observer stays until it is
                // removed.
                liveData.observeForever(observer)
                // On cancellation, the handler receives the same observer so it can be taken off.
                continuation.invokeOnCancellation(AwaitTrueCancellation(liveData, observer))
            }
        }
    }

    fun showToast(message: String) {
        Utils.showToast(HomeActivity.finalContext, message)
    }

    // A phone order: the customer, looked up as it is typed, and the time.
    private fun newReservationDialog() {
        // Builds the phone-order dialog: a customer search with paged suggestions, contact fields,
        // date, times, guests and the kind of customer.
        val dialogBinding = NewReservationDialogBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogBinding.root).create()
        val suggestions = mutableListOf<CustomerListResponceItem>()
        val suggestionAdapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_dropdown_item_1line, mutableListOf())
        // Shared with the watcher so the typed search and the search icon do not load at the same
        // time.
        val isLoading = Ref.BooleanRef()
        val currentPage = Ref.IntRef()
        currentPage.element = 1
        val selectedDate = Ref.ObjectRef<String?>()
        dialogBinding.etSearchBox.setAdapter(suggestionAdapter)
        dialogBinding.etSearchBox.addTextChangedListener(NewReservationTextWatcher(isLoading, currentPage, suggestions, suggestionAdapter))
        // A suggestion is matched back by full name; with two equal names, the first wins.
        dialogBinding.etSearchBox.setOnItemClickListener { _, _, position, _ ->
            val customer = suggestions.firstOrNull { it.customer_FullName == suggestionAdapter.getItem(position) } ?: return@setOnItemClickListener
            HomeActivity.customerId = customer.id.toString()
            dialogBinding.etName.setText(customer.customer_FullName)
            dialogBinding.etMail.setText(customer.customer_Email)
            dialogBinding.etPhone.setText(customer.customer_PhoneNumber)
        }
        // The search icon asks for the next page of customers.
        dialogBinding.ivSearchIcon.setOnClickListener {
            val text = dialogBinding.etSearchBox.text.toString()
            // A search needs at least 3 characters and no request already running.
            if (text.length >= 3 && !isLoading.element) {
                isLoading.element = true
                // The page number goes up first, so each tap asks for the page after the last one
                // loaded.
                currentPage.element += 1
                getCustomerzApi(text, currentPage.element, 10, AppendCustomerSuggestions(suggestions, isLoading, suggestionAdapter))
            }
        }
        // The date and times chosen on the Tables screen are the reservation's.
        if (HomeActivity.selectedDateData.isNotEmpty()) SelectedDateListener(selectedDate, dialogBinding)(HomeActivity.selectedDateData)
        dialogBinding.stTime.text = HomeActivity.selectedStartTime
        dialogBinding.enTime.text = HomeActivity.selectedEndTime
        dialogBinding.srDates.setOnClickListener { Utils.showDatePicker(requireContext(), onDateSelected = SelectedDateListener(selectedDate, dialogBinding)) }
        dialogBinding.stTime.setOnClickListener { Utils.showTimePicker(requireContext(), false, SelectedStartTimeListener(dialogBinding)) }
        dialogBinding.enTime.setOnClickListener { Utils.showTimePicker(requireContext(), false, SelectedEndTimeListener(dialogBinding)) }
        // The guests, one at least.
        val guests = dialogBinding.guestCount.root.findViewById<TextView>(R.id.tv_qty)
        // The guest count starts from 1 when the text is not a number and can be raised with no
        // limit.
        dialogBinding.guestCount.root.findViewById<View>(R.id.iv_addBtn).setOnClickListener { guests.text = ((guests.text.toString().toIntOrNull() ?: 1) + 1).toString() }
        dialogBinding.guestCount.root.findViewById<View>(R.id.iv_deleteBtn).setOnClickListener {
            val count = guests.text.toString().toIntOrNull() ?: 1
            if (count > 1) guests.text = (count - 1).toString()
        }
        // These only set relaCommers; nothing else in the dialog reads them.
        dialogBinding.rB2bRadio.setOnClickListener { relaCommers = "B2B" }
        dialogBinding.rB2cRadio.setOnClickListener { relaCommers = "B2C" }
        dialogBinding.mbComplateBtn.setOnClickListener {
            val name = dialogBinding.etName.text.toString().trim()
            val mail = dialogBinding.etMail.text.toString().trim()
            val phone = dialogBinding.etPhone.text.toString().trim()
            // The name and phone are required; the e-mail is optional.
            if (name.isEmpty() || phone.isEmpty()) {
                showToast("Please enter name and phone")
                return@setOnClickListener
            }
            // A customer id that is not a number is treated as no customer.
            if (HomeActivity.customerId.toIntOrNull() == null) HomeActivity.customerId = "0"
            // The reservation is sent in the fragment's scope with the date picked and the times
            // kept in HomeActivity.
            val reserve = {
                lifecycleScope.launch {
                    setAndCallApi2(
                        dialogBinding, name, mail, phone, selectedDate.element ?: "", HomeActivity.selectedStartTime,
                        HomeActivity.selectedEndTime, guests.text.toString(), dialog
                    )
                }
            }
            // A new account is made only when there is no customer and an e-mail is given; the
            // reservation waits for it.
            if (HomeActivity.customerId == "0" && mail.isNotEmpty()) createCustomerAccount(name, mail, phone) { reserve() } else reserve()
        }
        dialog.show()
    }

    // The order waits for the new account, found by its e-mail, to be its customer.
    private fun createCustomerAccount(name: String, mail: String, phone: String, then: () -> Unit) {
        // Creates the account, then looks it up by e-mail to use its id.
        apiService().CreateCustomerAccount(
            name, mail, phone, "", Utils.getCurrencyCode(), Utils.getSystemLanguageCode(HomeActivity.finalContext),
            HomeActivity.businessB1.id, "", Utils.getAndroidId(HomeActivity.finalContext), bearer()
        ).enqueue(object : Callback<ReservationResponse> {
            override fun onResponse(call: Call<ReservationResponse>, response: Response<ReservationResponse>) {
                // A failed creation is only logged; the lookup still runs in case the customer
                // already exists.
                if (response.body()?.status != true) {
                    ApiErrorLogger.logApiError(HomeActivity.finalContext, "CreateCustomerAccount", mail, response.body()?.toString(), response.errorBody()?.string().toString(), null)
                }
                // The first customer whose e-mail matches, ignoring case, becomes the order's
                // customer; with none, the id is left as it was, and the reservation goes on
                // either way.
                getCustomerzApi(mail, 1, 10) { found ->
                    found.firstOrNull { it.customer_Email.equals(mail, true) }?.let { HomeActivity.customerId = it.id.toString() }
                    then()
                }
            }

            // A failed request still lets the reservation go on.
            override fun onFailure(call: Call<ReservationResponse>, t: Throwable) {
                ApiErrorLogger.logApiError(HomeActivity.finalContext, "CreateCustomerAccount", mail, null, t.message, t)
                then()
            }
        })
    }

    // Passes through to saveOrder with the reservation dialog.
    suspend fun sendReservation(order: String, fragment: HomeFragment, reserveDialog: AlertDialog) {
        saveOrder(order, fragment, reserveDialog)
    }

    /**
     * Puts an order opened for editing into the cart: its lines as they are, its combos matched
     * to the menu's.
     */
    fun saveOrderToLocalStorage(order: Data?) {
        // A null order changes nothing.
        order ?: return
        // The order lists a line's total as its price; the cart counts from the unit price.
        orderArray = order.items.map { it.copy(iTem_Price = it.iTem_UnitPrice) }.toMutableList()
        val menuCombos = HomeActivity.mainCategory.flatMap { it.iTemsCompo }
        // Combo line numbers continue after the highest item line: with items up to 3, combos get
        // 4, 5 and so on.
        var comboLine = orderArray.map { it.lineNumber }.maxOrNull() ?: 0
        // A combo that is not in the menu is dropped, and so is any chosen item that is not in
        // that combo.
        comBoDataList = order.compoItems.mapNotNull { combo ->
            val menuCombo = menuCombos.firstOrNull { it.id == combo.id } ?: return@mapNotNull null
            // Items are taken from the menu combo, so prices and options are the menu's current
            // ones, with the order's quantities and ingredients.
            val items = combo.iTems.mapNotNull { chosen ->
                menuCombo.iTems.firstOrNull { it.id == chosen.id }?.copy(
                    quintity = chosen.quintity, selected = true,
                    sizes = menuCombo.iTems.first { it.id == chosen.id }.sizes
                        .filter { size -> chosen.sizes.any { it.id == size.id } }.map { it.copy(sizeIsSelected = true) },
                    ingredients = chosen.ingredients
                )
            }
            // The rebuilt combo keeps the order's quantity and note.
            menuCombo.copy(iTems = items, items = items.toMutableList(), quintity = combo.quintity, lineNumber = ++comboLine, compo_note = combo.compo_note)
        }.toMutableList()
        // A table number of 0 keeps the current order mode.
        if (order.table_number != 0) {
            dineIn = true
            takeOut = false
            selectedTable = order.table_number
        }
        // The loaded cart is saved, so it survives the view being rebuilt.
        saveCart()
        // Without a view, only the data is loaded.
        if (!::binding.isInitialized) return
        binding.tvEditOrderNumber.text = "#${order.kitchenOrder_OrderNumber}"
        if (dineIn) Utils.ActiveDineInBtn(binding)
        showTable()
        refreshBill()
    }

    /**
     * Sends the refunds made offline, one by one; those that fail stay for the next time.
     */
    suspend fun pushRefundOrdersForPrint() {
        // A missing or unreadable list gives no refunds.
        val refunds: List<OfflineRefundOrderDataClass> = runCatching {
            Gson().fromJson<List<OfflineRefundOrderDataClass>>(
                HomeActivity.appPreferences.getString("OfflineOrdersForRefund", "[]"), OfflineRefundOrdersTypeToken().type
            )
        }.getOrNull() ?: emptyList()
        // When every refund has already been sent, no progress dialog appears.
        if (refunds.none { !it.apiStatus }) return
        // The dialog counts all stored refunds, including those already sent.
        val queueDialog = OfflineQueueDialog(refunds.size)
        queueDialog.showProgress(HomeActivity.finalContext)
        // Refunds are sent one at a time, in stored order.
        refunds.forEachIndexed { index, refund ->
            if (!refund.apiStatus) {
                // The count is the position in the whole list, so refunds already sent are
                // skipped.
                queueDialog.updateQueueCount(index + 1)
                refund.orderData.draft_Order_number = refund.orderNumber
                refund.orderData.modPai = "AUC"
                refund.orderData.offline_payment = true
                refund.orderData.was_Offline = true
                // Each refund is marked as offline before sending, and its status comes from the
                // request on the IO dispatcher.
                refund.apiStatus = withContext(Dispatchers.IO) { newOrderRefundApiForOfflineOrders(refund) }
            }
        }
        queueDialog.dismissProgress()
        // Only the refunds that still failed are stored again.
        HomeActivity.appPreferences.saveString("OfflineOrdersForRefund", Gson().toJson(refunds.filter { !it.apiStatus }))
    }

    // The order swiped for a partial refund: its lines, swiped off one by one into the refund.
    private fun showRefundBill() {
        // Without a swiped order, the normal bill stays.
        val order = HomeActivity.ref_swipedItem ?: return
        binding.clNormalBillLayout.visibility = View.GONE
        binding.clReFoundBillLayout.visibility = View.VISIBLE
        binding.tvEditOrderNumberRe.text = "#${order.kitchenOrder_OrderNumber}"
        orderBillRe.clear()
        // Lines first, then combos, as the refund swipe handler expects by position.
        orderBillRe.addAll(order.items.map { RefundBills.ItemOrderData2(it) } + order.compoItems.map { RefundBills.ItemCompo2(it) })
        // The refund adapter prices the lines with the cart's own lineTotal.
        reFundBillAdapter = ReFundBillAdapter(orderBillRe, ::lineTotal)
        binding.rvOrderDataRe.layoutManager = LinearLayoutManager(requireContext())
        binding.rvOrderDataRe.adapter = reFundBillAdapter
        // Swiping a row moves it into the refund lists and recounts the refund totals.
        ItemTouchHelper(
            SwipeItemTouchHelper(
                requireContext(), R.drawable.swip_icon, getIconTitle = RefundSwipeLabel,
                onSwiped = RefundSwipeRemoveHandler(orderBillRe, refNormalList, refComboList, this, subTotalRe, totalRe)
            )
        ).attachToRecyclerView(binding.rvOrderDataRe)
        // Counts the empty refund first, so the totals start at zero.
        calculateRefundAmount(subTotalRe, totalRe, refNormalList, refComboList, this)
        binding.llBackBtnRe.setOnClickListener {
            // Back returns to the Tables screen or to the orders screen, given as 3 or 2.
            val back = if (HomeActivity.backToScreen == "Table") 3 else 2
            HomeActivity.ref_swipedItem = null
            HomeActivity.editOrder = ""
            HomeActivity.jumpScreen = ""
            (activity as HomeActivity).reLoadScreen(back)
        }
        // Refunds need at least one swiped line.
        binding.llReFundLayout2Re.setOnClickListener {
            if (refNormalList.isEmpty() && refComboList.isEmpty()) {
                showToast(HomeActivity.languageDAO.getStaticTextTranslation("L_264") ?: "Refund")
                return@setOnClickListener
            }
            // The payment method of the last receipt decides the refund's method; none means Cash.
            val paymentMode = order.recipts.lastOrNull()?.receipt_PaymentMethod ?: "Cash"
            (activity as HomeActivity).freezScreenManu(true)
            // The refund carries the refunded lines' subtotal and total, not the whole order's.
            Utils.processPointOrderData(
                order.copy(
                    items = refNormalList.toList(), compoItems = refComboList.toList(),
                    subTotal_Amount = java.math.BigDecimal(subTotalRe.element).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(),
                    total_Amount = totalRe.element.toString()
                ), 0, totalRe.element.toString(),
                requireContext(), HomeActivity.currency, paymentMode, false, paymentMode == "Cash", order.userSendNote,
                RefundBillOrdersCallback(totalRe, this, HomeActivity.currency, paymentMode)
            )
        }
    }


    // Shared across fragment instances: the order mode, the rounding and the client-payment
    // channel outlast the view.
    companion object {
        /**
         * Set when the exit dialog opens; the handlers passed to it are what can clear it.
         */
        var isCancelDialogActive = false
        /**
         * Loaded from preferences in onCreateView and sent with every client line.
         */
        var roundingDirectionForDecimal = "NEAREST"
        var precisionForDecimal = "0.05"
        /**
         * The two flags are kept in opposite states wherever this class sets them.
         */
        var takeOut = true
        var dineIn = false
        var phoneOrder = false
        /**
         * The saved order mode, read back in onCreateView.
         */
        var dineInTakeOut = DineInTakeOut()
        var selectCardTypeDialog: SelectCardTypeDialog? = null
        /**
         * The client screen's card choice; the card-payment observer in onCreateView reads it.
         */
        val paymentOptionFromClient = MutableLiveData<PaymentOptionSelected>()

        // The tips offered, in percent of the bill.
        private val tipsPercentages = listOf("10", "15", "18", "20")

        /** The payment method of the order's gateway, as the receipts name it. */
        fun gatewayName(orderData: OrderData) =
            HomeActivity.gateway_.firstOrNull { it.id == orderData.gateway_ID }?.gateway_PaymentMethod ?: "Cash"

        /** What the payment took without the tip, in cents (a card's paid amount holds the tip), as the receipts show it. */
        fun takenWithoutTip(orderData: OrderData) = orderData.paid - Utils.convertToBigDesimalToCents(orderData.tips)

        /**
         * Replaces the suggestions with the names from the latest result.
         */
        fun updateAutoCompleteAdapter(autoCompleteAdapter: ArrayAdapter<String>, customers: List<CustomerListResponceItem>) {
            autoCompleteAdapter.clear()
            autoCompleteAdapter.addAll(customers.map { it.customer_FullName })
            // The server has searched already: the list shows all that came, not what the field's
            // own filter kept from before they came.
            autoCompleteAdapter.filter.filter(null)
        }

        /**
         * One page of the customers whose name, e-mail or phone holds searchTerm; a failure gives
         * none.
         */
        fun getCustomerzApi(searchTerm: String, pageNumber: Int, pageSize: Int, onResult: (List<CustomerListResponceItem>) -> Unit) {
            // Builds its own service so it can run without a fragment.
            val tokens = HomeActivity.appPreferences.getString("bearerTokens", "")
            APIclient.getClient().create(ApiService::class.java)
                .getCustomerzApi(searchTerm, HomeActivity.businessB1.id, pageNumber, pageSize, "Bearer $tokens")
                .enqueue(object : Callback<CustomerListResponce> {
                    override fun onResponse(call: Call<CustomerListResponce>, response: Response<CustomerListResponce>) {
                        // An unsuccessful response is logged and then passed on as an empty list
                        // when it has no body.
                        if (!response.isSuccessful) {
                            ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetCustomerz", searchTerm, null, response.errorBody()?.string().toString(), null)
                        }
                        // An empty or unreadable body gives an empty list, so callers always
                        // receive a list.
                        onResult(response.body() ?: emptyList())
                    }

                    // A failure is logged and reported as no customers.
                    override fun onFailure(call: Call<CustomerListResponce>, t: Throwable) {
                        ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetCustomerz", searchTerm, null, t.message, t)
                        onResult(emptyList())
                    }
                })
        }

        // Cancel closes the dialog (and a failed card payment); Download prints a copy.
        fun failedSuccessDialogClick(
            title: String, message: String, fragment: HomeFragment, response: NewOrderResponse, data: OrderData,
            context: Context, type: Int, note: String, dismissOnTap: Boolean, dialog: AlertDialog,
            binding: FaildPaymentDialogBinding, view: View?
        ) {
            // Download prints a second copy through the receipt loop, marked as a second call.
            if (view?.id == binding.downloadBtn.id) {
                fragment.generatReceiptLoop(response, data, Utils.getReceiptMode(context), isSecondCall = true)
            } else if (type != 2) {
                fragment.closeCardDialog()
            }
            // Both buttons close the dialog when dismissOnTap is set.
            if (dismissOnTap) dialog.dismiss()
        }

        // Try again acts once per press, on release, while the button takes clicks.
        fun failedSuccessDialogTouch(
            fragment: HomeFragment, runnableBtn: FailedSuccessRunnableBtn, title: String, message: String,
            isHandled: Ref.BooleanRef, response: NewOrderResponse, data: OrderData, context: Context, type: Int,
            note: String, dismissOnTap: Boolean, binding: FaildPaymentDialogBinding, view: View?, event: MotionEvent?
        ): Boolean {
            // Returns true for every event, so the button's own click handling never runs.
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A new press clears the handled flag.
                    isHandled.element = false
                    view?.isPressed = true
                }
                // Release acts only if this press has not acted yet and the button still takes
                // clicks.
                MotionEvent.ACTION_UP -> {
                    view?.isPressed = false
                    // Marked before running, so a second release in the same press does nothing.
                    if (!isHandled.element && binding.mbTryAgain.isClickable) {
                        isHandled.element = true
                        runnableBtn.run()
                    }
                }
            }
            // Consumes every event.
            return true
        }
    }
}

/**
 * The refund of the lines swiped off the order: their subtotal (an item's line as the cart counts
 * it, with its size and ingredients), and the total with the order's taxes.
 */
internal fun calculateRefundAmount(
    subTotalRe: Ref.DoubleRef, totalRe: Ref.DoubleRef, refNormalList: List<ItemOrderData>,
    refComboList: List<ITemsCompo2>, fragment: HomeFragment
) {
    // The order's tax amounts start again at 0.00 before the refund's taxes are counted.
    HomeActivity.ref_swipedItem?.taxes?.forEach { it.tax_AmountCopy = "0.00" }
    var tax = 0.0
    // A refunded line is taxed on its full cart total.
    refNormalList.forEach { tax += Utils.reFundTaxCalculate(it.iTem_MevTax, fragment.lineTotal(it)) }
    // A combo is refunded at its combo price times its quantity; the chosen items inside add
    // nothing.
    refComboList.forEach { tax += Utils.reFundTaxCalculate(it.iTemCompo_MevTax, it.iTemCompo_Price * it.quintity) }
    // The subtotal uses the same amounts as the taxes above.
    subTotalRe.element = refNormalList.sumOf { fragment.lineTotal(it) } + refComboList.sumOf { it.iTemCompo_Price * it.quintity }
    // In cents, as the screen shows it and the refund is sent.
    totalRe.element = java.math.BigDecimal(subTotalRe.element + tax).setScale(2, java.math.RoundingMode.HALF_UP).toDouble()
    // The refund screen shows the subtotal, the tax and the rounded total: 7.125 rounds half up to
    // 7.13.
    val currency = HomeActivity.currency
    fragment.binding.tvSubTotalRe.text = currency + Utils.decimalFormeter(subTotalRe.element)
    fragment.binding.tvTotalTexRe.text = currency + Utils.decimalFormeter(tax)
    fragment.binding.tvFinalTotalRe.text = currency + Utils.decimalFormeter(totalRe.element)
    // The empty label shows until a line is swiped into the refund.
    fragment.binding.tvNoOrderRe.visibility = if (refNormalList.isEmpty() && refComboList.isEmpty()) View.VISIBLE else View.GONE
}
