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

class OrdersFragment : Fragment() {

    private  var currentFilter: String? = null
    lateinit var appPreferences: AppPreferences
    private lateinit var tvNoOrdersFound: TextView

    private var placesClient: PlacesClient? = null
    private var progressDialog: Dialog? = null

    private var billAdapter: BillAdapterView? = null
    lateinit var failedDialogClass: FailedDialogClass
    lateinit var payTypedDialog: PaymentTypeDialog
    lateinit var reFundDialog: RefundDialog
    private var printReceiptDialog: AlertDialog? = null
    private var isProcessingBtn = false
    var selectedBusiness = 0
    private var selectedOrder: Data? = null
    private var spinnerAdapter: ArrayAdapter<String>? = null
    var orderArray: MutableList<ItemOrderData> = mutableListOf()
    var comBoDataList: MutableList<ITemsCompo> = mutableListOf()
    private val addressList = mutableListOf<String>()

    //region orderList
    lateinit var recyclerView: RecyclerView
    private var orderListAdapter: OrderListAdapter? = null
    private var currentPage = 1
    private val pageSize = 10
    private var isLoading = false
    private var hasMoreItems = true
    private var ordersList = mutableListOf<Data>()
    private val handler = Handler(Looper.getMainLooper())
    var currency = ""
    //endregion


    private var isHolding = false


    //region  print
    private var myBinder: IMyBinder? = null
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
     var bearerTokens = ""
    //endregion

    //region notification
    private val notificationReceiver = object : BroadcastReceiver() {

        // The broadcast only acts as a trigger. The new-order flag and order id come from
        // preferences, not from intent extras.
        override fun onReceive(context: Context, intent: Intent) {
            val newOrderBool = appPreferences.getString("New_order")
            val orderId = appPreferences.getString("OrderID", "")

            Log.d("newOrder", newOrderBool)

            // The string comparison ignores case, so "true" and "TRUE" also match, and any other
            // value is ignored.
            if (newOrderBool.equals("True", true)) {
                getSingleOrdersData(orderId, true) { }
                Utils.showToast(requireContext(), "New Order Added")
            }


        }
    }

    /**
     * The receiver and the service binding are set up here and released in onStop. Keeping both in
     * this pair means every unregister and unbind has a matching registration.
     */
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("com.restopos.time2sync.NOTIFICATION")
        // RECEIVER_EXPORTED lets broadcasts sent from outside this app reach the receiver, not
        // only broadcasts from inside it.
        requireContext().registerReceiver(notificationReceiver, filter, Context.RECEIVER_EXPORTED)


        val intent = Intent(requireContext(), PosprinterService::class.java)
        // BIND_AUTO_CREATE starts the printer service if it is not running. myBinder stays null
        // until onServiceConnected runs on a later callback.
        requireContext().bindService(intent, mSerConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()

          requireContext().unregisterReceiver(notificationReceiver)
        requireContext().unbindService(mSerConnection)
    }
    //endregion


    private var _binding_no_orders_text: NoOrdersFoundBinding? = null
    private var _binding: FragmentOrdersBinding? = null
    /**
     * This getter is valid only between onCreateView and onDestroyView. Outside that window it
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!


    //region Life Cycle and Lifecycle-Related Methods
    private fun showProgressDialog() {
        // The dialog is built once and reused, so repeated calls show the same instance.
        if (progressDialog == null) {
            progressDialog = Dialog(requireContext()).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.custom_progress_bar)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The dialog is cancelable, so the user can dismiss it with the back button while
                // a request is still running.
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

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    override fun onResume() {
        super.onResume()

        // Paging is re-enabled on every resume because the list may be reloaded below.
        hasMoreItems = true
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The permission result is delivered to the host activity under request code 1, not to
            // this fragment.
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                1
            )
        }

        // The orders must be loaded before the empty check, so that check sees the current list.
        getOrderFromLocalStorage()
        checkOrderListIsEmpty()


    }

    //endregion


    //region set Language into View
    private fun setLanguage()
    {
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

        binding.searchView.etSearchBox.hint =
            (HomeActivity.languageDAO.getStaticTextTranslation("L_180") ?: "Scan Order") + "#"

        binding.tvPrintLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_181") ?: "Print"

        binding.noOrderFoundLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_255") ?: "No Order Found"
    }
    //endregion

    private var originalOrdersList = mutableListOf<Data>()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOrdersBinding.inflate(inflater, container, false)
        _binding_no_orders_text = NoOrdersFoundBinding.inflate(inflater, container, false)
        // This view comes from a separately inflated layout that is not attached to the container.
        tvNoOrdersFound = _binding_no_orders_text!!.noOrderText


        appPreferences = AppPreferences.getInstance(requireContext())



        currency = appPreferences.getString("CurrencySELECT", "")
        bearerTokens = appPreferences.getString("bearerTokens", "")



        // Fields outlive the view, so ordersList may still hold orders from an earlier view.
        originalOrdersList.addAll(ordersList)


        binding.srLayout.setOnRefreshListener {
            getNew3OrdersData()
        }

        setLanguage()
        binding.searchView.etSearchBox.hint = (HomeActivity.languageDAO.getStaticTextTranslation(
            "L_180"
        ) ?: "Scan Order") + "#"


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

        initializeOrderList()
        setupUI()


        // This is true only when the stored discount type matches the discount_total string,
        // ignoring case. When nothing is stored, the discount_off string is used instead.
        HomeActivity.discountOnTatal =
            HomeActivity.appPreferences.getString(
                "DISCOUNT_TYPE", HomeActivity.finalContext.getString(R.string.discount_off)
            ).lowercase() == HomeActivity.finalContext.getString(R.string.discount_total).lowercase()



        return binding.root
    }



    //region  getOrderFromLocalStorage



    fun getOrderFromLocalStorage(isNewOrder: Boolean = false) {
        // Any failure here, including a JSON parse error, is logged and swallowed, so the current
        // list and page number stay as they were.
        try {
            val orderFromLocalStorage = appPreferences.getString("order_list")
            val apiReloadFromOrderFragment = HomeActivity.isApiReloadFromOrderFragment

            // A network reload happens only when connectivity is active and either nothing is
            // cached, a new order was flagged, or another screen asked for a reload. In every
            // other case the cached JSON is used, even when the device is offline.
            if ((orderFromLocalStorage.isEmpty() || isNewOrder || apiReloadFromOrderFragment) && BaseActivity.isInternetActive.value == true) {
                // A full reload starts again from the first page.
                currentPage = 1
                getAllOrdersData()

                if (apiReloadFromOrderFragment) {
                    // The reload request is cleared after one use, so later resumes read the cache
                    // again until something sets the flag once more.
                    HomeActivity.isApiReloadFromOrderFragment = false
                }

            } else {
                val ordersLists =
                    Gson().fromJson(orderFromLocalStorage, OrdersListResponce::class.java)

                // An empty cached list also triggers a fetch from page 1, but this branch does not
                // check connectivity first.
                if (ordersLists.data.isNotEmpty()) {
                    ordersList.clear()
                    ordersList.addAll(ordersLists.data)
                    originalOrdersList.addAll(ordersList)
                    setBill(ordersList.firstOrNull())
                    // Cached orders fill the first page, so paging continues from page 2.
                    currentPage = 2

                } else {
                    currentPage = 1
                    getAllOrdersData()
                }
            }

        } catch (e: Exception) {
            Log.d("Error in getOrderFromLocalStorage ", e.message.toString())
        }

    }

    //endregion




}
