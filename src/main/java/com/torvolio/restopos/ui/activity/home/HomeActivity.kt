/*
 * The POS main screen. onCreate puts the session objects into the companion (context, fragment
 * manager, socket, receipt and tip dialogs, printer manager), reads the stored login code,
 * training and environment modes, builds the passcode dialog and may start the MEV check, then
 * calls initializeView. Every screen change goes through showScreen, which sets
 * selectedNavigationId and the orderPos and tableOrder flags, redraws the navigation list and
 * replaces the container fragment. HomeViewModel supplies the state that renderState shows. The
 * business-hours check starts on every resume, posts itself again at the next opening or closing
 * time and is cancelled on pause. The companion keeps the session, the order being edited, table
 * and screen flags for the whole process.
 */
package com.torvolio.restopos.ui.activity.home

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.AppRemovedLogoutService
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.crash.CrashUploader
import com.torvolio.restopos.database.LanguageDAO
import com.torvolio.restopos.databinding.ActivityHome2Binding
import com.torvolio.restopos.databinding.DialogLottieSuccessBinding
import com.torvolio.restopos.databinding.FaceLockDialogBinding
import com.torvolio.restopos.databinding.SwitchBusinessBinding
import com.torvolio.restopos.dialogs.CashRegisterDialog
import com.torvolio.restopos.dialogs.MevLockDialog
import com.torvolio.restopos.dialogs.PrintReceiptDialog
import com.torvolio.restopos.dialogs.ReceiptNoteDialog
import com.torvolio.restopos.dialogs.WeChatDialog
import com.torvolio.restopos.printer.PrinterServiceHolder
import com.torvolio.restopos.socketConnect.EmailAckPayloadToPos
import com.torvolio.restopos.socketConnect.SocketConnect
import com.torvolio.restopos.socketConnect.TalkToEachOther
import com.torvolio.restopos.ui.activity.PopupActivity1
import com.torvolio.restopos.ui.activity.auth.login.Businesse
import com.torvolio.restopos.ui.activity.auth.login.Gateway
import com.torvolio.restopos.ui.activity.auth.login.Languagez
import com.torvolio.restopos.ui.activity.auth.login.LoginResponce
import com.torvolio.restopos.ui.activity.auth.login.MainCategory
import com.torvolio.restopos.ui.activity.auth.login.Printer
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.auth.login.UserData
import com.torvolio.restopos.ui.activity.home.fragment.GiftCards.GiftCardFragment
import com.torvolio.restopos.ui.activity.home.fragment.NewOrderFragment
import com.torvolio.restopos.ui.activity.home.fragment.delivery.DeliveryFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.EmailAckObserver
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.SendOrderToClientCallback
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CollectStripeResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EmpData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.WechatQRToClientModel
import com.torvolio.restopos.ui.activity.home.fragment.orders.OrdersFragment
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.printer.PrinterQueueManager
import com.torvolio.restopos.ui.activity.home.fragment.profile.ProfileFragment
import com.torvolio.restopos.ui.activity.home.fragment.tables.TablesFragment

import java.time.Duration
import java.time.LocalTime

import kotlin.jvm.internal.Ref

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import unnamed.TipsDialog

/**
 * The POS main screen: business and employee header, the navigation list and the container that
 * shows the selected screen. The companion holds the session and order state every screen shares.
 */
class HomeActivity : BaseActivity<ActivityHome2Binding>() {

    private lateinit var viewModel: HomeViewModel
    /**
     * Posts only checkBusinessHours; onPause clears all of its callbacks, so no check runs while
     * the screen is hidden.
     */
    private val businessHoursCheck = Handler(Looper.getMainLooper())
    private lateinit var faceLockBinding: FaceLockDialogBinding
    /**
     * Created in onCreate; checkBusinessHours and updateEmployeeUI show or dismiss it.
     */
    lateinit var alertFaceDialog: AlertDialog
    var weChatealertDialog: AlertDialog? = null

