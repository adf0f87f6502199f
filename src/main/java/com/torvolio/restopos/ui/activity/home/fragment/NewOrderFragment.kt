/*
 * Runs the lock screen where a new or draft order is started, an existing order is opened from a
 * scanned or typed value, and queued receipts are printed. The two order buttons reset the cart
 * state held in HomeActivity's companion and in the app preferences through emptyCart, request a
 * token and reload the home screen. Text in the search field goes through a 250 ms debounce, the
 * strict parser and a 1500 ms duplicate guard before HomeActivity.openOrderFromLockScreen opens
 * it. When connectivity turns on, orders and refunds stored offline as JSON lists in the
 * preferences are posted one at a time, and only the failed entries are written back. The view
 * binding exists only between onCreateView and onDestroyView, so delayed and asynchronous
 * callbacks re-read _binding and stop when it is null.
 */
package com.torvolio.restopos.ui.activity.home.fragment

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.databinding.FragmentNewOrderBinding
import com.torvolio.restopos.dialogs.OfflineQueueDialog
import com.torvolio.restopos.printer.PrinterConnectionHelper
import com.torvolio.restopos.printer.PrinterQueueRunner
import com.torvolio.restopos.printer.PrinterServiceHolder
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.generateKeyStore
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.GiftCards.GiftCardRechargeLocal
import com.torvolio.restopos.ui.activity.home.fragment.home.model.DineInTakeOut
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineOrderDataClass
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineRefundOrderDataClass
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.posprinter.posprinterface.IMyBinder

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class NewOrderFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * window, so posted runnables and coroutines read _binding themselves and return early when it
     * is null.
     */
    private var _binding: FragmentNewOrderBinding? = null
    private val binding get() = _binding!!

    /**
     * elapsedRealtime in milliseconds of the last order opened from the search field; together
     * with lastAutoOpenedOrderValue it forms the 1500 ms duplicate guard in tryAutoOpenOrderNow.
     */
    private var lastAutoOpenedAt: Long = 0L

    private var lastAutoOpenedOrderValue: String = ""

    /**
     * The pending 250 ms debounce started by the text watcher; it is cancelled on every new edit,
     * on clear, when an order opens and in onDestroyView, so at most one is pending.
     */
    private var autoOpenOrderJob: Job? = null

    /**
     * Set true when the user lifts a finger on the search field, and set back to false each time
     * the delayed focus reset in onResume or setupOpenOrderSearch runs.
     */
    private var userTouchedOpenOrderSearch = false


    /**
     * Lets the offline push start once per online period: set true when an online value starts it,
     * and cleared only when connectivity reports not online, so repeated true values do not start
     * a second push.
     */
    private var isOfflineQueueOngoing = false




    /**
     * Reads the binder from the shared holder on each call, so it reflects the holder's current
     * value.
     */
    private fun binderOrNull(): IMyBinder? =
        PrinterServiceHolder.binder

    /**
     * True only when a binder exists and the holder's ready flag is set as well.
     */
    private fun isPrinterReady(): Boolean =
        binderOrNull() != null && PrinterServiceHolder.isPrinterReady
    /**
     * Inflates the view, marks the new-order screen as on and an order as pending, shows the
     * business logo and brand name, unfreezes the parent menu, then wires both buttons, the search
     * field and the connectivity observer.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        _binding = FragmentNewOrderBinding.inflate(inflater, container, false)
        // newOrderScreenOn and homeHaveOrderPending set here are reset to false and 0 by
        // emptyCart, which both order buttons call.
        HomeActivity.newOrderScreenOn = true
        context?.let {
            Utils.imageGlideLoader2(HomeActivity.businessB1.bLogo_File_Bytes, it, binding.businessLogo)
        }


        binding.businessName.text = HomeActivity.businessB1.business_BrandName

        HomeActivity.homeHaveOrderPending = 1
        if (isAdded){
            // Requires the host to be HomeActivity, since a plain cast is used here, unlike the
            // checked casts in the button handlers.
            val parentActivity = activity as HomeActivity
            parentActivity.freezScreenManu(false)
        }

        // Without a context the root is returned before any listener is wired, so neither button
        // nor the search field responds.
        val context = context ?: return binding.root
        // Computed once per view; its first two entries are captured by both button handlers and
        // passed to callTokenApi on each press.
        val credentials = generateKeyStore(context)

        // After the press animation this sets draft mode, requests a token, clears the cart and
        // reloads screen 1; the mode flags are set first so the token call and the reload already
        // see them.
        binding.draftOrderBtn.setOnClickListener { view ->

            animatePress(view) {
                // The action runs about 140 ms after the tap, when the view may already be
                // destroyed, so attachment and binding are checked again.
                if (!isAdded || _binding == null) return@animatePress

                val activity = activity as? HomeActivity ?: return@animatePress

                HomeActivity.isDraftOrder = true
                HomeActivity.isNewClosingOrder = false

                activity.callTokenApi(
                    credentials[0],
                    credentials[1]
                )

                emptyCart()
                activity.reLoadScreen(1)
            }
        }

        // Same sequence as the draft button with the two mode flags swapped, so a closing order
        // starts.
        binding.newOrderBtn.setOnClickListener { view ->

            animatePress(view) {
                if (!isAdded || _binding == null) return@animatePress

                val activity = activity as? HomeActivity ?: return@animatePress

                HomeActivity.isNewClosingOrder = true
                HomeActivity.isDraftOrder = false

                activity.callTokenApi(
                    credentials[0],
                    credentials[1]
                )

                emptyCart()
                activity.reLoadScreen(1)
            }
        }

        Log.d("Log1612", "NewOrderFragment")
        // Reads binding, so it must run after inflation; it also posts the first silent focus of
        // the search field.
        setupOpenOrderSearch()
        // When the network is back, the orders and refunds made offline go to the server.
        BaseActivity.isInternetActive.observe(viewLifecycleOwner) { online ->
            if (online == true && !isOfflineQueueOngoing) {
                // Set before the pushes start; both only launch coroutines and return at once, so
                // a quick second true value finds the gate closed.
                isOfflineQueueOngoing = true
                // Each push launches its own coroutine on the main dispatcher with its own
                // progress dialog, so orders and refunds are sent side by side.
                pushOrdersForPrint()
                pushRefundOrdersForPrint()
            } else if (online != true) {
                isOfflineQueueOngoing = false
            }
        }
        return binding.root

    }
    /**
     * 600 ms after every resume the search field is focused with the soft keyboard suppressed and
     * any open keyboard hidden, so scanner input lands in the field; on first display this follows
     * the 500 ms reset posted in setupOpenOrderSearch.
     */
    override fun onResume() {
        super.onResume()

        if (_binding == null) return

        binding.etOpenOrderSearch.postDelayed({

            // The delay can outlive the view, so binding, attachment, view and context are all
            // checked again before touching the field.
            val safeBinding = _binding ?: return@postDelayed

            if (!isAdded || view == null || context == null) return@postDelayed

            userTouchedOpenOrderSearch = false

            val searchInput = safeBinding.etOpenOrderSearch

            searchInput.showSoftInputOnFocus = false
            searchInput.requestFocus()
            searchInput.setSelection(searchInput.text?.length ?: 0)

            hideKeyboardSafe(safeBinding.etOpenOrderSearch)

        }, 600)
    }
    /**
     * Marks the view selected for 180 ms and then clears it again, giving a brief selected look.
     */
    fun View.flashSelected() {
        isSelected = true
        postDelayed({ isSelected = false }, 180L)
    }

    /**
     * Shrinks the view to 96% for 70 ms, grows it back for 70 ms, and calls action from the second
     * end action, so action runs about 140 ms after the tap and only if that animation ends
     * normally.
     */
    private fun animatePress(view: View, action: () -> Unit) {
        view.animate()
            .scaleX(0.96f)
            .scaleY(0.96f)
            .setDuration(70)
            .withEndAction {
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(70)
                    .withEndAction { action() }
                    .start()
            }
            .start()
    }

    /**
     * Lenient parser that removes line breaks; "#A12" gives "A12", an http or https value gives
     * the first of the OrderID, orderId, orderid or id query parameters or else the last path
     * segment (empty on a parse error), and any other text is returned as it is.
     */
    private fun extractOrderValue(input: String): String {

        val clean = input
            .trim()
            .replace("\n", "")
            .replace("\r", "")

        if (clean.startsWith("#")) {
            return clean.drop(1).trim()
        }

        if (clean.startsWith("http", ignoreCase = true)) {

            return try {

                val uri = Uri.parse(clean)

                uri.getQueryParameter("OrderID")
                    ?: uri.getQueryParameter("orderId")
                    ?: uri.getQueryParameter("orderid")
                    ?: uri.getQueryParameter("id")
                    ?: uri.lastPathSegment.orEmpty()

            } catch (_: Exception) {
                ""
            }
        }

        return clean
    }


    /**
     * Trims the value and hands it to HomeActivity.openOrderFromLockScreen; a blank value shows a
     * toast and clears the field, while a missing context or a non-HomeActivity host returns
     * silently before that check.
     */
    private fun openExistingOrderOnly(orderValue: String) {

        val cleanValue = orderValue.trim()

        val ctx = context ?: return

        val activity = activity as? HomeActivity ?: return

        if (cleanValue.isBlank()) {

            Toast.makeText(
                ctx,
                "Invalid order QR or order number",
                Toast.LENGTH_SHORT
            ).show()

            clearOpenOrderSearch()

            return
        }

        activity.openOrderFromLockScreen(cleanValue)
    }
    /**
     * Configures the field for scanners: single line, search action, soft keyboard suppressed
     * until tapped. Three triggers reach tryAutoOpenOrderNow (the editor action, a hardware Enter
     * key and the text debounce); it clears the field on success, so overlapping triggers for one
     * scan open the order only once.
     */
    private fun setupOpenOrderSearch() {

        val searchInput = binding.etOpenOrderSearch

        searchInput.setSingleLine(true)
        searchInput.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchInput.setRawInputType(InputType.TYPE_CLASS_TEXT)

        // Barcode scanner must work silently without opening soft keyboard
        searchInput.showSoftInputOnFocus = false
        searchInput.isFocusable = true
        searchInput.isFocusableInTouchMode = true

        // On a finger lift the soft keyboard is allowed and shown for manual typing; returning
        // false lets normal touch handling, such as cursor placement, still run.
        searchInput.setOnTouchListener { _, event ->

            if (event.action == MotionEvent.ACTION_UP) {

                userTouchedOpenOrderSearch = true

                val ctx = context ?: return@setOnTouchListener false

                searchInput.showSoftInputOnFocus = true
                searchInput.requestFocus()
                searchInput.setSelection(searchInput.text?.length ?: 0)

                val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager

                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
            }

            false
        }
// 🔥 Handle Enter key
        searchInput.setOnEditorActionListener { _, actionId, event ->

            val enterKey =
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        event?.keyCode == KeyEvent.KEYCODE_ENTER ||
                        event?.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER

            // With no key event, or on key down, the open is tried; the key up of the same press
            // is still consumed, so Enter never adds a line or moves focus.
            if (enterKey) {

                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    tryAutoOpenOrderNow()
                }

                return@setOnEditorActionListener true
            }

            false
        }

