package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.common.util.CollectionUtils
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.PrintReceiptPopUpBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.data.Attachment
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.InvoiceResponse
import kotlin.jvm.internal.Ref

class OrdersFragment : Fragment() {

    private lateinit var selectedOrder: Data

    private lateinit var printReceiptDialog: AlertDialog
    private lateinit var placesClient: PlacesClient
    private lateinit var spinnerAdapter: ArrayAdapter<String>
    private val addressList = mutableListOf<String>()

    private var isHolding = false
    private val handler = Handler(Looper.getMainLooper())
    private var bearerTokens: String = ""

    @SuppressLint("MissingInflatedId")
    private fun printReceiptDialog(orderData: Data, updatedTaxes: List<Any?>, paymentTape: String) {

        val dialogView = layoutInflater.inflate(R.layout.print_receipt_pop_up, null)
        val dialogBinding = PrintReceiptPopUpBinding.bind(dialogView)
        printReceiptDialog = android.app.AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setCancelable(true) // Allow the dialog to be cancelable
            .create()

        // A transparent window background lets the inflated layout's own background show as the
        // dialog's shape.
        printReceiptDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val invoiceAllow = Ref.BooleanRef()

        val runnableForCheckoutBtn1 = object : Runnable {
            override fun run() {
                // Posted once on touch down; it marks the button pressed only if the finger is
                // still down when it runs, and it does not repost itself.
                if (isHolding) {
                    dialogBinding.bEmailBtn.isPressed = true
                }
            }
        }

        // Pressing starts the hold runnable; releasing validates the form and e-mails the receipt
        dialogBinding.bEmailBtn.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isHolding = true
                    handler.post(runnableForCheckoutBtn1)
                }