    override fun getInjectViewBinding(): ActivityHome2Binding = ActivityHome2Binding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The companion holds this activity and its fragment manager until a later HomeActivity
        // replaces them.
        finalContext = this
        supportFragmentMana = supportFragmentManager
        // A crash log of the last run goes to the backend; the service logs the employee out when the app leaves Recents.
        CrashUploader.uploadCrashReportToServer(appPreferences)
        startService(Intent(this, AppRemovedLogoutService::class.java))
        viewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        viewModel.initialize(this)
        viewModel.loadInitialData()
        viewModel.uiState.observe(this, LifecycleObserverAdapter(::renderState))
        // One observer per screen: the live data is shared, and a new HomeActivity starts before the old one is gone.
        calledByApiMethodName.observe(this, object : Observer<EmailAckPayloadToPos> {
            override fun onChanged(value: EmailAckPayloadToPos) = EmailAckObserver(value)
        })

        // A HomeActivity socket of its own, separate from ClientActivity.socketConnect, though
        // both are built the same way.
        socketConnect = SocketConnect(this)
        talkToEachOther = TalkToEachOther()
        printReceiptDialog = PrintReceiptDialog(this)
        receiptNoteDialog = ReceiptNoteDialog(this)
        tipsDialogPos = TipsDialog(this)

        // One bound printer service serves every screen; a dropped connection is retried on the
        // stored network address.
        printerManager = PrinterManager(appPreferences)
        PrinterServiceHolder.bind(this)
        // The address is read each time a reconnect runs, so a changed address is picked up; a
        // blank one skips the reconnect.
        PrinterServiceHolder.setReconnectAction {
            printerManager.printerNetAddress.takeIf { it.isNotBlank() }?.let { printerManager.connectNetworkPrinter(it) }
        }

        loginEmp_Code = appPreferences.getString("LoginCode", "")
        // Only the exact text "false" gives "OPE"; any other stored value, "true" included, gives
        // "FOR".
        modeTrans = if (appPreferences.getString("TrainingMode", "false") == "false") "OPE" else "FOR"
        // "PROD" and "ESSAI" are kept; any other value, lowercase "prod" included, becomes "DEV".
        envirn = appPreferences.getString("EnvironmentMode", "DEV").let { if (it == "PROD" || it == "ESSAI") it else "DEV" }
        // toBoolean is true only for "true" in any case; anything else gives false.
        isAutoAcceptChecked.value = appPreferences.getString("AutoAcceptChecked", "false").toBoolean()

        // Employee log-in: six passcode digits (as the passcode page sets them) start the look-up.
        faceLockBinding = FaceLockDialogBinding.inflate(layoutInflater)
        faceLockBinding.tvFLabel.text = languageDAO.getStaticTextTranslation("L_16") ?: "Passcode / Face ID"
        // Runs on every edit, but only a length of exactly 6 starts the look-up: "12345" does
        // nothing, "123456" shows progress and logs in. renderState clears the field after an
        // error, so the next six digits try again.
        faceLockBinding.pinview.doAfterTextChanged { passcode ->
            if (passcode?.length == 6) {
                DialogUtils.showProgress(this)
                viewModel.performEmployeeLogin(passcode.toString(), FaceLockAfterTextChangedAction(this))
            }
        }
        // Not cancelable, so neither back nor a tap outside closes it; it goes away only through
        // dismiss.
        alertFaceDialog = AlertDialog.Builder(this, R.style.CustomDialogStyle6)
            .setView(faceLockBinding.root)
            .setCancelable(false)
            .create()

        binding.rvNavigationBtn.layoutManager = LinearLayoutManager(this)
        binding.llBusinessLayout.setOnClickListener { switchBusinessDialog() }
        binding.llProfileLayout.setOnClickListener { showScreen(0, ProfileFragment()) }

