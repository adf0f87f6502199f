/*
 * Shows the current business's delivery orders in a paged list and keeps a JSON copy of that list
 * in preferences under "deliveryOrder_list". Each resume rebuilds the adapter, then shows the
 * cached list or fetches page 1 when there is no cache or a reload is flagged. Pull-to-refresh
 * fetches orders newer than the first row, scrolling to the end fetches older ones, and a matching
 * broadcast fetches one new order. originalOrdersList holds the unfiltered orders, and ordersList,
 * handed to the adapter, holds what passes the date and time filter. A bound printer service
 * receives receipt bitmaps from the adapter, and unsent bitmaps are stored to print later.
 */
package com.torvolio.restopos.ui.activity.home.fragment.delivery

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.databinding.FragmentDeliveryBinding
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.delivery.adpter.DeliveryAdapter
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.launch

import net.posprinter.posprinterface.IMyBinder
import net.posprinter.posprinterface.TaskCallback
import net.posprinter.service.PosprinterService
import net.posprinter.utils.BitmapProcess
import net.posprinter.utils.BitmapToByteData
import net.posprinter.utils.DataForSendToPrinterPos80

import retrofit2.Response

class DeliveryFragment : Fragment() {

    /**
     * Backing field for the view binding. It is set in onCreateView and nulled in onDestroyView,
     * so binding throws if it is read outside that span.
     */
    private var _binding: FragmentDeliveryBinding? = null
    val binding get() = _binding!!
    lateinit var appPreferences: AppPreferences
    /**
     * True while a page request is pending, so the scroll listener does not start a second one.
     * The error paths here set it back to false.
     */
    var isLoading = false
    /**
     * Null until the printer service connects. The adapter's print callback checks it before
     * printing, and printReceipt and printCut dereference it with !!.
     */
    private var myBinder: IMyBinder? = null
    private var progressDialog: Dialog? = null
    lateinit var orderListAdapter: DeliveryAdapter
    /**
     * Page index sent to getAllOrdersApi. Every reload resets it to 1 and loadMoreOrders raises
     * it. prograssBarHideShow also reads it to choose which spinner to show.
     */
    var currentPage = 1
    /**
     * Rows per page request. It is also the minimum row count before scrolling to the end fetches
     * older orders.
     */
    val pageSize = 20
    var hasMoreItems = true
    /**
     * The list handed to DeliveryAdapter. This code only changes it in place with clear, addAll
     * and set, then calls notifyDataSetChanged.
     */
    var ordersList = mutableListOf<Data>()
    /**
     * The two *Lable fields hold the translated placeholder texts. While selectedDate or
     * selectedTime equals its label, that filter counts as unset.
     */
    var selectDateLable = "Select Date"
    var selectTimeLable = "Select Time"
    var selectedTime = "Select Time"
    var selectedDate = "Select Date"
    /**
     * The unfiltered orders. filterOrders rebuilds ordersList from this list each time it runs.
     */
    var originalOrdersList = mutableListOf<Data>()
    /**
     * Busy mode is kept as the string "true" or "false", both here and in preferences under
     * "startBusy".
     */
    var startBusy = "false"

    /**
     * Runs on every resume: it builds a new adapter and scroll listener, then loads the list.
     * hasMoreItems is reset so scrolling can page again.
     */
    override fun onResume() {
        super.onResume()
        hasMoreItems = true
        initializeOrderList()
        getOrderFromLocalStorage()
    }

    /**
     * Registered in onStart and removed in onStop, so broadcasts are handled only while the
     * fragment is started.
     */
    override fun onStart() {
        super.onStart()
        requireContext().registerReceiver(
            notificationReceiver,
            IntentFilter("com.restopos.time2sync.NOTIFICATION"),
            Context.RECEIVER_EXPORTED
        )
    }

    override fun onStop() {
        super.onStop()
        requireContext().unregisterReceiver(notificationReceiver)
    }

