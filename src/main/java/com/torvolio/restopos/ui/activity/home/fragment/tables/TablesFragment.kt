/*
 * Shows the business's tables in a three-column grid and, for the chosen table, a list of its
 * kitchen orders filtered by a status tab. On resume the table list comes from the server, and is
 * cached as JSON under TABLE_LIST, or from that cache when there is no internet; the first table's
 * orders are then loaded online or from local order storage. Tapping a table reloads its orders,
 * or, once a reservation date is set, collects it into HomeActivity.tableArray for a MIX
 * reservation name. Tapping an order restores it into preferences for editing, and swiping starts
 * check-out, cancel or refund dialogs whose work is done by separate callback classes. State is
 * shared heavily through static HomeActivity fields, which onCreateView resets, and receipts print
 * through the binder held by PrinterServiceHolder.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.databinding.FragmentTablesBinding
import com.torvolio.restopos.databinding.TableAvailableBinding
import com.torvolio.restopos.dialogs.ExitEditOrderDialog
import com.torvolio.restopos.dialogs.FailedDialogClass
import com.torvolio.restopos.dialogs.PaymentTypeDialog
import com.torvolio.restopos.dialogs.RefundDialog
import com.torvolio.restopos.interfaces.SelectTableInterFace
import com.torvolio.restopos.printer.PrinterServiceHolder
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.auth.login.ITemX
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CancelOrderResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.MevRefsObj
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TableListResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TableListResponceItem
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TimeTicks
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.EditOrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import com.torvolio.restopos.ui.activity.home.fragment.tables.adapter.OrderAdapter
import com.torvolio.restopos.ui.activity.home.fragment.tables.adapter.SelectTableAdapter
import com.torvolio.restopos.ui.activity.home.fragment.tables.adapter.StatusAdapter
import com.torvolio.restopos.ui.activity.home.swipeview.SwipeItemTouchHelper3

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.launch

import net.posprinter.posprinterface.IMyBinder
import net.posprinter.posprinterface.TaskCallback
import net.posprinter.utils.BitmapProcess
import net.posprinter.utils.BitmapToByteData
import net.posprinter.utils.DataForSendToPrinterPos80

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements SelectTableInterFace so the table adapters call selected() here; the fragment hands
 * itself to every SelectTableAdapter it builds through selectTableInterFace.
 */
class TablesFragment : Fragment(), SelectTableInterFace {
    /**
     * Backing field for binding; binding throws NullPointerException whenever it is read while
     * this is null, for example before onCreateView has run.
     */
    private var _binding: FragmentTablesBinding? = null
    /**
     * Shared by both button touch listeners: set on ACTION_DOWN and cleared on ACTION_UP, it is
     * what stops the self-reposting runnables in initData.
     */
    private var isHolding = false

    val binding get() = _binding!!
    /**
     * Holds the same object as originalOrdersList after a successful online load; reading either
     * before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var tableData: TableListResponce
    /**
     * Full, unfiltered table list that filterTables and the table counts work from; set by
     * tableApi on success and by tableListLoadOffline from the cache.
     */
    lateinit var originalOrdersList: MutableList<TableListResponceItem>
    /**
     * Table whose orders are on screen; getOld3OrdersData and getNew3OrdersData send it as the
     * table id, so it must match the list they extend.
     */
    var tableId = 0
    lateinit var appPreferences: AppPreferences
    /**
     * Set true by getOld3OrdersData before a request for older orders; the scroll listener
     * requests nothing more while it is true.
     */
    var isLoading = false
    lateinit var orderListAdapter: OrderAdapter
    /**
     * Reset to true by getAllOrdersData and onResume; the scroll listener asks for older orders
     * only while it stays true.
     */
    var hasMoreItems = true
    /** The printer service that HomeActivity binds for the whole app; null until it is connected. */
    val myBinder: IMyBinder? get() = PrinterServiceHolder.binder
    private var toast: Toast? = null
    private var selectedItems: String = ""
    lateinit var payTypedDialog: PaymentTypeDialog
    lateinit var reFundDialog: RefundDialog
    lateinit var selectTableInterFace: SelectTableInterFace
    /**
     * When true, saveOrderToLocalStorage restores only items and combos whose isChecked is set;
     * when false it matches them by id alone.
     */
    private var isProcessingBtn: Boolean = false
    lateinit var failedDialogClass: FailedDialogClass
    /**
     * Page number sent to getAllTableOrdersApi; prograssBarHideShow also uses the value 1 to pick
     * which progress bar to show.
     */
    var currentPage = 1
    /**
     * Page size for the first orders request of a table; the paging requests in getOld3OrdersData
     * and getNew3OrdersData ask for 3 instead.
     */
    private val pageSize = 10
    /**
     * List the OrderAdapter was created with; row clicks look up orders in it, and swipe positions
     * index straight into it.
     */
    var ordersList = mutableListOf<Data>()
    /**
     * Unfiltered orders of the current table: startFilter builds every filtered view from it, and
     * its first and last order_ID are the cursors for newer and older order requests.
     */
    var ordersListCopy = mutableListOf<Data>()
    /**
     * Currency read from the CurrencySELECT preference in onCreateView; it is passed to
     * RefundDialog for display.
     */
    var currency: String = ""

    /**
     * Main-looper handler on which the hold runnables repost themselves every 500 ms.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept so onDetach can cancel a table request that is still in flight.
     */
    private var tableApiCall: retrofit2.Call<TableListResponce>? = null
    /**
     * Becomes true after Done in the date dialog starts a dated table query; the reservation
     * button then builds a MIX name from the chosen tables instead of reopening the dialog.
     */
    var llReservationBtnLayout: Boolean = false
    /**
     * Index order here is the tab order of StatusAdapter and the value stored in SelectedTab;
     * startFilter compares statusList[index] with the same translation calls, so index 1 gives the
     * L_88 text, or Unpaid, and selects the unpaid filter.
     */
    val statusList = arrayOf(
        HomeActivity.languageDAO.getStaticTextTranslation("L_87")
            ?: "All",
        HomeActivity.languageDAO.getStaticTextTranslation("L_88")
            ?: "Unpaid",
        HomeActivity.languageDAO.getStaticTextTranslation("L_89")
            ?: "Paid",
        HomeActivity.languageDAO.getStaticTextTranslation("L_90")
            ?: "Canceled"
    )


    /**
     * Inflates the layout and resets the static order, edit and reservation state in HomeActivity,
     * so an edit or reservation begun earlier does not carry into this screen, before the lists
     * are wired up.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTablesBinding.inflate(inflater, container, false)
        val root: LinearLayout = binding.root
        // Must run before initializeOrderList and initData, which both read preferences.
        appPreferences = AppPreferences.getInstance(requireContext())
        selectTableInterFace = this
        currency = appPreferences.getString("CurrencySELECT", "")

        HomeActivity.tableArray.clear()
        HomeActivity.tableNoData = ""
        HomeActivity.invoice_ID = "0"
        // Takes the id of the first mevLatestDatas entry for the current business; when there is
        // none, the null id is turned into the string "null", not an empty value.
        HomeActivity.mevLatestData_ID =
            HomeActivity.loginData.data!!.mevLatestDatas?.firstOrNull {
                it?.business_ID == HomeActivity.businessB1!!.id
            }?.id.toString()
        HomeActivity.recipt_ID = "0"
        HomeActivity.editOrder = "0"
        HomeActivity.jumpScreen = ""
        HomeActivity.orderUnPaid = false
        HomeActivity.customerId = "0"
        HomeActivity.order_IDEdit = 0
        HomeActivity.kitchenIdEdit = 0
        HomeActivity.totalLastBillAmount = 0
        HomeActivity.newTableOrderJump = false
        HomeActivity.recipt_IDEdit = 0
        HomeActivity.order_NumberEdit = 0
        HomeActivity.selectedDateData = ""
        // Pull-to-refresh asks for up to three orders using the first entry of ordersListCopy as
        // the cursor.
        binding.srLayout.setOnRefreshListener {
            getNew3OrdersData()
        }
        // Builds the order adapter and swipe handling first; initData then wires the status tabs,
        // whose callback calls startFilter on that adapter.
        initializeOrderList()
        initData()
        setLanguage()
        return root
    }

    /**
     * Sets every fixed label from the translation table and falls back to English text whenever
     * getStaticTextTranslation returns null.
     */
    private fun setLanguage() {
        binding.selectedOrderLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_78") ?: "Selected Order"
        binding.tableLabel.text = HomeActivity.languageDAO.getStaticTextTranslation("L_61") ?: "Table"
        binding.reserveLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_30") ?: "Reserve"
        binding.newOrderLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_28") ?: "New Order"
        binding.table2Lable.text = HomeActivity.languageDAO.getStaticTextTranslation("L_61") ?: "Table"
        binding.tvChooseTable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_86") ?: "Tables list"

        // The counters start at zero; for example the fallback text reads "Available :  0", with
        // two spaces, because " : " and " 0" are joined.
        binding.availableText.text = ((HomeActivity.languageDAO.getStaticTextTranslation("L_82")
            ?: "Available") + " : " + " 0")
        binding.reservedText.text = ((HomeActivity.languageDAO.getStaticTextTranslation("L_83")
            ?: "Reserved") + " : " + " 0")
        binding.checkedInText.text = ((HomeActivity.languageDAO.getStaticTextTranslation("L_84")
            ?: "Checked-in") + " : " + " 0")

    }