        // Constructing the dialog starts the activation check; it shows itself only when the MEV
        // is not activated.
        if (businessB1.quebec_Mev_IsOn && appPreferences.getString(Constant.SHOW_MEV_LOCK, "true") != "false") {
            MevLockDialog(this, appPreferences.getString("bearerTokens", ""))
        }
        initializeView()
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so a token stored while the screen was away is used.
        bearerToken = appPreferences.getString("bearerTokens", "")
        checkBusinessHours()
    }

    override fun onPause() {
        super.onPause()
        // Drops the pending check, which stops the chain of reposted checks; onResume starts a new
        // one.
        businessHoursCheck.removeCallbacksAndMessages(null)
    }

    /**
     * Outside the opening hours the whole screen is covered when the business locks the POS; while the
     * screen is shown, the check runs again at the next opening or closing time.
     */
    private fun checkBusinessHours() {
        viewModel.checkBusinessAvailability { available ->
            binding.viewNoClick2.text = "Business Closed"
            // Closed: the overlay covers the screen. Open: it hides.
            binding.viewNoClick2.visibility = if (available) View.GONE else View.VISIBLE
            // The passcode dialog is a window of its own: it waits for the opening time.
            if (!available) alertFaceDialog.dismiss() else if (emp_LoginData?.data == null) alertFaceDialog.show()
        }
        if (businessB1.business_LockPOSOnCloseTime) {
            val now = LocalTime.now()
            // The delay is the time to the nearer of the opening and closing times, wrapped into
            // one day. At 21:30 with 09:00 and 22:00: to 09:00 is −12 h 30, which floorMod makes
            // 11 h 30; to 22:00 is 30 min, so the check runs again in 30 minutes. A missing time
            // counts as midnight.
            businessHoursCheck.postDelayed(::checkBusinessHours, listOf(businessB1.business_Open_Time, businessB1.business_Close_Time)
                .minOf { Math.floorMod(Duration.between(now, LocalTime.parse(it ?: "00:00:00")).toMillis(), 86_400_000L) })
        }
    }

    private fun renderState(state: HomeUiState) {
        // The progress bar shows only in the Loading state and hides for every other state.
        binding.progressBar.visibility = if (state is HomeUiState.Loading) View.VISIBLE else View.GONE
        when (state) {
            is HomeUiState.Error -> {
                // Closes the progress dialog opened by the passcode look-up and empties the
                // pinview, so the cashier can type the passcode again.
                DialogUtils.mDialog?.dismiss()
                faceLockBinding.pinview.setText("")
                Utils.showToast(this, state.message)
            }
            is HomeUiState.Error2 -> {
                DialogUtils.mDialog?.dismiss()
                faceLockBinding.pinview.setText("")
                Utils.showToast(this, state.response.body()?.message ?: "Invalid passcode")
            }
            is HomeUiState.Success.LanguageLoaded -> showNavigation(selectedNavigationId)
            else -> {}
        }
    }

    /**
     * Fills the header and the labels, then opens the Home screen.
     */
    fun initializeView() {
        // Also runs after a business switch, so the header and labels come from the current
        // businessB1.
        binding.tvBusinessName.text = businessB1.business_BrandName
        Utils.imageGlideLoader2(businessB1.bLogo_File_Bytes, this, binding.ivBusinessImg)
        // Missing translations fall back to the English text.
        dineInTableLable = languageDAO.getStaticTextTranslation("L_61") ?: "Table"
        takeOutLable = languageDAO.getStaticTextTranslation("L_53") ?: "Take Out"
        updateEmployeeUI()
        setupNavigation()
    }

    /**
     * Shows the logged-in employee, or asks for a passcode when nobody is logged in.
     */
    fun updateEmployeeUI() {
        // Gson gives null for an empty stored string, which counts as no employee logged in.
        emp_LoginData = Gson().fromJson(appPreferences.getString("Emp_LoginData", ""), EMPLoginResponse::class.java)
        val employee = emp_LoginData?.data
        binding.tvUserName.text = employee?.account_FName.orEmpty()
        Utils.imageGlideLoader2(employee?.account_Profile_Picture_File_Bytes.orEmpty(), this, binding.ivProfileImg)
        if (employee == null) {
            faceLockBinding.pinview.setText("")
            alertFaceDialog.show()
        }
    }

    /**
     * Ids are those of HomeViewModel.getNavigationItems. Home shows the new-order screen until an
     * order is started, opened for editing or a gift-card recharge waits for the cart; Phone Order
     * shows the cart at once.
     */
    fun setupNavigation(selectedId: Int = 1) {
        // Id 1 opens the new-order screen only when all of these hold; any one of them makes it
        // open the cart. Id 6, Phone Order, and any unknown id also get the cart; showScreen keeps
        // the id, so orderPos and isPhoneOrderActive become true for 6.
        showScreen(
            selectedId, when (selectedId) {
                1 -> if (newOrderScreenOn && editOrder != "OrdersFragment" && jumpScreen != "TablesFragment" && jumpScreen != "ReFoundFragment" &&
                    !GiftCardGlobals._PendingRechargeToCart) NewOrderFragment() else HomeFragment()
                2 -> OrdersFragment()
                3 -> TablesFragment()
                4 -> GiftCardFragment()
                5 -> DeliveryFragment()
                else -> HomeFragment()
            }
        )
    }

    /**
     * 1 opens the cart, 2 Orders and 3 Tables; without a screen the new-order screen comes back.
     */
    fun reLoadScreen(screen: Int = 0) {
        // Screens 0 and 1 are forced and skip the checks in setupNavigation; any other value goes
        // through them.
        when (screen) {
            0 -> showScreen(1, NewOrderFragment())
            1 -> showScreen(1, HomeFragment())
            else -> setupNavigation(screen)
        }
    }

    private fun showScreen(navigationId: Int, fragment: Fragment) {
        // The flags are set before the fragment is replaced, so the new fragment already sees
        // them. Id 0, the profile, clears orderPos and tableOrder.
        selectedNavigationId = navigationId
        orderPos = navigationId == 1 || navigationId == 6
        tableOrder = navigationId == 3
        showNavigation(navigationId)
        // commit is asynchronous; callers that need the fragment at once run
        // executePendingTransactions after this.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    private fun showNavigation(selectedId: Int) {
        // A new adapter on every call; tapping an item opens that item's id through
        // setupNavigation.
        binding.rvNavigationBtn.adapter = NavigationAdapter(viewModel.getNavigationItems(), selectedId) { setupNavigation(it) }
    }

    fun openOrderFromLockScreen(orderNumber: String) {
        val homeFragment = HomeFragment()
        showScreen(1, homeFragment)
        // The fragment has to be attached before getAllOrdersData runs on it.
        supportFragmentManager.executePendingTransactions()
        homeFragment.getAllOrdersData(orderNumber)
    }

    fun openPrinterSettingsPage() {
        val profileFragment = ProfileFragment()
        showScreen(0, profileFragment)
        supportFragmentManager.executePendingTransactions()
        // Opens the profile's navigation item 6 once the fragment is attached.
        profileFragment.onNavigationItemSelected(6)
    }

    fun openPrinterPopup() {
        startActivity(Intent(this, PopupActivity1::class.java))
    }

    fun freezScreenManu(freeze: Boolean) {
        // Shows or hides the viewNoClick overlay.
        binding.viewNoClick.visibility = if (freeze) View.VISIBLE else View.GONE
    }

    /**
     * The order lists load again from the server the next time they are shown.
     */
    fun reFetOrderList() {
        isApiReloadFromOrderFragment = true
        isApiReloadFromDeliveryFragment = true
    }

    /**
     * 1 is a completed order, 3 an order on hold, anything else a failed payment. Unless
     * autoClose is false the message closes itself after two seconds.
     */
    fun orderStatusDialog(successfull: Int, autoClose: Boolean = true) {
        val dialogBinding = DialogLottieSuccessBinding.inflate(layoutInflater)
        dialogBinding.messageText.text = when (successfull) {
            1 -> languageDAO.getStaticTextTranslation("L_40") ?: "Order Completed!"
            3 -> languageDAO.getStaticTextTranslation("L_39") ?: "On Hold"
            else -> languageDAO.getStaticTextTranslation("L_214") ?: "Payment Faild !"
        }
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).setCancelable(true).create()
        dialog.show()
        if (autoClose) {
            // Closes it only if it is still showing, because the cashier may already have
            // cancelled it.
            Handler(Looper.getMainLooper()).postDelayed({ if (dialog.isShowing) dialog.dismiss() }, 2000)
        }
    }

    fun cashRegisterPassCodeDialog(onSuccess: () -> Unit, onDismiss: () -> Unit) {
        CashRegisterDialog(
            this, languageDAO, viewModel, CashRegisterPassCodeSuccess(onSuccess), CashRegisterPassCodeError(onDismiss)
        ).show()
    }

    private fun switchBusinessDialog() {
        val dialogBinding = SwitchBusinessBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this, R.style.CustomDialogStyle6).setView(dialogBinding.root).create()
        // A shared IntRef lets the adapter's setter and the switch button read the same selection.
        // It starts from the stored index, 0 if none is stored.
        val selectedBusinessIndex = Ref.IntRef()
        selectedBusinessIndex.element = appPreferences.getString("SELECTEDBUSINESS", "0").toInt()
        dialogBinding.switchLable.text = languageDAO.getStaticTextTranslation("L_189") ?: "Business"
        dialogBinding.switchText.text = languageDAO.getStaticTextTranslation("L_52") ?: "Switch"
        dialogBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        dialogBinding.recyclerView.adapter = SwitchBusinessAdapter(
            loginData.data.businesses, selectedBusinessIndex.element, SelectedBusinessIndexSetter(selectedBusinessIndex)
        )
        dialogBinding.llSwitchButton.setOnClickListener {
            // The order of steps matters: switch first, then initializeView redraws the header
            // from businessB1 and reopens the Home screen.
            viewModel.switchBusiness(selectedBusinessIndex.element)
            dialog.dismiss()
            initializeView()
        }
        dialog.show()
    }

    fun handleImage(bitmap: Bitmap, orderInfo: String) {
        PrinterQueueManager.handleImage(this, bitmap, orderInfo)
    }

    /**
     * Sends the WeChat QR of a pending payment to the client screen.
     */
    fun wechatToclientSendApi(body: NewOrderResponse) {
        // The order response carries the QR image only, so no icon address is sent.
        val qrToClient = WechatQRToClientModel(businessB1.id, userData.poS_ID, "", body.wechatImageData.orEmpty())
        // The token is read from preferences at call time, not from the companion bearerToken.
        APIclient.getClient().create(ApiService::class.java)
            .SendWechatToclientScreen(
                Gson().toJson(qrToClient).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()),
                "Bearer ${appPreferences.getString("bearerTokens", "")}"
            ).enqueue(SendOrderToClientCallback())
    }

    /**
     * Asks for the status of a pending payment, whose intent id the order response carries in
     * data; the callback prints the receipt once it is paid.
     */
    fun getStripePaymentStatus(newOrderResponse: NewOrderResponse, orderData: OrderData, disco: Double) {
        val bearerTokens = appPreferences.getString("bearerTokens", "")
        // A null intent id is sent as empty text, with delivery type 0.
        val statusRequest = CollectStripeResponse(
            collect_payment_id = newOrderResponse.data.orEmpty(),
            dlvType = 0,
            pos_id = userData.poS_ID
        )
        weChatealertDialog = AlertDialog.Builder(this)
            .setMessage(languageDAO.getStaticTextTranslation("L_47") ?: "Procession...")
            .show()
        // The request runs asynchronously; the callback gets the order, discount and token it
        // needs to print.
        APIclient.getClient().create(ApiService::class.java)
            .getStripePaymentStatusApi(
                "Bearer $bearerTokens",
                Gson().toJson(statusRequest).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            ).enqueue(StripePaymentStatusCallback(newOrderResponse, this, bearerTokens, orderData, disco))
    }

    /**
     * Process-wide state. The lateinit fields throw UninitializedPropertyAccessException if read
     * before they are set.
     */
    companion object {
        // Session and business
        lateinit var languageDAO: LanguageDAO
        lateinit var finalContext: Context
        lateinit var appPreferences: AppPreferences
        lateinit var loginData: LoginResponce
        lateinit var businessB1: Businesse
        lateinit var userData: UserData
        var mainCategory: List<MainCategory> = emptyList()
        var taxe_b1: List<Taxe> = emptyList()
        var languagez_: List<Languagez>? = null
        var printer_: List<Printer> = emptyList()
        var gateway_: List<Gateway> = emptyList()
        var currency = ""
        /**
         * Built again on each read; null parts are dropped, so with no street number it reads as
         * street name, province, postal code.
         */
        val businessAddress get() = businessB1.address.run { listOfNotNull(address_Strees_number, address_Street_name, address_Provance_state, address_Postal_zipCode).joinToString(", ") }
        var emp_LoginData: EMPLoginResponse? = null
        lateinit var empB1: EmpData
        lateinit var posB1List: List<Any>
        var iAmLogin = false
        var loginEmp_Code = ""
        var bearerToken = ""
        var envirn = "DEV"
        var modeTrans = "OPE"
        var taxExemption = false

        // The order being edited; amounts in cents
        var editOrder = ""
        var jumpScreen = ""
        var backToScreen = ""
        var customerId = ""
        var invoice_ID = ""
        var recipt_ID = ""
        var receipt_Date = ""
        var mevLatestData_ID = ""
        var business_Trasnaction_ID = ""
        var editOrderPaymentMethod: String? = null
        var kitchenIdEdit = 0
        var order_IDEdit = 0
        var recipt_IDEdit = 0
        var order_NumberEdit = 0
        var kitchenOrderID = 0
        var totalLastBillAmount = 0
        var previous_payment = 0
        var isEditingOrder = false
        var orderUnPaid = false
        var ref_swipedItem: Data? = null
        var spliteEnterdAmount = "0"
        var changeAmount = ""
        var tipFromClient = 0.0
        var discountOnTatal = false

        // Tables and reservations
        var selectedtableId = 0
        var selectedtableIdOnly = ""
        var selectedtableNumberOnly = ""
        var tableArray: MutableList<Int> = mutableListOf()
        var tableNoData = ""
        var noTablFromTable: String? = ""
        var selectedDateData = ""
        var selectedStartTime = ""
        var selectedEndTime = ""
        var newTableOrderJump = false
        var selectedMenuCatGiri = 0
        var dineInTableLable = ""
        var takeOutLable = ""

        // Screen flags
        var newOrderScreenOn = true
        var isDraftOrder = false
        var isNewClosingOrder = false
        var homeHaveOrderPending = 0
        var isApiReloadFromOrderFragment = false
        var isApiReloadFromDeliveryFragment = false
        var isNotificationInteraction = false
        var orderPos = false
        var deliveryOrder = false
        var tableOrder = false
        /**
         * Written only by showScreen; defaults to 1 (Home).
         */
        private var selectedNavigationId = 1

        fun setDeliveryFragmentActive(active: Boolean) {
            deliveryOrder = active
        }

        /**
         * True after showScreen(6, …), until another screen is shown.
         */
        fun isPhoneOrderActive(): Boolean = selectedNavigationId == 6

        // Client screen link
        lateinit var socketConnect: SocketConnect
        var firstTimeSocketConnect = true
        lateinit var talkToEachOther: TalkToEachOther
        /**
         * Starts as an empty mutable list rather than null.
         */
        val networkConnectedDevices = MutableLiveData<MutableList<String>>(mutableListOf())
        val calledByApiMethodName = MutableLiveData<EmailAckPayloadToPos>()
        val isClientRespondedForTips = MutableLiveData(false)
        val isAutoAcceptChecked = MutableLiveData(false)

        // Dialogs
        lateinit var printReceiptDialog: PrintReceiptDialog
        val printReceiptDialogResponse = MutableLiveData(false)
        var isEmailSelected = false
        var isPaperSelected = false
        lateinit var receiptNoteDialog: ReceiptNoteDialog
        var weChatDialog: WeChatDialog? = null
        lateinit var tipsDialogPos: TipsDialog

        lateinit var printerManager: PrinterManager
        lateinit var supportFragmentMana: FragmentManager

        object GiftCardGlobals {
            var _RechargeGiftCard = false
            var _RechargeAmount = 0.0
            /**
             * While set, setupNavigation(1) opens the cart instead of the new-order screen.
             */
            var _PendingRechargeToCart = false
            var _PendingRechargeAmount = 0.0
        }
    }
}