    /**
     * The broadcast carries no data that is read here. The new-order flags and order id come from
     * preferences instead.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var isNewOrder = appPreferences.getString("New_order","")
            var orderId = appPreferences.getString("OrderID","")
            var thirdPartyAppStatus = appPreferences.getString("order_iSThirdPartyTakeOurApp","")
            Log.d("newOrder", "newOrder : $isNewOrder")
            // Both flags must equal "True", ignoring case: "true" or "TRUE" pass, while "1" or an
            // empty value do not.
            if (isNewOrder.equals("True",true) && thirdPartyAppStatus.equals("True",true)) {
                Utils.playNotificationSound(context)
                getSingleOrdersData(orderId)
                Utils.showToast(requireContext(),"New Order Added")
            }
        }
    }

    /**
     * Receives the printer service binder requested in onCreateView. A disconnect is only logged.
     */
    private val mSerConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            Log.e("myBinder DeliveryFragment", "disconnect")
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            myBinder = service as IMyBinder
            Log.e("myBinder DeliveryFragment", "connect")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before clickListner, initData and setLanguage run, because all
        // three write to views.
        _binding = FragmentDeliveryBinding.inflate(inflater, container, false)
        val root: LinearLayout = binding.root

        // initialise printer service here for getting status of printer
        val printerServiceIntent = Intent(requireContext(), PosprinterService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not running. onDestroyView unbinds it, so
        // the binding lasts as long as the view.
        requireContext().bindService(printerServiceIntent, mSerConnection, Context.BIND_AUTO_CREATE) //Bind printing services

        // Must be set before clickListner and initData read it. onResume also needs it, and
        // onCreateView always runs before onResume.
        appPreferences = AppPreferences.getInstance(requireContext())
        startBusy = appPreferences.getString("startBusy","false")
        clickListner()
        initData()
        // Tells HomeActivity that this fragment's view exists. onDestroyView sets it back to
        // false.
        HomeActivity.setDeliveryFragmentActive(true)
        setLanguage()
        return root
    }

    /**
     * Each text uses its translation when getStaticTextTranslation returns one, and the English
     * default when it returns null.
     */
    private fun setLanguage(){
        binding.tvDeliveryLable.text = HomeActivity.languageDAO.getStaticTextTranslation("L_95") ?: "Delivery Orders"
        binding.autoAccept.text = HomeActivity.languageDAO.getStaticTextTranslation("L_97") ?: "Auto Accept"
        selectDateLable = HomeActivity.languageDAO.getStaticTextTranslation("L_207") ?: "Select Date"
        selectTimeLable = HomeActivity.languageDAO.getStaticTextTranslation("L_208") ?: "Select Time"
        binding.tvNoOrder.text = HomeActivity.languageDAO.getStaticTextTranslation("L_261") ?: "No delivery orders found ! \uD83D\uDE9A"
        binding.tvDateText.text = selectDateLable
        binding.tvTimeText.text = selectTimeLable
        // No date or time is chosen yet: filterOrders compares against the translated labels.
        selectedDate = selectDateLable
        selectedTime = selectTimeLable
    }

