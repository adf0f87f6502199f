package com.torvolio.restopos.ui.activity.home.fragment.delivery.adpter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.comman.OrderActions
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.DeliveryItemsBinding
import com.torvolio.restopos.databinding.DeliveryOrderDialogBinding
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import kotlinx.coroutines.launch

/**
 * Rows of the Delivery screen. Each row offers the actions its order is ready for: accept or decline
 * while it waits, complete or cancel once accepted, and print at any time. A tap opens the whole
 * order in a dialog. onUpdate gets the row changed by a successful action; printReceipt gets each
 * receipt bitmap with the paper size and a title.
 */
class DeliveryAdapter(
    private val context: Context,
    private val orders: MutableList<Data>,
    private val onUpdate: (Int, Data) -> Unit,
    private val lifecycleOwner: LifecycleOwner,
    val appPreferences: AppPreferences,
    private val isAutoAcceptChecked: LiveData<Boolean>,
    val printReceipt: (Bitmap, String, String) -> Unit
) : RecyclerView.Adapter<DeliveryAdapter.DeliveryViewHolder>() {

    // Orders already sent to auto-accept, so a rebind does not accept them twice.
    private val autoAccepted = HashSet<Int>()

    init {
        // Turning auto-accept on rebinds the rows, which accepts the waiting orders.
        isAutoAcceptChecked.observe(lifecycleOwner) { if (it == true) notifyDataSetChanged() }
    }

    inner class DeliveryViewHolder(val binding: DeliveryItemsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DeliveryViewHolder(DeliveryItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = orders.size

    override fun onBindViewHolder(holder: DeliveryViewHolder, position: Int) {
        val item = orders[position]
        val b = holder.binding
        showOrder(item, b.tvOrderId, b.tvCustomerName, b.tvDeliveryPartner, b.driverName, b.itemsContainer, b.tvIngredients, b.image)
        b.tvOrderId2.text = statusOf(item)
        b.tvDeliveryPartner2.text = "${HomeActivity.currency}${item.total_Amount}"
        b.btnAccept.visibility = if (isWaiting(item)) View.VISIBLE else View.GONE
        b.btnDecline.visibility = b.btnAccept.visibility
        b.btnComplete.visibility = if (item.kitchenOrder_Accepted && !item.kitchenOrder_isCompleted && !item.kitchenOrder_Canceled) View.VISIBLE else View.GONE
        b.btnCancel.visibility = b.btnComplete.visibility

        b.btnAccept.setOnClickListener { accept(item) }
        b.btnDecline.setOnClickListener { decline(item) }
        b.btnComplete.setOnClickListener {
            runAction(item, { kitchenOrder_isCompleted = true }) {
                Utils.callCompleteOrderApi(context, orderId = item.order_ID, kitchenOrder_ID = item.kitchenOrderID,
                    kitchen_ID = item.kitchen_ID, isComplete = true, statusUpdate = it)
            }
        }
        b.btnCancel.setOnClickListener {
            val orderPayload = Utils.generateOrderPayload(context, item, "FAC", "RFER", "PAP", "LVT", item.table_number)
            runAction(item, {
                kitchenOrder_Canceled = true
                // The canceled receipt prints with zero amounts.
                receiptOf(this, true)?.let { bitmap -> lifecycleOwner.lifecycleScope.launch { PrintBind5Receipt(this@DeliveryAdapter, bitmap, titleOf(item)) } }
            }) { Utils.cancelDeliveryOrderApi(context, item, orderPayload, it) }
        }
        b.btnPrint.setOnClickListener {
            receiptOf(item)?.let { bitmap -> lifecycleOwner.lifecycleScope.launch { PrintBind4Receipt(this@DeliveryAdapter, bitmap, titleOf(item)) } }
        }
        b.root.setOnClickListener { showOrderDialog(item) }

        // With auto-accept on, a waiting order is accepted as soon as it is shown.
        if (isAutoAcceptChecked.value == true && isWaiting(item) && autoAccepted.add(item.order_ID)) {
            accept(item)
        }
    }

    private fun isWaiting(item: Data) = !item.kitchenOrder_Accepted && !item.kitchenOrder_Declined && !item.kitchenOrder_Canceled

    private fun statusOf(item: Data) = when {
        item.kitchenOrder_Canceled -> HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled"
        item.kitchenOrder_Declined -> "Declined"
        item.kitchenOrder_isCompleted -> HomeActivity.languageDAO.getStaticTextTranslation("L_179") ?: "Completed"
        item.kitchenOrder_Accepted -> HomeActivity.languageDAO.getStaticTextTranslation("L_94") ?: "Processing"
        else -> "New"
    }

    /** Accepting records the order's transaction and prints its receipt too (OrderActions). */
    private fun accept(item: Data) =
        OrderActions.acceptThirdPartyOrder(context, item, appPreferences.getString("bearerTokens", ""), appPreferences,
            lifecycleOwner, printReceipt) { success -> if (success) changed(item) { kitchenOrder_Accepted = true } }

    private fun decline(item: Data) =
        runAction(item, { kitchenOrder_Declined = true }) { Utils.declineDeliveryOrderApi(context, item.kitchenOrderID, item.order_ID, it) }

    /** Starts a call that reports on a LiveData, and applies the change once it reports success. */
    private fun runAction(item: Data, change: Data.() -> Unit, call: (MutableLiveData<Boolean>) -> Unit) {
        val statusUpdate = MutableLiveData<Boolean>()
        statusUpdate.observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                statusUpdate.removeObserver(this)
                if (value) changed(item, change)
            }
        })
        call(statusUpdate)
    }

    private fun changed(item: Data, change: Data.() -> Unit) {
        item.change()
        val position = orders.indexOf(item)
        if (position < 0) return
        notifyItemChanged(position)
        onUpdate(position, item)
    }

    private fun showOrder(item: Data, orderId: TextView, customer: TextView, partner: TextView, driver: TextView,
                          itemsContainer: LinearLayout, ingredients: TextView, image: ImageView) {
        orderId.text = "#${item.kitchenOrder_OrderNumber}" + (item.thirstParty_OrderNumber?.let { " / $it" } ?: "")
        customer.text = item.cusomterName
        partner.text = item.thirstParty_Name ?: ""
        driver.text = item.thirdParty_Delivery_Name ?: ""
        itemsContainer.removeAllViews()
        item.items.forEach { itemsContainer.addView(TextView(context).apply { text = "${it.quantity} x ${it.iTem_Name}" }) }
        item.compoItems.forEach { itemsContainer.addView(TextView(context).apply { text = "${it.quintity} x ${it.iTemCompo_Name}" }) }
        ingredients.text = item.items.flatMap { it.ingredients }.joinToString(", ") { it.iTemIngerdiant_Name }
        if (item.kitchenOrder_icon_image_file_bytes.isNotEmpty()) Utils.imageGlideLoader(item.kitchenOrder_icon_image_file_bytes, context, image)
    }

    private fun showOrderDialog(item: Data) {
        val d = DeliveryOrderDialogBinding.inflate(LayoutInflater.from(context))
        showOrder(item, d.tvOrderId, d.tvCustomerName, d.tvDeliveryPartner, d.driverName, d.itemsContainer, d.tvIngredients, d.image)
        val dialog = AlertDialog.Builder(context).setView(d.root).create()
        d.btnAccept.visibility = if (isWaiting(item)) View.VISIBLE else View.GONE
        d.btnDecline.visibility = d.btnAccept.visibility
        d.btnAccept.setOnClickListener { accept(item); dialog.dismiss() }
        d.btnDecline.setOnClickListener { decline(item); dialog.dismiss() }
        d.btnPrint.setOnClickListener {
            receiptOf(item)?.let { bitmap -> lifecycleOwner.lifecycleScope.launch { PrintBind7Receipt(this@DeliveryAdapter, bitmap, titleOf(item)) } }
        }
        dialog.show()
    }

    private fun titleOf(item: Data) = "#${item.kitchenOrder_OrderNumber} - ${Utils.convertTimestamp(item.kitchenOrder_Date)}"

    private fun receiptOf(item: Data, canceled: Boolean = false): Bitmap? {
        val receipt = item.recipts.lastOrNull()
        return Utils.generateReceipt(
            context = context,
            orderArrayCopy = item.items,
            comBoDataList = item.compoItems,
            tvTotalAmount = item.subTotal_Amount,
            taxes = item.taxes.map {
                Taxe("0", it.id, true, it.tax_originalAmount.toString(), it.tax_Registring_Nmber, it.tax_Type, it.tax_name,
                    it.tax_naming, it.tax_Amount.toString(), it.tax_AmountCopy, it.tax_Reference)
            },
            tvDiscount = item.discount_Amount,
            tvFinalTotal = item.total_Amount,
            order_Number = item.kitchenOrder_OrderNumber,
            order_ID = item.order_ID.toString(),
            transactionId = item.transaction_number,
            receiptDate = item.transaction_date.ifEmpty { item.kitchenOrder_Date },
            paymentMode = receipt?.receipt_PaymentMethod ?: "",
            requestedAmount = 0,
            tip = receipt?.tips_Amount ?: 0.0,
            change = 0.0,
            paid = Utils.convertToBigDesimalToCents(receipt?.receipt_TotalAmount ?: 0.0),
            unPaid = 0.0,
            order_note = item.kitchenOrder_note,
            rounded_cents = item.rounded_cents,
            isCancelLocal = canceled
        )
    }
}