                MotionEvent.ACTION_UP -> {
                    isHolding = false
                    // Removes the runnable if the finger lifts before it has run, so the button is
                    // not left looking pressed.
                    handler.removeCallbacks(runnableForCheckoutBtn1)
                    // invoiceAllow starts as false, so the phone-number check in validation only
                    // applies once its element is set to true.
                    if (printReceiptDialogValidation(dialogBinding, this, invoiceAllow)) {
                        // A disabled view skips its touch listener, so further taps cannot send
                        // the receipt again while this request is in flight.
                        dialogBinding.bEmailBtn.isEnabled = false

                        val data = Utils.generateOrderPayload(
                            requireContext(),
                            orderData,
                            "RPR",
                            selectedOrder.recipts?.lastOrNull()?.mev_typTrans ?: "",
                            "ELE",
                            orderData.recipts?.lastOrNull()?.mev_typServ ?: "",
                            orderData.table_id
                        )
                        // Runs after the payload is built and before the receipt is drawn, so only
                        // generateReceipt sees every size marked selected. This changes
                        // orderData's items in place.
                        orderData.items?.forEach { item ->
                            item?.sizes?.forEach { size ->
                                size.sizeIsSelected = true
                            }
                        }
                        data.formImpr = "ELE"
                        Log.d("order payload === ", data.toString())
                        Utils.saveNewOrderApiPayload(requireContext(), data)

                        // A missing order number is sent as "0" and a missing receipt id as 0.
                        val orderNumber = orderData.kitchenOrder_OrderNumber ?: "0"
                        val reciptId = orderData.recipts?.lastOrNull()?.recipt_ID ?: 0
                        Utils.callTransactionApi(requireContext(), orderNumber, reciptId, bearerTokens)

                        val lastRecipt = orderData.recipts?.lastOrNull()
                        // A non-empty order note wins. Otherwise a dine-in order shows the table
                        // label and id, e.g. label "Table" and table_id 7 give "Table#7". Any
                        // other order shows the take-out label.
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
                            orderNote = orderNote,
                            roundedCents = orderData.rounded_cents
                        )

                        appPreferences.getString("80MM", "80MM")

                        val pdfBytes = saveReceiptPdf(requireContext(), bitmap)
                        // When no PDF bytes come back, the attachment is an empty Base64 string.
                        val encodedPdf = Base64.encodeToString(pdfBytes ?: ByteArray(0), Base64.NO_WRAP)

                        var countryCode = Utils.getDeviceCountryCode(requireContext()) ?: ""
                        // An empty device country falls back to "CA", and the numeric code below
                        // is looked up from that value.
                        if (countryCode == "") {
                            countryCode = "CA"
                        }
                        val numericCountryCode = Utils.getNumericCountryCode(countryCode) ?: ""

                        // First word is the first name, the rest is the last name
                        val nameParts = dialogBinding.etName.text.toString().trim().split(" ", limit = 2)
                        val firstName = nameParts.getOrNull(0) ?: ""
                        // A single word leaves the last name empty. With two spaces between words,
                        // the remainder keeps a leading space, which the trim below removes.
                        val lastName = nameParts.getOrNull(1) ?: ""

                        val languageName = HomeActivity.languagez_?.firstOrNull()?.languge_name
                        // Uses the first two characters of the first language's name, so "English"
                        // gives "En" with its case unchanged.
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
                        printReceiptDialog.dismiss()
                    }
                }
            }
            // Returning true consumes every touch event, so the button's own click and
            // pressed-state handling never run; that is why the runnable sets isPressed by hand.
            true
        }

        printReceiptDialog.show()

        googleSearch(dialogBinding)
    }

    @SuppressLint("MissingPermission")
    private fun googleSearch(dialogBinding: PrintReceiptPopUpBinding) {
        val apiKey = getString(R.string.googleKey)
        // Places is initialised once per process, but a new client is created each time the dialog
        // opens.
        if (!Places.isInitialized()) {
            Places.initialize(requireContext(), apiKey)
        }

        placesClient = Places.createClient(requireContext())

        // The adapter is backed by addressList itself, so clearing and refilling that list
        // followed by notifyDataSetChanged updates the dropdown. The list is a fragment field, so
        // suggestions from an earlier dialog stay until the next successful lookup.
        spinnerAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, addressList)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        dialogBinding.addressSpinner.adapter = spinnerAdapter

        dialogBinding.etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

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
                val selectedAddress = addressList[position]
                Toast.makeText(requireContext(), "Selected: $selectedAddress", Toast.LENGTH_SHORT).show()
                // Logic to handle selected address
                dialogBinding.etAddress.text = Editable.Factory().newEditable("")
                dialogBinding.etAddress.text = Editable.Factory().newEditable(selectedAddress)

                // Setting the text above fires onTextChanged, which shows the spinner again and
                // starts a new lookup. Hiding it here keeps the dropdown closed after a pick.
                dialogBinding.addressSpinner.visibility = View.GONE

            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Do nothing
            }
        }
    }


    fun fetchPlacePredictions(query: String) {
        // A new session token on every call makes each keystroke's lookup its own autocomplete
        // session.
        val token = AutocompleteSessionToken.newInstance()
        val request = FindAutocompletePredictionsRequest.builder()
            .setSessionToken(token)
            .setQuery(query)
            .setCountries("US")
            .build()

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

    companion object {
        private fun printReceiptDialogValidation(
            dialogBinding: PrintReceiptPopUpBinding,
            orderFragment: OrdersFragment,
            isInvoiceIsValid: Ref.BooleanRef
        ): Boolean {
            // Checks run in order and the first failure shows its toast and stops: name, phone
            // (only when the flag is set), empty e-mail, then e-mail format.
            if (dialogBinding.etName.text.toString().trim().isEmpty()) {
                Utils.showToast(orderFragment.requireContext(), "Please enter First Name")
                return false
            } else if (dialogBinding.etPhone.text.toString().trim().isEmpty() && isInvoiceIsValid.element) {
                Utils.showToast(orderFragment.requireContext(), "Please enter phone number")
                return false
            } else if (dialogBinding.etMail.text.toString().trim().isEmpty()) {
                Utils.showToast(orderFragment.requireContext(), "Please enter Email ID")
                return false
            } else if (!Utils.checkEmail(dialogBinding.etMail.text.toString().trim())) {
                Utils.showToast(orderFragment.requireContext(), "Please enter valid Email ID")
                return false
            } else {
                return true
            }
        }
    }
}