    /**
     * Wires busy mode, pull-to-refresh and the date and time pickers. The busy button's starting
     * colour comes from the stored "startBusy" value.
     */
    private fun clickListner() {
        //Btn Start Busy Mode
        if(startBusy == "true"){
            binding.bStartBusyBtn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_good_color)
        }
        else
            binding.bStartBusyBtn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_green)
        binding.bStartBusyBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_205") ?: "Start Busy Mode"
        // Each tap flips the stored string, saves it at once, and swaps the button text and
        // drawable to match.
        binding.bStartBusyBtn.setOnClickListener {
            if(startBusy == "true"){
                startBusy = "false"
                appPreferences.saveString("startBusy",startBusy)
                binding.bStartBusyBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_205") ?: "Start Busy Mode"
                binding.bStartBusyBtn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_green)
            }
            else{
                startBusy = "true"
                appPreferences.saveString("startBusy",startBusy)
                binding.bStartBusyBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_206") ?: "Stop Busy Mode"
                binding.bStartBusyBtn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_good_color)
            }
        }

        // Fetches up to three orders newer than the first row, not a full reload.
        binding.srLayout.setOnRefreshListener {
            getNew3OrdersData()
        }

        binding.tvDateText.setOnClickListener {
            // The pattern "MMMM d yyyy" is the same one convertDateTimeToReqFormat uses for order
            // dates, and filterOrders compares that text with selectedDate.
            Utils.showDatePicker(requireContext(), true, "MMMM d yyyy", DeliveryDateSelectedHandler(this@DeliveryFragment))
        }

        binding.tvTimeText.setOnClickListener {
            showTimePickerDialog()
        }
    }


    /**
     * _binding is cleared first, and the later steps do not touch the binding. The context is
     * still reachable here because the fragment stays attached after its view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        dismissProgressDialog()
        Utils.stopNotificationSound()
        // Pairs with the bindService call in onCreateView.
        requireContext().unbindService(mSerConnection)
        HomeActivity.setDeliveryFragmentActive(false)
        // Drops the observer that initData added for this view's lifecycle.
        HomeActivity.isAutoAcceptChecked.removeObservers(viewLifecycleOwner)
    }


    /**
     * With no date chosen, all orders are shown and any chosen time is ignored. Otherwise an order
     * is kept when its formatted date matches and, if a time is set, its "hh:mm a" text matches
     * exactly, so an order at 19:45 ("07:45 PM") passes a 19:45 pick but not a 19:46 one. Orders
     * with a missing or unparseable kitchenOrder_Date are dropped.
     */
    fun filterOrders() {
        Log.d("FilterOrders", "Selected Date: $selectedDate, Selected Time: $selectedTime")
        Log.d("FilterOrders", "Original Orders Count: ${originalOrdersList.size}")

        // The time filter alone never narrows the list; a date must be chosen first.
        if (selectedDate == selectDateLable) {
            ordersList.clear()
            ordersList.addAll(originalOrdersList)
        } else {
            val filteredOrders = originalOrdersList.filter { order ->
                val orderDateTime = order.kitchenOrder_Date

                // Parse order date as full ISO string
                if (!orderDateTime.isNullOrEmpty()) {
                    try {
                        val (formattedOrderDate, formattedOrderTime) = convertDateTimeToReqFormat(orderDateTime)
                        Log.d("FilterOrders", "Order Date: $orderDateTime, Formatted Date: $formattedOrderDate, Formatted Time: $formattedOrderTime")

                        // Compare dates
                        val isSameDate = formattedOrderDate.trim() == selectedDate.trim()
                        // Both sides are trimmed for the date check, but the time check has no
                        // trim, so the two time strings must match character for character.
                        if (selectedTime == selectTimeLable) {
                            isSameDate
                        } else {
                            // Compare full time
                            isSameDate && formattedOrderTime == selectedTime
                        }
                    } catch (e: Exception) {
                        Log.e("FilterOrders", "Error parsing date for order: $orderDateTime, Error: ${e.message}")
                        false
                    }
                } else {
                    Log.w("FilterOrders", "Order has null or empty kitchenOrder_Date: $order")
                    false
                }
            }

            Log.d("FilterOrders", "Filtered Orders Count: ${filteredOrders.size}")
            ordersList.clear()
            ordersList.addAll(filteredOrders)

            // Notify user if no orders are found for the selected filters
            if (filteredOrders.isEmpty()) {
                // The list has already been emptied at this point, so the toast comes with an
                // empty screen.
                Utils.showToast(requireContext(), "No orders found for $selectedDate")
            }
        }

        // Runs after both branches, because each one has rebuilt ordersList in place.
        orderListAdapter.notifyDataSetChanged()
    }

    /**
     * Turns an ISO-like timestamp into the date text and time text that filterOrders compares.
     * Parse errors are logged and then rethrown to the caller.
     */
    @Throws(ParseException::class)
    fun convertDateTimeToReqFormat(inputDateTime: String): Pair<String, String> {
        try {
            // The input must carry milliseconds: "…T19:45:00.123" parses, but "…T19:45:00" throws
            // ParseException. parse(String) may stop before the end, so trailing text such as a
            // zone suffix is ignored and the time is read as device-local.
            val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            val date = isoDateFormat.parse(inputDateTime) ?: throw IllegalArgumentException("Invalid date format")

            // Both output formats use the default locale, so month names and the AM/PM marker
            // follow the device language. The time picker builds its text the same way.
            val dateFormat = SimpleDateFormat("MMMM d yyyy", Locale.getDefault())
            val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())

            val formattedDate = dateFormat.format(date)
            val formattedTime = timeFormat.format(date)

            return Pair(formattedDate, formattedTime)
        } catch (e: Exception) {
            Log.e("ConvertDateTime", "Error converting date: $inputDateTime, Error: ${e.message}")
            throw e
        }
    }

    /**
     * Chooses between the cached JSON and a network reload. Any exception, such as malformed
     * cached JSON, is only logged.
     */
    fun getOrderFromLocalStorage(isNewOrder:Boolean = false) {
        try {
            val ordersListFromJson = appPreferences.getString("deliveryOrder_list")
            val apiReloadFromDeliveryFragment = HomeActivity.isApiReloadFromDeliveryFragment

            // A reload happens when there is no cached JSON, when isNewOrder is true, or when
            // HomeActivity asks for one.
            if (ordersListFromJson.isEmpty() || isNewOrder || apiReloadFromDeliveryFragment) {
                currentPage = 1
                getAllDeliveryOrdersData()
                // The HomeActivity flag triggers a single reload and is then cleared.
                if (apiReloadFromDeliveryFragment) {
                    HomeActivity.isApiReloadFromDeliveryFragment = false
                }
            }
            else{
                // Cached rows fill both lists, and paging starts again from page 1.
                val ordersResponce = Gson().fromJson(ordersListFromJson, OrdersListResponce::class.java)
                if(ordersResponce.data.isNotEmpty()){
                    ordersList.clear()
                    ordersList.addAll(ordersResponce.data)
                    originalOrdersList.clear()
                    originalOrdersList.addAll(ordersList)
                    currentPage = 1
                    // A cached response with no rows falls through to the network request below.
                    binding.tvNoOrder.visibility = if(originalOrdersList.isNotEmpty()) View.GONE else View.VISIBLE
                }
                else {
                    currentPage = 1
                    getAllDeliveryOrdersData()
                }
            }
        }catch (e: Exception){
            Log.d("Error in getOrderFromLocalStorage ", e.message.toString())
        }
    }

    /**
     * Builds the adapter and its scroll listener. onResume calls it before
     * getOrderFromLocalStorage fills ordersList.
     */
    private fun initializeOrderList() {

        // The first callback handles an edited row and the second a receipt bitmap to print.
        orderListAdapter = DeliveryAdapter(
            requireContext(),
            ordersList,
            { position, updatedData ->

                val localData = appPreferences.getString("deliveryOrder_list")
                val ordersResponce =
                    Gson().fromJson(localData, OrdersListResponce::class.java)
                Log.d("position in DF === ", position.toString())
                // The edited order replaces its row first. The cached response's data is then
                // replaced by the whole unfiltered order list, and its other cached fields are kept.
                val editedOrder = ordersList[position]
                ordersList[position] = updatedData
                // Uses identity (===) rather than equals, so only the same Data instance is
                // replaced. When no instance matches, only the shown list changes.
                val originalIndex = originalOrdersList.indexOfFirst { it === editedOrder }
                if (originalIndex >= 0) originalOrdersList[originalIndex] = updatedData
                ordersResponce.data = if (selectedDate == selectDateLable) ordersList else originalOrdersList
                val json = Gson().toJson(ordersResponce)
                appPreferences.saveString("deliveryOrder_list", json)
            },
            viewLifecycleOwner,
            appPreferences,
            HomeActivity.isAutoAcceptChecked,
            { bitmap: Bitmap, address: String, orderJson: String ->
                Log.d("Bitmap in DF == ", bitmap.toString())

                // Print if the printer is connected, otherwise keep the bitmap for later
                if(MainActivity.isConnected && myBinder != null) {
                    // The adapter's second string is passed on as printReceipt's type, which
                    // chooses the strip size.
                    printReceipt(bitmap, address, orderJson)
                } else {
                    Utils.savedUnPrintedBitmapToLocalStorage(requireContext(), bitmap, orderJson, "initializeOrderList DF")
                }
            }
        )
        binding.rvOrderList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvOrderList.adapter = orderListAdapter

        // onResume calls this on every resume, so the old listener is removed first to keep
        // listeners from stacking.
        binding.rvOrderList.clearOnScrollListeners()
        binding.rvOrderList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val visibleItemCount = (recyclerView.layoutManager as LinearLayoutManager).childCount
                val totalItemCount = (recyclerView.layoutManager as LinearLayoutManager).itemCount
                val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()

                // Fires once the last visible row reaches the end of a list at least one page
                // long. With 20 rows, first visible row 14 and 6 visible, 14 + 6 >= 20 triggers a
                // load; a 15-row list never pages.
                if (!isLoading && hasMoreItems &&
                    (visibleItemCount + firstVisibleItemPosition) >= totalItemCount &&
                    firstVisibleItemPosition >= 0 && totalItemCount >= pageSize
                ) {
                    getOld3OrdersData()
                }
            }
        })
    }

    /**
     * Page-based loading: it shows the bottom spinner, marks a load as pending, and requests the
     * next page.
     */
    private fun loadMoreOrders() {
        binding.pbLoading.apply {
            visibility = View.VISIBLE
        }
        isLoading = true
        currentPage += 1
        getAllDeliveryOrdersData()
    }

    /**
     * The dialog is created once and reused on later calls. It can be dismissed with back.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = Dialog(requireContext())
            progressDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            progressDialog!!.setContentView(R.layout.custom_progress_bar)
            progressDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog!!.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            progressDialog!!.setCancelable(true)
        }
        progressDialog!!.show()
    }

    /**
     * Does nothing when the dialog was never created.
     */
    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }


    /**
     * Requests page currentPage of size pageSize and hands the result to AllDeliveryOrdersCallback
     * along with this fragment.
     */
    private fun getAllDeliveryOrdersData() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Only a first-page load shows the full-list spinner. Later pages use the bottom
                // spinner that loadMoreOrders shows.
                if(currentPage == 1){
                    prograssBarHideShow(false)
                }

            // The stored token is sent with the "Bearer " prefix.
            var AuthonticationCode:String? = appPreferences.getString("bearerTokens","")
            var apiService = APIclient.getClient().create(com.torvolio.restopos.apiclient.ApiService::class.java)
                var responce = apiService.getAllOrdersApi(
                    HomeActivity.businessB1.id,
                    "Bearer " + AuthonticationCode,
                    currentPage,
                    true,
                    pageSize
                )

                // enqueue returns at once and Retrofit reports network failures to the callback.
                // The catch below only covers errors raised while building or enqueuing the call.
                responce.enqueue(AllDeliveryOrdersCallback(this@DeliveryFragment))
            }
            catch (ex:Exception){
                // Reports the failure under the endpoint name, then clears both spinners and the
                // loading flag so scrolling can try again.
                val apiName = "GetAllPOSOrders/{Business_ID}"
                ApiErrorLogger.logApiError(HomeActivity.finalContext,apiName,null,null,ex.message.toString(),ex)
                prograssBarHideShow(true)
                isLoading = false
                Log.e("Error in API Call",ex.message.toString())
                dismissProgressDialog()
            }

        }

    }

    /**
     * Starts at the current hour and minute in 12-hour mode. Choosing a time stores it and filters
     * the list again at once.
     */
    private fun showTimePickerDialog() {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val timePickerDialog = TimePickerDialog(
            requireContext(),
            R.style.Theme_Dialog,
            { _, selectedHour, selectedMinute ->
                // The output must match the "hh:mm a" text from convertDateTimeToReqFormat, since
                // filterOrders compares the two with ==: the same format in the same locale
                // ("07:45 PM", or "07:45 p.m." in en_CA).
                val picked = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, selectedHour); set(Calendar.MINUTE, selectedMinute) }
                val formattedTime = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(picked.time)
                binding.tvTimeText.text = formattedTime
                selectedTime = formattedTime
                filterOrders()
            },
            hour,
            minute,
            false
        )

        // The neutral button clears the time filter by restoring the placeholder label, then
        // filters again.
        timePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear Time") { _, _ ->
            binding.tvTimeText.text = selectTimeLable
            selectedTime = selectTimeLable
            filterOrders()
        }

        timePickerDialog.show()
    }

    /**
     * Keeps the auto-accept checkbox, the stored "AutoAcceptChecked" string and the shared
     * HomeActivity.isAutoAcceptChecked value in step.
     */
    private fun initData() {
        // The checkbox only accepts taps when the business allows auto-accept for deliveries.
        if (HomeActivity.businessB1.business_AutoAcceptDelivery){
            binding.autoAccept.isClickable = true
        }else{
            binding.autoAccept.isClickable = false
        }

        // If saving the preference throws, the opposite value is posted, so the observer flips the
        // checkbox back.
        binding.autoAccept.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                try {
                    appPreferences.saveString("AutoAcceptChecked", "true")
                    HomeActivity.isAutoAcceptChecked.postValue(true)
                } catch (e: Exception) {
                    HomeActivity.isAutoAcceptChecked.postValue(false)
                }
            } else {
                try {
                    appPreferences.saveString("AutoAcceptChecked", "false")
                    HomeActivity.isAutoAcceptChecked.postValue(false)

                } catch (e: Exception) {
                    HomeActivity.isAutoAcceptChecked.postValue(true)
                }
            }
        }

        // The observer pushes the shared value back onto the checkbox. Setting the value it
        // already has does not call the change listener, so the two do not loop.
        HomeActivity.isAutoAcceptChecked.observe(viewLifecycleOwner) { isChecked ->
            _binding?.autoAccept?.isChecked = isChecked
        }
    }

    /**
     * Pull-to-refresh request for orders newer than the first row.
     */
    private fun getNew3OrdersData() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {var authonticationCode:String? = appPreferences.getString("bearerTokens","")
                var apiService = APIclient.getClient().create(ApiService::class.java)
                // Page 1 with three rows, keyed by the first row's order_ID, or 0 when the list is
                // empty. NewOrdersCallback handles the result.
                var responce = apiService.getAllOrdersApi2(
                    HomeActivity.businessB1.id,
                    "Bearer " + authonticationCode,
                    1,
                    3,
                    true,
                    ordersList.firstOrNull()?.order_ID ?: 0
                )

                responce.enqueue(NewOrdersCallback(this@DeliveryFragment))
            }
            catch (ex:Exception){
                // Only errors raised before the request is queued land here, and they just stop
                // the refresh spinner.
                binding.srLayout.isRefreshing = false
            }

        }
    }

    /**
     * Fetches up to three orders older than the last row, or keyed by 0 when the list is empty.
     * OldOrdersCallback handles the result.
     */
    private fun getOld3OrdersData() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Set before the request is built, so further scroll events do not queue a
                // duplicate request.
                isLoading = true
                binding.pbLoading.visibility = View.VISIBLE
                var authonticationCode:String? = appPreferences.getString("bearerTokens","")
                var apiService = APIclient.getClient().create(ApiService::class.java)
                var responce = apiService.getOld3OrdersApi(
                    HomeActivity.businessB1.id,
                    "Bearer " + authonticationCode,
                    1,
                    3,
                    true,
                    ordersList.lastOrNull()?.order_ID ?: 0
                )

                responce.enqueue(OldOrdersCallback(this@DeliveryFragment))
            }
            catch (ex:Exception){
                val apiName = "GetAllPOSOrders/{Business_ID}"
                ApiErrorLogger.logApiError(requireContext(),apiName,null,null,ex.message.toString(),ex)
                prograssBarHideShow(true)
                isLoading = false
            }

        }
    }

    /**
     * Fetches one order by id after a new-order broadcast and passes it to SingleOrdersCallback.
     */
    private fun getSingleOrdersData(newOrderId:String) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Shows the refresh spinner while the order is fetched. The catch below hides it
            // again.
            binding.srLayout.isRefreshing = true
            try {
                val authonticationCode:String? = appPreferences.getString("bearerTokens","")
                val apiService = APIclient.getClient().create(ApiService::class.java)
                // toInt throws NumberFormatException for an empty or non-numeric id, such as the
                // receiver's "" default. The catch clears the spinner in that case.
                val responce = apiService.getSingleOrdersApi(
                    HomeActivity.businessB1.id,
                    newOrderId.toInt(),
                    false,
                    "Bearer " + authonticationCode
                )

                responce.enqueue(SingleOrdersCallback(this@DeliveryFragment))
            }
            catch (ex:Exception){
                binding.srLayout.isRefreshing = false
            }

        }
    }


    /**
     * Reads the error body line by line into errorReader through SecondErrorMessageAppender. If
     * the text parses as OrdersListResponce its message is shown; otherwise the raw text is.
     */
    internal fun handleErrorResponse2(response: Response<OrdersListResponce>) {
        val errorReader = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine(SecondErrorMessageAppender(errorReader))
        // An empty body makes Gson return null, and reading .message then throws. The catch falls
        // back to the raw, empty text.
        val errorJson = try {
            Gson().fromJson(
                errorReader.toString(),
                OrdersListResponce::class.java
            ).message
        } catch (e: Exception) {
            errorReader.toString()
        }
        Toast.makeText(requireContext(), errorJson.toString(), Toast.LENGTH_SHORT).show()
        Log.e("LoginResponse", "Response error: $errorJson")
    }

    /**
     * Same steps as handleErrorResponse2, but with ErrorMessageAppender collecting the lines.
     */
    internal fun handleErrorResponse(response: Response<OrdersListResponce>) {
        val errorReader = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine(ErrorMessageAppender(errorReader))
        val errorJson = try {
            Gson().fromJson(
                errorReader.toString(),
                OrdersListResponce::class.java
            ).message
        } catch (e: Exception) {
            errorReader.toString()
        }
        Toast.makeText(requireContext(), errorJson.toString(), Toast.LENGTH_SHORT).show()
        Log.e("LoginResponse", "Response error: $errorJson")
    }

    /**
     * Passing true hides both spinners. Passing false shows pbLoading2 for a first-page load and
     * pbLoading for later pages.
     */
    internal fun prograssBarHideShow(status: Boolean){
        if(status){
            binding.pbLoading.visibility = View.GONE
            binding.pbLoading2.visibility = View.GONE
        }
        else{
            if(currentPage == 1){
                binding.pbLoading.visibility = View.GONE
                binding.pbLoading2.visibility = View.VISIBLE
            }else{
                binding.pbLoading.visibility = View.VISIBLE
                binding.pbLoading2.visibility = View.GONE
            }
        }
    }

    /**
     * Printer status parsed from the service's status text. Gson matches these field names, and
     * any field missing from the text reads as false.
     */
    data class PrinterFlags(
         val offline: Boolean = false,
         val error: Boolean = false,
         val coverOpen: Boolean = false,
         val cutterError: Boolean = false,
         val receiptPaperEmpty: Boolean = false,
         val receiptPaperNearEmptyInner: Boolean = false,
         val cashdrawerOpen: Boolean = false
    )

    /**
     * Any failure maps to an offline status, whether myBinder is null, the status text will not
     * parse, or fromJson returns null.
     */
    fun readPrinterFlags(): PrinterFlags {
        return try {
            val response = myBinder!!.GetPrinterStatus().toString()
            Gson().fromJson(response, PrinterFlags::class.java)!!
        } catch (e: Throwable) {
            PrinterFlags(offline = true)
        }
    }

    /**
     * Only five flags block printing. A nearly empty paper roll or an open cash drawer does not.
     */
    fun isReadyToPrint(f: PrinterFlags): Boolean {
        return !f.offline && !f.error && !f.coverOpen && !f.cutterError && !f.receiptPaperEmpty
    }

    /**
     * Joins the active problems with a middle dot, such as "Printer offline · Cover open". It
     * returns null when nothing is wrong, so the caller shows no toast.
     */
    fun flagsMessage(f: PrinterFlags) = buildList {
        if (f.offline) add("Printer offline")
        if (f.error) add("Printer error")
        if (f.coverOpen) add("Cover open")
        if (f.cutterError) add("Cutter error")
        if (f.receiptPaperEmpty) add("Paper out")
    }.takeIf { it.isNotEmpty() }?.joinToString(" \u00B7 ")

    /**
     * Scales the bitmap to width 700 and checks the printer status. It then sends the receipt, or
     * stores the bitmap for later when the printer is not ready.
     */
    fun printReceipt(bitmapFromPath: Bitmap, type: String, orderInfo: String) {
        Utils.showToast(requireContext(), "Checks Validation Completed")
        val bitmap = BitmapProcess.compressBmpByYourWidth(bitmapFromPath, 700)

        // Start Checks
        val flags = readPrinterFlags()

        // Optional: friendly message
        flagsMessage(flags)?.let { Utils.showToast(HomeActivity.finalContext, it) }

        // Check the flags for errors
        if (!isReadyToPrint(flags)) {
            // $flags prints the whole data class through its generated toString.
            Utils.showToast(HomeActivity.finalContext, "Printer not ready (code $flags)")
            // Fallback: keep the bitmap for a later print
            activity?.runOnUiThread {
                if (isAdded) Utils.showToast(requireContext(),getString(R.string.send_failed));
            }
            // Stores the scaled bitmap with orderInfo so it can be printed later.
            Utils.savedUnPrintedBitmapToLocalStorage(requireContext(),bitmap, orderInfo, "printReceipt failed DF")
            return
        }

        // The first argument reports the outcome and the second builds the bytes to send. Toasts
        // are posted to the UI thread and skipped when the fragment is no longer added.
        myBinder!!.WriteSendData(object : TaskCallback {
            override fun OnSucceed() {
                activity?.runOnUiThread {
                    if (isAdded) Utils.showToast(requireContext(),getString(R.string.send_success));
                }
            }
            override fun OnFailed() {
                activity?.runOnUiThread {
                    if (isAdded) Utils.showToast(requireContext(),getString(R.string.send_failed));
                    // Uses HomeActivity.finalContext rather than requireContext, so the bitmap is
                    // saved even when the fragment is detached.
                    Utils.savedUnPrintedBitmapToLocalStorage(HomeActivity.finalContext, bitmap, orderInfo, "printReceipt failed DF")
                }
            }

        },  {
            // Byte order: printer reset, one raster block per strip, a line feed, then a cut. If
            // building fails, an empty list is sent.
            val list: List<ByteArray> = try {
                ArrayList<ByteArray>().apply {
                    // Reset printer to known state
                    add(DataForSendToPrinterPos80.initializePrinter())

                    // Strip size argument: 150 when type is exactly "80MM", and 50 for any other
                    // value.
                    val bmpSplits = BitmapProcess.cutBitmap(if (type=="80MM") 150 else 50, bitmap)
                    for(i in bmpSplits.indices){
                        val bytesPrintBmp = DataForSendToPrinterPos80.printRasterBmp(
                            0,
                            bmpSplits[i],
                            BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center,
                            220
                        )

                        add(bytesPrintBmp)
                    }

                    // Feed one line
                    add(DataForSendToPrinterPos80.printAndFeedLine())

                    // Cut the paper
                    add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(66,0x66))
                }
            } catch (e: Exception) {
                emptyList()
            }
            return@WriteSendData list
        })
    }


    /**
     * Sends only a reset, a line feed and a cut, with no receipt image. It checks
     * MainActivity.isConnected but relies on myBinder already being set.
     */
    private fun printCut(){
        activity?.runOnUiThread {
            if (isAdded) Utils.showToast(requireContext(),"Start of printCut function");
        }
        if (MainActivity.isConnected) {
            activity?.runOnUiThread {
                if (isAdded) Utils.showToast(requireContext(),"validation success of printCut function");
            }
            myBinder!!.WriteSendData(object : TaskCallback {
                override fun OnSucceed() {
                    activity?.runOnUiThread {
                        if (isAdded) Utils.showToast(requireContext(),getString(R.string.send_success));
                    }
                }
                override fun OnFailed() {
                    activity?.runOnUiThread {
                        if (isAdded) Utils.showToast(requireContext(),getString(R.string.send_failed));
                    }
                }

            },  {
                val list = ArrayList<ByteArray>().apply {
                    // Reset printer to known state
                    add(DataForSendToPrinterPos80.initializePrinter())
                    add(DataForSendToPrinterPos80.printAndFeedLine())

                    // Cut the paper
                    add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(66,0x66))
                }
                return@WriteSendData list
            })
        } else {
            activity?.runOnUiThread {
                if (isAdded) {
                    Utils.showToast(
                        requireContext(),
                        getString(R.string.connect_first)
                    );
                    Utils.showToast(requireContext(),"validation failed of printCut function");
                }
            }
        }
    }

}
