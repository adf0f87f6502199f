/*
 * Shows the business's orders as a paged, filterable list beside a bill panel for the chosen
 * order, and drives refund, edit and receipt actions from it. Orders come from the cached
 * "order_list" preference or from the orders API in pages of ten. Other calls prepend newer
 * orders, append older ones on scroll, or re-fetch one order after a broadcast. ordersList is what
 * the list adapter shows, and originalOrdersList is the unfiltered source that status chips and
 * search filter from, so every loader rebuilds both. setBill renders the chosen order and wires
 * the edit and process buttons; receipts print through the binder bound in onStart.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.util.CollectionUtils
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.FragmentOrdersBinding
import com.torvolio.restopos.databinding.NoOrdersFoundBinding
import com.torvolio.restopos.dialogs.FailedDialogClass
import com.torvolio.restopos.dialogs.PaymentTypeDialog
import com.torvolio.restopos.dialogs.RefundDialog
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.adpter.BillAdapterView
import com.torvolio.restopos.ui.activity.home.fragment.orders.adpter.OrderListAdapter
import com.torvolio.restopos.ui.activity.home.fragment.orders.adpter.OrderStatusAdapter
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce

import net.posprinter.posprinterface.IMyBinder
import net.posprinter.service.PosprinterService
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.ItemTouchHelper
import com.torvolio.restopos.dialogs.ExitEditOrderDialog
import com.torvolio.restopos.ui.activity.home.swipeview.SwipeItemTouchHelper
import com.google.gson.GsonBuilder
import com.torvolio.restopos.ui.activity.auth.login.ITemX
import com.torvolio.restopos.ui.activity.home.fragment.home.model.MevRefsObj
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.EditOrderData
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.torvolio.restopos.ui.activity.home.fragment.orders.adpter.OrderBillsView
import java.util.ArrayList
import android.graphics.Bitmap
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfWriter
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.InvoiceResponse
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import androidx.fragment.app.FragmentActivity
import com.torvolio.restopos.ui.MainActivity
import net.posprinter.posprinterface.ProcessData
import net.posprinter.posprinterface.TaskCallback
import net.posprinter.utils.BitmapProcess
import net.posprinter.utils.BitmapToByteData
import net.posprinter.utils.DataForSendToPrinterPos80
import android.util.Base64
import com.torvolio.restopos.databinding.PrintReceiptPopUpBinding
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.fragment.orders.data.Attachment
import java.util.Locale
import android.annotation.SuppressLint
import android.widget.AdapterView
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import kotlin.jvm.internal.Ref

/**
 * View listeners, Retrofit enqueue callbacks on Android and the main-looper handler all deliver on
 * the main thread. The lists, page counters and flags below are therefore changed from that one
 * thread by those paths.
 */
class OrdersFragment : Fragment() {

    /**
     * Holds the last status chip index as text, or null when no chip filter is active.
     * filterOrders compares it with the tapped index, so a second tap on the same chip restores
     * the full list instead of filtering again.
     */
    private  var currentFilter: String? = null
    /**
     * Assigned in onCreateView before any loader runs and before onStart registers the receiver.
     * The receiver, the loaders and both save methods all read and write preferences through this
     * one instance.
     */
    lateinit var appPreferences: AppPreferences
    /**
     * Taken from a no-orders layout that is inflated apart from the fragment's own binding. The
     * empty label that checkOrderListIsEmpty toggles is binding.noOrderFoundLable, not this view.
     */
    lateinit var tvNoOrdersFound: TextView

    /**
     * Created in googleSearch each time a receipt popup opens. fetchPlacePredictions reads it, so
     * that method can only run after googleSearch; being lateinit, an earlier read throws.
     */
    private lateinit var placesClient: PlacesClient
    /**
     * Built by showProgressDialog on its first call and reused by later calls, so only one
     * progress dialog instance exists per fragment instance.
     */
    private var progressDialog: Dialog? = null

    /**
     * Created by the first setBill call with that order's lines and refreshed through setData on
     * later calls, so the bill list keeps a single adapter while the fragment instance lives.
     */
    private var billAdapter: BillAdapterView? = null
    /**
     * This field and the two below are replaced on each call of failedDialog, paymentTypeDialog
     * and cancelOrderDialog respectively, so each only refers to the most recently shown dialog of
     * its kind.
     */
    lateinit var failedDialogClass: FailedDialogClass
    lateinit var payTypedDialog: PaymentTypeDialog
    lateinit var reFundDialog: RefundDialog
    /**
     * Reassigned by both printReceiptDialog overloads. The popup's button handlers call dismiss on
     * this field, which at that moment refers to the popup built last.
     */
    private lateinit var printReceiptDialog: AlertDialog
    /**
     * Set by setBill to true only when the chosen order is neither canceled, completed nor on
     * hold. saveOrderToLocalStorage reads it and then matches only items and combos whose
     * isChecked is true.
     */
    private var isProcessingBtn = false
    var selectedBusiness = 0
    /**
     * Set by setBill whenever it gets a non-null order. The print button and the companion e-mail
     * handler read its last receipt's mev_typTrans, so setBill must have run with an order first
     * or the lateinit read throws.
     */
    private lateinit var selectedOrder: Data
    private lateinit var spinnerAdapter: ArrayAdapter<String>
    /**
     * Rebuilt by both save methods. Each clears this list and comBoDataList before refilling them,
     * so they only ever describe the order saved last.
     */
    var orderArray: MutableList<ItemOrderData> = mutableListOf()
    var comBoDataList: MutableList<ITemsCompo> = mutableListOf()
    /**
     * Backs spinnerAdapter in every receipt popup. fetchPlacePredictions clears and refills it,
     * and the spinner's selection handler indexes into it by position.
     */
    private val addressList = mutableListOf<String>()

    //region orderList
    lateinit var recyclerView: RecyclerView
    lateinit var orderListAdapter: OrderListAdapter
    /**
     * Next page getAllOrdersData asks for. Page 1 replaces both lists. A cached load sets it to 2,
     * and each non-empty page response adds one.
     */
    var currentPage = 1
    /**
     * Rows requested per getAllOrdersData call. The scroll listener also waits until the list
     * holds at least this many rows before asking for older ones.
     */
    private val pageSize = 10
    /**
     * Set true only by getOld3OrdersData and cleared in every callback of the list loaders. While
     * true, the scroll listener starts no further request, so scrolling at the bottom cannot stack
     * calls.
     */
    var isLoading = false
    /**
     * Reset to true in onResume and required by the scroll listener before it loads older orders.
     */
    var hasMoreItems = true
    /**
     * The list the order adapter was constructed with. Filters, search and loaders clear it, add
     * to it or set entries, then notify the adapter, rather than assigning a new list to this
     * field.
     */
    var ordersList = mutableListOf<Data>()
    /**
     * Main-looper handler that runs the press-and-hold runnables. They repost themselves every 500
     * ms while isHolding is true, and touch-up removes them.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Currency text from "CurrencySELECT", placed directly in front of every amount shown in the
     * bill, tax rows and fixed-tax labels.
     */
    var currency = ""
    //endregion


    var isHolding = false


