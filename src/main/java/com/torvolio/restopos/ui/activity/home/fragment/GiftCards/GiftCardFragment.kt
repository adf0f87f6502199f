/*
 * Runs a point-of-sale gift card screen where staff check a balance, activate, recharge, redeem,
 * move a balance and destroy cards by scanning or typing. Each action becomes a
 * bearer-authenticated Retrofit call, and its asynchronous reply updates the status and balance
 * labels. onViewCreated binds the views, picks the input mode from settings and wires a scan box
 * with the soft keyboard suppressed, where Enter runs a balance check. submitGiftCardInput sends
 * balance and redeem requests by the current input mode, while activation, recharge, destroy and
 * move build their own requests. Recharge depends on a locally stored paid credit and on
 * HomeActivity gift card globals, which updateRechargeInfo and the recharge callback keep in step.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.google.gson.GsonBuilder
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.GiftCardAction
import com.torvolio.restopos.comman.GiftCardInputMode
import com.torvolio.restopos.comman.GiftCardSettingsLocal
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.GiftCardAmountRequest
import unnamed.GiftCardApiResponse
import unnamed.GiftCardCardNumberAmountRequest
import unnamed.GiftCardCardNumberScanRequest
import unnamed.GiftCardDestroyRequest
import unnamed.GiftCardMoveBalanceRequest
import unnamed.GiftCardResult
import unnamed.GiftCardScanPopup
import unnamed.GiftCardScanRequest

/**
 * All view fields are lateinit and assigned only in onViewCreated, so any method that touches them
 * must run after that point; the helpers that can run from delayed posts check isInitialized or
 * isAdded first.
 */
class GiftCardFragment : Fragment() {

    /**
     * Read for the POS settings that allow card-number mode, for the stored currency symbol and
     * for the paid recharge credits; it is assigned before any listener is attached.
     */
    private lateinit var appPreferences: AppPreferences
    /**
     * Retrofit service built once per view creation; every gift card action enqueues a call on it,
     * so results arrive later in callbacks rather than as return values.
     */
    private lateinit var apiService: ApiService

    /**
     * Internal visibility lets other classes in the module write the status and balance labels
     * directly, alongside updateCardResult and the click handlers here.
     */
    internal lateinit var tvGiftCardStatus: TextView
    internal lateinit var tvGiftCardBalance: TextView
    /**
     * Shows either the next paid recharge amount or an inactive message; only updateRechargeInfo
     * writes it.
     */
    private lateinit var tvRechargeInfo: TextView

    /**
     * The six action buttons are enabled and disabled together by setButtonsLoading while any
     * request is in flight.
     */
    private lateinit var btnCheckBalance: AppCompatButton
    private lateinit var btnActivateNewCard: AppCompatButton
    private lateinit var btnRechargeCard: AppCompatButton
    private lateinit var btnRedeemCard: AppCompatButton
    private lateinit var btnMoveBalance: AppCompatButton
    private lateinit var btnDestroyCard: AppCompatButton

    /**
     * Receives scanner or typed input with the soft keyboard kept hidden; pressing Enter here
     * starts a balance check through handleAutoScannedGiftCard.
     */
    private lateinit var etGiftCardAutoScan: EditText
    /**
     * Free-text amount that addRechargeAmountToCartRequest parses when the add-to-cart button is
     * pressed; scanning never reads it.
     */
    private lateinit var etGiftCardRechargeAmount: EditText
    private lateinit var btnAddGiftCardRechargeToCart: AppCompatButton

    /**
     * Guards against starting a second balance check while one is outstanding, because the editor
     * action and key listeners can both fire for one Enter; it is cleared only inside the result
     * callback.
     */
    private var isAutoScanProcessing = false
    /**
     * Id of the paid credit picked when the recharge button was pressed; it is consumed and reset
     * to empty only after a successful recharge reply, and a blank value means there is nothing to
     * consume.
     */
    private var selectedRechargeCreditId: String = ""

    /**
     * Decides which request types submitGiftCardInput builds; the initial SECURE_SCAN is
     * overwritten by setupGiftCardInputModeFromSettings in onViewCreated, and the radio listeners
     * change it afterwards.
     */
    internal var giftCardInputMode =
        GiftCardInputMode.SECURE_SCAN

    /**
     * Prefix for every amount shown on screen; it stays "$" until onViewCreated reads the stored
     * choice.
     */
    internal var currencySymbol: String = "$"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching, since the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_gift_card,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Preferences and the service must exist before the scan box or any button can trigger a
        // request, so they are set first.
        appPreferences =
            AppPreferences.getInstance(requireContext())

        apiService =
            APIclient
                .getClient(
                    requireContext(),
                    appPreferences
                )
                .create(ApiService::class.java)

        // Both a missing key and a stored null fall back to "$" through the default and the elvis
        // operator.
        currencySymbol =
            appPreferences.getString("CurrencySELECT", "$") ?: "$"

        tvGiftCardStatus =
            view.findViewById(R.id.tvGiftCardStatus)

        tvGiftCardBalance =
            view.findViewById(R.id.tvGiftCardBalance)

        tvRechargeInfo =
            view.findViewById(R.id.tvRechargeInfo)

        btnCheckBalance =
            view.findViewById(R.id.btnCheckBalance)

        btnActivateNewCard =
            view.findViewById(R.id.btnActivateNewCard)

        btnRechargeCard =
            view.findViewById(R.id.btnRechargeCard)

        btnRedeemCard =
            view.findViewById(R.id.btnRedeemCard)

        btnMoveBalance =
            view.findViewById(R.id.btnMoveBalance)

        btnDestroyCard =
            view.findViewById(R.id.btnDestroyCard)

        etGiftCardAutoScan =
            view.findViewById(R.id.etGiftCardAutoScan)

        etGiftCardRechargeAmount =
            view.findViewById(R.id.etGiftCardRechargeAmount)

        btnAddGiftCardRechargeToCart =
            view.findViewById(R.id.btnAddGiftCardRechargeToCart)