// 🔥 Barcode / hardware scanner usually appends ENTER
        searchInput.setOnKeyListener { _, keyCode, event ->

            val isEnterKey =
                keyCode == KeyEvent.KEYCODE_ENTER ||
                        keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER

            // Consumes both down and up of Enter but tries only on down; if the editor listener
            // also fired for the same press, the second call finds the field already cleared and
            // only refocuses.
            if (isEnterKey) {

                if (event.action == KeyEvent.ACTION_DOWN) {
                    tryAutoOpenOrderNow()
                }

                return@setOnKeyListener true
            }

            false
        }
        // The print queue button shows a dialog that depends on the queue size and the printer's
        // live status.
        binding.btnPrintQueue.setOnClickListener {
            handlePrintQueueFromLockScreen()
        }
        searchInput.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}

            // Every edit cancels the pending job; when the text parses to a value, a fresh 250 ms
            // wait starts, so a scanner's burst of characters opens the order once, 250 ms after
            // its last character.
            override fun afterTextChanged(s: Editable?) {

                val rawText = s?.toString()?.trim().orEmpty()

                // Cancel previous scanner delay
                autoOpenOrderJob?.cancel()

                // Clearing the field, as tryAutoOpenOrderNow and clearOpenOrderSearch do, lands
                // here and only cancels the pending job.
                if (rawText.isBlank()) return

                // Plain text must match the strict pattern, so typing "12" schedules nothing while
                // "123" schedules an open after a 250 ms pause.
                val cleanValue = extractOrderValueOrBlank(rawText)

                if (cleanValue.isBlank()) return

                // Wait for scanner/barcode to finish typing completely
                autoOpenOrderJob = viewLifecycleOwner.lifecycleScope.launch {

                    delay(250)

                    tryAutoOpenOrderNow()
                }
            }
        })

        binding.btnClearOrderSearch.setOnClickListener {

            clearOpenOrderSearch()

        }

        // Do not auto-open keyboard on lock screen.
