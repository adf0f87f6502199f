/*
 * Shows orders in a RecyclerView as bill cards with number, amount, customer, status labels and
 * formatted dates, using label text from HomeActivity.languageDAO with English fallbacks. The
 * adapter keeps the list and one selected position. A card tap goes from the holder's click
 * listener to the adapter's lambda, which toggles the selection, redraws every row and forwards
 * the order's kitchenOrderID to onItemClick. Each holder runs a main-thread coroutine that
 * rewrites the stayed-time text about every 1.2 seconds: bind starts it, detaching from the window
 * cancels it, and reattaching restarts it for the last bound order.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.TableBillItemBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrderAdapter(
    private val orderItems: MutableList<Data>,
    private val currency: String,
    private val onItemClick: (Int) -> Unit,
) : RecyclerView.Adapter<OrderAdapter.Order4ViewHolder>() {

    /**
     * A value of -1 means no row is selected; at most one row is selected at a time.
     */
    private var selectedPosition = -1

    /**
     * Clears and refills the same list object passed to the constructor, so anyone holding that
     * list sees the new contents. Every row is then redrawn.
     */
    fun setData(newData: List<Data>) {
        orderItems.clear()
        orderItems.addAll(newData)
        Log.d("setData-=-","Calling ${newData.size}")
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Order4ViewHolder {
        val binding = TableBillItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Order4ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: Order4ViewHolder, position: Int) {
        // The lambda receives whatever bind passes, which is the order's kitchenOrderID. The
        // selection toggles by row position: tapping the selected row clears it, and tapping
        // another row moves it. All rows are redrawn so the old highlight disappears.
        holder.bind(orderItems[position], position == selectedPosition, currency) { itemPosition ->
            selectedPosition = if (selectedPosition == position) -1 else position
            notifyDataSetChanged()
            onItemClick(itemPosition)
        }
    }

    override fun getItemCount(): Int {
        return orderItems.size
    }

    class Order4ViewHolder(val binding: TableBillItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Each holder has its own scope. Its Job is the parent of every stayed-time loop this
         * holder launches.
         */
        private val adapterScope = CoroutineScope(Dispatchers.Main + Job())

        // Loop of the currently bound item; a recycled holder must not keep the old item's loop
        private var stayedTimeJob: Job? = null

        /**
         * Kept so that the loop can be restarted for the same order when the view comes back on
         * screen.
         */
        private var boundItem: Data? = null

        init {
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    boundItem?.let { startInfiniteProcess(it) }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Stops refreshing while the row is off screen. boundItem is kept for the next
                    // attach.
                    stayedTimeJob?.cancel()
                }
            })
        }

        /**
         * Canceled is checked first, so an order that is both canceled and completed shows
         * "Canceled". Hold comes next, then completed, and everything else is In-Process.
         */
        private fun findOrderStatus(holder: Order4ViewHolder, data: Data): String {
            return if (data.kitchenOrder_Canceled) {
                HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled"
            } else if (data.kitchenOrder_OnHold) {
                // This tag does not survive bind, because getAmountStatus runs afterwards and
                // always sets the tag again.
                holder.binding.root.tag = "Completed-none-none"
                HomeActivity.languageDAO.getStaticTextTranslation("L_177") ?: "Hold / Draft"
            } else if (data.kitchenOrder_isCompleted) {
                HomeActivity.languageDAO.getStaticTextTranslation("L_179") ?: "Completed"
            } else {
                HomeActivity.languageDAO.getStaticTextTranslation("L_178") ?: "In-Process"
            }
        }

        private fun findOrderHandleStatus(data: Data): String {
            return if (data.kitchenOrder_IsTakeOut) {
                HomeActivity.languageDAO.getStaticTextTranslation("L_53") ?: "Take Out"
            } else {
                HomeActivity.languageDAO.getStaticTextTranslation("L_54") ?: "Dine In"
            }
        }

        /**
         * Besides returning the amount background, this sets the row tag. Fully paid orders get
         * "full-Redo-UnHold" and all others get "Completed-none-none".
         */
        private fun getAmountStatus(holder: Order4ViewHolder, context: Context, fullyPaid: Boolean): Drawable? {
            return if (fullyPaid) {
                holder.binding.root.tag = "full-Redo-UnHold"
                ContextCompat.getDrawable(context, R.drawable.boader_radios_back7)
            } else {
                holder.binding.root.tag = "Completed-none-none"
                ContextCompat.getDrawable(context, R.drawable.boader_radios_back6)
            }
        }

        fun bind(
            orderItem: Data,
            isSelected: Boolean,
            currency: String,
            onItemClick: (Int) -> Unit
        ) {
            binding.tvReservedTxt.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_83") ?: "Reserved"} : "
            binding.tvCheckInTxt.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_91") ?: "Checked-In at"} : "
            binding.tvCStayedTxt.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_166") ?: "Stayed"} : "

            binding.tvOrderNumber.text = "#${orderItem.kitchenOrder_OrderNumber}"
            binding.tvOrderAmount.text = "$currency${orderItem.total_Amount}"
            binding.tvCustomerName.text = orderItem.cusomterName
            binding.tvOrderStatus.text = findOrderStatus(this, orderItem)

            // Runs after findOrderStatus, so the tag set here wins. For example, an order that is
            // on hold and fully paid ends with "full-Redo-UnHold".
            binding.tvOrderAmount.background = getAmountStatus(this, binding.root.context, orderItem.fully_Paid)

            // Cancellation overrides both the tag and the amount background, whatever fully_Paid
            // is.
            if (orderItem.kitchenOrder_Canceled) {
                binding.root.tag = "none-none-none"
                binding.tvOrderAmount.background = ContextCompat.getDrawable(binding.root.context, R.drawable.boader_radios_back8)
            }

            // A null date shows "N/A". Otherwise the value is turned into a string and passed to
            // Utils.formatDate.
            binding.tvDateTxt.text = orderItem.kitchenOrder_Date?.let {
                Utils.formatDate(it.toString())
            } ?: "N/A"
            binding.tvReservedTime.text = orderItem.reserved_Date?.let {
                Utils.formatDate(it.toString())
            } ?: "N/A"
            binding.tvCheckInTime.text = orderItem.checkedIn_Date?.let {
                Utils.formatDate(it.toString())
            } ?: "N/A"

            // The selected background appears only for orders that are neither canceled nor fully
            // paid; all other rows get back3.
            binding.root.setBackgroundResource(
                when {
                    orderItem.kitchenOrder_Canceled || orderItem.fully_Paid -> R.drawable.boader_radios_back3
                    isSelected -> R.drawable.boader_radios_back4
                    else -> R.drawable.boader_radios_back3
                }
            )
            // Passes the order's id, not its adapter position.
            itemView.setOnClickListener {
                onItemClick(orderItem.kitchenOrderID)
            }
            startInfiniteProcess(orderItem)

        }
        fun startInfiniteProcess(orderItem: Data) {
            // Cancelling first keeps at most one loop per holder, even when bind and the attach
            // listener both start one.
            stayedTimeJob?.cancel()
            boundItem = orderItem
            stayedTimeJob = adapterScope.launch {
                // This runs until cancelled, refreshing about every 1.2 seconds. When the order is
                // not checked in, the stayed text shows "N/A".
                while (true) {
                    // The checkedIn flag decides which text is shown. If the order is checked in
                    // but has no date, a fixed default date string is used.
                    if (orderItem.checkedIn) {
                        binding.tvCStayedTima.text =
                            Utils.getTimeDifference(orderItem.checkedIn_Date ?: "0001-01-01T00:00:00.000").trim().toString()
                    } else {
                        binding.tvCStayedTima.text = "N/A"
                    }
                    delay(1200)
                }
            }
        }
    }
}