        // Adding a recharge to the cart only reads the amount field and needs no card scan.
        btnAddGiftCardRechargeToCart.setOnClickListener {
            addRechargeAmountToCartRequest()
        }

        // The two radio buttons are local because only their listeners and the settings setup use
        // them.
        val rbSecureScan =
            view.findViewById<RadioButton>(R.id.rbSecureScan)

        val rbCardNumber =
            view.findViewById<RadioButton>(R.id.rbCardNumber)

        // Runs before the listeners below are attached, so checking a radio button here does not
        // trigger them; this method sets the mode and hint itself and needs etGiftCardAutoScan
        // already bound.
        setupGiftCardInputModeFromSettings(rbSecureScan, rbCardNumber)

        // The listener also fires on uncheck; only the checked case changes the mode.
        rbSecureScan.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                giftCardInputMode =
                    GiftCardInputMode.SECURE_SCAN

                etGiftCardAutoScan.hint =
                    "Scan secure token / NFC / magnetic / QR"

                focusAutoScanBox()
            }
        }

        rbCardNumber.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Settings are checked again on every tap, so card-number mode stays blocked even
                // if it was turned off after the screen opened.
                if (!GiftCardSettingsLocal.isCardNumberModeAllowed(appPreferences)) {
                    buttonView.isChecked = false
                    // Checking rbSecureScan can run its own listener, which sets the same mode and
                    // hint; the explicit assignments below keep the state correct even when it was
                    // already checked and no callback fires.
                    rbSecureScan.isChecked = true

                    giftCardInputMode =
                        GiftCardInputMode.SECURE_SCAN

                    etGiftCardAutoScan.hint =
                        "Scan secure token / NFC / magnetic / QR"

                    showError("Card No. mode is rejected in POS settings. Please use Secure Scan.")
                    focusAutoScanBox()
                    // Returning here skips the CARD_NUMBER assignment below, so the mode stays
                    // SECURE_SCAN.
                    return@setOnCheckedChangeListener
                }

                giftCardInputMode =
                    GiftCardInputMode.CARD_NUMBER

                etGiftCardAutoScan.hint =
                    "Scan or enter card number"

                focusAutoScanBox()
            }
        }
        // Keyboard suppression is applied before the listeners are wired, so the first automatic
        // focus does not pop up the soft keyboard.
        hideKeyboardForScannerInput()
        setupAutoScanBox()

        // Syncs the HomeActivity recharge globals and the recharge label from the stored credits
        // every time the view is created.
        updateRechargeInfo()

        initClicks()
    }

    /**
     * Strips dollar signs and commas before parsing, for example "$1,250.50" becomes "1250.50" and
     * then 1250.5; text that does not parse becomes 0.0 and is rejected by the check below.
     */
    private fun addRechargeAmountToCartRequest() {
        val amountText = etGiftCardRechargeAmount.text.toString()
            .replace("$", "")
            .replace(",", "")
            .trim()

        val amount = amountText.toDoubleOrNull() ?: 0.0

        if (amount <= 0.0) {
            showError("Please enter a valid recharge amount.")
            return
        }

        // Only sets the pending-recharge flags on HomeActivity and switches navigation; this file
        // never reads them back. The as? cast makes the navigation a no-op when the host is not a
        // HomeActivity.
        HomeActivity.Companion.GiftCardGlobals._PendingRechargeToCart = true
        HomeActivity.Companion.GiftCardGlobals._PendingRechargeAmount = amount

        Toast.makeText(
            requireContext(),
            "Gift card recharge added request: $currencySymbol${formatMoney(amount)}",
            Toast.LENGTH_SHORT
        ).show()

        (activity as? HomeActivity)?.setupNavigation(1)
    }

    /**
     * Turning off showSoftInputOnFocus stops focus from opening the soft keyboard, while keeping
     * the field focusable lets hardware key events keep arriving.
     */
    private fun hideKeyboardForScannerInput() {
        etGiftCardAutoScan.showSoftInputOnFocus = false
        etGiftCardAutoScan.isFocusable = true
        etGiftCardAutoScan.isFocusableInTouchMode = true
    }

    /**
     * Reports through onResult as (success, declined, balance, message). Declined is true for
     * empty input, a disallowed mode, or a reply whose status is not true; it is false only for
     * transport failures. The balance is 0.0 unless the call succeeds. Only BALANCE and REDEEM are
     * handled, and any other action returns without calling onResult.
     */
    internal fun submitGiftCardInput(
        input: String,
        action: GiftCardAction,
        amount: Double = 0.0,
        onResult: (Boolean, Boolean, Double, String) -> Unit
    ) {
        // Only surrounding whitespace is trimmed here; card-number mode strips more below.
        val cleanInput = input.trim()

        if (cleanInput.isEmpty()) {
            onResult(false, true, 0.0, "Scan or enter gift card first.")
            return
        }

        // Repeats the settings check at submit time, so a mode chosen earlier cannot get past a
        // later change in settings.
        if (
            giftCardInputMode == GiftCardInputMode.CARD_NUMBER &&
            !GiftCardSettingsLocal.isCardNumberModeAllowed(appPreferences)
        ) {
            onResult(false, true, 0.0, "Card No. mode is rejected in settings. Please use Secure Scan.")
            return
        }

        when (giftCardInputMode) {
            GiftCardInputMode.SECURE_SCAN -> {
                when (action) {
                    GiftCardAction.BALANCE -> {
                        // Secure scan sends the raw token as scannedData. Every call gets a new
                        // UUID request id, and isStale is simply the inverse of
                        // CertificationActivity.Online at the moment the request is built.
                        val req = GiftCardScanRequest(
                            businessID = getBusinessId(),
                            scannedData = cleanInput,
                            requestID = UUID.randomUUID().toString(),
                            terminalID = null,
                            employeeID = getEmployeeId(),
                            registerID = getPosId(),
                            cashierName = null,
                            managerSessionID = null,
                            merchantID = 5,
                            cenM = null,
                            locationID = null,
                            terminalName = null,
                            codeVersion = null,
                            isStale = !CertificationActivity.Online,
                            entryTimeUtc = nowString(),
                            notes = "Balance check by secure scan"
                        )

                        // The scanned secure token is masked before the request is logged
                        val prettyJson = GsonBuilder().setPrettyPrinting().create().toJson(req)
                            .replace(cleanInput, "****")
                        // The token comes from HomeActivity's preferences with an empty default,
                        // so a missing token still sends the header "Bearer " followed by nothing.
                        val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
                        Log.d("GiftCardDebug", "CheckBalance request JSON:\n$prettyJson")

                        // The callback is delivered on the main thread by Retrofit on Android,
                        // which is why it can update views through onResult directly.
                        apiService.checkGiftCardBalance("Bearer $bearerToken", req)
                            .enqueue(object : Callback<GiftCardApiResponse<GiftCardResult>> {
                                override fun onResponse(
                                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                                    response: Response<GiftCardApiResponse<GiftCardResult>>
                                ) {
                                    // body() is null for non-2xx HTTP replies, so those fall
                                    // through to the declined branch with the fallback message
                                    // rather than the network-failure path.
                                    val body = response.body()

                                    if (body?.status == true) {
                                        // A successful reply with no data or result still reports
                                        // success, with a balance of 0.0.
                                        onResult(true, false, body.data?.result?.balance ?: 0.0, body.message ?: "")
                                    } else {
                                        onResult(false, true, 0.0, body?.message ?: "Balance check failed")
                                    }
                                }

                                override fun onFailure(
                                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                                    t: Throwable
                                ) {
                                    // Only transport-level failures reach here, so the UI shows
                                    // "Failed" instead of "Declined".
                                    onResult(false, false, 0.0, t.message ?: "Network error")
                                }
                            })
                    }

                    // Redeem sends the caller's amount with isActive false, whereas activation and
                    // recharge send isActive true.
                    GiftCardAction.REDEEM -> {
                        val req = GiftCardAmountRequest(
                            businessID = getBusinessId(),
                            scannedData = cleanInput,
                            requestID = UUID.randomUUID().toString(),
                            amount = amount,
                            transID = "CAD",
                            terminalID = null,
                            isActive = false,
                            isNewSale = false,
                            isReversal = false,
                            reservedEmployeeID = null,
                            employeeID = getEmployeeId(),
                            registerID = getPosId(),
                            cashierName = null,
                            managerSessionID = null,
                            merchantID = 5,
                            cenM = null,
                            locationID = null,
                            terminalName = null,
                            codeVersion = null,
                            isStale = !CertificationActivity.Online,
                            entryTimeUtc = nowString(),
                            notes = "Redeem by secure scan"
                        )

                        val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
                        apiService.redeemGiftCard("Bearer $bearerToken", req)
                            .enqueue(object : Callback<GiftCardApiResponse<GiftCardResult>> {
                                override fun onResponse(
                                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                                    response: Response<GiftCardApiResponse<GiftCardResult>>
                                ) {
                                    // Redeem replies use the same mapping as the balance check:
                                    // status true gives the remaining balance, and anything else
                                    // is declined.
                                    val body = response.body()

                                    if (body?.status == true) {
                                        onResult(true, false, body.data?.result?.balance ?: 0.0, body.message ?: "")
                                    } else {
                                        onResult(false, true, 0.0, body?.message ?: "Redeem failed")
                                    }
                                }

                                override fun onFailure(
                                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                                    t: Throwable
                                ) {
                                    onResult(false, false, 0.0, t.message ?: "Network error")
                                }
                            })
                    }

                    else -> {}
                }
            }

            GiftCardInputMode.CARD_NUMBER -> {
                // Removes spaces and dashes before sending, for example "1234-5678 9012" becomes
                // "123456789012".
                val cardNumber = cleanInput
                    .replace(" ", "")
                    .replace("-", "")

                when (action) {
                    GiftCardAction.BALANCE -> {
                        // Card-number balance requests carry the card number instead of
                        // scannedData, with fewer terminal fields than the secure-scan request.
                        val req = GiftCardCardNumberScanRequest(
                            businessID = getBusinessId(),
                            cardNumber = cardNumber,
                            requestID = UUID.randomUUID().toString(),
                            employeeID = getEmployeeId(),
                            registerID = getPosId(),
                            merchantID = 5,
                            locationID = null,
                            networkLocationID = null,
                            isStale = !CertificationActivity.Online,
                            entryTimeUtc = nowString(),
                            notes = "Balance check by card number"
                        )

                        val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
                        // Same result mapping as the secure-scan balance branch, through a
                        // card-number endpoint.
                        apiService.checkGiftCardBalanceByCardNumber("Bearer $bearerToken", req)
                            .enqueue(object : Callback<GiftCardApiResponse<GiftCardResult>> {
                                override fun onResponse(
                                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                                    response: Response<GiftCardApiResponse<GiftCardResult>>
                                ) {
                                    val body = response.body()

                                    if (body?.status == true) {
                                        onResult(true, false, body.data?.result?.balance ?: 0.0, body.message ?: "")
                                    } else {
                                        onResult(false, true, 0.0, body?.message ?: "Balance check failed")
                                    }
                                }

                                override fun onFailure(
                                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                                    t: Throwable
                                ) {
                                    onResult(false, false, 0.0, t.message ?: "Network error")
                                }
                            })
                    }

                    GiftCardAction.REDEEM -> {
                        // Card-number redeem sends the normalized number and the amount the
                        // operator entered.
                        val req = GiftCardCardNumberAmountRequest(
                            businessID = getBusinessId(),
                            cardNumber = cardNumber,
                            requestID = UUID.randomUUID().toString(),
                            amount = amount,
                            transID = "CAD",
                            employeeID = getEmployeeId(),
                            registerID = getPosId(),
                            merchantID = 5,
                            locationID = null,
                            managerSessionID = null,
                            isStale = !CertificationActivity.Online,
                            entryTimeUtc = nowString(),
                            notes = "Redeem by card number"
                        )

                        val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
                        // Same result mapping as the secure-scan redeem branch, through a
                        // card-number endpoint.
                        apiService.redeemGiftCardByCardNumber("Bearer $bearerToken", req)
                            .enqueue(object : Callback<GiftCardApiResponse<GiftCardResult>> {
                                override fun onResponse(
                                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                                    response: Response<GiftCardApiResponse<GiftCardResult>>
                                ) {
                                    val body = response.body()

                                    if (body?.status == true) {
                                        onResult(true, false, body.data?.result?.balance ?: 0.0, body.message ?: "")
                                    } else {
                                        onResult(false, true, 0.0, body?.message ?: "Redeem failed")
                                    }
                                }

                                override fun onFailure(
                                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                                    t: Throwable
                                ) {
                                    onResult(false, false, 0.0, t.message ?: "Network error")
                                }
                            })
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * Every button first plays the press animation, then opens a dialog or popup; network work
     * only starts from the popup's result callback.
     */
    private fun initClicks() {
        btnCheckBalance.setOnClickListener {
            animateClick(it)

            // The subtitle is chosen from the input mode at tap time, so it follows any radio
            // change made before the tap.
            GiftCardScanPopup.show(
                context = requireContext(),
                title = "Check Gift Card Balance",
                subtitle =
                    if (giftCardInputMode == GiftCardInputMode.CARD_NUMBER)
                        "Scan or enter the card number"
                    else
                        "Scan NFC, magnetic swipe, or QR secure token",
                buttonText = "Check",
                onResult = { scannedText ->
                    setButtonsLoading(true)

                    submitGiftCardInput(
                        input = scannedText,
                        action = GiftCardAction.BALANCE
                    ) { success, declined, balance, message ->
                        setButtonsLoading(false)

                        // Same success and failure display as the automatic scan box, but it does
                        // not clear or refocus the scan box.
                        if (success) {
                            tvGiftCardStatus.text = "Balance checked"
                            tvGiftCardBalance.text =
                                "$currencySymbol${formatMoney(balance)}"
                        } else {
                            tvGiftCardStatus.text =
                                if (declined) "Declined" else "Failed"

                            showError(message)
                        }
                    }
                }
            )
        }

        // Activation goes straight to activateNewEmptyCard instead of submitGiftCardInput, so the
        // input-mode check there does not apply, and the scanned text is sent as scannedData.
        btnActivateNewCard.setOnClickListener {
            animateClick(it)

            GiftCardScanPopup.show(
                context = requireContext(),
                title = "Activate New Gift Card",
                subtitle = "Scan the new empty gift card to activate it with $currencySymbol 0.00 balance",
                buttonText = "Activate",
                onResult = { scannedText ->
                    activateNewEmptyCard(scannedText)
                }
            )
        }

        btnRechargeCard.setOnClickListener {
            animateClick(it)

            // Recharge is allowed only when a stored paid credit with a positive amount exists;
            // otherwise an explanation dialog is shown and no popup opens.
            val paidRechargeCredit =
                GiftCardRechargeLocal.getNextPaidRechargeCredit(appPreferences)

            val paidRechargeAmount = paidRechargeCredit?.amount ?: 0.0

            if (paidRechargeCredit == null || paidRechargeAmount <= 0.0) {
                showErrorRechargeNotReady()
                return@setOnClickListener
            }

            // The credit id and amount are recorded before the popup opens, because rechargeCard
            // reads the amount from the globals and rechargeCallback consumes the credit by this
            // id.
            selectedRechargeCreditId = paidRechargeCredit.creditId

            HomeActivity.Companion.GiftCardGlobals._RechargeGiftCard = true
            HomeActivity.Companion.GiftCardGlobals._RechargeAmount = paidRechargeAmount

            GiftCardScanPopup.show(
                context = requireContext(),
                title = "Recharge Gift Card",
                subtitle = "Recharge amount: $currencySymbol${formatMoney(paidRechargeAmount)}",
                buttonText = "Recharge",
                onResult = { scannedText ->
                    rechargeCard(scannedText)
                }
            )
        }

        // The amount dialog comes first, and the scan popup opens only for a positive amount,
        // which the popup's closure captures for the redeem request.
        btnRedeemCard.setOnClickListener {
            animateClick(it)

            showAmountPopup(
                title = "Redeem Gift Card",
                subtitle = "Enter amount to deduct from gift card",
                onAmountReady = { amount ->
                    GiftCardScanPopup.show(
                        context = requireContext(),
                        title = "Redeem Gift Card",
                        subtitle = "Redeem amount: $currencySymbol${formatMoney(amount)}",
                        buttonText = "Redeem",
                        onResult = { scannedText ->
                            setButtonsLoading(true)

                            submitGiftCardInput(
                                input = scannedText,
                                action = GiftCardAction.REDEEM,
                                amount = amount
                            ) { success, declined, balance, message ->
                                setButtonsLoading(false)

                                if (success) {
                                    tvGiftCardStatus.text = "Card redeemed"
                                    tvGiftCardBalance.text =
                                        "$currencySymbol${formatMoney(balance)}"
                                    showSuccess("Card redeemed successfully")
                                } else {
                                    tvGiftCardStatus.text =
                                        if (declined) "Declined" else "Failed"

                                    showError(message)
                                }
                            }
                        }
                    )
                }
            )
        }

        // Two popups are chained, so the new-card scan opens only after the old card has been
        // returned, and both texts go to moveBalance unchanged.
        btnMoveBalance.setOnClickListener {
            animateClick(it)

            GiftCardScanPopup.show(
                context = requireContext(),
                title = "Scan Old Card",
                subtitle = "Scan the old card that has balance",
                buttonText = "Next",
                onResult = { oldCard ->
                    GiftCardScanPopup.show(
                        context = requireContext(),
                        title = "Scan New Card",
                        subtitle = "Scan the new card to receive the balance",
                        buttonText = "Move",
                        onResult = { newCard ->
                            moveBalance(oldCard, newCard)
                        }
                    )
                }
            )
        }

        // A confirmation dialog comes before the scan popup; Cancel closes it without scanning.
        btnDestroyCard.setOnClickListener {
            animateClick(it)

            AlertDialog.Builder(requireContext())
                .setTitle("Destroy Gift Card")
                .setMessage("Are you sure you want to destroy this card? If it has balance, move balance first.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Destroy") { _, _ ->
                    GiftCardScanPopup.show(
                        context = requireContext(),
                        title = "Destroy Gift Card",
                        subtitle = "Scan the card to destroy",
                        buttonText = "Destroy",
                        onResult = { scannedText ->
                            destroyCard(scannedText)
                        }
                    )
                }
                .show()
        }
    }

    /**
     * Activates with a zero amount, isActive true and terminalID "Gift Card". The scanned text is
     * sent untrimmed, and the result's balance is shown through updateCardResult.
     */
    internal fun activateNewEmptyCard(scannedText: String) {
        setButtonsLoading(true)

        val req = GiftCardAmountRequest(
            businessID = getBusinessId(),
            scannedData = scannedText,
            requestID = UUID.randomUUID().toString(),
            amount = 0.0,
            transID = "CAD",
            terminalID = "Gift Card",
            isActive = true,
            isNewSale = false,
            isReversal = false,
            reservedEmployeeID = null,
            employeeID = getEmployeeId(),
            registerID = getPosId(),
            cashierName = null,
            managerSessionID = null,
            merchantID = 5,
            cenM = null,
            locationID = null,
            terminalName = null,
            codeVersion = null,
            isStale = !CertificationActivity.Online,
            entryTimeUtc = nowString(),
            notes = "Activate empty gift card from POS"
        )

        val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")

        apiService.activateGiftCard("Bearer $bearerToken", req)
            .enqueue(object : Callback<GiftCardApiResponse<GiftCardResult>> {
                override fun onResponse(
                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                    response: Response<GiftCardApiResponse<GiftCardResult>>
                ) {
                    // Buttons are re-enabled before the body is examined, so both the success and
                    // error branches leave the screen usable.
                    setButtonsLoading(false)

                    val body = response.body()

                    if (body?.status == true) {
                        // A null result still runs updateCardResult, which then shows 0.00.
                        val result = body.data?.result

                        updateCardResult(
                            result = result,
                            statusText = "Card activated with $currencySymbol 0.00"
                        )

                        showSuccess("Card activated successfully")
                    } else {
                        val msg = body?.message
                            ?: "Activation failed"

                        showError(msg)
                    }
                }

                // Transport failures only show the message; the status and balance labels keep
                // their previous text.
                override fun onFailure(
                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                    t: Throwable
                ) {
                    setButtonsLoading(false)
                    showError(t.message ?: "Network error")
                }
            })
    }
    /**
     * Wires focus, editor-action and key listeners so a scan ending in Enter triggers a balance
     * check without any button press.
     */
    private fun setupAutoScanBox() {
        etGiftCardAutoScan.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Selecting all on focus means the next scan replaces leftover text instead of
                // appending to it.
                etGiftCardAutoScan.selectAll()
            }
        }

        // Covers the keyboard actions DONE and GO as well as a raw Enter key event passed through
        // the editor action.
        etGiftCardAutoScan.setOnEditorActionListener { _, actionId, event ->
            if (
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                handleAutoScannedGiftCard()
                true
            } else {
                false
            }
        }

        // Acts on the key release, so together with the editor action one Enter may reach
        // handleAutoScannedGiftCard twice, which the processing flag absorbs.
        etGiftCardAutoScan.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                handleAutoScannedGiftCard()
                true
            } else {
                false
            }
        }

        // The 300 ms delay lets the layout settle before focus is requested; the isAdded check
        // skips the focus if the fragment has been removed by then.
        etGiftCardAutoScan.postDelayed({
            if (isAdded && context != null) {
                focusAutoScanBox()
            }
        }, 300)
    }
    override fun onResume() {
        super.onResume()

        // The isInitialized check avoids touching the lateinit field if onResume runs without a
        // bound scan box; the delayed refocus puts the cursor back when the screen returns.
        if (::etGiftCardAutoScan.isInitialized) {
            etGiftCardAutoScan.postDelayed({
                if (isAdded && context != null) {
                    focusAutoScanBox()
                }
            }, 300)
        }
    }
    /**
     * Both guards allow this to be called from any delayed post without failing after the view has
     * gone.
     */
    private fun focusAutoScanBox() {
        if (!isAdded || context == null) return
        if (!::etGiftCardAutoScan.isInitialized) return

        // The work is posted so it runs after pending layout and after the current focus changes
        // finish.
        etGiftCardAutoScan.post {
            if (!isAdded || context == null) return@post

            // The keyboard flags are reapplied on every focus in case other code changed them
            // since hideKeyboardForScannerInput.
            etGiftCardAutoScan.showSoftInputOnFocus = false
            etGiftCardAutoScan.isFocusable = true
            etGiftCardAutoScan.isFocusableInTouchMode = true

            etGiftCardAutoScan.requestFocus()
            etGiftCardAutoScan.selectAll()

            val imm =
                context?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)
                        as? InputMethodManager

            // The keyboard is hidden explicitly, in case one was already showing before focus
            // moved here.
            imm?.hideSoftInputFromWindow(etGiftCardAutoScan.windowToken, 0)
        }
    }

    /**
     * The scan box always runs a balance check, never redeem or recharge, using the current input
     * mode.
     */
    private fun handleAutoScannedGiftCard() {
        if (isAutoScanProcessing) return

        // Removes carriage returns and line feeds that may arrive with the scan, then trims, so
        // "ABC\r\n" becomes "ABC".
        val scannedText = etGiftCardAutoScan.text.toString()
            .replace("\n", "")
            .replace("\r", "")
            .trim()

        // Empty input only refocuses the box and does not set the processing flag.
        if (scannedText.isEmpty()) {
            focusAutoScanBox()
            return
        }

        isAutoScanProcessing = true

        tvGiftCardStatus.text = "Checking card..."
        // Disabling the field while the request runs stops further scans from editing the text.
        etGiftCardAutoScan.isEnabled = false

        setButtonsLoading(true)

        submitGiftCardInput(
            input = scannedText,
            action = GiftCardAction.BALANCE
        ) { success, declined, balance, message ->
            setButtonsLoading(false)

            // The flag and the field are reset before the result is shown, so an error dialog does
            // not block the next scan once it is dismissed.
            isAutoScanProcessing = false
            etGiftCardAutoScan.isEnabled = true

            if (success) {
                tvGiftCardStatus.text = "Balance checked"
                tvGiftCardBalance.text =
                    "$currencySymbol${formatMoney(balance)}"
            } else {
                tvGiftCardStatus.text =
                    if (declined) "Declined" else "Failed"

                showError(message)
            }

            // Runs after both outcomes, so the box is empty and focused again for the next card.
            clearAndFocusAutoScanBox()
        }
    }
    override fun onDestroyView() {
        // Wrapped in try so that super.onDestroyView always runs, whatever happens in the cleanup.
        try {
            if (::etGiftCardAutoScan.isInitialized) {
                etGiftCardAutoScan.removeCallbacks(null)
            }
        } catch (_: Exception) {
        }

        super.onDestroyView()
    }
    /**
     * Clears the text at once and refocuses after 300 ms, so the selectAll in focusAutoScanBox
     * acts on an empty field.
     */
    private fun clearAndFocusAutoScanBox() {
        if (!::etGiftCardAutoScan.isInitialized) return

        etGiftCardAutoScan.setText("")
        etGiftCardAutoScan.postDelayed({
            if (isAdded && context != null) {
                focusAutoScanBox()
            }
        }, 300)
    }
    /**
     * Uses the recharge amount from the HomeActivity globals set by the recharge button. The path
     * is chosen by the input's prefix and not by giftCardInputMode: "rhgift|..." matches because
     * the comparison ignores case.
     */
    internal fun rechargeCard(scannedText: String) {
        val cardInput = scannedText.trim()

        if (cardInput.isEmpty()) {
            showError("Please scan or enter a gift card.")
            return
        }

        val rechargeAmount =
            HomeActivity.Companion.GiftCardGlobals._RechargeAmount

        // Both the flag and a positive amount are required, so a zero left behind by a previous
        // recharge blocks a repeat.
        if (
            !HomeActivity.Companion.GiftCardGlobals._RechargeGiftCard ||
            rechargeAmount <= 0.0
        ) {
            showErrorRechargeNotReady()
            return
        }

        val isSecureToken =
            cardInput.startsWith("RHGIFT|", ignoreCase = true)

        val cardNumberModeAllowed =
            GiftCardSettingsLocal.isCardNumberModeAllowed(appPreferences)

        // Anything that is not a secure token counts as a card number and is refused when
        // card-number mode is disallowed.
        if (!isSecureToken && !cardNumberModeAllowed) {
            showError("Card No. mode is rejected in POS settings. Please use Secure Scan.")
            return
        }

        // Loading is turned on only after all validation, so the early returns above leave the
        // buttons enabled.
        setButtonsLoading(true)

        if (isSecureToken) {
            // Secure-token recharge sends the whole prefixed input as scannedData, with isActive
            // true and terminalID "Gift Card".
            val req = GiftCardAmountRequest(
                businessID = getBusinessId(),
                scannedData = cardInput,
                requestID = UUID.randomUUID().toString(),
                amount = rechargeAmount,
                transID = "CAD",
                terminalID = "Gift Card",
                isActive = true,
                isNewSale = false,
                isReversal = false,
                reservedEmployeeID = null,
                employeeID = getEmployeeId(),
                registerID = getPosId(),
                cashierName = null,
                managerSessionID = null,
                merchantID = 5,
                cenM = null,
                locationID = null,
                terminalName = null,
                codeVersion = null,
                isStale = !CertificationActivity.Online,
                entryTimeUtc = nowString(),
                notes = "Recharge gift card from POS - secure scan"
            )

            val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
            apiService.rechargeGiftCard("Bearer $bearerToken", req)
                .enqueue(rechargeCallback())
        } else {
            // Strips spaces, dashes and line breaks, for example "12 34-56\r" becomes "123456".
            val cleanCardNumber = cardInput
                .replace(" ", "")
                .replace("-", "")
                .replace("\n", "")
                .replace("\r", "")
                .trim()

            val req = GiftCardCardNumberAmountRequest(
                businessID = getBusinessId(),
                cardNumber = cleanCardNumber,
                requestID = UUID.randomUUID().toString(),
                amount = rechargeAmount,
                transID = "CAD",
                employeeID = getEmployeeId(),
                registerID = getPosId(),
                merchantID = 5,
                locationID = null,
                managerSessionID = null,
                isStale = !CertificationActivity.Online,
                entryTimeUtc = nowString(),
                notes = "Recharge gift card from POS - card number"
            )

            val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
            apiService.rechargeGiftCardByCardNumber("Bearer $bearerToken", req)
                .enqueue(rechargeCallback())
        }
    }

    /**
     * Shared by both recharge paths, so a successful reply from either consumes the selected
     * credit in the same way.
     */
    private fun rechargeCallback(): Callback<GiftCardApiResponse<GiftCardResult>> {
        return object : Callback<GiftCardApiResponse<GiftCardResult>> {
            override fun onResponse(
                call: Call<GiftCardApiResponse<GiftCardResult>>,
                response: Response<GiftCardApiResponse<GiftCardResult>>
            ) {
                setButtonsLoading(false)

                val body = response.body()

                if (body?.status == true) {
                    // The credit is consumed only when an id was recorded, and the id is cleared
                    // so a later reply cannot consume it twice.
                    if (selectedRechargeCreditId.isNotBlank()) {
                        GiftCardRechargeLocal.consumePaidRechargeCredit(
                            appPreferences,
                            selectedRechargeCreditId
                        )
                        selectedRechargeCreditId = ""
                    }

                    // The next stored credit is re-read after consumption, so if several paid
                    // credits are queued the globals move to the next one; with none left, the
                    // flag becomes false and the amount 0.0.
                    val remainingPaidRecharge =
                        GiftCardRechargeLocal.getNextPaidRechargeCredit(appPreferences)

                    HomeActivity.Companion.GiftCardGlobals._RechargeGiftCard = remainingPaidRecharge != null
                    HomeActivity.Companion.GiftCardGlobals._RechargeAmount = remainingPaidRecharge?.amount ?: 0.0

                    // updateRechargeInfo then sets the same globals again from the stored credits
                    // and refreshes the label and button dimming.
                    updateRechargeInfo()

                    updateCardResult(
                        result = body.data?.result,
                        statusText = "Card recharged successfully"
                    )

                    showSuccess("Card recharged successfully")
                } else {
                    // On a failed reply the credit stays stored and the id stays set, so the
                    // operator can retry with the same credit.
                    val msg = body?.message
                        ?: "Recharge failed"

                    showError(msg)
                }
            }

            override fun onFailure(
                call: Call<GiftCardApiResponse<GiftCardResult>>,
                t: Throwable
            ) {
                setButtonsLoading(false)
                showError(t.message ?: "Network error")
            }
        }
    }

    /**
     * Destroys with returnBalanceToCash false, sending the scanned text untrimmed; the balance
     * from the reply is shown through updateCardResult.
     */
    internal fun destroyCard(scannedText: String) {
        setButtonsLoading(true)

        val req = GiftCardDestroyRequest(
            businessID = getBusinessId(),
            scannedData = scannedText,
            requestID = UUID.randomUUID().toString(),
            returnBalanceToCash = false,
            employeeID = getEmployeeId(),
            registerID = getPosId(),
            merchantID = 5,
            isStale = !CertificationActivity.Online,
            entryTimeUtc = nowString(),
            notes = "Destroy gift card from POS"
        )

        val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")

        apiService.destroyGiftCard("Bearer $bearerToken", req)
            .enqueue(object : Callback<GiftCardApiResponse<GiftCardResult>> {
                override fun onResponse(
                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                    response: Response<GiftCardApiResponse<GiftCardResult>>
                ) {
                    setButtonsLoading(false)

                    val body = response.body()

                    if (body?.status == true) {
                        updateCardResult(
                            result = body.data?.result,
                            statusText = "Card destroyed"
                        )

                        showSuccess("Card destroyed")
                    } else {
                        val msg = body?.message
                            ?: "Destroy failed"

                        showError(msg)
                    }
                }

                override fun onFailure(
                    call: Call<GiftCardApiResponse<GiftCardResult>>,
                    t: Throwable
                ) {
                    setButtonsLoading(false)
                    showError(t.message ?: "Network error")
                }
            })
    }

    /**
     * Both scans are sent unchanged and the reason is fixed to "Replacement Gift Card".
     */
    internal fun moveBalance(
        oldCard: String,
        newCard: String
    ) {
        setButtonsLoading(true)

        val req = GiftCardMoveBalanceRequest(
            businessID = getBusinessId(),
            requestID = UUID.randomUUID().toString(),
            oldCard = oldCard,
            newCard = newCard,
            reason = "Replacement Gift Card",
            employeeID = getEmployeeId(),
            registerID = getPosId(),
            merchantID = 5,
            isStale = !CertificationActivity.Online,
            entryTimeUtc = nowString(),
            notes = "Move gift card balance from POS"
        )

        val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")

        apiService.moveGiftCardBalance("Bearer $bearerToken", req)
            .enqueue(object : Callback<GiftCardApiResponse<Any>> {
                override fun onResponse(
                    call: Call<GiftCardApiResponse<Any>>,
                    response: Response<GiftCardApiResponse<Any>>
                ) {
                    setButtonsLoading(false)

                    val body = response.body()

                    if (body?.status == true) {
                        tvGiftCardStatus.text = "Balance moved successfully"
                        showSuccess("Balance moved successfully")
                    } else {
                        val msg = body?.message
                            ?: "Move balance failed"

                        showError(msg)
                    }
                }

                override fun onFailure(
                    call: Call<GiftCardApiResponse<Any>>,
                    t: Throwable
                ) {
                    setButtonsLoading(false)
                    showError(t.message ?: "Network error")
                }
            })
    }

    /**
     * Builds the same request shape as the secure-scan recharge, with isActive true and terminalID
     * "Gift Card", using the caller's amount and notes.
     */
    private fun buildAmountRequest(
        scannedText: String,
        amount: Double,
        notes: String
    ): GiftCardAmountRequest {
        return GiftCardAmountRequest(
            businessID = getBusinessId(),
            scannedData = scannedText,
            requestID = UUID.randomUUID().toString(),
            amount = amount,
            transID = "CAD",
            terminalID = "Gift Card",
            isActive = true,
            isNewSale = false,
            isReversal = false,
            reservedEmployeeID = null,
            employeeID = getEmployeeId(),
            registerID = getPosId(),
            cashierName = null,
            managerSessionID = null,
            merchantID = 5,
            cenM = null,
            locationID = null,
            terminalName = null,
            codeVersion = null,
            isStale = !CertificationActivity.Online,
            entryTimeUtc = nowString(),
            notes = notes
        )
    }

    /**
     * A null result is shown as 0.00. The balance label pulses to 1.08 scale for 130 ms and
     * returns over another 130 ms.
     */
    private fun updateCardResult(
        result: GiftCardResult?,
        statusText: String
    ) {
        val balance = result?.balance ?: 0.0

        tvGiftCardStatus.text = statusText
        tvGiftCardBalance.text = "$currencySymbol${formatMoney(balance)}"

        tvGiftCardBalance.animate()
            .scaleX(1.08f)
            .scaleY(1.08f)
            .setDuration(130)
            .withEndAction {
                tvGiftCardBalance.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(130)
                    .start()
            }
            .start()
    }

    /**
     * Keeps the HomeActivity recharge globals aligned with the stored credits: a positive next
     * credit enables them with its amount, and anything else clears them to false and 0.0.
     */
    private fun updateRechargeInfo() {
        val paidRechargeCredit =
            GiftCardRechargeLocal.getNextPaidRechargeCredit(appPreferences)

        val paidRechargeAmount = paidRechargeCredit?.amount ?: 0.0

        if (paidRechargeCredit != null && paidRechargeAmount > 0.0) {
            tvRechargeInfo.text =
                "Recharge available: $currencySymbol${formatMoney(paidRechargeAmount)}"

            btnRechargeCard.alpha = 1f

            HomeActivity.Companion.GiftCardGlobals._RechargeGiftCard = true
            HomeActivity.Companion.GiftCardGlobals._RechargeAmount = paidRechargeAmount
        } else {
            tvRechargeInfo.text = "Recharge not active"

            // The recharge button is only dimmed and stays enabled, so tapping it still shows the
            // explanation from showErrorRechargeNotReady.
            btnRechargeCard.alpha = 0.72f

            HomeActivity.Companion.GiftCardGlobals._RechargeGiftCard = false
            HomeActivity.Companion.GiftCardGlobals._RechargeAmount = 0.0
        }

        // Activation is always restored to full opacity and enabled, whatever the recharge state.
        btnActivateNewCard.alpha = 1f
        btnActivateNewCard.isEnabled = true
    }

    private fun showErrorRechargeNotReady() {
        showError("Please order a recharge from the home page by adding the specific card to cart and checking out. After that, your recharge button will be active with the purchased amount.")
    }

    /**
     * Uses a numeric decimal field; text that does not parse or is not above zero shows an error
     * and never calls onAmountReady, and the dialog closes in both cases.
     */
    private fun showAmountPopup(
        title: String,
        subtitle: String,
        onAmountReady: (Double) -> Unit
    ) {
        val input = EditText(requireContext()).apply {
            inputType =
                android.text.InputType.TYPE_CLASS_NUMBER or
                        android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL

            hint = "0.00"
            setPadding(30, 20, 30, 20)
        }

        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(subtitle)
            .setView(input)
            .setNegativeButton("Cancel", null)
            .setPositiveButton("Continue") { _, _ ->
                val amount =
                    input.text.toString().toDoubleOrNull() ?: 0.0

                if (amount <= 0.0) {
                    showError("Amount must be greater than 0")
                } else {
                    onAmountReady(amount)
                }
            }
            .show()
    }

    /**
     * When card-number mode is allowed it becomes the default selection; otherwise the card-number
     * radio is disabled and faded to 0.45 so it cannot be chosen by tapping.
     */
    private fun setupGiftCardInputModeFromSettings(
        rbSecureScan: RadioButton,
        rbCardNumber: RadioButton
    ) {
        val cardNumberAllowed =
            GiftCardSettingsLocal.isCardNumberModeAllowed(appPreferences)

        if (cardNumberAllowed) {
            giftCardInputMode =
                GiftCardInputMode.CARD_NUMBER

            rbCardNumber.isEnabled = true
            rbCardNumber.alpha = 1f
            rbCardNumber.isChecked = true
            rbSecureScan.isChecked = false

            etGiftCardAutoScan.hint =
                "Scan or enter card number"
        } else {
            giftCardInputMode =
                GiftCardInputMode.SECURE_SCAN

            rbSecureScan.isChecked = true
            rbCardNumber.isChecked = false

            rbCardNumber.isEnabled = false
            rbCardNumber.alpha = 0.45f

            etGiftCardAutoScan.hint =
                "Scan secure token / NFC / magnetic / QR"
        }

        focusAutoScanBox()
    }

    /**
     * A single switch for all six action buttons: loading disables them and fades them to 0.55,
     * and ending it enables them at full opacity.
     */
    internal fun setButtonsLoading(loading: Boolean) {
        listOf(
            btnCheckBalance,
            btnActivateNewCard,
            btnRechargeCard,
            btnRedeemCard,
            btnMoveBalance,
            btnDestroyCard
        ).forEach {
            it.isEnabled = !loading
            it.alpha = if (loading) 0.55f else 1f
        }
    }

    /**
     * Shrinks the view to 0.96 over 80 ms with an overshoot, then restores it over 120 ms; this is
     * purely visual and does not delay the click's work.
     */
    private fun animateClick(view: View) {
        view.animate()
            .scaleX(0.96f)
            .scaleY(0.96f)
            .setDuration(80)
            .setInterpolator(OvershootInterpolator())
            .withEndAction {
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(120)
                    .start()
            }
            .start()
    }

    internal fun showSuccess(message: String) {
        // Returns silently if the fragment is detached, for example when a reply arrives after
        // leaving the screen.
        val ctx = context ?: return
        Toast.makeText(
            ctx,
            message,
            Toast.LENGTH_SHORT
        ).show()
    }

    internal fun showError(message: String) {
        // Errors use a blocking dialog instead of a toast, and like showSuccess they are dropped
        // when there is no context.
        val ctx = context ?: return
        AlertDialog.Builder(ctx)
            .setTitle("Gift Card")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }

    internal fun formatMoney(value: Double): String {
        // Locale.US forces a dot as the decimal separator and exactly two decimals, for example
        // 1250.5 gives "1250.50" and 3.456 gives "3.46".
        return String.format(Locale.US, "%.2f", value)
    }

    /**
     * Seconds precision in UTC, with no fraction and no zone suffix.
     */
    private fun nowString(): String {
        // A new formatter is made on each call, since a SimpleDateFormat instance is not
        // thread-safe to share.
        return SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss",
            Locale.US
        ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
    }

    private fun getBusinessId(): Int {
        // No fallback here, unlike the employee and POS ids below.
        return HomeActivity.businessB1.id
    }

    private fun getEmployeeId(): Long {
        // Any missing link in the login data gives 0L; the id is widened to Long for the requests.
        return HomeActivity.emp_LoginData?.data?.id?.toLong() ?: 0L
    }

    private fun getPosId(): Int {
        // Falls back to 0 when no user data is loaded.
        return HomeActivity.userData?.poS_ID ?: 0
    }
}