// Barcode scanner should work without keyboard choice dialog.
        searchInput.postDelayed({

            // Runs 500 ms after setup and holds the field view directly instead of reading
            // _binding again.
            userTouchedOpenOrderSearch = false

            searchInput.showSoftInputOnFocus = false
            searchInput.requestFocus()
            searchInput.setSelection(searchInput.text?.length ?: 0)

            hideKeyboardSafe(searchInput)

        }, 500)
    }
    /**
     * Three outcomes: with an empty queue an information dialog, with a ready printer a
     * confirmation that starts PrinterQueueRunner.tryPrintQueue, otherwise the status message with
     * Reconnect, Printer Settings and Cancel; the count is read once and only shown.
     */
    private fun handlePrintQueueFromLockScreen() {

        val ctx = context ?: return

        val queueCount = PrinterQueueRunner.getQueueCount(ctx)

        // Zero and any negative count both count as an empty queue.
        if (queueCount <= 0) {

            AlertDialog.Builder(ctx)
                .setTitle("Print Queue")
                .setMessage("There are no pending receipts or labels in the print queue.")
                .setPositiveButton("OK", null)
                .show()

            return
        }

        // Readiness here comes from PrinterConnectionHelper's live status, not from
        // isPrinterReady.
        val printerStatus = PrinterConnectionHelper.getLiveStatus()

        if (printerStatus.ready) {

            // The result toast reads as success only when nothing failed and at least one item
            // printed; for example 3 printed and 1 failed shows the runner's message with
            // "Printed: 3, Remaining: 1".
            AlertDialog.Builder(ctx)
                .setTitle("Print Queue")
                .setMessage("Printer is ready. Print $queueCount queued item(s) now?")
                .setPositiveButton("Print Now") { _, _ ->

                    PrinterQueueRunner.tryPrintQueue(
                        appContext = ctx.applicationContext,
                        onFinished = { success, failed, message ->

                            Toast.makeText(
                                ctx,
                                if (failed == 0 && success > 0) {
                                    "Printer queue printed successfully."
                                } else {
                                    "$message Printed: $success, Remaining: $failed"
                                },
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    )
                }
                .setNegativeButton("Cancel", null)
                .show()

        } else {

            AlertDialog.Builder(ctx)
                .setTitle("Printer Not Ready")
                .setMessage(
                    "${printerStatus.message}\n\n" +
                            "There are $queueCount queued item(s).\n\n" +
                            "Reconnect printer or open printer settings?"
                )
                .setPositiveButton("Reconnect") { _, _ ->

                    PrinterConnectionHelper.requestReconnect(ctx)
                }
                .setNegativeButton("Printer Settings") { _, _ ->

                    val activity = activity as? HomeActivity
                    // The activity is resolved when the button is pressed; if the fragment is
                    // detached by then, nothing opens.
                    activity?.openPrinterSettingsPage()
                }
                .setNeutralButton("Cancel", null)
                .show()
        }
    }
    /**
     * Strict parser: # and URL values are handled as in extractOrderValue, plain text must match
     * the pattern, and any result shorter than two characters after trimming becomes blank. For
     * example "#7" gives "", "#AB" gives "AB", "AB" gives "" because the pattern needs three, and
     * "PPR-35" with a line break gives "PPR-35".
     */
    private fun extractOrderValueOrBlank(input: String): String {

        val clean = input
            .trim()
            .replace("\n", "")
            .replace("\r", "")

        if (clean.isBlank()) return ""

        val rawValue = when {
            clean.startsWith("#") -> {
                clean.drop(1).trim()
            }

            // URL results skip the pattern, so any query value or last path segment of two or more
            // characters passes, even with characters the pattern would reject.
            clean.startsWith("http", ignoreCase = true) -> {
                try {
                    val uri = Uri.parse(clean)

                    uri.getQueryParameter("OrderID")
                        ?: uri.getQueryParameter("orderId")
                        ?: uri.getQueryParameter("orderid")
                        ?: uri.getQueryParameter("id")
                        ?: uri.lastPathSegment.orEmpty()
                } catch (_: Exception) {
                    ""
                }
            }

            else -> {
                // Accepts 3 to 41 letters, digits and dashes, e.g.
                // 12345 or PPR-35233233.
                // Rejects values with other characters, e.g. PPRL#.
                val strongOrderPattern = Regex("^[A-Za-z0-9][A-Za-z0-9\\-]{2,40}$")

                if (strongOrderPattern.matches(clean)) {
                    clean
                } else {
                    ""
                }
            }
        }

        // Applies to all three branches, so a single character after # or from a URL is rejected
        // here.
        return if (rawValue.trim().length >= 2) {
            rawValue.trim()
        } else {
            ""
        }
    }

    /**
     * The single entry for every trigger; it reads the field's current text rather than a passed
     * value. A blank parse or a repeat of the same value within 1500 ms only refocuses; otherwise
     * the value is recorded, the debounce is cancelled, the field is cleared and the order opens.
     */
    private fun tryAutoOpenOrderNow() {

        // elapsedRealtime keeps counting across wall-clock changes, so the guard window cannot be
        // shifted by a time change.
        val now = SystemClock.elapsedRealtime()

        val safeBinding = _binding ?: return

        val rawText = safeBinding.etOpenOrderSearch.text?.toString()?.trim().orEmpty()

        val cleanValue = extractOrderValueOrBlank(rawText)

        if (cleanValue.isBlank()) {
            resetOpenOrderSearchFocus()
            return
        }

        // Prevent duplicate open from same scan
        if (
            cleanValue == lastAutoOpenedOrderValue &&
            now - lastAutoOpenedAt < 1500L
        ) {
            resetOpenOrderSearchFocus()
            return
        }

        lastAutoOpenedOrderValue = cleanValue
        lastAutoOpenedAt = now

        // Cancels the timer the same scan's text started, so it cannot fire a second open after
        // the immediate Enter path.
        autoOpenOrderJob?.cancel()

        // Clear input immediately after scan, so old barcode cannot remain in field
        safeBinding.etOpenOrderSearch.text?.clear()

        // The value is already non-blank and trimmed, so the invalid-value toast in
        // openExistingOrderOnly does not fire from this path.
        openExistingOrderOnly(cleanValue)
    }
    /**
     * After 120 ms the field is made focusable again, keeps the soft keyboard suppressed, takes
     * focus with the cursor at the end and hides any keyboard, ready for the next scan.
     */
    private fun resetOpenOrderSearchFocus() {

        val safeBinding = _binding ?: return

        safeBinding.etOpenOrderSearch.postDelayed({

            val binding = _binding ?: return@postDelayed

            // The 120 ms delay can outlive the fragment's attachment, so attachment and context
            // are checked before focusing.
            if (!isAdded || context == null) return@postDelayed

            binding.etOpenOrderSearch.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                showSoftInputOnFocus = false
                requestFocus()
                setSelection(text?.length ?: 0)
            }

            hideKeyboardSafe(binding.etOpenOrderSearch)

        }, 120)
    }

    private fun isEnterKey(keyCode: Int): Boolean {
        return keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
    }

    /**
     * The pending debounce is cancelled before the binding is dropped, so it cannot run against a
     * destroyed view.
     */
    override fun onDestroyView() {
        autoOpenOrderJob?.cancel()
        autoOpenOrderJob = null

        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * The job is cancelled even when the binding is already gone; clearing the text then triggers
     * the watcher, which only cancels again.
     */
    private fun clearOpenOrderSearch() {

        autoOpenOrderJob?.cancel()

        val safeBinding = _binding ?: return

        safeBinding.etOpenOrderSearch.text?.clear()

        resetOpenOrderSearchFocus()
    }
    /**
     * Hides the soft keyboard for the view's window and does nothing when the context or the view
     * is missing.
     */
    private fun hideKeyboardSafe(view: View?) {
        val ctx = context ?: return
        val safeView = view ?: return

        val imm = ctx.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager

        imm.hideSoftInputFromWindow(safeView.windowToken, 0)
    }

    /**
     * Resets the stored cart (ORDER_DATA and ComboDataOrder to "[]", table selection cleared,
     * SELECTEDTABLE to "0") and the HomeActivity order statics to their no-order values. Both
     * order buttons call it after callTokenApi and before reLoadScreen; with neither a context nor
     * an activity it returns before any reset.
     */
    fun emptyCart() {
        val context = context ?: activity ?: return
        val preferences = HomeActivity.appPreferences
        preferences.saveString("ORDER_DATA", "[]")
        preferences.saveString("ComboDataOrder", "[]")
        HomeActivity.selectedtableIdOnly = ""
        HomeActivity.selectedtableNumberOnly = ""
        preferences.saveString("SelectedtableIdOnly", "")
        preferences.saveString("SelectedtableNumberOnly", "")
        // Stores the fixed DineInTakeOut value shown as the current dine-in and take-out choice.
        Utils.saveDineIn(context, DineInTakeOut(false, true, "CMP", "", 0, ""))
        HomeActivity.homeHaveOrderPending = 0
        HomeActivity.newTableOrderJump =false

        HomeActivity.newOrderScreenOn = false
        HomeActivity.invoice_ID = ""
        // mevLatestData_ID is recomputed as the id of the first mevLatestDatas entry whose
        // business_ID equals the current business id, as text, or "" when none matches.
        val companySize = HomeActivity.loginData.data.mevLatestDatas.find {
            it.business_ID == HomeActivity.businessB1.id
        }?.id?.toString() ?: ""
        HomeActivity.mevLatestData_ID = companySize
        HomeActivity.recipt_ID = ""
        HomeActivity.totalLastBillAmount = 0
        HomeActivity.noTablFromTable = ""
        HomeActivity.jumpScreen = ""
        HomeActivity.editOrder = ""
        HomeActivity.order_IDEdit = 0
        HomeActivity.kitchenIdEdit = 0
        HomeActivity.recipt_IDEdit = 0
        HomeActivity.order_NumberEdit = 0
        // These two are reset to "0" rather than to an empty string.
        HomeActivity.receipt_Date = "0"
        HomeActivity.business_Trasnaction_ID = "0"
        HomeActivity.isEditingOrder = false
        HomeActivity.selectedDateData = ""
        HomeActivity.selectedStartTime = ""
        HomeActivity.selectedEndTime = ""
        preferences.saveString("SELECTEDTABLE", "0")
    }
    /**
     * Reads the JSON list under "OfflineOrders", posts each entry not yet sent in stored order,
     * and writes back only those still unsent. It runs in a new main-dispatcher scope not tied to
     * the fragment's lifecycle; each post suspends on IO, so the progress dialog keeps updating.
     */
    fun pushOrdersForPrint() {
        CoroutineScope(Dispatchers.Main).launch {
            Log.d("pushOrdersForPrint == ", "fun called")
            val  preferences = HomeActivity.appPreferences
            val companyFName = "OfflineOrders"
            val deflutValu = "[]"
            val OfflineData = preferences.getString(companyFName, deflutValu) ?: deflutValu
            val gson = Gson()
            val type = object : TypeToken<List<OfflineOrderDataClass>>() {}.type
            // Unreadable JSON is treated as an empty list; since an empty list returns before any
            // write, the stored text stays as it was.
            val offlineOrders: List<OfflineOrderDataClass> = try {
                gson.fromJson(OfflineData, type) ?: mutableListOf()
            } catch (e: Exception) {
                Log.d("Problem", "3  $e")
                Log.e("addOfflineOrder", "Deserialization failed: ${e.message}")
                mutableListOf()
            }
            Log.d("Offline orders ===== ", offlineOrders.size.toString())
            if (offlineOrders.size == 0){
                return@launch
            }
            // The dialog total counts every entry, including ones already marked sent, and
            // updateQueueCount receives the position of each entry being sent; with 3 entries
            // whose second is already sent it shows 1 and then 3.
            val queueDialog = OfflineQueueDialog(offlineOrders.size)
            queueDialog.showProgress(HomeActivity.finalContext)
            var qcount = 0
            // Each post completes before the next one starts, and the changes are made on the
            // deserialized objects, so the later filter sees every apiStatus update.
            val offlineOrderRemaining = offlineOrders.map {
                qcount++

                if (!it.apiStatus) {
                    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                    val currentTime = LocalDateTime.now().format(formatter)
                    // The stored order number and the offline flags are written into orderData
                    // before posting; these changes are saved only for entries that fail, since
                    // only those are written back.
                    it.orderData.draft_Order_number = it.orderNumber
                    it.orderData.offline_payment = true
                    it.orderData.was_Offline = true
                    queueDialog.updateQueueCount(qcount)
                    val eventStatus = newOrderApiForOfflineOrders(it.orderData)
                    Log.d("Orderdata === ", "${it.orderData.draft_Order_Transaction_datetime} === ${it.orderData.draft_Order_Transaction_datetime} === ${it.orderData.draft_Order_number}")
                    Log.d("eventStatus == ", eventStatus.toString())
                    if (eventStatus) {
                        it.apiStatus = true
                    }
                }

            }
            queueDialog.dismissProgress()
            Log.d("Offline orders=== ", offlineOrders.toString())
            // Only failures are kept; for example with 5 stored and 3 posted, 2 entries are saved
            // for the next online period.
            val offlineOrdersRemaining = offlineOrders.filter { !it.apiStatus }
            val gson2 = Gson()
            val json = gson2.toJson(offlineOrdersRemaining)
            preferences.saveString(companyFName, json)

        }

    }
    /**
     * Same flow as pushOrdersForPrint over the "OfflineOrdersForRefund" list, sending each unsent
     * entry through the refund request, with modPai set to "AUC" before sending.
     */
    fun pushRefundOrdersForPrint() {
        CoroutineScope(Dispatchers.Main).launch {
            Log.d("RefudOrders == ", "fun called")
            val  preferences = HomeActivity.appPreferences
            val companyFName = "OfflineOrdersForRefund"
            val deflutValu = "[]"
            val OfflineData = preferences.getString(companyFName, deflutValu) ?: deflutValu
            val gson = Gson()
            val type = object : TypeToken<List<OfflineRefundOrderDataClass>>() {}.type
            val offlineOrders: List<OfflineRefundOrderDataClass> = try {
                gson.fromJson(OfflineData, type) ?: mutableListOf()
            } catch (e: Exception) {
                Log.d("Problem", "3  $e")
                Log.e("RefudOrders ==", "Deserialization failed: ${e.message}")
                mutableListOf()
            }
            Log.d("RefudOrders == orders ===== ", offlineOrders.size.toString())
            if (offlineOrders.size == 0){
                return@launch
            }
            // As with orders, the total counts every entry and the count shown is the position of
            // the entry being sent.
            val queueDialog = OfflineQueueDialog(offlineOrders.size)
            queueDialog.showProgress(HomeActivity.finalContext)
            var qcount = 0
            val offlineOrderRemaining = offlineOrders.map {
                qcount++

                if (!it.apiStatus) {
                    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                    val currentTime = LocalDateTime.now().format(formatter)
                    it.orderData.draft_Order_number = it.orderNumber
                    it.orderData.modPai = "AUC"
                    it.orderData.offline_payment = true
                    it.orderData.was_Offline = true
                    queueDialog.updateQueueCount(qcount)
                    // The whole entry is passed because the refund call needs fullRefund and
                    // responseData as well as orderData.
                    val eventStatus = newOrderRefundApiForOfflineOrders(it)
                    Log.d("Orderdata === ", "${it.orderData.draft_Order_Transaction_datetime} === ${it.orderData.draft_Order_Transaction_datetime} === ${it.orderData.draft_Order_number}")
                    Log.d("eventStatus == ", eventStatus.toString())
                    if (eventStatus) {
                        it.apiStatus = true
                    }
                }

            }
            queueDialog.dismissProgress()
            Log.d("Offline orders=== ", offlineOrders.toString())
            val offlineOrdersRemaining = offlineOrders.filter { !it.apiStatus }
            val gson2 = Gson()
            val json = gson2.toJson(offlineOrdersRemaining)
            preferences.saveString(companyFName, json)

        }

    }

    // HomeFragment calls this too, when an order is paid online.
    companion object {
        /**
         * Marks pending cart gift-card recharges as paid under the given ids; when any were
         * updated, the global recharge flag and amount come from the first one and a toast shows
         * it with the currency, cut to two decimals. With no updates nothing else happens. The
         * toast needs the main thread, which is why the offline order path switches to Main before
         * calling it.
         */
        fun markGiftCardRechargePaidAfterCheckout(orderId: Int?, receiptId: Int?) {

            val updated = GiftCardRechargeLocal.markPendingCartRechargesAsPaid(
                HomeActivity.appPreferences,
                orderId,
                receiptId
            )

            val first = updated.firstOrNull() ?: return

            HomeActivity.Companion.GiftCardGlobals._RechargeGiftCard = true
            HomeActivity.Companion.GiftCardGlobals._RechargeAmount = first.amount

            Toast.makeText(
                HomeActivity.finalContext,
                "Gift card recharge ready: ${HomeActivity.currency}${Utils.truncateToTwoDecimals(first.amount)}",
                Toast.LENGTH_LONG
            ).show()
        }
    }
    /**
     * Runs on IO and fills paymentType from the gateway whose id equals gateway_ID ("" when none),
     * plus rounded_cents, username and tips, then posts the JSON with the stored bearer token
     * through a blocking call. The result is true only for an HTTP success with a body whose
     * status is true; every failure is logged with the request JSON and returns false, which keeps
     * the entry queued.
     */
    suspend fun newOrderApiForOfflineOrders(orderData: OrderData): Boolean = withContext(Dispatchers.IO){
            val  preferences = HomeActivity.appPreferences
            // "NewOrderResponse" is emptied before each post.
            preferences.saveString("NewOrderResponse","")
            orderData.paymentType = HomeActivity.gateway_.find { it.id == orderData.gateway_ID }?.gateway_PaymentMethod.orEmpty()
            val loginData = Utils.getEmployeeLoginData(HomeActivity.finalContext)
            // For example requested 1000, discount 0 and total 998 give (1000 - 0 - 998) / 100.0 =
            // 0.02.
            orderData.rounded_cents = (orderData.requested_Amount - orderData.discount_Amount - orderData.order_TotalAmount)/100.0
            // The logged-in employee's first and last name when the login is active, otherwise a
            // fixed fallback name.
            val usernme = if (loginData!= null && loginData.isLogin){"${loginData.data?.account_FName.orEmpty()} ${loginData.data?.account_LName.orEmpty()}"}else{"Resto POS"}
            // The client tip goes to the first order posted and is then reset to 0.0, so later
            // orders in the same batch carry no tip. tips_Amount is the tip in cents, rounded to the
            // nearest cent, e.g. 2.5 gives 250.
            orderData.tips = HomeActivity.tipFromClient
            orderData.username =usernme
            orderData.tips = HomeActivity.tipFromClient
            orderData.tips_Amount = Math.round(HomeActivity.tipFromClient * 100).toInt()

            HomeActivity.tipFromClient  = 0.0
            orderData.was_Offline = true
            HomeActivity.tipFromClient = 0.0

            val companyFName = "bearerTokens"
            val deflutValu = ""
            val bearerToken = preferences.getString(companyFName,deflutValu)
            val myMap = orderData
            val gson = Gson()

            val json = gson.toJson(myMap)
            val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            return@withContext try {
                // requireContext throws when the fragment is no longer attached; the catch turns
                // that into false, so the entry stays queued.
                val response = APIclient.getClient(requireContext(),HomeActivity.appPreferences).create(ApiService::class.java).getNewOrderOffline(requestBody,"Bearer $bearerToken").execute()


                val responce = response.body()
                Log.d("Api data === ", responce.toString())
                if (response.isSuccessful && responce != null && responce.status) {
                    if (responce.paymentStatus == "Success" || responce.paymentStatus == "Paid") {
                        withContext(Dispatchers.Main) {
                            // Missing order or receipt ids are passed as 0.
                            markGiftCardRechargePaidAfterCheckout(responce.orderID ?: 0, responce.reciptID ?: 0)
                        }
                    }
                    // Item quantities are adjusted only after a successful post.
                    Utils.removeQty(orderData)
                    true
                } else {
                    ApiErrorLogger.logApiError(
                        context = HomeActivity.finalContext,
                        apiName = "NewOrder",
                        request = json,
                        responseBody = null,
                        errorBody = response.errorBody()?.string(),
                        exception = null
                    )
                    false
                }
            } catch (e: Exception) {
                Log.d("Api error === ", e.toString())

                ApiErrorLogger.logApiError(
                    context = HomeActivity.finalContext,
                    apiName = "NewOrder",
                    request = json,
                    responseBody = null,
                    errorBody = e.message,
                    exception = e
                )
                false
            }

    }

    /**
     * Marks orderData as a refund before posting: cancel and refund flags follow fullRefund,
     * editingOrder is true, rounded_cents is 0, and the POS id, the adding person id and username
     * come from the current user and employee login, with 0 for missing ids. Returns true only for
     * an HTTP success with a body whose status is true; failures and exceptions are logged under
     * CancelTableOrder and return false.
     */
    suspend fun newOrderRefundApiForOfflineOrders(refundOrder : OfflineRefundOrderDataClass): Boolean = withContext(Dispatchers.IO) {
            val  preferences = HomeActivity.appPreferences
            preferences.saveString("NewOrderResponse","")
            val companyFName = "bearerTokens"
            val deflutValu = ""
            val bearerToken = preferences.getString(companyFName,deflutValu)
            val data = refundOrder.orderData.apply {
                modImpr = "AUC"
                isCanceled = refundOrder.fullRefund
                editingOrder = true
                rounded_cents = 0.0
                this.isRefundOrder = refundOrder.fullRefund
                rounded_cents = 0.0
                poS_ID = HomeActivity.userData?.poS_ID ?:0
                addedBy_PersonID = HomeActivity.emp_LoginData?.data?.id ?: 0
                username = "${HomeActivity.emp_LoginData?.data?.account_FName} ${HomeActivity.emp_LoginData?.data?.account_LName}"

            }
            Log.d("kitchenOrderID === ", refundOrder.responseData?.kitchenOrderID.toString())
            val gson = Gson()
            val json = gson.toJson(data)
            val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            return@withContext try {
                // A full refund sends amount 0.0 and a null receipt id. A partial one sends
                // responseData.total_Amount divided by 100 and the last receipt's id, e.g. 2500
                // becomes 25.0. The cash flag holds only when that last receipt's method equals
                // "cash" exactly.
                val response =
                    APIclient.getClient(requireContext(),HomeActivity.appPreferences).create(ApiService::class.java).cancelTableOrderApi(
                        requestBody,
                        refundOrder.responseData?.order_ID ?: 0,
                        HomeActivity.businessB1.id,
                        if(refundOrder.fullRefund == true)0.0 else (refundOrder.responseData?.total_Amount?.toDouble() ?: 0.0) / 100.0,
                        HomeActivity.userData.poS_ID,
                        refundOrder.fullRefund,
                        refundOrder.fullRefund != true,
                        if(refundOrder.fullRefund == true)null else refundOrder.responseData?.recipts?.lastOrNull()?.recipt_ID?:0,
                        refundOrder.fullRefund,
                        refundOrder.responseData?.recipts?.lastOrNull()?.receipt_PaymentMethod?.equals("cash") == true,
                        HomeActivity.emp_LoginData?.data?.id?.toString() ?: "0",
                        "Bearer $bearerToken"
                    ).execute()
                val responce = response.body()
                Log.d("Offline refund response ===", responce.toString())
                // Unlike the order path, a successful refund triggers no gift-card or quantity
                // step.
                if (response.isSuccessful && responce != null && responce.status) {
                    true
                } else {
                    ApiErrorLogger.logApiError(
                        context = HomeActivity.finalContext,
                        apiName = "CancelTableOrder",
                        request = json,
                        responseBody = null,
                        errorBody = response.errorBody()?.string(),
                        exception = null
                    )
                    false
                }
            } catch (e: Exception) {
                Log.d("Offline refund error ===", e.message.toString())

                ApiErrorLogger.logApiError(
                    context = HomeActivity.finalContext,
                    apiName = "CancelTableOrder",
                    request = json,
                    responseBody = null,
                    errorBody = e.message,
                    exception = e
                )
                false
            }

    }


}
