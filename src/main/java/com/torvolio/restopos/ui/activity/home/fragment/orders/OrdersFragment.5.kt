package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.app.AlertDialog
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.adpter.BillAdapterView
import com.torvolio.restopos.ui.activity.home.fragment.orders.adpter.OrderBillsView
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import java.util.ArrayList

class OrdersFragment : Fragment() {
    private val handler = Handler()
    private var isHolding = false
    private var currency: String = ""
    private var isProcessingBtn: Boolean = false
    private var printReceiptDialog: AlertDialog? = null
    private var selectedOrder: Data? = null
    private var billAdapter: BillAdapterView? = null

    fun setBill(orders: Data?) {
        // Runnable to change color every 500ms
        val changeColorRunnable = object : Runnable {
            // Re-posts itself every 500 ms only while isHolding stays true. ACTION_DOWN starts it,
            // and ACTION_UP clears the flag and removes the pending post.
            override fun run() {
                if (isHolding) {
                    binding.processBtn.setBackgroundResource(R.drawable.button_new)
                    handler.postDelayed(this, 500)
                }
            }
        }

        if (orders != null) {
            selectedOrder = orders
            isProcessingBtn = !orders.kitchenOrder_Canceled && !orders.kitchenOrder_isCompleted && !orders.kitchenOrder_OnHold
            when {
                // Checked before the canceled branch, so an order on hold keeps both buttons
                // enabled even if it is also flagged canceled; completed orders fall to the else
                // branch.
                orders.kitchenOrder_OnHold || isProcessingBtn -> {
                    isHolding = true
                    binding.processBtn.setBackgroundResource(R.drawable.button_green)
                    binding.processBtn.isClickable = true
                    binding.processBtn.isEnabled = true
                    binding.editBtn.isClickable = true
                    binding.editBtn.isEnabled = true
                }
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
                    binding.processBtn.setBackgroundResource(R.drawable.button_shap15)
                    binding.editBtn.setBackgroundResource(R.drawable.button_new)
                    binding.processBtn.isClickable = false
                    binding.processBtn.isEnabled = false
                    binding.editBtn.isClickable = false
                    binding.editBtn.isEnabled = false
                }
            }

            // Returning true consumes every event, so the receipt dialog opens from ACTION_UP
            // rather than a click listener. A disabled button receives no touch events, so
            // canceled and completed orders never open it.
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

        var totalTax = 0.0

        // The total sums the raw tax_Amount for every type, including unknown ones that display
        // "0.00". A null tax or amount counts as 0.
        orders?.taxes?.forEach { tax ->
            totalTax += tax?.tax_Amount ?: 0.0
            // Percentage amounts are truncated and fixed amounts kept as they are; either result
            // is cached in tax_AmountCal.
            val taxAmount = tax?.tax_Amount?.let {
                when (tax.tax_Type.lowercase()) {
                    "%", "percentage" -> Utils.truncateToTwoDecimals(tax.tax_Amount).also { tax.tax_AmountCal = it }
                    "fixed" -> tax.tax_Amount.toString().also { tax.tax_AmountCal = it }
                    else -> "0.00"
                }
            } ?: "0.00"

            // The label uses tax_originalAmount, not tax_Amount. A "%" tax named "VAT" becomes
            // "VAT : " plus the truncated rate and "%".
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
                // Zero width with weight 1 lets the name fill the spare width, which pushes the
                // amount to the right edge.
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
        val tipsTotal = orders?.recipts?.sumOf { it.tips_Amount } ?: 0.0 // Calculate tips
        val combinedAmount = (orders?.total_Amount?.toDouble() ?: 0.00) + tipsTotal // total + tips
        val discountAmountNum = orders?.recipts?.lastOrNull()?.discountAmount ?: "0.00" // Handle null
        // Total 50.00, tips 5.00 and discount "-10.00" give 45.00.
        val finalAmount = combinedAmount + discountAmountNum.toDouble() // total + tips +discount
        // Both branches show the same amount due; only which discount and amount-due rows are
        // visible changes.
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
        // Same total + tips + discount as finalAmount, computed again.
        binding.amountTotal.text = currency+Utils.truncateToTwoDecimals((orders?.total_Amount?.toDouble() ?: 0.00)+(orders?.recipts?.sumOf { it.tips_Amount } ?: 0.0)+(orders?.recipts?.lastOrNull()?.discountAmount ?: "0.00").toDouble())
        binding.tvTotalTex.text= currency + Utils.truncateToTwoDecimals(totalTax)
        // Any "-" is stripped and one is prefixed, so the discount always shows as a deduction
        // whatever its stored sign.
        binding.discountAmount.text=  "-" + currency + (orders?.recipts?.lastOrNull()?.discountAmount ?: "0.00").replace("-", "")
        binding.tvDiscountOnTotal.text=  "-" + currency + (orders?.recipts?.lastOrNull()?.discountAmount ?: "0.00").replace("-", "")
        binding.tipAmount.text= currency + Utils.truncateToTwoDecimals(orders?.recipts?.sumOf { it.tips_Amount } ?: 0.0)
        val orderList = ArrayList<OrderBillsView>()
        // Plain items are listed before combo items.
        orders?.items?.forEach { items ->
            orderList.add(OrderBillsView.ItemOrderData2(items))
        }
        orders?.compoItems?.forEach { items ->
            orderList.add(OrderBillsView.ItemCompo2(items))
        }
        binding.selectedOrder.text = "#${orders?.kitchenOrder_OrderNumber ?: "N/A"}"
        // A table number of 0 shows "N/A" and leaves HomeActivity.selectedtableId as it was.
        binding.tableNo.text = if (orders != null && orders.table_number != 0) {
            HomeActivity.selectedtableId=orders.table_number
            orders.table_number.toString()
        } else {
            "N/A"
        }
        // A null list counts as empty here.
        if ((orders?.items?.size ?: 0) < 1 && (orders?.compoItems?.size ?: 0) < 1) {
            binding.tvNoOrder.visibility = View.VISIBLE
        } else {
            binding.tvNoOrder.visibility = View.GONE
        }

        // The adapter is built once and later calls refresh it with setData. currency is passed
        // only at creation.
        if (billAdapter == null) {
            billAdapter = BillAdapterView(
                list = orderList,
                onhold = orders?.kitchenOrder_OnHold ?: false,
                currency = this.currency
            )
            binding.rvOrderData.layoutManager = LinearLayoutManager(requireContext())
            binding.rvOrderData.adapter = billAdapter
        } else {
            // Update the existing adapter with new data
            billAdapter?.setData(orderList, orders?.kitchenOrder_OnHold ?: false)
        }
        // All the edit state is copied into HomeActivity before setupNavigation runs. Missing IDs
        // become "0" or 0, and only the last receipt and invoice are used.
        binding.editBtn.setOnClickListener {
            saveOrderToLocalStorage(orders)
            HomeActivity.invoice_ID = orders?.invoics?.lastOrNull()?.invoice_ID?.toString() ?: "0"
            HomeActivity.mevLatestData_ID =
                HomeActivity.loginData.data.mevLatestDatas.find { it.business_ID == HomeActivity.businessB1.id }?.id?.toString() ?: "0"
            HomeActivity.recipt_ID = orders?.recipts?.lastOrNull()?.recipt_ID?.toString() ?: "0"
            HomeActivity.receipt_Date = orders?.recipts?.lastOrNull()?.receipt_Date?.toString() ?: "0"
            // Stored in cents: 12.50 becomes 1250.
            HomeActivity.previous_payment = ((orders?.total_Amount?.toDouble()?.times(100)) ?: 0).toInt()
            HomeActivity.editingOrder=true
            HomeActivity.editOrderPaymentMethod =orders?.recipts?.lastOrNull()?.receipt_PaymentMethod
            HomeActivity.editOrder = "OrdersFragment"
            HomeActivity.order_IDEdit =  orders?.order_ID ?: 0
            HomeActivity.customerId = orders?.customer_ID?.toString() ?: "0"
            HomeActivity.kitchenOrderID = orders?.kitchenOrderID ?:0
            HomeActivity.orderUnPaid = orders?.fully_Paid ?: false
            HomeActivity.recipt_IDEdit =  orders?.recipts?.lastOrNull()?.recipt_ID ?: 0
            // An order number that is not numeric becomes 0.
            HomeActivity.order_NumberEdit = orders?.kitchenOrder_OrderNumber?.toIntOrNull() ?: 0
            HomeActivity.business_Trasnaction_ID=orders?.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID ?: "0"
            HomeActivity.kitchenIdEdit=orders?.kitchen_ID ?: 0
            // Same cents value as previous_payment, with a null total read as "0.00".
            HomeActivity.totalLastBillAmount=(((orders?.total_Amount ?: "0.00").toDouble() )*100 ).toInt() //in cents
            (activity as HomeActivity).setupNavigation()
        }
    }

}