    /**
     * Wires the status tabs, the new-order and reservation buttons, the date label and the four
     * table-filter buttons.
     */
    fun initData() {
        // While the button is held, this reposts itself every 500 ms and reapplies the button_new
        // background; it stops once isHolding is false or the callback is removed.
        val holdRunnable = object : Runnable {
            override fun run() {
                if (isHolding) {
                    binding.llNewOrderBtnLayout.setBackgroundResource(R.drawable.button_new)
                    handler.postDelayed(this, 500)
                }
            }
        }

        // Only keeps reposting itself while the reservation button is held; it changes nothing on
        // screen.
        val reservationRunnable = object : Runnable {
            override fun run() {
                if (isHolding) {

                    handler.postDelayed(this, 500)
                }
            }
        }

        // Stored as a string and defaults to "1", the Unpaid tab; startFilter reads the same key.
        val selectedtab = appPreferences.getString("SelectedTab", "1").toInt()

        // Saves the tapped tab index first, so that the startFilter call right after it reads the
        // new value.
        val adapter = StatusAdapter(statusList, selectedtab) { status, index ->
            appPreferences.saveString("SelectedTab", index.toString())
            startFilter()
        }
        // Four columns, one for each entry of statusList.
        binding.rvStatusOrder.layoutManager = GridLayoutManager(
            requireContext(), 4, GridLayoutManager.VERTICAL, false
        )
        binding.rvStatusOrder.adapter = adapter

        // The listener returns true for every event, so it consumes the touch; only ACTION_DOWN
        // and ACTION_UP are handled.
        binding.llNewOrderBtnLayout.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isHolding = true
                    handler.post(holdRunnable)
                }

