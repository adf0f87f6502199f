/*
 * Shows a non-cancelable dialog that reads a gift card from a keyboard-wedge scanner or typed
 * text, then redeems the given amount through the API. The nested submit builds the request,
 * switches the loading state and reports each outcome through onResult. A success dismisses the
 * dialog, while a decline or network failure leaves it open for another try. One object-level
 * processing flag is shared by every popup: setLoading sets it for the length of a request, and
 * any dismissal clears it.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.GiftCardAmountRequest
import unnamed.GiftCardApiResponse
import unnamed.GiftCardResult

/**
 * Reusable gift-card payment.
 *
 * Flow:
 * 1. Open the popup and focus the card input immediately.
 * 2. As soon as a generic USB/Bluetooth `ENTER` scanner finishes typing, auto-submit redeem.
 * 3. If the field already contains text, pressing `Pay` submits manually.
 */
object GiftCardPaymentHelper {

	/**
	 * Shared by every call because the helper is an object; it is true only between
	 * setLoading(true) and either the callback's setLoading(false) or a dismissal.
	 */
	private var isProcessingGiftCardPayment: Boolean = false

	fun showGiftCardRedeemPopup(
		context: Context,
		apiService: ApiService,
		amount: Double,
		currencySymbol: String,
		bussinessID: Int,
		employeeID: Long,
		posID: Int,
		softwareID: Int = 5,
		orderID: Long? = null,
		receiptID: Long? = null,
		onResult: (success: Boolean, allocatedAmount: Double, message: String) -> Unit
	) {
		// Opens nothing while a redeem request from any popup is still in flight.
		if (isProcessingGiftCardPayment) return

		val view = LayoutInflater.from(context)
			.inflate(R.layout.popup_scan_gift_card, null)

		val tvTitle = view.findViewById<TextView>(R.id.tvScanGiftTitle)
		val tvMessage = view.findViewById<TextView>(R.id.tvScanGiftMessage)
		val etCard = view.findViewById<EditText>(R.id.etGiftCardScan)
		val btnCancel = view.findViewById<AppCompatButton>(R.id.btnGiftScanCancel)
		val btnContinue = view.findViewById<AppCompatButton>(R.id.btnGiftScanContinue)

		tvTitle.text = "Gift Card Payment"
		tvMessage.text = "Scan or tap card to deduct ${currencySymbol}${formatMoney(amount)}"
		btnContinue.text = "Pay"

		// Let keyboard-wedge scanners finish input with an ENTER/done action.
		etCard.inputType = InputType.TYPE_CLASS_TEXT
		etCard.imeOptions = EditorInfo.IME_ACTION_DONE

		val popup = AlertDialog.Builder(context)
			.setView(view)
			.setCancelable(false)
			.create()

		// One idempotency key per scanned card for the life of this popup, so retries reuse it.
		val idempotencyKeys = mutableMapOf<String, String>()

		// Empty or whitespace-only input only shows a field error and sends nothing.
		fun submit() {
			val cardJson = etCard.text.toString().trim()
			if (cardJson.isEmpty()) {
				etCard.error = "Scan gift card first"
				return
			}

			setLoading(btnContinue, btnCancel, etCard, true)

			// The key comes from a map keyed by the trimmed card text, so rescanning the same card
			// reuses its key and a different card gets a fresh UUID.
			val request = GiftCardAmountRequest(
				bussinessID = bussinessID,
				giftCardJson = cardJson,
				idempotencyKey = idempotencyKeys.getOrPut(cardJson) { UUID.randomUUID().toString() },
				requestedAmount = amount,
				currency = "CAD",
				isOffline = !CertificationActivity.Online,
				employeeInitiatorId = employeeID,
				posId = posID,
				softwareId = softwareID,
				originOrderId = orderID,
				originReceiptId = receiptID,
				originTrxDate = nowString(),
				note = "Gift card payment from checkout"
			)

			// enqueue runs asynchronously, so the callbacks below re-enable the controls instead
			// of this method.
			apiService.redeemGiftCard(
				bearerToken = "Bearer ${HomeActivity.appPreferences.getString("bearerTokens", "")}",
				body = request
			).enqueue(object : Callback<GiftCardApiResponse<GiftCardResult>> {
				override fun onResponse(
					call: Call<GiftCardApiResponse<GiftCardResult>>,
					response: Response<GiftCardApiResponse<GiftCardResult>>
				) {
					setLoading(btnContinue, btnCancel, etCard, false)

					val responseBody = response.body()
					if (responseBody?.status == true) {
						// A true status with no data or result still reports success, with an
						// allocated amount of 0.0.
						val allocatedAmount = responseBody.data?.result?.allocatedAmount ?: 0.0
						popup.dismiss()
						onResult(
							true,
							allocatedAmount,
							responseBody.message ?: "Approved"
						)
					} else {
						// Retrofit gives a null body for a non-2xx reply, so that case falls back
						// to Declined; the popup stays open for a retry with the same key.
						onResult(
							false,
							0.0,
							responseBody?.message ?: "Declined"
						)
					}
				}

				override fun onFailure(
					call: Call<GiftCardApiResponse<GiftCardResult>>,
					t: Throwable
				) {
					setLoading(btnContinue, btnCancel, etCard, false)
					onResult(false, 0.0, t.message ?: "Network error")
				}
			})
		}

		// Handles input that ends with a done or go action, or with ENTER sent through the editor.
		etCard.setOnEditorActionListener { _, actionId, event ->
			if (
				actionId == EditorInfo.IME_ACTION_DONE ||
				actionId == EditorInfo.IME_ACTION_GO ||
				(event?.keyCode == KeyEvent.KEYCODE_ENTER)
			) {
				submit()
				true
			} else {
				false
			}
		}

		// Catches ENTER releases that arrive as raw key events instead of editor actions.
		etCard.setOnKeyListener { _, keyCode, event ->
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
				submit()
				true
			} else {
				false
			}
		}

		btnCancel.setOnClickListener {
			if (!isProcessingGiftCardPayment) popup.dismiss()
		}

		btnContinue.setOnClickListener {
			submit()
		}

		// Every way the dialog closes resets the shared flag, so the next call can open a popup.
		popup.setOnDismissListener {
			isProcessingGiftCardPayment = false
		}

		popup.setOnShowListener {
			etCard.requestFocus()
			popup.window?.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
			)
		}

		popup.show()
	}

	private fun setLoading(
		btnContinue: AppCompatButton,
		btnCancel: AppCompatButton,
		etCard: EditText,
		loading: Boolean
	) {
		// The same flag drives the early return in showGiftCardRedeemPopup and the Cancel guard.
		isProcessingGiftCardPayment = loading
		btnContinue.isEnabled = !loading
		btnCancel.isEnabled = !loading
		etCard.isEnabled = !loading
		btnContinue.alpha = if (loading) 0.55f else 1f
		btnCancel.alpha = if (loading) 0.55f else 1f
	}

	private fun nowString(): String {
		// Local device time with no zone offset and no milliseconds.
		val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
		return format.format(Date())
	}

	private fun formatMoney(value: Double): String {
		// Locale.US keeps a dot as the decimal separator, so 12.5 becomes 12.50.
		return String.format(Locale.US, "%.2f", value)
	}
}