    //region  print
    var myBinder: IMyBinder? = null
    /**
     * myBinder stays null until onServiceConnected stores the binder. A disconnect is only logged
     * and leaves the field as it is, and readPrinterFlags turns a null binder into an offline
     * result.
     */
    private val mSerConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            myBinder = service as IMyBinder
            Log.e("myBinder DeliveryFragment", "connect")
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            Log.e("myBinder DeliveryFragment", "disconnect")
        }
    }

    var isOrdersPresent = true
     /**
      * Read once in onCreateView from the "bearerTokens" preference. Every API call in this class
      * sends it with a "Bearer " prefix.
      */
     var bearerTokens = ""
    //endregion

    //region notification
    private val notificationReceiver = object : BroadcastReceiver() {

        // The broadcast itself carries nothing that is used. The flag and the order id are both
        // read from preferences, so whatever sends the broadcast has to write them there first.
        override fun onReceive(context: Context, intent: Intent) {
            val newOrderBool = appPreferences.getString("New_order")
            val orderId = appPreferences.getString("OrderID", "")

            Log.d("newOrder", newOrderBool)

            // Only the text True, in any letter case, triggers the re-fetch. byNotification makes
            // getSingleOrdersData replace the matching row or insert the order on top, and the
            // empty callback adds nothing beyond that.
            if (newOrderBool.equals("True", true)) {
                getSingleOrdersData(orderId, true) { }
                Utils.showToast(requireContext(), "New Order Added")
            }


        }
    }

    /**
     * Registration and binding happen on every start and are undone in onStop, so broadcasts are
     * only handled and the printer binder only kept while the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("com.restopos.time2sync.NOTIFICATION")
        // RECEIVER_EXPORTED lets broadcasts from other apps reach this receiver as well. Only the
        // action string in the filter is matched.
        requireContext().registerReceiver(notificationReceiver, filter, Context.RECEIVER_EXPORTED)


        val intent = Intent(requireContext(), PosprinterService::class.java)
        // BIND_AUTO_CREATE starts PosprinterService if it is not already running. The binder
        // arrives later and asynchronously through mSerConnection.
        requireContext().bindService(intent, mSerConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()

          // Both calls pair with onStart. unregisterReceiver and unbindService throw
          // IllegalArgumentException when the receiver or the connection was not registered first,
          // so this order of lifecycle calls must be kept.
          requireContext().unregisterReceiver(notificationReceiver)
        requireContext().unbindService(mSerConnection)
    }
    //endregion


    private var _binding_no_orders_text: NoOrdersFoundBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Async callbacks test this backing
     * field before touching any view.
     */
    private var _binding: FragmentOrdersBinding? = null
    /**
     * Throws NullPointerException when read while _binding is null. That is why the Retrofit
     * callbacks return early when _binding is null instead of going through this getter.
     */
    private val binding get() = _binding!!


    //region Life Cycle and Lifecycle-Related Methods
    private fun showProgressDialog() {
        // The dialog is built once with no title, a transparent window and wrap-content size.
        // Later calls only show the same instance again.
        if (progressDialog == null) {
            progressDialog = Dialog(requireContext()).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.custom_progress_bar)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setCancelable(true)
            }

        }

        progressDialog?.show()
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    override fun onDetach() {
        _binding = null
        super.onDetach()
    }

    /**
     * Clearing the binding drops the view references when the view goes away. Callbacks still
     * pending after this see _binding == null and return before touching views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    override fun onResume() {
        super.onResume()

        // Allows the scroll listener to load older pages again each time the fragment resumes.
        hasMoreItems = true
        // Request code 1 is passed to the activity's permission request, so the result goes to the
        // activity's callback rather than to this fragment.
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                1
            )
        }

        // Loads from cache or the network first, then sets the empty label from originalOrdersList
        // as it stands. A network load sets the label again in its own callback once rows arrive.
        getOrderFromLocalStorage()
        checkOrderListIsEmpty()


    }

    //endregion


    //region set Language into View
    private fun setLanguage()
    {
        // Each label takes the translation for its key and falls back to the English text only
        // when the lookup returns null. An empty translation is shown as it is.
        binding.tvSelectedOrderLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_78") ?: "Selected Order"

        binding.tvTableLabal.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_61") ?: "Table"

        binding.bDineIn.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_54") ?: "Dine In"

        binding.bTakeOut.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_53") ?: "Take Out"

        binding.tvNoOrder.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_183") ?: "Add item"

        binding.tvDiscountLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_256") ?: "Discount"

        binding.tvTipLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_152") ?: "Tip"

        binding.tvTotalTextxt.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_45") ?: "TAX"

        binding.tvSubTotal.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_46") ?: "SUBTOTAL"

        binding.tvTotalLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_43") ?: "TOTAL"

        binding.tvEditLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_79") ?: "Edit"

        // The translated hint gets "#" appended, so the search box hint ends with the order-number
        // sign.
        binding.searchView.etSearchBox.hint =
            (HomeActivity.languageDAO.getStaticTextTranslation("L_180") ?: "Scan Order") + "#"

        binding.tvPrintLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_181") ?: "Print"

        binding.noOrderFoundLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_255") ?: "No Order Found"
    }
    //endregion

    var originalOrdersList = mutableListOf<Data>()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding must exist before setLanguage, setupUI and initializeOrderList run below,
        // since all three write to its views.
        _binding = FragmentOrdersBinding.inflate(inflater, container, false)
        _binding_no_orders_text = NoOrdersFoundBinding.inflate(inflater, container, false)
        // The no-orders binding is inflated with attachToParent false and is not added to the
        // returned root view.
        tvNoOrdersFound = _binding_no_orders_text!!.noOrderText


        appPreferences = AppPreferences.getInstance(requireContext())



        // Currency and token are read before the list adapter is built in initializeOrderList,
        // which reads the same currency key again.
        currency = appPreferences.getString("CurrencySELECT", "")
        bearerTokens = appPreferences.getString("bearerTokens", "")



        // Copies what ordersList already holds into the unfiltered list. On a view rebuilt after
        // onDestroyView both fields keep their earlier contents, because they belong to the
        // fragment instance rather than to its view.
        originalOrdersList.addAll(ordersList)


        // Pull-to-refresh asks only for orders newer than the top row through getNew3OrdersData.
        // It never reloads page 1, so rows already shown stay as they are.
        binding.srLayout.setOnRefreshListener {
            getNew3OrdersData()
        }

        setLanguage()
        binding.searchView.etSearchBox.hint = (HomeActivity.languageDAO.getStaticTextTranslation(
            "L_180"
        ) ?: "Scan Order") + "#"


        // Four status labels with no "All" entry, and its callback only shows a toast. setupUI
        // later installs a five-entry adapter with filtering on the same RecyclerView in place of
        // this one.
        val menuItems = CollectionUtils.listOf(
            HomeActivity.languageDAO.getStaticTextTranslation("L_177") ?: "Hold / Draft",
            HomeActivity.languageDAO.getStaticTextTranslation("L_178") ?: "In-Process",
            HomeActivity.languageDAO.getStaticTextTranslation("L_179") ?: "Completed",
            HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled"
        )

        binding.rvOrderStatus.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        val orderStatusAdapter = OrderStatusAdapter(
            menuItems, -1, true
        ) { selectedMenuItem, i ->
            Utils.showToast(requireContext(), "$selectedMenuItem: $i")
        }



        binding.rvOrderStatus.adapter = orderStatusAdapter

        // initializeOrderList must run before setupUI. The search watcher and chip callback call
        // orderListAdapter, which is lateinit and only assigned in initializeOrderList.
        initializeOrderList()
        setupUI()


        // True when the saved DISCOUNT_TYPE matches the discount_total string, ignoring case, and
        // the default is the discount_off string. setBill reads it to choose between the
        // discount-on-total layout and the per-line discount layout.
        HomeActivity.discountOnTatal =
            HomeActivity.appPreferences.getString(
                "DISCOUNT_TYPE", HomeActivity.finalContext.getString(R.string.discount_off)
            ).lowercase() == HomeActivity.finalContext.getString(R.string.discount_total).lowercase()



        return binding.root
    }



    //region  getOrderFromLocalStorage



    fun getOrderFromLocalStorage(isNewOrder: Boolean = false) {
        // Any exception, including a failed parse of the cached JSON, is caught and logged. In
        // that case the lists stay as they were.
        try {
            val orderFromLocalStorage = appPreferences.getString("order_list")
            val apiReloadFromOrderFragment = HomeActivity.isApiReloadFromOrderFragment

            // The network is used when the cache is empty, a new order was announced, or
            // HomeActivity asked for a reload, and then only while online. Example: offline with
            // an empty cache goes to the cache branch, where parsing the empty text gives no
            // object and the catch below handles the failure.
            if ((orderFromLocalStorage.isEmpty() || isNewOrder || apiReloadFromOrderFragment) && BaseActivity.isInternetActive.value == true) {
                currentPage = 1
                getAllOrdersData()

                if (apiReloadFromOrderFragment) {
                    // Consumes the one-shot reload request once the page-1 request has been
                    // started.
                    HomeActivity.isApiReloadFromOrderFragment = false
                }

            } else {
                // The cached text is parsed as a full list response, so only its data array is
                // used.
                val ordersLists =
                    Gson().fromJson(orderFromLocalStorage, OrdersListResponce::class.java)

                if (ordersLists.data.isNotEmpty()) {
                    ordersList.clear()
                    ordersList.addAll(ordersLists.data)
                    originalOrdersList.clear()
                    originalOrdersList.addAll(ordersList)
                    // The first cached order fills the bill panel immediately without any network
                    // call.
                    setBill(ordersList.firstOrNull())
                    // Cached orders fill the first page, so paging continues from page 2.
                    currentPage = 2

                } else {
                    // A cached response with no rows also triggers a page-1 load, even when the
                    // online check above failed.
                    currentPage = 1
                    getAllOrdersData()
                }
            }

        } catch (e: Exception) {
            Log.d("Error in getOrderFromLocalStorage ", e.message.toString())
        }

    }

    //endregion

    private fun filterOrders(btnIndex: Int) {
        // Filters always start from originalOrdersList, so chips never stack. Tapping chip 3 after
        // chip 1 shows completed orders, not completed orders that are also on hold.
        val filteredOrders: List<Data>
        // Same index twice toggles the filter off. Example: tap 3 and only completed orders show
        // with currentFilter "3"; tap 3 again and all orders return with currentFilter null.
        if (currentFilter == btnIndex.toString()){
            ordersList.clear() // Clear the existing list
            ordersList.addAll(originalOrdersList) // Add all items from originalOrdersList
            currentFilter = null
        } else {
            filteredOrders = when (btnIndex) {
                // Index 0 (the "All" chip) and any unknown index both show every loaded order.
                0 -> originalOrdersList
                1 -> originalOrdersList.filter { it.kitchenOrder_OnHold == true }
                // In-process means none of the three flags is true. An order with all three false
                // shows here and nowhere else except "All".
                2 -> originalOrdersList.filter {it.kitchenOrder_OnHold != true && it.kitchenOrder_isCompleted != true && it.kitchenOrder_Canceled != true}
                3 -> originalOrdersList.filter { it.kitchenOrder_isCompleted == true}
                4 -> originalOrdersList.filter { it.kitchenOrder_Canceled == true }
                else -> originalOrdersList
            }
            Log.d("filteredOrders = ", filteredOrders.toString())
            Log.d("originalOrdersList = ", originalOrdersList.toString())

            // Clear the existing list and add the filtered orders
            ordersList.clear()
            ordersList.addAll(filteredOrders)
            currentFilter = btnIndex.toString()
        }

        // The whole list is redrawn because the contents change arbitrarily on each filter.
        orderListAdapter.notifyDataSetChanged() // Notify the adapter of changes in the data
    }

    /**
     * Builds the five-entry status chip row and the order-number search. Both rewrite ordersList
     * from originalOrdersList, so a search replaces whatever the chips showed and a chip tap
     * replaces whatever the search showed.
     */
    private fun setupUI() {
        binding.searchView.etSearchBox.hint = (HomeActivity.languageDAO.getStaticTextTranslation("L_180") ?: "Scan Order") + "#"

        val menuItems = CollectionUtils.listOf(HomeActivity.languageDAO.getStaticTextTranslation("L_87") ?: "All",
            HomeActivity.languageDAO.getStaticTextTranslation("L_177") ?: "Hold / Draft",
                                HomeActivity.languageDAO.getStaticTextTranslation("L_178") ?: "In-Process",
        HomeActivity.languageDAO.getStaticTextTranslation("L_179") ?: "Completed",
        HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled")

        // The initial selection is index 0, the "All" chip, which matches the unfiltered list
        // shown at start. Each tap both toasts and filters.
        val adapterType = OrderStatusAdapter(menuItems, 0, true) {menuItem, index ->
            Utils.showToast(requireContext(), "$menuItem: $index")
            filterOrders(index)
        }
        binding.rvOrderStatus.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvOrderStatus.adapter = adapterType

        binding.searchView.etSearchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Matches a case-insensitive substring of the order number after trimming.
                // Example: "12" keeps orders numbered "1203" and "A12". An empty or blank query
                // restores every loaded order.
                val searchQuery = s.toString().trim()

                if (searchQuery.isEmpty()) {
                    ordersList.clear()
                    ordersList.addAll(originalOrdersList)
                } else {
                    val filteredList = originalOrdersList.filter {
                        it.kitchenOrder_OrderNumber.contains(searchQuery, ignoreCase = true)
                    }
                    ordersList.clear()
                    ordersList.addAll(filteredList)
                }

                orderListAdapter.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable?) {
                // Not used
            }
        })
    }

    /**
     * Builds the order list adapter once, attaches left-swipe refund and cancel handling, and adds
     * the scroll listener that pages in older orders.
     */
    private fun initializeOrderList() {
        // The adapter is created only once per fragment instance. A rebuilt view reuses the same
        // adapter and the ordersList it was given.
        if (!::orderListAdapter.isInitialized) {
            orderListAdapter = OrderListAdapter(ordersList, appPreferences.getString("CurrencySELECT", "")) { orderId ->
                val order = ordersList.find { it.kitchenOrderID == orderId }
                // Rows are looked up by kitchenOrderID in the current, possibly filtered, list. A
                // click on a row that is no longer present does nothing.
                order?.let {
                    setBill(it)
                    // Only the chosen button's text turns white. The other button keeps whatever
                    // text colour it already had.
                    if (it.kitchenOrder_IsDineIn){
                        binding.bDineIn.setBackgroundResource(R.drawable.button_shap3)
                        binding.bTakeOut.setBackgroundResource(R.drawable.button_shap22)
                        binding.bDineIn.setTextColor(resources.getColor(R.color.white))
                    }else{
                        binding.bTakeOut.setBackgroundResource(R.drawable.button_shap3)
                        binding.bDineIn.setBackgroundResource(R.drawable.button_shap22)
                        binding.bTakeOut.setTextColor(resources.getColor(R.color.white))
                    }
                }
            }
        }

        val closeIcon = R.drawable.cancel_img // Your close icon drawable resource ID
        val swipeIcon = R.drawable.swip_icon // Your swipe icon drawable resource ID
        // Any exception while building swipe support is swallowed, so the list still gets its
        // layout manager, adapter and scroll listener below.
        try{
            // Attach the custom ItemTouchHelper.Callback to the ItemTouchHelper
            val callback = SwipeItemTouchHelper(
                requireContext(),
                swipeIcon,
                HomeActivity.languageDAO.getStaticTextTranslation("L_264") ?: "Refund",
                getIconTitle = { position ->
                    val data = ordersList[position]
                    if (data.kitchenOrder_Canceled) {
                        // Canceled and held orders show the cancel icon and label. Every other
                        // order shows the refund icon and label.
                        closeIcon to (HomeActivity.languageDAO.getStaticTextTranslation("L_42") ?: "Cancel")
                    } else if(data.kitchenOrder_OnHold){
                        closeIcon to (HomeActivity.languageDAO.getStaticTextTranslation("L_42") ?: "Cancel")
                    } else {
                        swipeIcon to (HomeActivity.languageDAO.getStaticTextTranslation("L_264") ?: "Refund")
                    }
                },
                onSwiped = { position, direction ->
                    if (position >= 0 && position < ordersList.size && direction == ItemTouchHelper.LEFT) {
                        // The position is checked against ordersList because the swiped row comes
                        // from the possibly filtered list. Only left swipes act.
                        val swipedItem = ordersList[position]
                        if (!swipedItem.kitchenOrder_OnHold) {
                            Log.d("test == ", "ok")
                                    var billNumber = swipedItem.kitchenOrderID
                                    // The payment method of the last receipt, or empty text when
                                    // the order has no receipts.
                                    var paymentMode = swipedItem.recipts?.lastOrNull()?.receipt_PaymentMethod?:""
                                    // Card payments first open PaymentTypeDialog. The mode chosen
                                    // there replaces paymentMode before the refund dialog opens,
                                    // and any other method goes straight to the refund dialog.
                                    if(swipedItem.recipts?.lastOrNull()?.receipt_PaymentMethod == "Card"){
                                        Log.d("test == ", "ok5")
                                        paymentTypeDialog(position, swipedItem.total_Amount, swipedItem, paymentMode, paymentOption = { selectedPaymentMode ->
                                            paymentMode = selectedPaymentMode
                                            cancelOrderDialog(
                                                swipedItem.kitchenOrderID.toString(),
                                                position,
                                                swipedItem.total_Amount,
                                                swipedItem,
                                                paymentMode,
                                                swipedItem.recipts?.lastOrNull()?.isFullyPaid ?: false
                                            )
                                        })
                                    }else {
                                        Log.d("test == ", "ok3")
                                        cancelOrderDialog(
                                            billNumber.toString(),
                                            position,
                                            swipedItem.total_Amount,
                                            swipedItem,
                                            paymentMode,
                                            swipedItem.recipts?.lastOrNull()?.isFullyPaid ?: false
                                        )
                                    }
                        }else{
                            Log.d("test == ", "ok2")
                            // Held orders need a confirmation first. Only the second callback
                            // proceeds, and it cancels with no payment mode and isFullyPaid false.
                            ExitEditOrderDialog(requireContext(),
                                {},
                                {
                                    // Cancel the held order after confirmation
                                    cancelOrderDialog(
                                        swipedItem.kitchenOrderID.toString(),
                                        position,
                                        swipedItem.total_Amount,
                                        swipedItem,
                                        "",
                                        false
                                    )
                                },
                                {}
                            )
                        }
                    }
                }
            )

            // Enable left swipe
            callback.setDefaultSwipeDirs(ItemTouchHelper.LEFT)
            // Left swipes are enabled on the callback before it is attached, so swiping in the
            // other direction does not reach onSwiped.
            val itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(binding.rvOrderList)
        }catch (e: Exception){}

        binding.rvOrderList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = orderListAdapter
        }

        // Loads older orders when the last row comes into view. Example: 10 rows, 6 visible
        // starting at position 4, and 6 + 4 = 10 reaches the total, so a request starts.
        binding.rvOrderList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                if (!isLoading && hasMoreItems) {
                    // firstVisibleItemPosition of -1 means no row is laid out. Lists shorter than
                    // pageSize never trigger a load.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= pageSize) {
                        // The user has reached the bottom of the list, load more data
                        getOld3OrdersData()
                    }
                }
            }
        })
    }

    /**
     * Opens the refund dialog for one order and, on confirmation, passes the refund amount,
     * full-refund choice and description to CancelOrderDialogCallback together with the swiped
     * order, payment mode, row index and currency code.
     */
    fun cancelOrderDialog(
        kitchenorderOrdernumber: String,
        index: Int,
        totalAmount: String,
        swipedItem: Data,
        paymentMode: String,
        isFullyPaid: Boolean
    ) {
        // The currency code is read when the dialog opens, not when it is confirmed.
        val currencyCode = Utils.getCurrencyCode()

        reFundDialog = RefundDialog(
            context = requireContext(),
            languageDAO = HomeActivity.languageDAO,
            screenName = "home",
            currency = currency,
            amountToBePaid = totalAmount,
            isFullyPaid = isFullyPaid,
            onYesButtonClick = { refundAmount, fullRefund, orderDescription ->
                // Redraw the swiped row
                orderListAdapter.notifyItemChanged(index)
                CancelOrderDialogCallback(swipedItem, this, paymentMode, index, currencyCode)(refundAmount, fullRefund, orderDescription)
            }
        )

        // Only the confirm callback is wired. Dismissing the dialog in any other way leaves the
        // swiped row as the swipe left it until the list is redrawn.
        reFundDialog.show()
    }

    /**
     * Shows FailedDialogClass. A success result opens the payment type dialog with a no-op choice
     * handler; a failure is passed to FailedDialogCallback with all the refund details given here.
     */
    fun failedDialog(
        swipedItem: Data,
        index: Int,
        amount: String,
        orderArray: List<ItemOrderData>,
        context: Context,
        languageCurrency: String,
        paymentMode: String,
        fullRefund: Boolean,
        cashRefund: Boolean
    ) {
         failedDialogClass =
            FailedDialogClass(requireContext(), HomeActivity.languageDAO, onCardSelected = { success ->
                if (success) {
                    paymentTypeDialog(index, amount, swipedItem, paymentMode, paymentOption = {})
                } else {
                    FailedDialogCallback(swipedItem, index, amount, this, languageCurrency, paymentMode, fullRefund, cashRefund)(success)
                }
            })

        failedDialogClass.show()
    }





    /**
     * Shows PaymentTypeDialog. The chosen payment mode text is delivered to paymentOption, and the
     * dialog's second callback is left empty.
     */
    private fun paymentTypeDialog(
        index: Int,
        totalAmount: String,
        swipedItem: Data,
        paymentMode: String,
        paymentOption: (String) -> Unit,
    ) {
        val currencyCode = Utils.getCurrencyCode()
       payTypedDialog =
            PaymentTypeDialog(
                requireContext(),
                HomeActivity.languageDAO,
                paymentOption,
                { payType, isChanged ->
                },
            )
        payTypedDialog.show()
    }



    /**
     * Prepares the chosen order for editing. It writes EditOrderData from the last receipt, the
     * order's items matched against a deep copy of the catalogue, and its combos, all as JSON in
     * preferences.
     */
    fun saveOrderToLocalStorage(orders: Data?) {





        // Resets all three keys to "[]" first, so if a later step throws, the earlier order's data
        // is no longer in them.
        appPreferences.saveString("ORDER_DATA", "[]")
        appPreferences.saveString("ComboDataOrder", "[]")
        appPreferences.saveString("EDIT_ORDER_DATA", "[]")





        // All edit references come from the last receipt. A missing receipt or field falls back to
        // empty text or zero.
        val lastRecipt =
            orders?.recipts?.lastOrNull()
        val editOrderPayload = EditOrderData(
            lastRecipt?.latest_MevOrderNumber_psiNoTrans
                ?: "",
            lastRecipt?.mevQrcode_datetime_psiDatTrans
                ?: "",
            lastRecipt?.mevQrcode_Device_ID_IDAPPRL
                ?: "",
            orders?.table_number,
            MevRefsObj(
                lastRecipt?.mev_NoTrans
                    ?: "",
                lastRecipt?.mevQrcode_datetime_psiDatTrans
                    ?: "",
                lastRecipt?.receipt_SubTotal
                    ?: 0.00,
                orders?.order_ID
                    ?: 0,
                lastRecipt?.recipt_ID
                    ?: 0
            ),
            lastRecipt?.latest_OrderNumber
                ?: "",
            orders?.kitchenOrder_Date
                ?: "",
            lastRecipt?.mevQrcode_datetime_psiDatTrans
                ?: "",
            lastRecipt?.mev_NoTrans
                ?: ""
        )

        Log.d("editOrderPayload == ",editOrderPayload.toString())
        // Save as JSON string
        val jsonString = Gson().toJson(editOrderPayload)
        // The same key reset above is overwritten here with the serialized payload.
        appPreferences.saveString("EDIT_ORDER_DATA", jsonString)







        // The in-memory lists are rebuilt from scratch and mirror the JSON saved below.
        orderArray.clear()
        comBoDataList.clear()
        // copy() only replaces the three nullable text fields; the deep copy through Gson keeps the
        // ingredient and size changes below out of the items held in HomeActivity.mainCategory.
        val mainCategory =
            HomeActivity.mainCategory.map {
                // copy() swaps null descriptions and tax fields for empty text. The Gson round
                // trip then gives fresh nested objects, so the quantity and size changes below
                // only touch these copies.
                it.copy(
                    mainCatagorie_Description = it.mainCatagorie_Description
                        ?: "",
                    mainCatagorie_MevTax = it.mainCatagorie_MevTax
                        ?: "",
                    mainCatagorie_Mev_acti = it.mainCatagorie_Mev_acti
                        ?: "",
                ).let { copy -> Gson().fromJson(Gson().toJson(copy), copy.javaClass) }
            }
        // Keeps the first line per item id. Example: two lines of item 5 produce one
        // ItemOrderData, carrying the first line's quantity.
        val addedIds = mutableSetOf<Int>()

        orders?.items?.forEach { items ->
            if (items.id !in addedIds) {
                addedIds.add(items.id)

                // Items whose category or item id is not in the catalogue are skipped without
                // notice.
                mainCategory.find { it.id == items.mainCatagorie_id }?.let { mainCat ->
                    val originalItem = if(!isProcessingBtn)
                        // While the order is in process, an unchecked ordered line finds nothing
                        // and is left out of the edit data.
                        mainCat.iTems.find { it.id == items.id }
                    else
                        mainCat.iTems.find { it.id == items.id && items.isChecked }

                    if (originalItem != null) {
                        // Update ingredient quantities in the original item
                        originalItem.ingredients?.forEach { it.quintity = 0 }
                        // Every ingredient was set to zero just before this, so ingredients the
                        // order does not mention end at zero. Those it does mention get the
                        // ordered quantity as both current and previous quantity.
                        items.ingredients?.forEach { updatedIngredient ->
                            val matchingIngredient = originalItem.ingredients?.find { it.id == updatedIngredient.id }
                            matchingIngredient?.apply {
                                quintity = updatedIngredient.quintity
                                qtyOld = updatedIngredient.quintity
                            }
                        }

                        // Update sizes for the original item
                        if (!items.sizes.isNullOrEmpty()) {

                            // Keeps only the catalogue size whose id equals the first ordered
                            // size. If none matches, the item's sizes become an empty list.
                            val newSize = originalItem.sizes?.find {it.id == (items.sizes?.firstOrNull()?.id ?: 0) }

                            originalItem.sizes = newSize?.let { CollectionUtils.listOf(it) } ?: CollectionUtils.listOf()
                        }

                        // Add to orderArray
                        orderArray.add(
                            ItemOrderData(
                                is_CustomSale = false,
                                id = originalItem.id,
                                quantity = items.quantity,
                                qtyOld = items.quantity,
                                mainCatagorie_id = items.mainCatagorie_id,
                                iTem_PointsToEarn = originalItem.iTem_PointsToEarn,
                                iTem_PointsToRedeem = originalItem.iTem_PointsToRedeem,
                                iTem_Colories = originalItem.iTem_Colories,
                                iTem_LimitStock = originalItem.iTem_LimitStock,
                                iTem_Stock_quentity = originalItem.iTem_Stock_ququantity,
                                iTem_TaxiT = originalItem.iTem_TaxiT,
                                iTem_Name = originalItem.iTem_Name,
                                iTem_icon_file_name = originalItem.iTem_icon_file_name,
                                iTem_icon_file_bytes = originalItem.iTem_icon_file_bytes,
                                iTem_Price = originalItem.iTem_Price,
                                iTem_UnitPrice = originalItem.iTem_Price,
                                iTem_Allow_ChooseIngerdiants = originalItem.iTem_Allow_ChooseIngerdiants,
                                ingredients = originalItem.ingredients,
                                sizes = originalItem.sizes,
                                lineNumber = -1,
                                isChecked = items.isChecked,
                                iTem_Mev_acti = originalItem.iTem_Mev_acti,
                                iTem_MevTax = originalItem.iTem_MevTax,
                                iTem_Promotion_Price = originalItem.iTem_Promotion_Price,
                                item_note = originalItem.item_note
                            )
                        )
                    }
                }
            }
        }

        // Save the updated order array
        val orderJson = Gson().toJson(orderArray)
        // The same JSON goes to both keys, ORDER_DATA and ORDER_DATAEdit.
        appPreferences.saveString("ORDER_DATA", orderJson)
        appPreferences.saveString("ORDER_DATAEdit", orderJson)





        // Rebuilds each ordered combo from the copied catalogue. Its quantity and previous
        // quantity come from the order, and its item list is replaced by only the entries the
        // order names.
        orders?.compoItems?.forEach { compoItem ->
            mainCategory.find { it.id == compoItem.mainCatagorie_id }?.let { mainCat ->
                val originalItem = if(!isProcessingBtn)
                    // Same rule as for items: while in process, an unchecked combo finds nothing
                    // and is left out.
                    mainCat.iTemsCompo.find { it.id == compoItem.id }
                else
                    mainCat.iTemsCompo.find { it.id == compoItem.id && compoItem.isChecked }

                originalItem?.apply {
                    quintity = compoItem.quintity
                    qtyOld = compoItem.quintity

                    // Combo items matched against the ordered ones
                    val newItems = mutableListOf<ITemX>()

                    // When the ordered combo lists no items, the run branch below still adds the
                    // combo, with an empty item list.
                    compoItem.items?.takeIf { it.isNotEmpty() }?.let { items ->
                        if (this.items == null) {
                            this.items = ArrayList()
                        }
                        // Each ordered entry is matched by both id and category. Unmatched entries
                        // are dropped, and matched ones are collected into newItems in order-list
                        // order.
                        items.forEach { updatedItem ->
                        this.iTems?.find {
                                it.id == updatedItem.id && it.mainCatagorie_id == updatedItem.mainCatagorie_id
                            }?.apply {
                                // Quantity falls back to 1 when missing or not positive. Example:
                                // an ordered quantity of 0 becomes 1.
                                quintity = updatedItem.quantity?.takeIf { it > 0 } ?: 1
                                qtyOld = updatedItem.quantity?.takeIf { it > 0 } ?: 1


                                // Ingredient quantities are copied only when both the ordered and
                                // catalogue lists are non-empty. Unmatched ingredient ids are
                                // ignored.
                                updatedItem.ingredients?.takeIf {   it.isNotEmpty() }?.let { updatedIngredients ->
                                   ingredients?.takeIf {   it.isNotEmpty() }?.let { originalsizes ->
                                       updatedIngredients.forEach { updatedIngredient ->
                                        val matchingIngredient = ingredients?.find { it.id == updatedIngredient.id }
                                                matchingIngredient?.apply {
                                                    quintity = updatedIngredient.quintity
                                                }
                                        }
                                    }
                                }


                                // Mark the ordered sizes as selected
                                if (!updatedItem.sizes.isNullOrEmpty()) {
                                    // Ordered sizes are matched on size_id against the entry's
                                    // size ids and marked selected. Others keep their earlier
                                    // selection state.
                                    if (sizes == null) {
                                        sizes = ArrayList()
                                    }

                                    updatedItem.sizes.forEach { updatedSize ->
                                        sizes?.find { it.id == updatedSize.size_id }?.apply {
                                            sizeIsSelected = true
                                        }?: sizes?.find { it.id == updatedSize.size_id }?.apply {
                                            sizeIsSelected = true
                                        }
                            }
                        }else {
                                    if (sizes == null) {
                                        sizes = ArrayList()
                                    }
                                }
                                // Inside apply this is the matched entry, not the combo, so
                                // newItems collects the catalogue entries that matched.
                                newItems.add(this)





                        }
                    }
                        // Assign the validated items
                        this.items = newItems

                        // Each processed combo is appended once per ordered combo. The same combo
                        // ordered twice appears twice.
                        comBoDataList.add(this)
                        } ?: run {

                    // Assign the validated items
                    this.items = newItems

                    comBoDataList.add(this)
                    }
                }
            }
        }

        // Save the combo data
        val gson = GsonBuilder().setPrettyPrinting().create()  // Use pretty printing
        // Pretty printing only changes whitespace in the stored JSON, not its content.
        val jsonData = gson.toJson(comBoDataList)  // Convert the list of ITemsCompo to JSON

        // Both combo keys get identical JSON, mirroring what the item data above did.
        appPreferences.saveString("ComboDataOrder", jsonData)
        appPreferences.saveString("ComboDataOrderEdit", jsonData)
    }

    // Rebuilds the saved order and combo data from the given order, stores both as JSON in
    // preferences, and refreshes the two in-memory order lists.
    fun saveOrderToLocalStorage2(orders: Data?) {


        // Each value comes from the last receipt, with empty text or 0.0 when there is no receipt.
        var mev_NoTrans = orders?.recipts?.lastOrNull()?.mev_NoTrans ?: ""
        var mevQrcode_datetime_psiDatTrans = orders?.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans ?: ""
        var taxAmount = orders?.recipts?.lastOrNull()?.receipt_SubTotal ?: 0.0

        var editOrderData= EditOrderData(
            latest_MevOrderNumber_psiNoTrans = orders?.recipts?.lastOrNull()?.latest_MevOrderNumber_psiNoTrans
                ?: "", mevQrcode_datetime_psiDatTrans = orders?.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans
                ?: "", mevQrcode_Device_ID_IDAPPRL = orders?.recipts?.lastOrNull()?.mevQrcode_Device_ID_IDAPPRL
                ?: "", table_number = orders?.table_number,
            refs = MevRefsObj(
                mev_NoTrans = mev_NoTrans,
                mevQrcode_datetime_psiDatTrans = mevQrcode_datetime_psiDatTrans,
                receipt_SubTotal = taxAmount,
                order_ID = orders?.order_ID ?: 0,
                recipt_ID = orders?.recipts?.lastOrNull()?.recipt_ID ?: 0,
            ),
            latest_OrderNumber = orders?.recipts?.lastOrNull()?.latest_OrderNumber ?: "",
            kitchenOrder_Date = orders?.kitchenOrder_Date ?: "",
            receipt_Date = orders?.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans ?: "",
            mev_NoTrans = orders?.recipts?.lastOrNull()?.mev_NoTrans ?: ""

        )
        // Saved before any catalogue change, so the edit references are in place even if a later
        // step throws.
        appPreferences.saveString("EDIT_ORDER_DATA",Gson().toJson(editOrderData))

        // Unlike saveOrderToLocalStorage, this writes straight into the shared
        // HomeActivity.mainCategory entries, so other readers of that catalogue see this order's
        // prices, sizes and ingredient quantities afterwards.
        orders?.items?.forEach { order ->
            val mainCategory = HomeActivity.mainCategory.find { it.id == order.mainCatagorie_id }
            val menuItem = mainCategory?.iTems?.find { it.id == order.id } ?: null
            if (menuItem != null) {


                // Both the price and the unit price take the order's unit price, so catalogue
                // promotions are replaced by what was charged.
                menuItem.iTem_Price = order.iTem_UnitPrice
                menuItem.iTem_UnitPrice = order.iTem_UnitPrice
                menuItem.iTem_Promotion_Price = order.iTem_Promotion_Price

                // Matched sizes are marked selected and given the order's unit price in every
                // price field. Sizes not on the order keep their previous selection state.
                order.sizes?.forEach { s ->
                    val size = menuItem.sizes.find { it.id == s.id } ?: null
                    if (size != null) {

                        size.sizeIsSelected = true
                        size.size_PriceCopy = s.size_UnitPrice
                        size.size_Price = s.size_UnitPrice
                        size.size_Promotion_Price = s.size_Promotion_Price
                        size.size_UnitPrice = s.size_UnitPrice
                    }
                }

                // Ingredients are matched by id. Unmatched ones keep their earlier values.
                order.ingredients?.forEach { ig ->
                    val ingredient = menuItem.ingredients.find { it.id == ig.id } ?: null
                    if (ingredient != null) {


                        ingredient.iTemIngerdiant_UnitPrice = ig.iTemIngerdiant_UnitPrice
                        ingredient.iTemIngerdiant_Price = ig.iTemIngerdiant_Price
                        ingredient.iTemIngerdiant_Promotion_Price =
                            ig.iTemIngerdiant_Promotion_Price
                        ingredient.quintity = ig.quintity

                    }
                }
            }
        }


        // Combos get the order's combo prices. iTemCompo_Price2 is set from the combo price rather
        // than from a separate field.
        orders?.compoItems?.forEach { order ->
            val mainCategory = HomeActivity.mainCategory.find { it.id == order.mainCatagorie_id }
            val menuItem = mainCategory?.iTemsCompo?.find { it.id == order.id } ?: null
            if (menuItem != null) {

                menuItem.iTemCompo_Price = order.iTemCompo_Price
                menuItem.iTemCompo_PriceCopy = order.iTemCompo_PriceCopy
                menuItem.iTemCompo_Price2 = order.iTemCompo_Price
                menuItem.iTemCompo_UnitPrice = order.iTemCompo_UnitPrice
                menuItem.iTemCompo_Promotion_Price = order.iTemCompo_Promotion_Price




                // A combo's inner items are updated on the regular catalogue items with the same
                // category and id, not on copies held inside the combo.
                order.items?.forEach { items ->
                    val mainCategory = HomeActivity.mainCategory.find { it.id == items.mainCatagorie_id }
                    val menuItem = mainCategory?.iTems?.find { it.id == items.id } ?: null

                    if (menuItem != null) {

                        menuItem.iTem_Price = items.iTem_UnitPrice
                        menuItem.iTem_UnitPrice = items.iTem_UnitPrice
                        menuItem.iTem_Promotion_Price = items.iTem_Promotion_Price

                        items.sizes?.forEach { s ->
                            val size = menuItem.sizes.find { it.id == s.id } ?: null
                            if (size != null) {

                                size.sizeIsSelected = true
                                size.size_PriceCopy = s.size_UnitPrice
                                size.size_Price = s.size_UnitPrice
                                size.size_Promotion_Price = s.size_Promotion_Price
                                size.size_UnitPrice = s.size_UnitPrice
                            }
                        }




                        items.ingredients?.forEach { ig ->
                            val ingredient = menuItem.ingredients.find { it.id == ig.id }
                                ?: null
                            if (ingredient != null) {


                                ingredient.iTemIngerdiant_UnitPrice = ig.iTemIngerdiant_UnitPrice
                                ingredient.iTemIngerdiant_Price = ig.iTemIngerdiant_Price
                                ingredient.iTemIngerdiant_Promotion_Price =
                                    ig.iTemIngerdiant_Promotion_Price

                            }
                        }
                    }
                }

            }
        }



        // Prepare order items


        val orderItems = mutableListOf<ItemOrderData>()

        // Unlike the pass above, items are deduplicated by id here. Example: two lines of item 5
        // yield one entry with the first line's quantity.
        orders?.items?.distinctBy { it.id }?.forEach {order->
            val mainCategory = HomeActivity.mainCategory.find { it.id == order.mainCatagorie_id }
            val menuItem = mainCategory?.iTems?.find { it.id == order.id } ?: null
            if (menuItem != null) {



                // Each entry is built from the catalogue item just updated, so its prices and
                // sizes are the order's values. lineNumber is always -1.
                val data = ItemOrderData(
                    false,
                    mainCatagorie_id = order.mainCatagorie_id,
                    id = menuItem.id,
                    quantity =order.quantity,
                    iTem_PointsToEarn = menuItem.iTem_PointsToEarn,
                    iTem_PointsToRedeem = menuItem.iTem_PointsToRedeem,
                    iTem_Colories = menuItem.iTem_Colories,
                    iTem_LimitStock = menuItem.iTem_LimitStock,
                    iTem_Stock_quentity = menuItem.iTem_Stock_ququantity,
                    iTem_TaxiT = menuItem.iTem_TaxiT,
                    iTem_Name = menuItem.iTem_Name,
                    iTem_icon_file_name = menuItem.iTem_icon_file_name,
                    iTem_icon_file_bytes = menuItem.iTem_icon_file_bytes,
                    iTem_Price = menuItem.iTem_Price,
                    iTem_UnitPrice = menuItem.iTem_Price,


                    iTem_Allow_ChooseIngerdiants =
                        menuItem.iTem_Allow_ChooseIngerdiants,
                    ingredients = menuItem.ingredients,
                    sizes = menuItem.sizes,
                    lineNumber = -1,
                    isChecked = order.isChecked,
                    iTem_Mev_acti = menuItem.iTem_Mev_acti,
                    iTem_MevTax = menuItem.iTem_MevTax,

                    iTem_Promotion_Price = menuItem.iTem_Promotion_Price,
                    item_note =menuItem.item_note,

                )

                orderItems.add(data)


            }
        }
        // Holds references to catalogue combos, so the in-memory list and
        // HomeActivity.mainCategory share the same objects.
        var comBoDataListLOCAL = mutableListOf<ITemsCompo>()
        orders?.compoItems?.forEach { order ->
            val mainCategory = HomeActivity.mainCategory.find { it.id == order.mainCatagorie_id }
            val menuItem = mainCategory?.iTemsCompo?.find { it.id == order.id } ?: null
            if (menuItem != null) {

                // Quantity is assigned twice with the same value. Combo prices come from the order
                // exactly as in the earlier pass.
                menuItem.quintity = order.quintity
                menuItem.iTemCompo_Price = order.iTemCompo_Price
                menuItem.iTemCompo_Price2 = order.iTemCompo_Price
                menuItem.iTemCompo_PriceCopy = order.iTemCompo_PriceCopy
                menuItem.iTemCompo_UnitPrice = order.iTemCompo_UnitPrice
                menuItem.iTemCompo_Promotion_Price = order.iTemCompo_Promotion_Price
                menuItem.quintity = order.quintity


                // Inner combo items are matched by id only, not by category. Quantity and prices
                // are copied, and sizes and ingredients follow the same rules as above.
                order.items?.forEach {
                    var comboItem =  menuItem.items?.find {x-> x.id == it.id }

                    if (comboItem != null) {

                        comboItem.quintity = it.quantity
                        comboItem.iTem_Price = it.iTem_Price
                        comboItem.iTem_Promotion_Price = it.iTem_Promotion_Price



                        it.sizes?.forEach { s ->
                            val size = comboItem.sizes.find { it.id == s.id } ?: null
                            if (size != null) {

                                size.sizeIsSelected = true
                                size.size_PriceCopy = s.size_UnitPrice
                                size.size_Price = s.size_UnitPrice
                                size.size_Promotion_Price = s.size_Promotion_Price
                                size.size_UnitPrice = s.size_UnitPrice
                            }
                        }

                        it.ingredients?.forEach { ig ->
                            val ingredient =
                                comboItem.ingredients.find { it.id == ig.id }
                                    ?: null
                            if (ingredient != null) {


                                ingredient.iTemIngerdiant_UnitPrice = ig.iTemIngerdiant_UnitPrice
                                ingredient.iTemIngerdiant_Price = ig.iTemIngerdiant_Price
                                ingredient.iTemIngerdiant_Promotion_Price =
                                    ig.iTemIngerdiant_Promotion_Price
                                ingredient.quintity =  ig.quintity


                            }
                        }

                    }


                }
                // A combo is added once per ordered combo, including combos whose inner items
                // matched nothing.
                comBoDataListLOCAL.add(menuItem)


            }
        }
        // Save order items to local storage


        val orderItemsJson = Gson().toJson(orderItems)
        Log.d("NoData-=-",orderItemsJson)
        // Only ORDER_DATA and ComboDataOrder are written here; the ...Edit keys saved by
        // saveOrderToLocalStorage keep their earlier content.
        appPreferences.saveString("ORDER_DATA", orderItemsJson)

        val gson = GsonBuilder().setPrettyPrinting().create()
        val json = gson.toJson(comBoDataListLOCAL)
        Log.d("NoData-=-1", json)

        appPreferences.saveString("ComboDataOrder",json)

        // Refreshes the in-memory lists last, after both JSON values are stored.
        orderArray.clear()
        comBoDataList.clear()
        orderArray.addAll(orderItems)
        comBoDataList.addAll(comBoDataListLOCAL)

    }

    /**
     * Renders one order into the bill panel: buttons by order state, tax rows, totals, lines and
     * table. A null order leaves the buttons and the selected order as they were but blanks the
     * amounts to zero and the labels to "N/A".
     */
    fun setBill(orders: Data?) {
        // Runnable to change color every 500ms
        val changeColorRunnable = object : Runnable {
            // Reapplies the pressed background every 500 ms while the process button is held,
            // stopping once isHolding turns false.
            override fun run() {
                if (isHolding) {
                    binding.processBtn.setBackgroundResource(R.drawable.button_new)
                    handler.postDelayed(this, 500)
                }
            }
        }

        if (orders != null) {
            selectedOrder = orders
            // True only when the order is open: not canceled, not completed and not on hold.
            isProcessingBtn = !orders.kitchenOrder_Canceled && !orders.kitchenOrder_isCompleted && !orders.kitchenOrder_OnHold
            when {
                // Branch order matters. An order both on hold and canceled takes this first
                // branch, so it stays editable.
                orders.kitchenOrder_OnHold || isProcessingBtn -> {
                    isHolding = true
                    binding.processBtn.setBackgroundResource(R.drawable.button_green)
                    binding.processBtn.isClickable = true
                    binding.processBtn.isEnabled = true
                    binding.editBtn.isClickable = true
                    binding.editBtn.isEnabled = true
                }
                // Canceled orders disable both buttons. Android only calls a view's
                // OnTouchListener while the view is enabled, so the process button's listener
                // below stays silent for them.
                orders.kitchenOrder_Canceled -> {
                    isHolding = true
                    binding.processBtn.setBackgroundResource(R.drawable.button_shap15)
                    binding.editBtn.setBackgroundResource(R.drawable.button_shap15)
                    binding.processBtn.isClickable = false
                    binding.processBtn.isEnabled = false
                    binding.editBtn.isClickable = false
                    binding.editBtn.isEnabled = false
                }
                else -> {
                    // Only completed, non-held, non-canceled orders reach this branch. Both
                    // buttons are disabled, but the edit button gets a different background than
                    // in the canceled case.
                    binding.processBtn.setBackgroundResource(R.drawable.button_shap15)
                    binding.editBtn.setBackgroundResource(R.drawable.button_new)
                    binding.processBtn.isClickable = false
                    binding.processBtn.isEnabled = false
                    binding.editBtn.isClickable = false
                    binding.editBtn.isEnabled = false
                }
            }

            // Returning true consumes every touch, so no click event follows. Releasing the button
            // is what opens the receipt popup for this order.
            binding.processBtn.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isHolding = true
                        handler.post(changeColorRunnable)
                    }
                    MotionEvent.ACTION_UP -> {
                        isHolding = false
                        handler.removeCallbacks(changeColorRunnable)
                        printReceiptDialog(orders)
                    }
                }
                true
            }
        }

        // Clear previous tax views
        binding.taxContainer.removeAllViews()

        // Sums raw tax_Amount values, not the rounded display texts, for the TAX line.
        var totalTax = 0.0

        orders?.taxes?.forEach { tax ->
            totalTax += tax?.tax_Amount ?: 0.0
            // Percentage amounts show truncated to two decimals, fixed amounts as raw Double text,
            // and any other type as "0.00". Example: fixed 1.5 shows "1.5" while percentage 1.5
            // shows the two-decimal text.
            val taxAmount = tax?.tax_Amount?.let {
                when (tax.tax_Type.lowercase()) {
                    "%", "percentage" -> Utils.truncateToTwoDecimals(tax.tax_Amount).also { tax.tax_AmountCal = it }
                    "fixed" -> tax.tax_Amount.toString().also { tax.tax_AmountCal = it }
                    else -> "0.00"
                }
            } ?: "0.00"

            // The label is written back into the tax object, so later receipt code can read it.
            // Example: a percentage tax named "GST" with original amount 5 reads "GST : ", then
            // the two-decimal text of 5, then "%".
            val taxNaming = when (tax.tax_Type.lowercase()) {
                "fixed" -> Utils.truncateToTwoDecimals(tax.tax_originalAmount).let {
                    tax.tax_naming = tax.tax_name.trim() + " " + currency + it
                    tax.tax_naming
                }
                "%", "percentage" -> Utils.truncateToTwoDecimals(tax.tax_originalAmount).let {
                    tax.tax_naming = tax.tax_name.trim() + " : " + it + "%"
                    tax.tax_naming
                }
                else -> tax.tax_name.trim().also {
                    tax.tax_naming = it
                }
            }

            Log.d("Tax Debug", "Tax Name: ${tax.tax_name}, Type: ${tax.tax_Type}, Raw: ${tax.tax_Amount}, Calculated: $taxAmount")

            // Create and add tax row inside `binding.taxContainer`
            val taxRow = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                gravity = Gravity.END
            }

            // Create a TextView for the tax name (left side)
            val taxNameTextView = TextView(context).apply {
                text = taxNaming
                textSize = 14f
                setTextColor(ContextCompat.getColor(requireContext(), R.color.gray10)) // Explicit color
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
                gravity = Gravity.START
                typeface = ResourcesCompat.getFont(context, R.font.arial_regular)
                setPadding(Utils.dpToPx(4, context), Utils.dpToPx(4, context), Utils.dpToPx(4, context), Utils.dpToPx(4, context))

            }

            // Create a TextView for the tax amount (right side)
            val taxAmountTextView = TextView(context).apply {
                text = "${currency}$taxAmount"
                textSize = 14f
                gravity = Gravity.END
                setTextColor(ContextCompat.getColor(requireContext(), R.color.orange)) // Explicit color
                typeface = ResourcesCompat.getFont(context, R.font.arial_bold)
                setPadding(Utils.dpToPx(4, context), Utils.dpToPx(4, context), Utils.dpToPx(4, context), Utils.dpToPx(4, context))

            }

            taxRow.addView(taxNameTextView)
            taxRow.addView(taxAmountTextView)

            // Add the taxRow to taxContainer
            binding.taxContainer.addView(taxRow)
        }
        // Tips are summed across every receipt of the order, while the discount below comes from
        // the last receipt only.
        val tipsTotal = orders?.recipts?.sumOf { it.tips_Amount } ?: 0.0 // Calculate tips
        val combinedAmount = (orders?.total_Amount?.toDouble() ?: 0.00) + tipsTotal // total + tips
        val discountAmountNum = orders?.recipts?.lastOrNull()?.discountAmount ?: "0.00" // Handle null
        // The discount text is added as a signed number. Example: total "20.00", tips 2.0 and 1.0,
        // discount "-3.00" gives 20 + 3 - 3 = 20.00 due.
        val finalAmount = combinedAmount + discountAmountNum.toDouble() // total + tips +discount
        // Both branches set the same amount due text. Only the visibility of the discount layouts
        // and the amount-due row changes with the discount mode.
        if (HomeActivity.discountOnTatal){
            binding.tvAmountDue.text= currency + Utils.truncateToTwoDecimals(finalAmount)
            binding.discountLayout.visibility=View.GONE
            binding.discountLayout2.visibility=View.VISIBLE
            binding.amountDueLayout.visibility=View.VISIBLE
        }
        else{
            binding.discountLayout.visibility=View.VISIBLE
            binding.discountLayout2.visibility=View.GONE
            binding.amountDueLayout.visibility=View.GONE
            binding.tvAmountDue.text= currency + Utils.truncateToTwoDecimals(finalAmount)
        }
        binding.subTotal.text = currency + Utils.truncateToTwoDecimals(orders?.subTotal_Amount?.toDouble() ?:0.00)
        binding.amountTotal.text = currency+Utils.truncateToTwoDecimals((orders?.total_Amount?.toDouble() ?: 0.00)+(orders?.recipts?.sumOf { it.tips_Amount } ?: 0.0)+(orders?.recipts?.lastOrNull()?.discountAmount ?: "0.00").toDouble())
        binding.tvTotalTex.text= currency + Utils.truncateToTwoDecimals(totalTax)
        // Any minus sign is stripped and one is put in front. Example: "-3.00" and "3.00" both
        // display as "-" followed by the currency and 3.00.
        binding.discountAmount.text=  "-" + currency + (orders?.recipts?.lastOrNull()?.discountAmount ?: "0.00").replace("-", "")
        binding.tvDiscountOnTotal.text=  "-" + currency + (orders?.recipts?.lastOrNull()?.discountAmount ?: "0.00").replace("-", "")
        binding.tipAmount.text= currency + Utils.truncateToTwoDecimals(orders?.recipts?.sumOf { it.tips_Amount } ?: 0.0)
        // Item lines are listed before combo lines in the bill, each wrapped in its OrderBillsView
        // type.
        val orderList = ArrayList<OrderBillsView>()
        orders?.items?.forEach { items ->
            orderList.add(OrderBillsView.ItemOrderData2(items))
        }
        orders?.compoItems?.forEach { items ->
            orderList.add(OrderBillsView.ItemCompo2(items))
        }
        binding.selectedOrder.text = "#${orders?.kitchenOrder_OrderNumber ?: "N/A"}"
        // A non-zero table number is also stored in HomeActivity.selectedtableId as a side effect
        // of rendering.
        binding.tableNo.text = if (orders != null && orders.table_number != 0) {
            HomeActivity.selectedtableId=orders.table_number
            orders.table_number.toString()
        } else {
            "N/A"
        }
        // The "Add item" hint shows when the order has neither items nor combos, with null lists
        // counted as zero.
        if ((orders?.items?.size ?: 0) < 1 && (orders?.compoItems?.size ?: 0) < 1) {
            binding.tvNoOrder.visibility = View.VISIBLE
        } else {
            binding.tvNoOrder.visibility = View.GONE
        }

        // Checkboxes show on bill lines only for held orders, both when the adapter is created and
        // when it is updated.
        if (billAdapter == null) {
            billAdapter = BillAdapterView(
                menuItems = orderList,
                showCheckBox = orders?.kitchenOrder_OnHold ?: false,
                currency = this.currency
            )
            binding.rvOrderData.layoutManager = LinearLayoutManager(requireContext())
            binding.rvOrderData.adapter = billAdapter
        } else {
            // Update the existing adapter with new data
            billAdapter?.setData(orderList, orders?.kitchenOrder_OnHold ?: false)
        }
        binding.editBtn.setOnClickListener {
            // Preferences must be written before setupNavigation, which leaves this screen for the
            // edit flow.
            saveOrderToLocalStorage(orders)
            HomeActivity.invoice_ID = orders?.invoics?.lastOrNull()?.invoice_ID?.toString() ?: "0"
            HomeActivity.mevLatestData_ID =
                HomeActivity.loginData.data.mevLatestDatas.find { it.business_ID == HomeActivity.businessB1.id }?.id?.toString() ?: "0"
            HomeActivity.recipt_ID = orders?.recipts?.lastOrNull()?.recipt_ID?.toString() ?: "0"
            HomeActivity.receipt_Date = orders?.recipts?.lastOrNull()?.receipt_Date?.toString() ?: "0"
            // Amounts in cents are truncated with toInt. Example: total "10.50" gives 1050. A
            // missing order gives 0.
            HomeActivity.previous_payment = ((orders?.total_Amount?.toDouble()?.times(100)) ?: 0).toInt()
            HomeActivity.isEditingOrder=true
            HomeActivity.editOrderPaymentMethod =orders?.recipts?.lastOrNull()?.receipt_PaymentMethod
            HomeActivity.editOrder = "OrdersFragment"
            HomeActivity.order_IDEdit =  orders?.order_ID ?: 0
            HomeActivity.customerId = orders?.customer_ID?.toString() ?: "0"
            HomeActivity.kitchenOrderID = orders?.kitchenOrderID ?:0
            HomeActivity.orderUnPaid = orders?.fully_Paid == false
            HomeActivity.recipt_IDEdit =  orders?.recipts?.lastOrNull()?.recipt_ID ?: 0
            HomeActivity.order_NumberEdit = orders?.kitchenOrder_OrderNumber?.toIntOrNull() ?: 0
            HomeActivity.business_Trasnaction_ID=orders?.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID ?: "0"
            HomeActivity.kitchenIdEdit=orders?.kitchen_ID ?: 0
            HomeActivity.totalLastBillAmount=(((orders?.total_Amount ?: "0.00").toDouble() )*100 ).toInt() //in cents
            (activity as HomeActivity).setupNavigation()
        }
    }

    /**
     * true hides both spinners. false shows the full-list spinner pbLoading2 when page 1 is
     * loading and the bottom spinner pbLoading for later pages.
     */
    fun prograssBarHideShow(status: Boolean){
        if (status){ // hide
            binding.pbLoading.visibility = View.GONE
            binding.pbLoading2.visibility = View.GONE
        }else{

            if (currentPage==1) {
                binding.pbLoading.visibility = View.GONE
                binding.pbLoading2.visibility = View.VISIBLE
            }else{
                binding.pbLoading.visibility = View.VISIBLE
                binding.pbLoading2.visibility = View.GONE
            }
        }
    }
    /**
     * Requests page currentPage of pageSize orders. Page 1 replaces both lists; later pages
     * append. The counter only advances when rows arrive.
     */
    private fun getAllOrdersData() {
        // Runs in the view's lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed. The enqueued call itself is not cancelled by that.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                prograssBarHideShow(false)
                val apiService = APIclient.getClient().create(ApiService::class.java)
                val call = apiService.getAllOrdersApi(
                    businessId = HomeActivity.businessB1.id,
                    authorization = "Bearer ${bearerTokens}",
                    pageNumber = currentPage,
                    pageSize = pageSize,
                )
                call.enqueue(object : Callback<OrdersListResponce> {
                    override fun onResponse(
                        call: Call<OrdersListResponce>,
                        response: Response<OrdersListResponce>
                    ) {
                        // Cleared before the binding check, so a response arriving after the view
                        // is gone still releases the paging guard.
                        isLoading = false
                        if (_binding == null) return
                        binding.srLayout.isRefreshing = false
                        prograssBarHideShow(true)

                        if (response.isSuccessful) {

                            // A successful HTTP response whose body status is false or absent is
                            // reported through handleErrorResponse.
                            if (response.body()?.status ?: false) {
                                response.let {
                                    if (it.code() == 200) {
                                        // Example of paging: page 1 returns 10 rows and
                                        // currentPage becomes 2. An empty page 2 shows the toast
                                        // and currentPage stays 2.
                                        val newData = it.body()?.data ?: emptyList()

                                        // ✅ Only show "no more items" if currentPage > 1
                                        if (newData.isEmpty() && currentPage > 1) {
                                            Toast.makeText(requireContext(), "No more data available..", Toast.LENGTH_SHORT).show()
                                            return // ✅ stop currentPage increment here
                                        }
                                        // On page 1, an empty result empties both lists and shows
                                        // the empty label, and currentPage stays 1.
                                        if (currentPage == 1) {
                                            ordersList.clear()

                                            ordersList.addAll(newData)

                                            // The unfiltered source becomes a separate copy of the
                                            // page, so later edits to ordersList do not change it.
                                            originalOrdersList = newData.toMutableList()


                                            checkOrderListIsEmpty()
                                        } else {
                                            ordersList.addAll(newData)
                                            // From page 2 on, originalOrdersList is a copy of
                                            // the adapter's list, so filtering it keeps all pages.
                                            originalOrdersList = ordersList.toMutableList()


                                            checkOrderListIsEmpty()
                                        }
                                        // Applies to both branches, because either may have
                                        // changed rows anywhere in the list.
                                        orderListAdapter.notifyDataSetChanged()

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

                    // Failures are logged with the request URL through ApiErrorLogger. The list
                    // and the page counter stay as they were.
                    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
                        isLoading = false
                        Log.e("Error in API Call", t.message.toString())
                        ApiErrorLogger.logApiError(HomeActivity.finalContext ,"getAllOrdersApi" , null , call.request().url.toString() ,t.message.toString() , t )

                        if (_binding == null) return
                        binding.srLayout.isRefreshing = false
                        prograssBarHideShow(true)
                    }
                }
                )
            } catch (e: java.lang.Exception) {
                isLoading = false
                prograssBarHideShow(true)
            }
        }

    }

     /**
      * Decides on the unfiltered list, so a chip or search with no matches shows an empty list
      * without the "No Order Found" label.
      */
     fun checkOrderListIsEmpty(
     ){
         if (originalOrdersList.isEmpty()){
             binding.noOrderFoundLable.visibility =  View.VISIBLE
         }else{
             binding.noOrderFoundLable.visibility =  View.GONE
         }
     }
    /**
     * Pull-to-refresh. Asks for up to three orders, passing the current top row's order_ID as
     * newTopOrderId (0 when the list is empty), and puts what comes back at the top.
     */
    private fun  getNew3OrdersData() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val apiService = APIclient.getClient().create(ApiService::class.java)
                val call = apiService.getAllOrdersApi2(
                    businessId = HomeActivity.businessB1.id,
                    token = "Bearer ${bearerTokens}",
                    pageNumber = 1,
                    pageSize = 3,
                    newTopOrderId = ordersList?.firstOrNull()?.order_ID ?: 0
                )

                call.enqueue(object : Callback<OrdersListResponce> {
                    override fun onResponse(
                        call: Call<OrdersListResponce>,
                        response: Response<OrdersListResponce>
                    ) {
                        if (_binding == null) return
                        binding.srLayout.isRefreshing = false
                        if (response.isSuccessful) {
                            response.let {

                                if (it.body()?.status ?: false) {
                                    if (it.code() == 200) {

                                        // The rows are reversed before insertion. Example: a
                                        // response of A, B, C leaves the list starting C, B, A,
                                        // followed by the rows already shown.
                                        val newData = it.body()?.data?.reversed() ?: emptyList()

                                        if (newData.isEmpty()) {
                                            return
                                        }


                                        // New rows go into the displayed list even while a chip or
                                        // search filter is active, and the unfiltered source is
                                        // then rebuilt from that list.
                                        ordersList.addAll(0, newData)

                                        originalOrdersList = ordersList.toMutableList()





                                        orderListAdapter.notifyDataSetChanged()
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
                        ApiErrorLogger.logApiError(HomeActivity.finalContext ,"getAllOrdersApi" , null , call.request().url.toString() ,t.message.toString() , t )
                        if (_binding == null) return
                        binding.srLayout.isRefreshing = false

                    }
                })
            } catch (e: java.lang.Exception) {
                binding.srLayout.isRefreshing = false
            }
        }
    }

    /**
     * Appends up to three more orders, passing the bottom row's order_ID as oldTopOrderId.
     * isLoading blocks overlapping calls from the scroll listener.
     */
    private fun  getOld3OrdersData() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                isLoading =true
                binding.pbLoading.visibility =  View.VISIBLE
                val apiService = APIclient.getClient().create(ApiService::class.java)
                // pageNumber stays 1 here because position comes from oldTopOrderId rather than
                // from currentPage.
                val call = apiService.getOld3OrdersApi(
                    businessId = HomeActivity.businessB1.id,
                    token = "Bearer ${bearerTokens}",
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
                        if (_binding == null) return
                        binding.pbLoading.visibility =  View.GONE
                        binding.srLayout.isRefreshing = false
                        if (response.isSuccessful) {

                            if (response.body()?.status ?: false) {
                                response.let {
                                    if (it.code() == 200) {
                                        // An empty result leaves the list unchanged. isLoading is
                                        // already false, so scrolling again can repeat the
                                        // request.
                                        val newData = it.body()?.data ?: emptyList()

                                        if (newData.isEmpty()) {
                                            return
                                        }


                                        ordersList.addAll(newData)

                                        originalOrdersList = ordersList.toMutableList()




                                        orderListAdapter.notifyDataSetChanged()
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
                        ApiErrorLogger.logApiError(HomeActivity.finalContext ,"getAllOrdersApi" , null , call.request().url.toString() ,t.message.toString() , t )
                        if (_binding == null) return
                        binding.srLayout.isRefreshing = false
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
      * below logs it. index must be a valid position in ordersList whenever the order is written
      * in place. onResult fires only when the server returns at least one row.
      */
     fun getSingleOrdersData(newOrderId:String , byNotification : Boolean = false , index : Int =0, onResult: (Data) -> Unit) {
        // Shows the refresh indicator while the single-order request runs. Every response path
        // hides it again, except when the view is already gone.
        viewLifecycleOwner.lifecycleScope.launch {
            binding.srLayout.isRefreshing = true
            try {
                val apiService = APIclient.getClient().create(ApiService::class.java)
                val call = apiService.getSingleOrdersApi(
                    businessId = HomeActivity.businessB1.id,
                    token = "Bearer ${bearerTokens}",
                    orderId = newOrderId.toInt(),
                )
                call.enqueue(object : Callback<OrdersListResponce> {
                    override fun onResponse(
                        call: Call<OrdersListResponce>,
                        response: Response<OrdersListResponce>
                    ) {
                        if (_binding == null) return
                        binding.srLayout.isRefreshing = false

                        if (response.isSuccessful) {

                            if (response.body()?.status ?: false) {
                                response.let {
                                    if (it.code() == 200) {
                                        val newData = it.body()?.data ?: emptyList()


                                        if (newData.isNotEmpty()){
                                            if (byNotification){
                                                // By notification, an order already in the list is
                                                // replaced in place, matched by order_ID. An unknown
                                                // order is inserted on top and the list scrolls
                                                // there.
                                                if (ordersList.any { f->f.order_ID == newData[0].order_ID }){
                                                    ordersList[ordersList.indexOfFirst { f -> f.order_ID == newData[0].order_ID }] = newData[0]
                                                }else{

                                                    //  Add at index 0 if it doesn't exist
                                                    ordersList.add(0, newData[0])
                                                    originalOrdersList = ordersList.toMutableList()

                                                    // Notify adapter that item was inserted at position 0
                                                    orderListAdapter.notifyItemInserted(0)

                                                    // Scroll RecyclerView to the first item
                                                    (binding.rvOrderList.layoutManager as? LinearLayoutManager)
                                                        ?.scrollToPosition(0)
                                                }

                                            }
                                            else{
                                                // Without byNotification the order is written at the
                                                // given index, which the caller must keep valid for
                                                // the current ordersList.
                                                ordersList[index] = newData[0]
                                            }

                                            // Notify only the updated item
                                            orderListAdapter.notifyItemChanged(index)


                                            // Rebuilt after either path, so the unfiltered source
                                            // also holds the fetched order.
                                            originalOrdersList = ordersList.toMutableList()




                                            orderListAdapter.notifyDataSetChanged()
                                            checkOrderListIsEmpty()

                                            // The callback receives the first returned row after
                                            // the list, source and empty label are all updated.
                                            onResult(newData[0]) // Return data via callback
                                            return
                                        }
                                    }
                                }

                            }else{
                                // A body status of false is only logged with the server message or
                                // "Unknown error". No toast is shown.
                                ApiErrorLogger.logApiError(requireContext(),
                                    "GetAllPOSOrders/{Business_ID}", null, call.request().url.toString(), (response.body()?.message ?: "Unknown error").toString(),null)

                            }
                        } else {
                            // Handle failure
                            handleErrorResponse(response)
                        }
                    }

                    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
                        ApiErrorLogger.logApiError(HomeActivity.finalContext ,"getAllOrdersApi" , null , call.request().url.toString() ,t.message.toString() , t )

                        if (_binding == null) return
                        binding.srLayout.isRefreshing = false
                    }
                })
            } catch (e: java.lang.Exception) {
                ApiErrorLogger.logApiError(requireContext(), "GetAllPOSOrders/{Business_ID}", null, null,
                    e.message.toString(),e)
                binding.srLayout.isRefreshing = false
            }
        }
    }
    /**
     * Reads the error body line by line, tries to parse it as an orders response and toasts its
     * message. If parsing throws, the raw body text is toasted instead.
     */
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
     * Same steps as handleErrorResponse2: the parsed message or the raw error text is toasted and
     * logged.
     */
    fun handleErrorResponse(response: Response<OrdersListResponce>) {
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

    fun saveReceiptPdf(context: Context, bitmap: Bitmap?): ByteArray? {
        if (bitmap == null) return null

        // Returns the PDF bytes of a one-page document that holds just the bitmap. A null bitmap
        // or any failure gives null, which callers encode as an empty array.
        return try {
            // Convert pixel width → PDF units (1 pt = 1/72 inch)
            val dpix = context.resources.displayMetrics.xdpi
            // PDF points are 1/72 inch. Example: a 576 px wide bitmap at an xdpi of 160 gives 576
            // × 72 / 160 = 259.2 pt.
            val dpiy = context.resources.displayMetrics.ydpi
            val pdfWidth = bitmap.width * (72f / dpix)
            val pdfHeight = bitmap.height * (72f / dpiy)

            val pageSize = Rectangle(pdfWidth, pdfHeight)
            // Every call writes the same cache file name, so each receipt overwrites the previous
            // one before its bytes are read back.
            val pdfFile = File(context.cacheDir, "receipt.pdf")

            // Margins = 0
            val document = Document(pageSize, 0f, 0f, 0f, 0f)
            // Zero margins and a page sized to the bitmap mean the image fills the page.
            PdfWriter.getInstance(document, FileOutputStream(pdfFile))

            document.open()

            // Convert Bitmap → Image
            val receiptImage = Image.getInstance(bitmapToByteArray(bitmap))
            receiptImage.setAbsolutePosition(0f, 0f)
            // Placed at the lower-left origin and scaled to fit, keeping the image's proportions.
            receiptImage.scaleToFit(pageSize.width, pageSize.height)

            document.add(receiptImage)
            document.close()

            // The bytes are read only after close has flushed the document to the file.
            pdfFile.readBytes() // directly return bytes
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // --- helper function to convert Bitmap → ByteArray ---
    fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        // PNG is lossless, and the quality argument of 100 is ignored by Android for that format.
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * Shows the shared progress dialog, serializes the model to a JSON request body, and hands it
     * to the sendInvoiceApi overload that takes a RequestBody.
     */
    fun sendInvoiceApi(acceptModel: InvoiceResponse) {
        try {
            DialogUtils.showProgress(requireContext())
            DialogUtils.mDialog?.show()
            val requestBody =
                Gson().toJson(acceptModel)
                    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            // Launched in the fragment's own lifecycleScope rather than the view's, so the request
            // outlives a destroyed view while the fragment exists.
            lifecycleScope.launch {
                sendInvoiceApi(requestBody)
            }


        } catch (e: java.lang.Exception) {
            // The catch only covers building the body and starting the coroutine. It clears
            // isLoading and closes the progress dialog.
            isLoading = false
            Log.e("Error in API Call", e.message.toString())

            DialogUtils.mDialog?.dismiss()
        }
    }

    /**
     * The status object's text is parsed as JSON into PrinterFlags. Keys it lacks keep their false
     * defaults, and any failure, including a null binder, reads as offline.
     */
    fun readPrinterFlags(): PrinterFlags = try {
        val json = myBinder!!.GetPrinterStatus().toString()
        Gson().fromJson(json, PrinterFlags::class.java)
    } catch (_: Throwable) {
        PrinterFlags(offline = true)
    }

    /**
     * Five flags block printing. Paper near empty and an open cash drawer do not. Example: only
     * receiptPaperNearEmptyInner true still counts as ready.
     */
    fun isReadyToPrint(f: PrinterFlags) =
        !f.offline && !f.error && !f.coverOpen && !f.cutterError && !f.receiptPaperEmpty

    /**
     * Lists each blocking condition in a fixed order. Example: offline plus cover open gives
     * "Printer offline · Cover open"; with none set the result is null and no toast is shown.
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

    /**
     * Prints a receipt bitmap on the bound printer. When the status check fails, the bitmap is
     * saved locally with orderInfo instead of being sent.
     */
    fun printReceipt(
        bitmapFromPath: Bitmap,
        type: String,
        orderInfo: String
    ) {
        Utils.showToast(requireContext(), "Checks Validation Completed")
        // The receipt is scaled to a width of 700 before the status check, so the saved fallback
        // copy is the scaled one as well.
        val bitmap = BitmapProcess.compressBmpByYourWidth(bitmapFromPath, 700)
        // The printer status is read fresh on every print rather than cached.
        val flags = readPrinterFlags()

        flagsMessage(flags)?.let { Utils.showToast(HomeActivity.finalContext, it) }

        // The not-ready toast includes the data class's text form, such as
        // PrinterFlags(offline=true, ...).
        if (!isReadyToPrint(flags)) {
            Utils.showToast(HomeActivity.finalContext, "Printer not ready (code $flags)")
            activity?.runOnUiThread {
                if (isAdded) Utils.showToast(requireContext(), getString(R.string.send_failed))
            }
            // keep the receipt so it can be printed later
            Utils.savedUnPrintedBitmapToLocalStorage(requireContext(), bitmap!!, orderInfo, "printReceipt failed OF")
            // Nothing is sent to the printer after the fallback save.
            return
        }

        // Commands are built when the library calls processDataBeforeSend. Only success shows a
        // toast.
        myBinder?.WriteSendData(
            object : TaskCallback {
                override fun OnSucceed() {
                    activity?.runOnUiThread {
                        if (isAdded) Utils.showToast(requireContext(), getString(R.string.send_success))
                    }
                }

                override fun OnFailed() {
                    activity?.runOnUiThread {
                    }
                }
            },
            object : ProcessData {
                // Command order: initialize the printer, one raster block per bitmap slice, feed a
                // line, then the cut command.
                override fun processDataBeforeSend(): List<ByteArray> {
                    val list: MutableList<ByteArray> = mutableListOf()
                    try {
                        list.add(DataForSendToPrinterPos80.initializePrinter())

                        // Slices use 150 for the "80MM" setting and 50 for any other value.
                        val list1: List<Bitmap> = BitmapProcess.cutBitmap(
                            if (type == "80MM") 150 else 50,
                            bitmap
                        )
                        val size2 = list1.size
                        for (i in 0 until size2) {
                            val printRasterBmp = DataForSendToPrinterPos80.printRasterBmp(
                                0,
                                list1[i],
                                BitmapToByteData.BmpType.Threshold,
                                BitmapToByteData.AlignType.Center,
                                220
                            )
                            list.add(printRasterBmp)
                        }

                        list.add(DataForSendToPrinterPos80.printAndFeedLine())
                        list.add(
                            DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(
                                66,
                                1 + 101
                            )
                        )
                    } catch (e: Exception) {
                        // Any exception while building commands sends an empty list instead of a
                        // partial receipt.
                        return emptyList()
                    }
                    return list
                }
            }
        )
    }
    //send cut cmd
    private fun printCut() {
        // Sends only the initialize, feed and cut commands when MainActivity reports a connection,
        // and shows a toast at each step.
        activity?.runOnUiThread {
            if (isAdded) Utils.showToast(requireContext(), "Start of printCut function")
        }

        // Only MainActivity.isConnected is checked here; with a null binder, WriteSendData is not
        // called.
        if (MainActivity.isConnected) {
                activity?.runOnUiThread {
                    if (isAdded) Utils.showToast(requireContext(), "validation success of printCut function")
                }

            myBinder?.WriteSendData(
                object : TaskCallback {
                    override fun OnSucceed() {
                        activity?.runOnUiThread {
                            if (isAdded) Utils.showToast(requireContext(), getString(R.string.send_success))
                        }
                    }

                    override fun OnFailed() {
                        activity?.runOnUiThread {
                            if (isAdded) Utils.showToast(requireContext(), getString(R.string.send_failed))
                        }
                    }
                },
                object : ProcessData {
                    override fun processDataBeforeSend(): List<ByteArray> {
                        val list: MutableList<ByteArray> = ArrayList()
                        list.add(DataForSendToPrinterPos80.initializePrinter())
                        list.add(DataForSendToPrinterPos80.printAndFeedLine())
                        list.add(
                            DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(
                                66,
                                1 + 101
                            )
                        )
                        return list
                    }
                }
            )
        } else {
            activity?.runOnUiThread {
                if (isAdded) {
                    Utils.showToast(requireContext(), getString(R.string.connect_first))
                    Utils.showToast(requireContext(), "validation failed of printCut function")
                }
            }
        }
    }

    /**
     * Builds and shows the receipt popup for one order. Each of its three buttons acts on
     * touch-up.
     */
    fun printReceiptDialog(orderData: Data){
        val dialogBinding = PrintReceiptPopUpBinding.inflate(LayoutInflater.from(requireContext()))
        // Initialize the AlertDialog
        val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.CustomDialogStyle2)
        dialogBuilder.setView(dialogBinding.root)

        // Stored in the field so the button handlers can close this dialog.
        printReceiptDialog = dialogBuilder.create()

        // Invoice starts off and receipt starts on. The invoice toggle also controls whether
        // address and phone are visible and sent by the e-mail button.
        var invoiceAllow =false
        var receiptAllow =true


        dialogBinding.tvName.text = HomeActivity.languageDAO.getStaticTextTranslation("L_21") ?: "Name"
        dialogBinding.tvPhone.text = HomeActivity.languageDAO.getStaticTextTranslation("L_23") ?: "Phone"
        dialogBinding.bEmailBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_24") ?: "E-Mail"
        dialogBinding.tvMail.text = HomeActivity.languageDAO.getStaticTextTranslation("L_24") ?: "E-Mail"
        dialogBinding.tvInvoice.text =HomeActivity.languageDAO.getStaticTextTranslation("L_187") ?: "Invoice"
        dialogBinding.tvReceipt.text = HomeActivity.languageDAO.getStaticTextTranslation("L_188") ?: "Receipt"
        dialogBinding.rDevRadio.text = HomeActivity.languageDAO.getStaticTextTranslation("L_189") ?: "Business"
        dialogBinding.rEssaRadio.text = HomeActivity.languageDAO.getStaticTextTranslation("L_190") ?: "Consumer"
        dialogBinding.bDuplicateReceiptBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_170") ?: "Duplicated Receipt"
        dialogBinding.bPrintBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_181") ?: "Print"
        dialogBinding.tvAddress.text = HomeActivity.languageDAO.getStaticTextTranslation("L_191") ?: "Address"


        dialogBinding.etAddress.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_192") ?: "Your address\r"
        dialogBinding.etMail.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_193") ?: "name@restaurant.example"

        // Address and phone stay hidden until the invoice option is switched on.
        dialogBinding.addressLayout.visibility = View.GONE
        dialogBinding.phoneLayout.visibility = View.GONE


        // Each tap flips the flag and swaps the background. Turning the invoice off hides the
        // fields again but keeps what was typed.
        dialogBinding.llInvoiceLayout.setOnClickListener {

            invoiceAllow= !invoiceAllow

            if (invoiceAllow){
                dialogBinding.llInvoiceLayout.setBackgroundResource(R.drawable.boader_radios_back1)
                dialogBinding.addressLayout.visibility = View.VISIBLE
                dialogBinding.phoneLayout.visibility = View.VISIBLE

            }else{
                dialogBinding.llInvoiceLayout.setBackgroundResource(R.drawable.boader_radios_back2)
                dialogBinding.addressLayout.visibility = View.GONE
                dialogBinding.phoneLayout.visibility = View.GONE
            }
        }


        // Receipt only changes its background on each tap. None of the buttons reads receiptAllow.
        dialogBinding.llReceiptLayout.setOnClickListener {
            receiptAllow= !receiptAllow

            if (receiptAllow){
                dialogBinding.llReceiptLayout.setBackgroundResource(R.drawable.boader_radios_back1)

            }else{
                dialogBinding.llReceiptLayout.setBackgroundResource(R.drawable.boader_radios_back2)

            }
        }

        // Payment method of the gateway used by the last transaction of the order
        val paymentMethod = HomeActivity.gateway_?.let {
            // The last transaction's gateway_ID, defaulting to "0", must parse as an Int for the
            // lookup below.
            val gatewayId = orderData.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.gateway_ID?:"0"
            // Example: gateway_ID "7" picks the gateway whose id is 7. No match, or no gateway
            // list at all, gives empty text.
            val PaymentMode=it.find{it.id==gatewayId.toInt()}
            PaymentMode?.gateway_PaymentMethod?:""
        }?: ""


        // Fills tax_AmountCal for fixed and percentage taxes in place on the order. Other types
        // keep their earlier value.
        orderData.taxes?.forEach {
            when(it?.tax_Type?.lowercase(Locale.ROOT)){
                "fixed"->{
                    it.tax_AmountCal = it.tax_Amount.toString()
                    it.tax_AmountCal
                }
                "%","percentage"->{
                    it.tax_AmountCal = Utils.truncateToTwoDecimals(it?.tax_Amount ?:0.0)
                    it.tax_AmountCal
                }
            }
        }

        // Same label formats as setBill, written into the order's tax objects before they are
        // copied below.
        orderData.taxes?.forEach {
            it.tax_naming = when(it?.tax_Type?.lowercase(Locale.ROOT)){
                "fixed"->{
                    val tax_AmountCal  = Utils.truncateToTwoDecimals(it?.tax_originalAmount ?:0.0)
                    it.tax_name.trim()+ " "+currency+tax_AmountCal
                }
                "%","percentage"->{
                    val tax_AmountCal  = Utils.truncateToTwoDecimals(it?.tax_originalAmount ?:0.0)
                    it.tax_name.trim()+ " : "+tax_AmountCal+"%"
                }
                else->{
                    it.tax_name.trim()
                }
            }
        }


        // Copies each tax into a Taxe for receipt generation, filling missing text fields with
        // empty text or "0.0".
        val updatedTaxes = ArrayList<Taxe>().apply {
            orderData.taxes?.let { taxes ->
                addAll(taxes.map { tax ->
                    Taxe(
                        "0",
                        tax.id,
                        true,
                        tax.tax_Amount.toString(),
                        tax.tax_Registring_Nmber ?: "",
                        tax.tax_Type ?: "",
                        tax.tax_name ?: "",
                        tax.tax_naming ?: "",
                        tax.tax_AmountCal ?: "0.0",
                        tax.tax_AmountCopy ?: "0.0",
                        tax.tax_Reference ?: ""
                    )
                })
            }
        }


        // Keep the pressed style on a button for as long as it is held
        val holdRunnableEmail = object : Runnable {
            // All three button runnables share isHolding and the main handler, so releasing any
            // button stops whichever pressed-style loop is running.
            override fun run() {
                if (isHolding) {
                    dialogBinding.bEmailBtn.setBackgroundResource(R.drawable.button_new)
                    handler.postDelayed(this, 500)
                }
            }
        }

        val holdRunnableDuplicated= object : Runnable {
            override fun run() {
                if (isHolding) {
                    dialogBinding.bDuplicateReceiptBtn.setBackgroundResource(R.drawable.button_new)
                    handler.postDelayed(this, 500)
                }
            }
        }

        val holdRunnablePrint = object : Runnable {
            override fun run() {
                if (isHolding) {
                    dialogBinding.bPrintBtn.setBackgroundResource(R.drawable.button_new)
                    handler.postDelayed(this, 500)
                }
            }
        }


        // Touch-up disables the button before building anything, so a second release cannot start
        // another send.
        dialogBinding.bEmailBtn.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isHolding = true
                    handler.post(holdRunnableEmail)
                }

                MotionEvent.ACTION_UP -> {
                    isHolding = false
                    handler.removeCallbacks(holdRunnableEmail)
                    dialogBinding.bEmailBtn.isEnabled = false

                    // Builds the receipt image with the order's own lines and amounts, the tip and
                    // paid total from the last receipt, and the looked-up payment method.
                    val bitmapFromPath = Utils.generateReceipt(requireContext(), orderArrayCopy = orderData.items?.toMutableList() ?: mutableListOf(),
                        comBoDataList = orderData.compoItems?.toMutableList() ?: mutableListOf(),
                        tvTotalAmount = orderData.subTotal_Amount ?: "", taxes = updatedTaxes, tvDiscount = orderData.recipts?.lastOrNull()?.discountAmount?: "0.00" ,
                        tvFinalTotal = orderData.total_Amount ?: "", order_Number = orderData.kitchenOrder_OrderNumber ?: "",
                        order_ID = orderData.order_ID.toString(),
                        transactionId = orderData.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID ?: "",
                        receiptDate = orderData.recipts?.lastOrNull()?.receipt_Date ?: "",
                        paymentMode = paymentMethod,
                        0,
                        tip = orderData.recipts?.lastOrNull()?.tips_Amount?:0.0,
                        0.0,
                        paid= Utils.convertToBigDesimalToCents(orderData.recipts?.lastOrNull()?.receipt_TotalAmount?:0.0),
                        0.0,
                        order_note = orderData.order_note,
                        rounded_cents = orderData.rounded_cents
                    )

                    // An empty attachment is sent when the PDF could not be made.
                    val pdfBytes = saveReceiptPdf(requireContext(),bitmapFromPath)
                    val pdfBase64: String =
                        Base64.encodeToString(pdfBytes ?: ByteArray(0), Base64.NO_WRAP)

                    // The device country falls back to "CA" when it is unknown or empty.
                    val deviceCountryCode = (Utils.getDeviceCountryCode(requireContext()) ?:"").ifEmpty { "CA" }
                    val countryCode = Utils.getNumericCountryCode(deviceCountryCode) ?:""

                    // First word becomes the first name and the rest the last name. Example: "A B
                    // C" gives "A" and "B C"; a single word gives an empty last name.
                    val (firstName, lastName) = dialogBinding.etName.text.toString().trim().split(" ", limit = 2).let { it.getOrElse(0) { "" } to it.getOrElse(1) { "" } }

                    // Address and phone are only sent with an invoice
                    val data = InvoiceResponse(
                        FName =firstName.trim(),
                        LName = lastName.trim(),
                        email = dialogBinding.etMail.text.toString().trim(),
                        country = deviceCountryCode,
                        language =HomeActivity.languagez_?.firstOrNull()?.languge_name.toString().subSequence(0,2).toString() ,
                        Business_Transaction_ID = HomeActivity.businessB1.id,
                        countryId =countryCode,
                        address =if (invoiceAllow) dialogBinding.etAddress.text.toString() else "",
                        attachment = CollectionUtils.listOf(Attachment(pdfBase64, "receipt.pdf")),
                        Phone = if (invoiceAllow) dialogBinding.etPhone.text.toString().trim() else ""
                    )

                    // This button sends without the field checks that printReceiptDialogValidation
                    // performs for the other popup.
                    sendInvoiceApi(data)

                    printReceiptDialog.dismiss()
                }
            }
            true // Indicate that the event has been handled
        }


        // Issues a duplicate: builds and stores a "DUP" payload, calls the transaction API, then
        // prints the duplicate or e-mails it as a PDF when an address is typed.
        dialogBinding.bDuplicateReceiptBtn.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                  isHolding = true
                    handler.post(holdRunnableDuplicated)
                }

                MotionEvent.ACTION_UP -> {
                    Log.d("bDupli-=-",orderData.table_id.toString())

                    // Delivery is marked "ELE" when any e-mail text is present and "PAP"
                    // otherwise. Text of only spaces counts as present because length is checked
                    // without trimming.
                    val deliveryType = if (dialogBinding.etMail.text.toString().length>0 ) "ELE" else "PAP"

                    isHolding = false
                    handler.removeCallbacks(holdRunnableDuplicated)
                    dialogBinding.bDuplicateReceiptBtn.isEnabled = false


                    // When the last receipt has no mev_typTrans, "RFER" is used. This payload
                    // passes table_number, while the print button passes table_id.
                    val payLoad = Utils.generateOrderPayload(requireContext(),orderData,"DUP",orderData.recipts?.lastOrNull()?.mev_typTrans?: "RFER",deliveryType,orderData.recipts?.lastOrNull()?.mev_typServ?: "",orderData.table_number)


                    // Marks every size of every item as selected on the shared order object. The
                    // change stays after the popup closes.
                    orderData.items?.forEach {
                        it?.sizes?.forEach {
                            it.sizeIsSelected = true
                        }
                    }

                    Utils.saveNewOrderApiPayload(requireContext(),payLoad)

                    Utils.callTransactionApi(requireContext(),orderData.kitchenOrder_OrderNumber?:"0",orderData.recipts?.lastOrNull()?.recipt_ID?: 0,bearerTokens)


                    val bitmapFromPath = Utils.generateReceipt(requireContext(), orderArrayCopy = orderData.items?.toMutableList() ?: mutableListOf(),
                        comBoDataList = orderData.compoItems?.toMutableList() ?: mutableListOf(),
                        tvTotalAmount = orderData.subTotal_Amount ?: "", taxes = updatedTaxes, tvDiscount = orderData.recipts?.lastOrNull()?.discountAmount?: "0.00" ,
                        tvFinalTotal = orderData.total_Amount ?: "", order_Number = orderData.kitchenOrder_OrderNumber ?: "",
                        order_ID = orderData.order_ID.toString(),
                        transactionId = orderData.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID ?: "",
                        receiptDate = orderData.recipts?.lastOrNull()?.receipt_Date ?: "",
                        paymentMode = paymentMethod,
                        0,
                        tip = orderData.recipts?.lastOrNull()?.tips_Amount?:0.0,
                        0.0,
                        paid= Utils.convertToBigDesimalToCents(orderData.recipts?.lastOrNull()?.receipt_TotalAmount?:0.0),
                        0.0,
                        order_note = (orderData.order_note ?: "").ifEmpty { if (orderData.kitchenOrder_IsDineIn) HomeActivity.dineInTableLable+"#"+orderData.table_id else HomeActivity.takeOutLable },
                        rounded_cents = orderData.rounded_cents
                    )

                    // No e-mail means a paper copy: printed when connected with a binder,
                    // otherwise stored locally with an "#order - date" label.
                    if (dialogBinding.etMail.text.toString().length==0){
                        // The printer width setting is read from the "80MM" key, with "80MM" as
                        // its default.
                        val printerWith =appPreferences.getString("80MM","80MM")
                        if (bitmapFromPath != null) {
                            val oderNumber = orderData.kitchenOrder_OrderNumber
                            val printingDate = orderData.recipts?.lastOrNull()?.receipt_Date ?: ""

                            val oderNumberPath = "#${oderNumber} - " + Utils.convertTimestamp(printingDate)

                            if (MainActivity.isConnected && myBinder!=null){
                                printReceipt(bitmapFromPath,printerWith,oderNumberPath)
                            }else{
                                Utils.savedUnPrintedBitmapToLocalStorage(requireContext(),bitmapFromPath,oderNumberPath,"bDuplicateReceiptBtn OF")
                            }
                            // Runs after either outcome, printed or stored, and only while the
                            // fragment is still attached.
                            if (isAdded) {
                                (activity as HomeActivity).orderStatusDialog(1)
                            }
                        }
                    }

                    // With an e-mail address, address and phone are always sent, whatever the
                    // invoice toggle says.
                    if (dialogBinding.etMail.text.toString().length>0){

                        val pdfBytes = saveReceiptPdf(requireContext(),bitmapFromPath)
                        val pdfBase64: String =
                            Base64.encodeToString(pdfBytes ?: ByteArray(0), Base64.NO_WRAP)

                        val deviceCountryCode = (Utils.getDeviceCountryCode(requireContext()) ?:"").ifEmpty { "CA" }
                        val countryCode = Utils.getNumericCountryCode(deviceCountryCode) ?:""

                        val (firstName, lastName) = dialogBinding.etName.text.toString().trim().split(" ", limit = 2).let { it.getOrElse(0) { "" } to it.getOrElse(1) { "" } }

                        val data = InvoiceResponse(
                            FName =firstName.trim(),
                            LName = lastName.trim(),
                            email = dialogBinding.etMail.text.toString().trim(),
                            country = deviceCountryCode,
                            language =HomeActivity.languagez_?.firstOrNull()?.languge_name.toString().subSequence(0,2).toString() ,
                            Business_Transaction_ID = HomeActivity.businessB1.id,
                            countryId =countryCode,
                            address =dialogBinding.etAddress.text.toString(),
                            attachment = CollectionUtils.listOf(Attachment(pdfBase64, "receipt.pdf")),
                            Phone = dialogBinding.etPhone.text.toString().trim()
                        )

                        sendInvoiceApi(data)

                    }



                    printReceiptDialog.dismiss()


                }
            }
            true // Indicate that the event has been handled
        }

        // Reprint: stores an "RPR" payload with paper delivery, calls the transaction API, then
        // prints the receipt or stores it when no printer is usable.
        dialogBinding.bPrintBtn.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isHolding = true
                    handler.post(holdRunnablePrint)
                }

                MotionEvent.ACTION_UP -> {

                    isHolding = false
                    handler.removeCallbacks(holdRunnablePrint)
                    dialogBinding.bPrintBtn.isEnabled = false


                    // The transaction type comes from selectedOrder, which setBill set to this
                    // same order before wiring the process button.
                    val payLoad = Utils.generateOrderPayload(requireContext(),orderData,"RPR",selectedOrder.recipts?.lastOrNull()?.mev_typTrans?: "","PAP",orderData.recipts?.lastOrNull()?.mev_typServ?: "",orderData.table_id)

                    Utils.saveNewOrderApiPayload(requireContext(),payLoad)


                    Utils.callTransactionApi(requireContext(),orderData.kitchenOrder_OrderNumber?:"0",orderData.recipts?.lastOrNull()?.recipt_ID?: 0,bearerTokens)

                    // This pair of lists is built only for the log line below.
                    val ordersPrintList = mutableListOf(
                        orderData.items?.toMutableList(),orderData.compoItems?.toMutableList()
                    )

                    Log.d("pritnData ++",   Gson().toJson(ordersPrintList))

                    orderData.items?.forEach {
                        it?.sizes?.forEach {
                            it.sizeIsSelected = true
                        }
                    }

                    val bitmapFromPath = Utils.generateReceipt(requireContext(), orderArrayCopy = orderData.items?.toMutableList() ?: mutableListOf(),
                        comBoDataList = orderData.compoItems?.toMutableList() ?: mutableListOf(),
                        tvTotalAmount = orderData.subTotal_Amount ?: "", taxes = updatedTaxes, tvDiscount = orderData.recipts?.lastOrNull()?.discountAmount?: "0.00" ,
                        tvFinalTotal = orderData.total_Amount ?: "", order_Number = orderData.kitchenOrder_OrderNumber ?: "",
                        order_ID = orderData.order_ID.toString(),
                        transactionId = orderData.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID ?: "",
                        receiptDate = orderData.recipts?.lastOrNull()?.receipt_Date ?: "",
                        paymentMode = paymentMethod,
                        0,
                        tip = orderData.recipts?.lastOrNull()?.tips_Amount?:0.0,
                        0.0,
                        paid= Utils.convertToBigDesimalToCents(orderData.recipts?.lastOrNull()?.receipt_TotalAmount?:0.0),
                        0.0,
                        order_note = orderData.order_note,
                        rounded_cents = orderData.rounded_cents

                    )

                    // Print flow matches the duplicate button's paper path: same width setting,
                    // same "#order - date" label and same local fallback.
                    val printerWith =appPreferences.getString("80MM","80MM")
                    if (bitmapFromPath != null) {
                        val oderNumber = orderData.kitchenOrder_OrderNumber
                        val printingDate = orderData.recipts?.lastOrNull()?.receipt_Date ?: ""

                        val oderNumberPath = "#${oderNumber} - " + Utils.convertTimestamp(printingDate)


                        if (MainActivity.isConnected && myBinder!=null){
                            printReceipt(bitmapFromPath,printerWith,oderNumberPath)
                        }else{
                            Utils.savedUnPrintedBitmapToLocalStorage(requireContext(),bitmapFromPath,oderNumberPath,"bPrintBtn OF")
                        }

                        if (isAdded) {
                            (activity as HomeActivity).orderStatusDialog(1)
                        }
                    }
                    printReceiptDialog.dismiss()

                }
            }
            true // Indicate that the event has been handled
        }

        // Address autocomplete is wired before the popup shows, for whichever popup this call
        // built.
        googleSearch(dialogBinding)

        printReceiptDialog.show()
    }

    /**
     * Alternative popup whose e-mail button validates the form first. Pressing and releasing it is
     * handled through the companion object's onEmailButtonTouch with this order's taxes and
     * payment text.
     */
    @SuppressLint("MissingInflatedId")
    private fun printReceiptDialog(orderData: Data, updatedTaxes: List<Taxe>, paymentTape: String) {

        val dialogView = layoutInflater.inflate(R.layout.print_receipt_pop_up, null)
        val dialogBinding = PrintReceiptPopUpBinding.bind(dialogView)
        printReceiptDialog = android.app.AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setCancelable(true) // Allow the dialog to be cancelable
            .create()

        // The transparent window background lets the popup layout's own shape show around its
        // edges.
        printReceiptDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Starts false and is never switched in this overload, so the phone number is never
        // required by validation here.
        val invoiceAllow = Ref.BooleanRef()

        val emailButtonPressRunnable = EmailButtonPressRunnable(this, dialogBinding)


        // Pressing starts the hold runnable; releasing validates the form and e-mails the receipt
        dialogBinding.bEmailBtn.setOnTouchListener(EmailButtonTouchListener(this, emailButtonPressRunnable, dialogBinding, orderData, invoiceAllow, updatedTaxes, paymentTape))

        // Shown before autocomplete is wired, whereas the other overload wires it first; either
        // way both steps finish before any user input arrives.
        printReceiptDialog.show()

        googleSearch(dialogBinding)
    }

    @SuppressLint("MissingPermission")
    private fun googleSearch(dialogBinding: PrintReceiptPopUpBinding) {
        // Places is initialized once per process with the key from resources. A new client is
        // created on every call.
        val apiKey = getString(R.string.googleKey)
        if (!Places.isInitialized()) {
            Places.initializeWithNewPlacesApiEnabled(requireContext(), apiKey)
        }

        placesClient = Places.createClient(requireContext())

        // A fresh adapter is built for each popup, but it is bound to the same shared addressList.
        spinnerAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, addressList)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        dialogBinding.addressSpinner.adapter = spinnerAdapter

        dialogBinding.etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each non-empty change shows the spinner and starts a new prediction request.
            // Clearing the field leaves the spinner as it was.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty()) {
                    dialogBinding.addressSpinner.visibility = View.VISIBLE
                    fetchPlacePredictions(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        dialogBinding.addressSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The position indexes addressList, which holds what the last successful
                // prediction request returned.
                val selectedAddress = addressList[position]
                Toast.makeText(requireContext(), "Selected: $selectedAddress", Toast.LENGTH_SHORT).show()
                // Logic to handle selected address
                dialogBinding.etAddress.text = Editable.Factory().newEditable("")
                // Setting the text fires the watcher again, which shows the spinner and fetches
                // once more; the spinner is hidden right after.
                dialogBinding.etAddress.text = Editable.Factory().newEditable(selectedAddress)

                dialogBinding.addressSpinner.visibility = View.GONE

            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Do nothing
            }
        }
    }


    fun fetchPlacePredictions(query: String) {
        // A new session token is used for each query, so keystrokes are not grouped into one
        // session.
        val token = AutocompleteSessionToken.newInstance()
        val request = FindAutocompletePredictionsRequest.builder()
            .setSessionToken(token)
            .setQuery(query)
            .setCountries("US")
            .build()

        // Results are limited to "US". On success the shared list is replaced with the full
        // prediction texts; on failure a toast shows the error and the list is left as it was.
        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response ->
                addressList.clear()
                for (prediction in response.autocompletePredictions) {
                    addressList.add(prediction.getFullText(null).toString())
                }
                spinnerAdapter.notifyDataSetChanged()  // Notify adapter of data change
            }
            .addOnFailureListener { exception ->
                Toast.makeText(requireContext(), "Error: ${exception.message}", Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Handles the e-mail button of the second popup and its validation. The handlers take the
     * fragment explicitly and run inside with(fragment), reaching its members including private
     * ones.
     */
    companion object {
        /**
         * The e-mail button of the popup that printReceiptDialog(orderData, updatedTaxes, paymentTape) builds.
         */
        fun onEmailButtonTouch(fragment: OrdersFragment, emailButtonPressRunnable: Runnable, dialogBinding: PrintReceiptPopUpBinding, orderData: Data, invoiceAllow: Ref.BooleanRef, taxes: List<*>, paymentTape: String, view: View, event: MotionEvent): Boolean = with(fragment) {
            // Elements that are not Taxe are dropped from the untyped list before receipt
            // generation.
            val updatedTaxes = taxes.filterIsInstance<Taxe>()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isHolding = true
                    handler.post(emailButtonPressRunnable)
                }

                MotionEvent.ACTION_UP -> {
                    isHolding = false
                    handler.removeCallbacks(emailButtonPressRunnable)
                    // On failed validation a toast names the first missing field and the button
                    // stays enabled for another try.
                    if (printReceiptDialogValidation(dialogBinding, this, invoiceAllow)) {
                        dialogBinding.bEmailBtn.isEnabled = false

                        // Delivery is "ELE" because this path only e-mails. The transaction type
                        // comes from selectedOrder, as in the print button.
                        val data = Utils.generateOrderPayload(
                            requireContext(),
                            orderData,
                            "RPR",
                            selectedOrder.recipts?.lastOrNull()?.mev_typTrans ?: "",
                            "ELE",
                            orderData.recipts?.lastOrNull()?.mev_typServ ?: "",
                            orderData.table_id
                        )
                        // Marks every size of every item as selected on the shared order object
                        // before the receipt is rendered.
                        orderData.items?.forEach { item ->
                            item?.sizes?.forEach { size ->
                                size.sizeIsSelected = true
                            }
                        }
                        data.formImpr = "ELE"
                        Log.d("order payload === ", data.toString())
                        Utils.saveNewOrderApiPayload(requireContext(), data)

                        val orderNumber = orderData.kitchenOrder_OrderNumber ?: "0"
                        val reciptId = orderData.recipts?.lastOrNull()?.recipt_ID ?: 0
                        // The order number falls back to "0" and the receipt id to 0 when the
                        // order has no receipts.
                        Utils.callTransactionApi(requireContext(), orderNumber, reciptId, bearerTokens)

                        val lastRecipt = orderData.recipts?.lastOrNull()
                        // The receipt note is the order's own note when present. Otherwise it is
                        // the dine-in label plus "#" and table_id, or the take-out label.
                        val orderNote = if ((orderData.order_note ?: "").isNotEmpty()) {
                            orderData.order_note ?: ""
                        } else if (orderData.kitchenOrder_IsDineIn) {
                            HomeActivity.dineInTableLable + "#" + orderData.table_id
                        } else {
                            HomeActivity.takeOutLable
                        }

                        val bitmap = Utils.generateReceipt(
                            requireContext(),
                            orderData.items?.toMutableList() ?: ArrayList(),
                            orderData.compoItems?.toMutableList() ?: ArrayList(),
                            orderData.subTotal_Amount ?: "",
                            updatedTaxes,
                            lastRecipt?.discountAmount ?: "0.00",
                            orderData.total_Amount ?: "",
                            orderData.kitchenOrder_OrderNumber ?: "",
                            orderData.order_ID.toString(),
                            orderData.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID
                                ?: "",
                            orderData.recipts?.lastOrNull()?.receipt_Date ?: "",
                            paymentTape,
                            0,
                            orderData.recipts?.lastOrNull()?.tips_Amount ?: 0.0,
                            0.0,
                            Utils.convertToBigDesimalToCents(
                                orderData.recipts?.lastOrNull()?.receipt_TotalAmount ?: 0.0
                            ),
                            0.0,
                            order_note = orderNote,
                            rounded_cents = orderData.rounded_cents
                        )

                        appPreferences.getString("80MM", "80MM")

                        // As in the other handlers, a failed PDF becomes an empty attachment
                        // rather than stopping the send.
                        val pdfBytes = saveReceiptPdf(requireContext(), bitmap)
                        val encodedPdf = Base64.encodeToString(pdfBytes ?: ByteArray(0), Base64.NO_WRAP)

                        // An unknown or empty device country falls back to "CA" before the numeric
                        // code is looked up.
                        var countryCode = Utils.getDeviceCountryCode(requireContext()) ?: ""
                        if (countryCode == "") {
                            countryCode = "CA"
                        }
                        val numericCountryCode = Utils.getNumericCountryCode(countryCode) ?: ""

                        // First word is the first name, the rest is the last name
                        val nameParts = dialogBinding.etName.text.toString().trim().split(" ", limit = 2)
                        // Example: "A B C" gives first name "A" and last name "B C".
                        val firstName = nameParts.getOrNull(0) ?: ""
                        val lastName = nameParts.getOrNull(1) ?: ""

                        val languageName = HomeActivity.languagez_?.firstOrNull()?.languge_name
                        // The language sent is the first two characters of the first language's
                        // name text.
                        val languageCode = languageName.toString().substring(0, 2)

                        sendInvoiceApi(
                            InvoiceResponse(
                                firstName.trim(),
                                lastName.trim(),
                                dialogBinding.etMail.text.toString().trim(),
                                countryCode,
                                languageCode,
                                HomeActivity.businessB1.id,
                                CollectionUtils.listOf(Attachment(encodedPdf, "receipt.pdf")),
                                numericCountryCode,
                                dialogBinding.etAddress.text.toString(),
                                dialogBinding.etPhone.text.toString().trim()
                            )
                        )
                        // The popup closes only after the send has started and only on the
                        // validated path.
                        printReceiptDialog.dismiss()
                    }
                }
            }
            // Every touch is consumed, so the button never gets a click event.
            true
        }

        /**
         * Checks run in order and stop at the first failure: name, then phone only when the
         * invoice flag is set, then an e-mail present, then the e-mail format. Example: a name and
         * e-mail "x" fail with the valid e-mail message.
         */
        private fun printReceiptDialogValidation(
            dialogBinding: PrintReceiptPopUpBinding,
            orderFragment: OrdersFragment,
            isInvoiceIsValid: Ref.BooleanRef
        ): Boolean {
            if (dialogBinding.etName.text.toString().trim().isEmpty()) {
                Utils.showToast(orderFragment.requireContext(), "Please enter First Name")
                return false
            } else if (dialogBinding.etPhone.text.toString().trim().isEmpty() && isInvoiceIsValid.element) {
                // With the invoice flag off, an empty phone passes this check.
                Utils.showToast(orderFragment.requireContext(), "Please enter phone number")
                return false
            } else if (dialogBinding.etMail.text.toString().trim().isEmpty()) {
                Utils.showToast(orderFragment.requireContext(), "Please enter Email ID")
                return false
            } else if (!Utils.checkEmail(dialogBinding.etMail.text.toString().trim())) {
                Utils.showToast(orderFragment.requireContext(), "Please enter valid Email ID")
                return false
            } else {
                // Reached only when every check above passed.
                return true
            }
        }
    }

    /** Simple bag for printer status flags */
    data class PrinterFlags(
        val offline: Boolean = false,
        val error: Boolean = false,
        val coverOpen: Boolean = false,
        val cutterError: Boolean = false,
        val receiptPaperEmpty: Boolean = false,
        val receiptPaperNearEmptyInner: Boolean = false,
        val cashdrawerOpen: Boolean = false
    )
}