                MotionEvent.ACTION_UP -> {
                    isHolding = false
                    handler.removeCallbacks(holdRunnable)
                    // Sets the jump flags before setupNavigation is called to open the order
                    // screen for a new table order.
                    HomeActivity.newTableOrderJump = true
                    HomeActivity.jumpScreen = "TablesFragment"
                    (activity as HomeActivity).setupNavigation()
                }
            }
            true
        }
        // Reservation button: on release it either builds a MIX table name from the tables
        // collected in selected(), or opens the date dialog when no dated query has been made yet.
        binding.llReservationBtnLayout.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isHolding = true
                    handler.post(reservationRunnable)
                }

                MotionEvent.ACTION_UP -> {
                    isHolding = false
                    handler.removeCallbacks(reservationRunnable)


                    if (llReservationBtnLayout) {
                        if (HomeActivity.tableArray.size > 0) {
                            // Sorting puts the lowest id first; for example [7, 3, 5] becomes
                            // "MIX-3-7" and a single [4] becomes "MIX-4". Duplicate taps count as
                            // entries, so [4, 4] gives "MIX-4-4".
                            HomeActivity.tableArray.sort()
                            HomeActivity.tableNoData = if (HomeActivity.tableArray.size > 1) {
                                val first = HomeActivity.tableArray?.firstOrNull()
                                val last = HomeActivity.tableArray?.lastOrNull()
                                "MIX-${first}-${last}"
                            } else {
                                val first = HomeActivity.tableArray?.firstOrNull()
                                "MIX-${first}"
                            }
                            HomeActivity.jumpScreen = "TablesFragment"
                            (activity as HomeActivity).setupNavigation()
                        } else {
                            Utils.showToast(
                                requireContext(), "Please select table"
                            )
                        }

                    } else {
                        // No dated table query has been made yet, so the date and time dialog
                        // opens and the toast asks for them.
                        tableAvailableDialog()
                        Utils.showToast(
                            requireContext(), "Please select Date And Time"
                        )

                    }

                }
            }
            true
        }
        binding.tvDateLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_208") ?: "Select Time"
        // Opens the same date and time dialog as the reservation button.
        binding.tvDateLable.setOnClickListener {
            tableAvailableDialog()
        }

        binding.allTable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_85") ?: "All Tables"
        binding.reservedTable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_93") ?: "Reserved"
        binding.availableTable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_82") ?: "Available"
        binding.checkedTable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_84") ?: "Checked-in"
        // Table filter buttons map to filterTables indices: 0 all, 1 Reserved, 2 Available, 3
        // Checked-In.
        binding.allTable.setOnClickListener {
            Utils.showToast(requireContext(), "All Tables")
            filterTables(0)
        }

        binding.reservedTable.setOnClickListener {
            Utils.showToast(requireContext(), "Reserved Tables")
            filterTables(1)

        }

        binding.availableTable.setOnClickListener {
            Utils.showToast(requireContext(), "Available Tables")
            filterTables(2)

        }

        binding.checkedTable.setOnClickListener {
            Utils.showToast(requireContext(), "Checked In Tables")

            filterTables(3)
        }
    }

    /**
     * Loads the business's tables, optionally for a date and a check-in and check-out window, then
     * shows them and loads the first table's orders. Both times are parsed as Long tick counts,
     * and an empty or non-numeric time becomes TimeTicks with ticks 0, so the defaults send zero
     * times. selectDefoult is passed on to SelectTableAdapter.
     */
    fun tableApi(
        selectedDate: String = "",
        checkInTime: String = "",
        checkOutTime: String = "",
        selectDefoult: Int = -1
    ) {
        // Uses the shared DialogUtils progress dialog; every branch below dismisses it, and so
        // does onDetach.
        DialogUtils.showProgress(requireContext())
        DialogUtils.mDialog?.show()
        // Token saved under bearerTokens and sent as "Bearer <token>"; an empty token still sends
        // the header.
        val bearer_token = appPreferences.getString("bearerTokens", "")
        // Throws NullPointerException if no business is selected in HomeActivity.businessB1.
        val businessId = HomeActivity.businessB1!!.id
        val gson = Gson()
        val startTimeJson = gson.toJson(
            TimeTicks(
                ticks = checkInTime.toLongOrNull() ?: 0
            )
        )
        val endTimeJson = gson.toJson(
            TimeTicks(
                ticks = checkOutTime.toLongOrNull() ?: 0
            )
        )

        val call = APIclient.client.create(
            ApiService::class.java
        ).tableListApi(
            businessId, "All", true, "Bearer $bearer_token", selectedDate, startTimeJson, endTimeJson
        )

        this@TablesFragment.tableApiCall = call

        call.enqueue(object : retrofit2.Callback<TableListResponce?> {
            override fun onResponse(
                call: retrofit2.Call<TableListResponce?>, response: Response<TableListResponce?>
            ) {
                // Check if fragment is still attached before updating UI
                if (!isAdded || isDetached) {
                    return
                }

                // body() is null for unsuccessful responses, so the success branch needs both
                // isSuccessful and a non-null body.
                val data = response.body()
                Log.d("Table Data = ", data.toString())

                if (response.isSuccessful && data != null) {
                    // Caches the whole response as JSON under TABLE_LIST; tableListLoadOffline
                    // later parses the same text back as a list of TableListResponceItem.
                    val json =
                        Gson().toJson(data)
                    // Save the string to SharedPreferences
                    appPreferences.saveString("TABLE_LIST", json)
                    DialogUtils.mDialog?.dismiss()
                    tableData = data
                    originalOrdersList = data
                    // Pagination starts again at page 1 before the first table's orders are
                    // requested through tableListLoad.
                    currentPage = 1
                    // Falls back to -1 when the list is empty.
                    HomeActivity.selectedtableId = response.body()?.firstOrNull()?.id ?: -1
                    // An empty list shows the no-tables label and returns before the grid or the
                    // orders are touched.
                    if (data.isEmpty()) {
                        binding.noOrderFoundLable.visibility = View.VISIBLE
                        return
                    } else {
                        binding.noOrderFoundLable.visibility = View.GONE
                    }

                    if (data.isEmpty()) return

                    // Fills the grid and starts the orders request for the first table.
                    tableListLoad(data, selectDefoult)
                } else {
                    // Unsuccessful response: reading errorBody().string() consumes the body
                    // stream, so it is read once, here, for the log.
                    DialogUtils.mDialog?.dismiss()
                    Utils.showToast(
                        requireContext(), "Something is wrong"
                    )
                    // Log the server error response
                    ApiErrorLogger.logApiError(
                        context = requireContext(),
                        apiName = "KoiskTableList",
                        request = call.toString(),
                        responseBody = null, // Response failed, so body might be null
                        errorBody = response.errorBody()?.string().toString(),
                        exception = null
                    )

                }
            }

            // Logs with HomeActivity.finalContext first, because the fragment may already be
            // detached; the UI is touched only after the isAdded check.
            override fun onFailure(call: retrofit2.Call<TableListResponce?>, t: Throwable) {
                // Log the network failure
                ApiErrorLogger.logApiError(
                    context = HomeActivity.finalContext,
                    apiName = "KoiskTableList",
                    request = call.toString(),
                    responseBody = null, // No response was received
                    errorBody = t.message.toString(),
                    exception = t
                )

                // Check if fragment is still attached before updating UI
                if (!isAdded || isDetached) {
                    return
                }
                Utils.showToast(requireContext(), "Error: ${t.message}")
                Log.d("LoginResponse", "${t.message.toString()}")
                DialogUtils.mDialog?.dismiss()

            }
        })
    }

    /**
     * Closes the shared progress dialog and cancels the pending table request; Retrofit reports a
     * cancelled call through onFailure, not onResponse.
     */
    override fun onDetach() {
        if (DialogUtils.mDialog?.isShowing() == true) {
            DialogUtils.mDialog?.dismiss()
        }
        tableApiCall?.cancel()
        super.onDetach()
    }

    /**
     * Selects the first table, starts the request for its orders and shows its number, then puts
     * every table in a three-column grid. Any exception from the first block is caught and
     * dropped, so the grid is still built.
     */
    private fun tableListLoad(data: TableListResponce, index: Int) {
        // Set data in fields
        try {
            tableId = data.firstOrNull()?.id ?: 0
            getAllOrdersData(data.firstOrNull()?.id ?: 0)
            binding.tvTableNumber.text = "#${data.firstOrNull()?.id ?: "N/A"}"
            binding.tvSelectedOrder.text = "N/A"
        } catch (e: Exception) {
            // Handle any exceptions silently
        }

        // A non-empty selectedDateData means a reservation query is active; the adapter receives
        // this as isDate.
        val isDate = HomeActivity.selectedDateData.isNotEmpty()

        val orderListAdapter = SelectTableAdapter(data, selectTableInterFace, isDate, index)

        binding.rvTableList.layoutManager = GridLayoutManager(
            requireContext(),
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        binding.rvTableList.adapter = orderListAdapter

    }

    /**
     * Offline counterpart of tableListLoad: reads the TABLE_LIST cache written by tableApi and
     * uses an empty list when nothing is cached.
     */
    private fun tableListLoadOffline() {
        val tableListPref = HomeActivity.appPreferences.getString("TABLE_LIST")
        val type = object : TypeToken<MutableList<TableListResponceItem>>() {}.type

        val tables: MutableList<TableListResponceItem> =
            if (!tableListPref.isNullOrEmpty()) {
                Gson().fromJson(tableListPref, type)
            } else {
                mutableListOf()
            }

        // Unlike the online path, tableId, the orders lookup and the labels are set before the
        // empty check, so an empty cache sets tableId 0, looks up orders for table 0 and shows
        // "#N/A".
        originalOrdersList = tables
        tableId = tables.firstOrNull()?.id ?: 0
        getAllOfflineOrdersData(tables.firstOrNull()?.id ?: 0)
        binding.tvTableNumber.text = "#${tables.firstOrNull()?.id ?: "N/A"}"
        binding.tvSelectedOrder.text = "N/A"

        if (tables.isEmpty()) {
            binding.noOrderFoundLable.visibility = View.VISIBLE
            return
        } else {
            binding.noOrderFoundLable.visibility = View.GONE
        }
        val isDate = HomeActivity.selectedDateData.isNotEmpty()

        // Index 0 is passed where the online path passes the caller's selectDefoult.
        val orderListAdapter = SelectTableAdapter(tables, selectTableInterFace, isDate, 0)

        binding.rvTableList.layoutManager =
            GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
        binding.rvTableList.adapter = orderListAdapter
    }

    /**
     * Refreshes the table counts from the full list, then shows a filtered copy in a new adapter;
     * originalOrdersList itself is never changed. Status strings must match exactly: with statuses
     * [Available, Reserved, Available], index 2 shows two tables.
     */
    private fun filterTables(btnIndex: Int) {
        Utils.tablesCountLable(originalOrdersList, binding)
        val originalList = when (btnIndex) {
            0 -> originalOrdersList.toMutableList()
            1 -> originalOrdersList.filter { it.tableList_Status == "Reserved" }.toMutableList()
            2 -> originalOrdersList.filter { it.tableList_Status == "Available" }.toMutableList()
            3 -> originalOrdersList.filter { it.tableList_Status == "Checked-In" }.toMutableList()
            else -> originalOrdersList.toMutableList()
        }

        // Index -1 is passed to the adapter here, unlike the 0 passed on resume.
        val isDate = HomeActivity.selectedDateData.isNotEmpty()

        val orderListAdapter = SelectTableAdapter(originalList, selectTableInterFace, isDate, -1)

        binding.rvTableList.layoutManager = GridLayoutManager(
            requireContext(),
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        binding.rvTableList.adapter = orderListAdapter
    }


    /**
     * Ignores inactive tables. Without a reservation date it loads the table's orders, online or
     * from local storage; with a date set it only appends the id to HomeActivity.tableArray, so
     * every tap adds an entry, repeats included.
     */
    override fun selected(table: TableListResponceItem) {
        if (table.tableList_Active) {
            HomeActivity.selectedtableId = table.id
            tableId = table.id
            if (HomeActivity.selectedDateData.isEmpty()) {
                if (BaseActivity.isInternetActive.value == true) {
                    getAllOrdersData(table.id)
                } else {
                    getAllOfflineOrdersData(table.id)
                }
            }

            Utils.showToast(requireContext(), "Selected Table = ${table.id}")

            if (HomeActivity.selectedDateData.isNotEmpty()) {
                HomeActivity.tableArray.add(table.id)

            }
            binding.tvTableNumber.text = "#${table.id}"
        } else {
            showToast("Table Not Active")
        }
    }

    /**
     * Holds a single Toast so a new message replaces the previous one instead of queueing behind
     * it.
     */
    private fun showToast(message: String) {
        // Cancel any previous toast if it's still visible
        toast?.cancel()

        // Create and show a new toast
        toast = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT)
        toast?.show()
    }

    /**
     * Reloads the tables each time the fragment resumes, from the server when online and from the
     * TABLE_LIST cache otherwise.
     */
    override fun onResume() {
        super.onResume()
        if (BaseActivity.isInternetActive.value == true) {
            tableApi("", "", "", 0)
        } else {
            tableListLoadOffline()
        }
        // Reset pagination state
        currentPage = 1
        hasMoreItems = true

    }

    /**
     * Attaches the order adapter and swipe actions to the newly inflated list; the adapter itself
     * is built once per fragment instance. A row click passes a kitchenOrderID, which is looked up
     * in ordersList.
     */
    private fun initializeOrderList() {
        // The adapter is created once per fragment instance. On later calls it is attached to the
        // new view and the status filter is reapplied.
        if (!::orderListAdapter.isInitialized) {
            val currency = appPreferences.getString("CurrencySELECT", "")
            orderListAdapter = OrderAdapter(ordersList, currency) { status ->
                val data = ordersList.firstOrNull { it.kitchenOrderID == status }
                binding.tvSelectedOrder.text = "#${data?.kitchenOrder_OrderNumber.toString()}"

                Utils.showToast(requireContext(), "${data?.order_ID ?: 0}")
                // Canceled orders are checked first, then unpaid orders are opened for editing,
                // and fully paid orders only show a toast.
                var fullyPaid = data?.fully_Paid ?: false
                if (data?.kitchenOrder_Canceled == true) {
                    Utils.showToast(requireContext(), "Order Canceled")
                } else if (!fullyPaid) {
                    // Save order data to local storage for editing
                    saveOrderToLocalStorage(data)

                    // Uses the last invoice; with no invoices the value becomes the string "null".
                    HomeActivity.invoice_ID = data?.invoics?.lastOrNull()?.invoice_ID.toString()
                    HomeActivity.mevLatestData_ID =
                        HomeActivity.loginData.data!!.mevLatestDatas?.firstOrNull {
                            it?.business_ID == HomeActivity.businessB1!!.id
                        }?.id.toString()

                    HomeActivity.recipt_ID = data?.recipts?.lastOrNull()?.recipt_ID.toString()
                    HomeActivity.isEditingOrder = true
                    HomeActivity.editOrder = "OrdersFragment"
                    HomeActivity.jumpScreen = "TablesFragment"
                    HomeActivity.orderUnPaid = true
                    HomeActivity.customerId = data?.customer_ID.toString()
                    HomeActivity.order_IDEdit = data?.order_ID ?: 0
                    HomeActivity.kitchenIdEdit = data?.kitchen_ID ?: 0
                    HomeActivity.totalLastBillAmount =
                        (data?.total_Amount ?: "0.00").toDouble().times(100).toInt()
                    HomeActivity.newTableOrderJump = true
                    HomeActivity.recipt_IDEdit = data?.recipts?.lastOrNull()?.recipt_ID ?: 0
                    // A non-numeric order number becomes 0.
                    HomeActivity.order_NumberEdit =
                        data?.kitchenOrder_OrderNumber?.toIntOrNull() ?: 0

                    // Gathers the last receipt's transaction references into EditOrderData and
                    // saves them as JSON under EDIT_ORDER_DATA for the payment step; a failure is
                    // only logged, and navigation still happens.
                    try {
                        // retrive edit order data for payment
                        val editOrderPayload = EditOrderData(
                            latest_MevOrderNumber_psiNoTrans = data?.recipts?.lastOrNull()?.latest_MevOrderNumber_psiNoTrans
                                ?: "",
                            mevQrcode_datetime_psiDatTrans = data?.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans
                                ?: "",
                            mevQrcode_Device_ID_IDAPPRL = data?.recipts?.lastOrNull()?.mevQrcode_Device_ID_IDAPPRL
                                ?: "",
                            table_number = data?.table_number,

                            refs = MevRefsObj(
                                mev_NoTrans = data?.recipts?.lastOrNull()?.mev_NoTrans ?: "",
                                mevQrcode_datetime_psiDatTrans = data?.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans
                                    ?: "",
                                receipt_SubTotal = data?.recipts?.lastOrNull()?.receipt_SubTotal ?: 0.0,
                                order_ID = data?.order_ID ?: 0,
                                recipt_ID = data?.recipts?.lastOrNull()?.recipt_ID
                                    ?: 0

                            ),

                            latest_OrderNumber = data?.recipts?.lastOrNull()?.latest_OrderNumber ?: "",

                            kitchenOrder_Date = data?.kitchenOrder_Date ?: "",

                            receipt_Date = data?.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans
                                ?: "",

                            mev_NoTrans = data?.recipts?.lastOrNull()?.mev_NoTrans ?: ""

                        )

                        Log.d("editOrderPayload == ", editOrderPayload.toString())
                        appPreferences.saveString(
                            "EDIT_ORDER_DATA", Gson().toJson(editOrderPayload)
                        )

                    } catch (e: Exception) {
                        Log.d("Problem : -=-", "${requireContext()} , editOrderPayload")
                    }
                    (activity as HomeActivity).setupNavigation()
                } else {
                    Utils.showToast(requireContext(), "Order Bill Paid")
                }
            }
            // Both branches attach the same adapter to the current RecyclerView; only the second
            // one reapplies the status filter, since the adapter already exists there.
            binding.rvOrderList.layoutManager = LinearLayoutManager(requireContext())
            binding.rvOrderList.adapter = orderListAdapter
        } else {
            binding.rvOrderList.layoutManager = LinearLayoutManager(requireContext())
            binding.rvOrderList.adapter = orderListAdapter
            // Filter the complete list when the activity is already initialized
            startFilter()
        }

        // Swipe actions on the order list
        val itemTouchHelper = SwipeItemTouchHelper3(
            requireContext(),
            R.drawable.swip_icon,
            HomeActivity.languageDAO.getStaticTextTranslation("L_264") ?: "Refund",
            getIconTitle = { position ->
                if (position >= 0 && position < ordersList.size) {
                    val data = ordersList[position]
                    val colorRes = when {
                        data.kitchenOrder_Canceled -> R.drawable.cancel_img
                        data.kitchenOrder_OnHold ->
                            R.drawable.cancel_img

                        else -> R.drawable.select_img
                    }
                    val title = when {
                        data.kitchenOrder_Canceled -> {
                            HomeActivity.languageDAO.getStaticTextTranslation(
                                "L_42"
                            ) ?: "Cancel"
                        }

                        data.kitchenOrder_OnHold -> {
                            HomeActivity.languageDAO.getStaticTextTranslation(
                                "L_42"
                            ) ?: "Cancel"
                        }

                        else -> {
                            HomeActivity.languageDAO.getStaticTextTranslation(
                                "L_264"
                            ) ?: "Refund"
                        }
                    }
                    colorRes to title
                } else null
            },
            onSwiped = { position, direction ->
                if (position >= 0 && position < ordersList.size && position >= 0) {
                    val swipedItem = ordersList[position]

                    if (direction == ItemTouchHelper.LEFT) {
                        if (swipedItem.kitchenOrder_OnHold) {
                            ExitEditOrderDialog(
                                requireContext(),
                                SwipeHelperNoOpCallback,
                                CancelPayloadGenerator(swipedItem, this, position),
                                CancelDismissCallback
                            )
                        } else {
                            // Swipe Left: Check Out
                            checkOutOrderApi(swipedItem.kitchenOrderID.toString(), position)
                        }
                    } else {
                        // Other directions: Cancel or Refund
                        var paymentMode = ""
                        // Payment method of the last receipt, or an empty string when there are no
                        // receipts.
                        paymentMode = swipedItem.recipts.lastOrNull()?.receipt_PaymentMethod ?: ""
                        // Card payments first go through PaymentTypeDialog, and its chosen mode is
                        // handed to the refund dialog; other methods open the refund dialog
                        // directly with the stored mode.
                        if (swipedItem.recipts.lastOrNull()?.receipt_PaymentMethod == "Card") {
                            Log.d("test == ", "ok5")
                            paymentTypeDialog(
                                position,
                                swipedItem.total_Amount,
                                swipedItem, paymentMode
                            ) { selectedPaymentMode ->
                                paymentMode = selectedPaymentMode
                                cancelOrderDialog(
                                    swipedItem.kitchenOrderID.toString(),
                                    position,
                                    swipedItem.total_Amount,
                                    swipedItem,
                                    paymentMode,
                                    swipedItem.recipts.lastOrNull()?.isFullyPaid ?: false
                                )
                            }
                        } else {
                            Log.d("test == ", "ok3")
                            cancelOrderDialog(
                                swipedItem.kitchenOrderID.toString(),
                                position,
                                swipedItem.total_Amount,
                                swipedItem,
                                paymentMode,
                                swipedItem.recipts.lastOrNull()?.isFullyPaid ?: false
                            )
                            Log.d("paymentMode223 == ", paymentMode)
                        }
                    }
                } else {
                    Log.w("SwipeHelper", "Invalid index: $position, list size: ${ordersList.size}")
                }
            }
        )
        // Left is the default swipe direction given to SwipeItemTouchHelper3.
        itemTouchHelper.setDefaultSwipeDirs(ItemTouchHelper.LEFT)
        // A new helper is attached each time, because onCreateView inflates a new RecyclerView
        // every time it runs.
        ItemTouchHelper(itemTouchHelper).attachToRecyclerView(binding.rvOrderList)
        binding.rvOrderList.addOnScrollListener(recyclerScrollListener)

    }

    /**
     * Requests page currentPage, of pageSize orders, for a table; AllOrdersCallback handles the
     * response. The catch only covers exceptions thrown while building or queueing the call, not a
     * failed request.
     */
    private fun getAllOrdersData(id: Int) {
        binding.pbLoading.visibility = View.VISIBLE
        // A table's first page: paging starts again, even after an empty table ended it.
        hasMoreItems = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val bearer_token =
                    appPreferences.getString("bearerTokens", "")
                APIclient.client.create(ApiService::class.java)
                    .getAllTableOrdersApi(
                        id,
                        "Bearer $bearer_token",
                        currentPage,
                        pageSize
                    )
                    .enqueue(AllOrdersCallback(this@TablesFragment))
            } catch (e: Exception) {
                isLoading = false
                binding.pbLoading.visibility = View.GONE
                Log.e("Error in API Call", e.message.toString())
            }
        }
    }

    /**
     * Offline order load: keeps the locally stored orders whose table_id matches, replaces both
     * order lists with them and applies the status filter. When none match, the list is hidden and
     * "No Order Found" is shown; the table counts are refreshed either way.
     */
    private fun getAllOfflineOrdersData(id: Int) {

        // Fetch orders from local storage
        val allOrders = Utils.retriveTableOrderLocal()

        val filtered = allOrders.filter { it.table_id == id }

        // Clear previous data
        ordersList.clear()
        ordersListCopy.clear()

        // Update lists and RecyclerView
        if (filtered.isNotEmpty()) {
            ordersList.addAll(filtered)
            ordersListCopy.addAll(filtered)
            orderListAdapter.notifyDataSetChanged()
            startFilter()
            binding.rvOrderList.visibility = View.VISIBLE
            binding.tvNoOrder.visibility = View.GONE
            binding.rvOrderList.addOnScrollListener(recyclerScrollListener)
            // The small scroll makes the list report a scroll, so the listener can check whether
            // the bottom is already visible.
            binding.rvOrderList.smoothScrollBy(0, 10)

        } else {
            binding.rvOrderList.visibility = View.GONE
            binding.tvNoOrder.visibility = View.VISIBLE
            binding.tvNoOrder.text =
                HomeActivity.languageDAO.getStaticTextTranslation("L_255") ?: "No Order Found"
        }
        Utils.tablesCountLable(originalOrdersList, binding)
    }

    /**
     * Rebuilds the visible orders from ordersListCopy for the saved status tab. The scroll
     * listener is removed while the list is replaced, then added back, and the 10-pixel scroll
     * that follows lets a list too short to scroll reach its bottom check and request older
     * orders.
     */
    fun startFilter() {
        binding.rvOrderList.removeOnScrollListener(recyclerScrollListener)
        // Each entry goes through safeCopy; filtering reads ordersListCopy and never changes it.
        var updatedList = ordersListCopy.map { it.safeCopy() }.toMutableList()
        val selectedtab = appPreferences.getString("SelectedTab", "1").toInt()

        // statusList has four entries, so the stored tab must be 0 to 3.
        val status = statusList[selectedtab]

        // The tab label and these branch labels come from the same translation calls, so the else
        // branch yields an empty list only if a translation differs from the one used when
        // statusList was built.
        when (status) {
            HomeActivity.languageDAO.getStaticTextTranslation("L_87") ?: "All" -> {

            }

            // Unpaid means not fully paid and not canceled; an order that is both canceled and
            // unpaid appears only under Canceled.
            HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "Unpaid" -> {
                updatedList =
                    updatedList.filter { !it.fully_Paid && !it.kitchenOrder_Canceled }
                        .toMutableList()
            }

            HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid" -> {
                updatedList =
                    updatedList.filter { it.fully_Paid && !it.kitchenOrder_Canceled }.toMutableList()
            }

            // Canceled orders are shown whatever their payment state.
            HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled" -> {
                updatedList =
                    updatedList.filter { it.kitchenOrder_Canceled }.toMutableList()
            }

            else -> {
                updatedList = mutableListOf()
            }
        }

        orderListAdapter.setData(updatedList)
        binding.rvOrderList.addOnScrollListener(recyclerScrollListener)
        binding.rvOrderList.smoothScrollBy(0, 10)

    }

    /**
     * The error body is a stream and is read only once here. The code tries to parse it as
     * OrdersListResponce and shows the raw text when parsing fails. A parsed body with no message
     * shows "null".
     */
    fun handleErrorResponse(response: Response<OrdersListResponce>) {
        val errorMessageBuilder = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine { line ->
            errorMessageBuilder.append(line)
        }
        val errorMessage = try {
            val gson = Gson()
            val orderResponseModel = gson.fromJson(
                errorMessageBuilder.toString(),
                OrdersListResponce::class.java
            )
            orderResponseModel.message
        } catch (e: Exception) {
            errorMessageBuilder.toString()
        }

        Toast.makeText(
            requireContext(),
            errorMessage.toString(), Toast.LENGTH_SHORT
        ).show()
        Log.e("LoginResponse", "Response error: $errorMessage")
        // Also dismisses the shared progress dialog that the calling request showed.
        DialogUtils.mDialog?.dismiss()

    }

    /**
     * Checks an order out on the server for the current business; success needs an HTTP success, a
     * body and status true. Failures are logged as TableCheckIn and toasted with the server
     * message, or "Error canceling order" when there is none.
     */
    private fun checkOutOrderApi(kitchenOrderID: String, index: Int) {
        Log.d("checkout-=-", "Run1_2")
        DialogUtils.showProgress(requireContext())
        DialogUtils.mDialog?.show()
        val bearerToken = appPreferences.getString("bearerTokens", "")
        val call = APIclient.client.create(ApiService::class.java)
            .checkOutOrderApi(
                kitchenOrderID.toInt(),
                HomeActivity.businessB1!!.id,
                true,
                "Bearer $bearerToken"
            )

        call.enqueue(object : Callback<CancelOrderResponce> {
            override fun onResponse(
                call: Call<CancelOrderResponce>,
                response: Response<CancelOrderResponce>
            ) {
                val responseData = response.body()
                if (response.isSuccessful && responseData != null && responseData.status) {
                    showToast("check Out successfully")
                } else {
                    ApiErrorLogger.logApiError(
                        context = HomeActivity.finalContext,
                        apiName = "TableCheckIn/{Order_ID}/{Bussiness_ID}",
                        request = call.request().body.toString(),
                        responseBody = response.body()?.toString(),
                        errorBody = response.errorBody()?.string().toString(),
                        exception = null
                    )
                    val errorMessage = response.body()?.message ?: "Error canceling order"
                    if (isAdded) showToast(errorMessage)
                }
                DialogUtils.mDialog?.dismiss()
            }

            override fun onFailure(call: Call<CancelOrderResponce>, t: Throwable) {
                ApiErrorLogger.logApiError(
                    context = HomeActivity.finalContext,
                    apiName = "TableCheckIn/{Order_ID}/{Bussiness_ID}",
                    request = call.request().body.toString(),
                    responseBody = null,
                    errorBody = t.message.toString(),
                    exception = t
                )
                if (isAdded) showToast("Error: ${t.message}")
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    // Fetch the next older orders of the table
    private fun getOld3OrdersData() {
        // Requests 3 orders using the order_ID of the last entry in ordersListCopy as the cursor,
        // or 0 when the list is empty; Old3OrdersCallback handles the result.
        Log.d("start-=-", "getOld3OrdersData")
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Set before the request is queued, so further scroll events do not queue the same
                // page again.
                isLoading = true // Set loading state
                binding.pbLoading.visibility = View.VISIBLE
                val bearer_token =
                    appPreferences.getString("bearerTokens", "")
                APIclient.client.create(ApiService::class.java)
                    .get3OldOrderTableOrdersApi(
                        tableId, "Bearer $bearer_token", 1, 3, ordersListCopy.lastOrNull()?.order_ID ?: 0
                    )
                    .enqueue(Old3OrdersCallback(this@TablesFragment))
            } catch (e: Exception) {

                // Log the failure
                ApiErrorLogger.logApiError(
                    context = HomeActivity.finalContext,
                    apiName = "GetTableOrders/{Table_ID}",
                    request = null,
                    responseBody = null, // No response was received
                    errorBody = e.message.toString(),
                    exception = e
                )
                // On a failure to queue the call, both progress bars are hidden and loading is
                // cleared, so the next scroll can try again.
                prograssBarHideShow(true)
                isLoading = false // Reset loading state to false on error
            }
        }
    }

    /**
     * Pull-to-refresh request for 3 orders using the first entry's order_ID as the cursor;
     * New3OrdersCallback handles the result, and the spinner is cleared here only when queueing
     * fails.
     */
    private fun getNew3OrdersData() {
        Log.d("start-=-", "getNew3OrdersData")
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                binding.srLayout.isRefreshing = true // Set loading state
                val bearer_token =
                    appPreferences.getString("bearerTokens", "")
                APIclient.client.create(ApiService::class.java)
                    .get3NewOrderTableOrdersApi(
                        tableId, "Bearer $bearer_token", 1, 3, ordersListCopy.firstOrNull()?.order_ID ?: 0
                    )
                    .enqueue(New3OrdersCallback(this@TablesFragment))
            } catch (e: Exception) {
                binding.srLayout.isRefreshing = false // Reset loading state to false on error
            }
        }
    }

    /**
     * Opens the reservation dialog with tomorrow's date and the current times preset, and on Done
     * runs a dated tableApi query.
     */
    fun tableAvailableDialog() {
        // After this, selectedDateData is set to tomorrow's date a few lines below and stays
        // non-empty even if the dialog is dismissed without Done, so selected() switches to
        // collecting tables.
        HomeActivity.selectedDateData = ""
        // The holders start empty and are passed to the time handlers; Done requires both to be
        // non-empty, so the preset times on the labels do not satisfy it by themselves.
        val checkInTime = Ref.ObjectRef<String>().apply { element = "" }
        val checkOutTime = Ref.ObjectRef<String>().apply { element = "" }
        val binding2 = TableAvailableBinding.inflate(LayoutInflater.from(requireContext()))
        val dialogBuilder =
            AlertDialog.Builder(requireContext(), R.style.CustomDialogStyle2).setView(binding2.root)
        val dialog = dialogBuilder.create()
        dialog.show()

        HomeActivity.languageDAO.getStaticTextTranslation("L_82") ?: "Available"

        binding2.mbDoneBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_11") ?: "Done"
        binding2.tvCheckOutLable.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_56") ?: "Check Out"
        binding2.tvLabel2.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_81") ?: "Get available tables"
        binding2.tvReservDate.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_48") ?: "Reservation Date"
        binding2.tvCheck.text = HomeActivity.languageDAO.getStaticTextTranslation("L_75") ?: "Check-in"
        binding2.srDates.text = HomeActivity.languageDAO.getStaticTextTranslation("L_175") ?: "Date"
        binding2.srCheckIn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_161") ?: "Time"
        binding2.srCheckOut.text = HomeActivity.languageDAO.getStaticTextTranslation("L_161") ?: "Time"

        binding2.srDates.text = Utils.getTomorrowDate()
        HomeActivity.selectedDateData = Utils.getTomorrowDate()
        binding2.srCheckIn.text = Utils.getCurrentTime()
        HomeActivity.selectedStartTime = Utils.getCurrentTime()
        binding2.srCheckOut.text = Utils.getCurrentTime(1)
        HomeActivity.selectedEndTime = Utils.getCurrentTime(1)

        binding2.srDates.setOnClickListener {
            Utils.showDatePicker(requireContext()) { selectedDate ->
                binding2.srDates.text = selectedDate
                HomeActivity.selectedDateData = selectedDate
            }
        }
        binding2.srCheckIn.setOnClickListener {
            Utils.showTimePicker(requireContext(), false, TableCheckInTimeHandler(checkInTime, binding2))
        }
        binding2.srCheckOut.setOnClickListener {
            Utils.showTimePicker(requireContext(), false, TableCheckOutTimeHandler(checkOutTime, binding2))
        }
        binding2.mbDoneBtn.setOnClickListener {
            if (BaseActivity.isInternetActive.value == true) {
                // Needs internet, a date and both picked times; the raw time strings go to
                // tableApi, which sends 0 ticks for any that does not parse as a Long.
                if (HomeActivity.selectedDateData != "" && checkInTime.element != "" && checkOutTime.element != "") {
                    tableApi(HomeActivity.selectedDateData, checkInTime.element, checkOutTime.element)
                    // From now on the reservation button builds a MIX name instead of opening this
                    // dialog.
                    llReservationBtnLayout = true

                    dialog.dismiss()
                } else {
                    Utils.showToast(HomeActivity.finalContext, "Please Select Date and Time")
                }
            } else {
                Utils.showToast(HomeActivity.finalContext, "Please check internet connection")
            }
        }
    }

    /**
     * Paging trigger for the order list: when it can no longer scroll down and the last item is
     * visible, it fetches older orders online, unless a load is running or hasMoreItems is false.
     * With 10 items, a last visible position of 9 meets lastVisibleItem >= 9.
     */
    val recyclerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (!recyclerView.canScrollVertically(1)) { // Scrolled to the bottom
                // The order list uses a LinearLayoutManager, so this cast holds for rvOrderList.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                if (!isLoading && hasMoreItems && lastVisibleItem >= totalItemCount - 1) {
                    if (BaseActivity.isInternetActive.value == true) {
                        getOld3OrdersData()
                    } else {
                        Utils.showToast(HomeActivity.finalContext, "Please check internet connection")
                    }
                }
                Log.d("ScrollListener", "Reached bottom of list")
            }
            // Check if the RecyclerView is scrolled to the top
            if (!recyclerView.canScrollVertically(-1)) { // Scrolled to the top
                Log.d("ScrollListener", "Reached top of list")
            }
        }
    }

    /**
     * true hides both progress bars; false shows pbLoading2 on page 1 and pbLoading on later
     * pages.
     */
    fun prograssBarHideShow(status: Boolean) {
        if (status) {
            binding.pbLoading.visibility = View.GONE
            binding.pbLoading2.visibility = View.GONE
        } else {
            if (currentPage == 1) {
                binding.pbLoading.visibility = View.GONE
                binding.pbLoading2.visibility = View.VISIBLE
            } else {
                binding.pbLoading.visibility = View.VISIBLE
                binding.pbLoading2.visibility = View.GONE
            }
        }
    }

    /**
     * Checks in a fixed order, so an order that is both canceled and completed reports Canceled,
     * and on-hold beats completed.
     */
    fun findOrderStatus(orderItem: Data): String {
        return when {
            orderItem.kitchenOrder_Canceled -> {
                HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled"
            }

            orderItem.kitchenOrder_OnHold -> {
                HomeActivity.languageDAO.getStaticTextTranslation("L_177") ?: "Hold / Draft"
            }

            orderItem.kitchenOrder_isCompleted -> {
                HomeActivity.languageDAO.getStaticTextTranslation("L_179") ?: "Completed"
            }

            else -> HomeActivity.languageDAO.getStaticTextTranslation("L_178") ?: "In-Process"
        }
    }

    /**
     * Rebuilds the editable cart from an existing order: both preference keys are first reset to
     * "[]" and the in-memory lists cleared, then each order item and combo is matched against a
     * copy of the menu and saved back. With a null order both keys end as empty JSON arrays.
     */
    fun saveOrderToLocalStorage(orders: Data?) {
        appPreferences.saveString("ORDER_DATA", "[]")
        appPreferences.saveString("ComboDataOrder", "[]")
        orderArray.clear()
        comBoDataList.clear()

        // The Gson round trip creates new nested objects, so the ingredient quantities and size
        // lists changed below do not alter HomeActivity.mainCategory.
        val mainCatagorieListCopy = HomeActivity.mainCategory.map {
            it.copy(
                mainCatagorie_Description = it.mainCatagorie_Description ?: "",
                mainCatagorie_MevTax = it.mainCatagorie_MevTax ?: "",
                mainCatagorie_Mev_acti = it.mainCatagorie_Mev_acti ?: ""
            ).let { copy -> Gson().fromJson(Gson().toJson(copy), copy.javaClass) }
        }
        // Only the first line of each item id is restored: order items with ids [5, 5, 8] give
        // cart entries for 5 and 8, and the second 5's ingredients are lost.
        val selectedIds = mutableSetOf<Int>()
        orders?.let { order ->
            order.items?.forEach { apiItem ->
                val itemId = apiItem.id
                if (selectedIds.contains(itemId)) {
                    // Item already processed → skip
                    return@forEach
                }
                selectedIds.add(itemId)

                val category =
                    mainCatagorieListCopy.find { it.id == apiItem.mainCatagorie_id }
                // The order item is skipped when its category or the item itself is not in the
                // menu copy.
                val localItem = category?.iTems?.find { localItem ->
                    if (!isProcessingBtn) localItem.id == apiItem.id
                    else localItem.id == apiItem.id && apiItem.isChecked
                } ?: return@forEach

                // Reset ingredients
                localItem.ingredients?.forEach { it.quintity = 0 }

                // Update selected ingredient quantities
                apiItem.ingredients?.forEach { apiIng ->
                    localItem.ingredients?.find { it.id == apiIng.id }?.apply {
                        quintity = apiIng.quintity
                    }
                }
                // Narrows the menu item's sizes to the one whose id equals the order item's first
                // size; no match leaves an empty size list.
                if (!apiItem.sizes.isNullOrEmpty()) {
                    val id = apiItem.sizes?.firstOrNull()?.id ?: 0
                    val selectedSize = localItem.sizes.find { it.id == id }
                    localItem.sizes = selectedSize?.let { listOf(it) } ?: emptyList()
                }
                // Add to cart
                orderArray.add(
                    ItemOrderData(
                        is_CustomSale = false,
                        id = localItem.id,
                        quantity = apiItem.quantity,
                        mainCatagorie_id = apiItem.mainCatagorie_id,
                        iTem_PointsToEarn = localItem.iTem_PointsToEarn!!,
                        iTem_PointsToRedeem = localItem.iTem_PointsToRedeem!!,
                        iTem_Colories = localItem.iTem_Colories!!,
                        iTem_LimitStock = localItem.iTem_LimitStock!!,
                        iTem_Stock_quentity = localItem.iTem_Stock_ququantity!!,
                        iTem_TaxiT = localItem.iTem_TaxiT!!,
                        iTem_Name = localItem.iTem_Name!!,
                        iTem_icon_file_name = localItem.iTem_icon_file_name!!,
                        iTem_icon_file_bytes = localItem.iTem_icon_file_bytes!!,
                        iTem_Price = localItem.iTem_Price!!,
                        iTem_UnitPrice = localItem.iTem_Price!!,
                        iTem_Allow_ChooseIngerdiants = localItem.iTem_Allow_ChooseIngerdiants!!,
                        ingredients = localItem.ingredients,
                        sizes = localItem.sizes,
                        lineNumber = -1,
                        isChecked = apiItem.isChecked,
                        iTem_Mev_acti = localItem.iTem_Mev_acti,
                        iTem_MevTax = localItem.iTem_MevTax,
                        iTem_Promotion_Price = localItem.iTem_Promotion_Price,
                        item_note = localItem.item_note
                    )
                )
            }
        }


        // Saved in the same order as the order's items, with duplicates dropped.
        val json = Gson().toJson(orderArray)
        appPreferences.saveString("ORDER_DATA", json)

        if (orders != null) {
            // Each combo in the order is matched by id within its category and restored with its
            // quantity and selected sub-items, then added to comBoDataList.
            for (compoItem in orders!!.compoItems) {
                val category =
                    mainCatagorieListCopy.find { it.id == compoItem.mainCatagorie_id }
                val matchedCompoItem = category?.iTemsCompo?.find { compoItem1 ->
                    if (!isProcessingBtn) compoItem1.id == compoItem.id
                    else compoItem1.id == compoItem.id && compoItem.isChecked
                } ?: continue

                matchedCompoItem.quintity = compoItem.quintity
                // Apply items
                val updatedItems = mutableListOf<ITemX>()
                // Apply items ONLY if compo has items
                compoItem.items?.let { selectedItems ->
                    if (selectedItems.isNotEmpty()) {
                        if (matchedCompoItem.items == null) {
                            matchedCompoItem.items = mutableListOf()
                        }
                        selectedItems.forEach { selectedItem ->

                            // 1️⃣ Find item from REAL menu source
                            val realItem = matchedCompoItem.iTems?.find { it ->
                                it.id == selectedItem.id &&  // Match by ID
                                        it.mainCatagorie_id == selectedItem.mainCatagorie_id  // AND by category
                            } ?: return@forEach

                            // 2️⃣ Quantity (restore)
                            realItem.quintity = selectedItem.quantity.takeIf { it > 0 } ?: 1

                            // 3️⃣ Ingredients restore
                            val selectedIngredients = selectedItem.ingredients

                            if (!selectedIngredients.isNullOrEmpty() &&
                                !realItem.ingredients.isNullOrEmpty()
                            ) {

                                val realIngredients = realItem.ingredients

                                selectedIngredients.forEach { selectedIng ->
                                    realIngredients.find { it.id == selectedIng.id }?.apply {
                                        quintity = selectedIng.quintity
                                    }
                                }
                            }

                            // Restore size selection
                            val selectedSizes = selectedItem.sizes
                            if (!selectedSizes.isNullOrEmpty() && !realItem.sizes.isNullOrEmpty()) {
                                // Marks as selected every size whose id appears as a size_id among
                                // the order's selected sizes, and clears the flag on the others.
                                realItem.sizes.forEach { realSize ->
                                    realSize.sizeIsSelected =
                                        selectedSizes.any { it.size_id == realSize.id }
                                }
                            }

                            // 4️⃣ Add to items list
                            updatedItems.add(realItem)
                        }
                    }
                }

                // The combo's items become exactly the restored sub-items, an empty list when none
                // were selected or matched.
                matchedCompoItem.items = updatedItems

                comBoDataList.add(matchedCompoItem)
            }
        }
        // Pretty-printed JSON only changes the whitespace stored under ComboDataOrder.
        val gson2 = GsonBuilder().setPrettyPrinting().create()

        gson2.toJson(comBoDataList).let {
            appPreferences.saveString(
                "ComboDataOrder", it
            )
        }
    }

    // Read the printer status flags
    fun readPrinterFlags(): PrinterFlags {
        // Parses the text of GetPrinterStatus() as JSON into PrinterFlags; any Throwable, a null
        // binder included, gives a result with only offline set. Fields missing from the JSON keep
        // their false defaults.
        return try {
            val raw = myBinder!!.GetPrinterStatus().toString()

            Gson().fromJson(raw, PrinterFlags::class.java)

        } catch (t: Throwable) {
            PrinterFlags(offline = true)
        }
    }

    // Ready when not offline, no error, cover closed, no cutter error and paper present.
    // receiptPaperNearEmptyInner is not checked.
    fun isReadyToPrint(f: PrinterFlags): Boolean =
        !f.offline && !f.error && !f.coverOpen && !f.cutterError && !f.receiptPaperEmpty

    /**
     * Returns null when none of the five checked flags is set; offline with the cover open gives
     * "Printer offline · Cover open". Paper near empty and an open cash drawer are not reported.
     */
    fun flagsMessage(f: PrinterFlags): String? {
        val issues = mutableListOf<String>()
        if (f.offline) issues += "Printer offline"
        if (f.error) issues += "Printer error"
        if (f.coverOpen) issues += "Cover open"
        if (f.cutterError) issues += "Cutter error"
        if (f.receiptPaperEmpty) issues += "Paper out"
        return issues.takeIf { it.isNotEmpty() }?.joinToString(" · ")
    }

    /**
     * Scales the receipt to width 700, checks the printer flags, and either saves the bitmap
     * locally with orderInfo when the printer is not ready, or sends it as raster commands
     * followed by a feed and a cut.
     */
    fun printReceipt(bitmapFromPath: Bitmap, type: String, orderInfo: String) {

        Utils.showToast(requireContext(), "Checks Validation Completed")
        val bmp = BitmapProcess.compressBmpByYourWidth(bitmapFromPath, 700)

        val flags = readPrinterFlags()
        val message = flagsMessage(flags)
        if (message != null) {
            Utils.showToast(HomeActivity.finalContext, message)
        }
        // This check also covers a null binder, because readPrinterFlags reports offline then, so
        // the myBinder?. call below is reached only with a binder.
        if (!isReadyToPrint(flags)) {
            Utils.showToast(HomeActivity.finalContext, "Printer not ready (code $flags)")

            // Show toast on UI thread safely
            activity?.runOnUiThread {
                if (isAdded) {
                    Utils.showToast(requireContext(), getString(R.string.send_failed))
                }
            }
            Utils.showToast(requireContext(), getString(R.string.send_failed))
            // Not-ready receipts are kept through savedUnPrintedBitmapToLocalStorage with the same
            // reason text as a failed send.
            Utils.savedUnPrintedBitmapToLocalStorage(
                requireContext(),
                bmp,
                orderInfo,
                "printReceipt failed OF"
            )
            return

        }

        myBinder?.WriteSendData(
            object : TaskCallback {
                override fun OnSucceed() {
                    activity?.runOnUiThread {
                        if (isAdded) {
                            Utils.showToast(
                                requireContext(),
                                getString(R.string.send_success)
                            )
                        }
                    }
                }

                // A failed send also saves the bitmap, using HomeActivity.finalContext because the
                // fragment may be detached by then.
                override fun OnFailed() {
                    activity?.runOnUiThread {
                        if (isAdded) {
                            Utils.showToast(requireContext(), getString(R.string.send_failed))
                        }
                        Utils.savedUnPrintedBitmapToLocalStorage(
                            HomeActivity.finalContext,
                            bmp,
                            orderInfo,
                            "printReceipt failed OF"
                        )
                    }
                }
            }, {
                // The byte list is built when the binder asks for it: initialization, one raster
                // command per piece of the cut bitmap, a line feed, then the cut command. Pieces
                // use 50, or 150 when type is "80MM"; an exception sends an empty list.
                try {
                    val list = mutableListOf<ByteArray>()
                    list.add(DataForSendToPrinterPos80.initializePrinter())
                    var width = 50
                    if (type == "80MM") {
                        width = 150
                    }
                    val list1 = BitmapProcess.cutBitmap(width, bmp)
                    for (i in list1.indices) {
                        list.add(
                            DataForSendToPrinterPos80.printRasterBmp(
                                0,
                                list1[i],
                                BitmapToByteData.BmpType.Threshold,
                                BitmapToByteData.AlignType.Center,
                                220
                            )
                        )
                    }
                    list.add(DataForSendToPrinterPos80.printAndFeedLine())
                    list.add(
                        DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(0x42, 0x66)
                    )
                    return@WriteSendData list
                } catch (e: Exception) {
                    return@WriteSendData listOf<ByteArray>()
                }
            })
    }

    /**
     * Sends only initialization, a line feed and a cut, after checking MainActivity.isConnected
     * rather than the printer flags; every toast is posted to the UI thread and shown only while
     * the fragment is added.
     */
    private fun printCut() {
        activity?.runOnUiThread {
            if (isAdded) {
                Utils.showToast(requireContext(), "Start of printCut function")

            }
        }
        if (MainActivity.isConnected) {

            activity?.runOnUiThread {
                if (isAdded) {
                    Utils.showToast(requireContext(), "validation success of printCut function")
                }
            }

            myBinder?.WriteSendData(object : TaskCallback {
                override fun OnSucceed() {
                    activity?.runOnUiThread {
                        if (isAdded) Utils.showToast(
                            requireContext(),
                            getString(R.string.send_success)
                        )
                    }
                }

                override fun OnFailed() {
                    activity?.runOnUiThread {
                        if (isAdded) Utils.showToast(
                            requireContext(),
                            getString(R.string.send_failed)
                        )
                    }
                }
            }, {
                val list = mutableListOf<ByteArray>()
                list.add(DataForSendToPrinterPos80.initializePrinter())
                list.add(DataForSendToPrinterPos80.printAndFeedLine())
                // cuts paper
                list.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(0x42, 0x66))
                return@WriteSendData list
            })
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
     * Shows the payment type dialog for a card order being refunded; paymentOption receives the
     * chosen mode, and PaymentAmountCallback gets the order, its position, this fragment, the
     * currency code and the stored mode.
     */
    private fun paymentTypeDialog(
        index: Int,
        totalAmount: String,
        swipedItem: Data,
        paymentMode: String,
        paymentOption: (String) -> Unit
    ) {

        val currencyCode = Utils.getCurrencyCode()
        payTypedDialog = PaymentTypeDialog(
            requireContext(),
            languageDAO = HomeActivity.languageDAO,
            paymentOption,
            PaymentAmountCallback(swipedItem, index, this, currencyCode, paymentMode)
        )
        payTypedDialog.show()
    }

    /**
     * Shows RefundDialog for the swiped order with the display currency, its total and whether it
     * is fully paid; CancelOrderDialogHandler receives the order, this fragment, its position, the
     * currency code and the payment mode to finish the cancel or refund.
     */
    fun cancelOrderDialog(
        kitchenorderOrdernumber: String,
        index: Int,
        totalAmount: String,
        swipedItem: Data,
        paymentMode: String,
        isFullyPaid: Boolean
    ) {
        val currencyCode = Utils.getCurrencyCode()
        reFundDialog = RefundDialog(
            requireContext(),
            languageDAO = HomeActivity.languageDAO,
            "home",
            currency,
            totalAmount,
            isFullyPaid,
            CancelOrderDialogHandler(swipedItem, this, index, currencyCode, paymentMode)
        )
        reFundDialog.show()

    }

    /**
     * Fetches one order by id for the current business and passes it to onResult through
     * SingleOrderCallback together with index. A non-numeric newOrderId throws inside the try, so
     * it is logged and the refresh spinner is cleared.
     */
    fun getSingleOrdersData(
        newOrderId: String,
        byNotification: Boolean = false,
        index: Int = 0,
        onResult: (Data?) -> Unit
    ) {
        viewLifecycleOwner.lifecycleScope.launch {
            binding.srLayout.isRefreshing = true // Set loading state
            try {
                val bearer_token =
                    appPreferences.getString("bearerTokens", "")
                APIclient.client.create(ApiService::class.java)
                    .getSingleOrdersApi(
                        businessId = HomeActivity.businessB1!!.id,
                        orderId = newOrderId.toInt(),
                        token = "Bearer $bearer_token"
                    )
                    .enqueue(SingleOrderCallback(this@TablesFragment, onResult, index))
            } catch (e: Exception) {

                ApiErrorLogger.logApiError(
                    context = HomeActivity.finalContext,
                    apiName = "GetAllPOSOrders/{Business_ID}",
                    request = null,
                    responseBody = null, // No response was received
                    errorBody = e.message.toString(),
                    exception = e
                )
                binding.srLayout.isRefreshing = false // reset in error
            }
        }
    }

    /**
     * Shows the failed-refund dialog; FailedRefundRetryCallback receives the order, position,
     * amount, this fragment, currency, payment mode and both refund flags, so a retry can repeat
     * the same refund.
     */
    fun failedDialog(
        swipedItem: Data,
        index: Int,
        amount: String,
        orderArray: MutableList<ItemOrderData>,
        context: Context,
        languageCurrency: String,
        paymentMode: String,
        fullRefund: Boolean,
        cashRefund: Boolean
    ) {
        failedDialogClass = FailedDialogClass(
            requireContext(),
            languageDAO = HomeActivity.languageDAO,
            FailedRefundRetryCallback(
                swipedItem,
                index,
                amount,
                this,
                languageCurrency,
                paymentMode,
                fullRefund,
                cashRefund
            )
        )
        failedDialogClass.show()
    }

    /**
     * Every flag defaults to false, so a default instance counts as ready; readPrinterFlags sets
     * offline when the status cannot be read.
     */
    data class PrinterFlags(
        val offline: Boolean = false,
        val error: Boolean = false,
        val coverOpen: Boolean = false,
        val cutterError: Boolean = false,
        val receiptPaperEmpty: Boolean = false,
        val receiptPaperNearEmptyInner: Boolean = false,  // ignored for readiness
        val cashdrawerOpen: Boolean = false
    )

    /**
     * Cart rebuilt by saveOrderToLocalStorage and saved as ORDER_DATA; it is cleared at the start
     * of each rebuild.
     */
    var orderArray = mutableListOf<ItemOrderData>()
    var orderArrayCopy = mutableListOf<ItemOrderData>()
    /**
     * Combos restored by saveOrderToLocalStorage and saved as ComboDataOrder; cleared at the start
     * of each rebuild.
     */
    var comBoDataList = mutableListOf<ITemsCompo>()
}
