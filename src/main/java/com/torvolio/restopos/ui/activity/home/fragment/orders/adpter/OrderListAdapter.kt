package com.torvolio.restopos.ui.activity.home.fragment.orders.adpter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.OrderItemBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

class OrderListAdapter(
    private val orderItems: MutableList<Data>,
    private val currency: String,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<OrderListAdapter.OrderViewHolder>() {

    /**
     * Starts at 1, so the second row is highlighted until a tap, clearSelection or updateData
     * changes it. RecyclerView.NO_POSITION (-1) means no row is selected.
     */
    private var selectedPosition = 1 // Track selected position

    // ViewHolder class for binding the view with item data
    inner class OrderViewHolder(private val binding: OrderItemBinding) : RecyclerView.ViewHolder(binding.root) {

        // Function to bind data to the views inside the ViewHolder
        fun bind(orderItem: Data, isSelected: Boolean) {
            // Each label falls back to the English text after ?: when the lookup finds no
            // translation for the key.
            binding.tvOrderId.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_62") ?: "Orders"}:#${orderItem.kitchenOrder_OrderNumber}"
            binding.orderTime.text = Utils.formatDate(orderItem.kitchenOrder_Date)

            // Set the order table
            binding.orderTable.text =
                "${HomeActivity.languageDAO.getStaticTextTranslation("L_61") ?: "Table"} : " +  if( orderItem.table_number == 0) "N/A" else "${orderItem.table_number}"

            // Set order statusList
            binding.orderStatus.text = findOrderStatus(orderItem)
            binding.orderStatusText.text =
                "${HomeActivity.languageDAO.getStaticTextTranslation("L_176") ?: "Order statusList"} : "

            // Set order amount with currency
            binding.orderAmount.text = "$currency${orderItem.total_Amount}"
            binding.orderAmount.setTextColor(
                getAmountStatus(
                    binding.root.context,
                    fullyPaid = orderItem.fully_Paid
                )
            )

            // Set the order handling status (take out / dine in)
            binding.bOrderStatus.text = findOrderHandleStatus(orderItem)
            // Handle completed or canceled orders
            if (orderItem.kitchenOrder_isCompleted) {
                // Only canceled orders get an empty tag. Completed and open orders share the same
                // tag.
                binding.root.tag = "Completed-Done-non"
            } else if (orderItem.kitchenOrder_Canceled) {
                binding.root.tag = ""
                // Canceled rows are disabled and keep this background, because the selection
                // highlight below is skipped for them.
                binding.root.isEnabled = false
                binding.root.background = ContextCompat.getDrawable(binding.root.context, R.drawable.boader_radios_back4)
            } else {
                binding.root.tag = "Completed-Done-non"
            }

            // Highlight selected item
            if(!orderItem.kitchenOrder_Canceled){
                // Reassigned on every bind of a non-canceled row so that a recycled view does not
                // keep another row's highlight.
                binding.root.background = if (isSelected) {
                    // Apply highlight background
                    ContextCompat.getDrawable(binding.root.context, R.drawable.boader_radios8)
                } else {
                    // Apply default background
                    ContextCompat.getDrawable(binding.root.context, R.drawable.boader_radios_back3)
                }
            }


        }

        // Function to find the order statusList
        private fun findOrderStatus(data: Data): String {
            // The order of checks sets precedence. An order that is both canceled and completed
            // shows as canceled, and on hold wins over completed.
            return when {
                data.kitchenOrder_Canceled -> HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled"
                data.kitchenOrder_OnHold -> HomeActivity.languageDAO.getStaticTextTranslation("L_177") ?: "Hold / Draft"
                data.kitchenOrder_isCompleted -> HomeActivity.languageDAO.getStaticTextTranslation("L_179") ?: "Completed"
                else -> HomeActivity.languageDAO.getStaticTextTranslation("L_94") ?: "Processing"
            }
        }

        // Function to find the order handling statusList
        private fun findOrderHandleStatus(data: Data): String {
            return when {
                data.kitchenOrder_IsTakeOut -> HomeActivity.languageDAO.getStaticTextTranslation("L_53") ?: "Take Out"
                else -> HomeActivity.languageDAO.getStaticTextTranslation("L_54") ?: "Dine In"
            }
        }

        // Function to set color based on whether the payment is complete
        private fun getAmountStatus(context: Context, fullyPaid: Boolean): Int {
            return if(fullyPaid) ContextCompat.getColor(context, R.color.green2) else  ContextCompat.getColor(context, R.color.red7)
        }
    }

    // Create ViewHolder and inflate the layout for each item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val binding = OrderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderViewHolder(binding)
    }

    // Bind data to ViewHolder
    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val orderItem = orderItems[position]
        holder.bind(orderItem, position == selectedPosition)

            // Set click listener for each item
            if (!orderItem.kitchenOrder_Canceled) {
                // Re-enabled explicitly because a recycled view may last have shown a canceled,
                // disabled row.
                holder.itemView.isClickable = true
                holder.itemView.isEnabled = true

                holder.itemView.setOnClickListener {
                    Log.d("Click-=-=", "cancle ${orderItem.kitchenOrder_Canceled} ," +
                            "num : ${orderItem.kitchenOrder_OrderNumber}" +
                            "        ," +
                            "selectedPosition : $selectedPosition " +
                            " , position : " +
                            "$position" +
                            "" +
                            "   " +
                    ",NO_POSITION : -1")
                    // onItemClick fires in both branches, so a tap that clears the selection still
                    // reports the order id.
                    if (selectedPosition == position) {
                        // If the user tapped on the same item, toggle selection off
                        selectedPosition = RecyclerView.NO_POSITION
                        notifyItemChanged(position)
                    } else {
                        // If a new item is tapped, select it
                        val previousPosition = selectedPosition
                        selectedPosition = position
                        // Skipped when nothing was selected, since -1 is not a position that can
                        // be refreshed.
                        if (previousPosition !=  RecyclerView.NO_POSITION) {
                            notifyItemChanged(previousPosition)
                        }
                        notifyItemChanged(selectedPosition)
                    }

                    // Notify the listener about the clicked order ID
                    onItemClick(orderItem.kitchenOrderID)
                }

            }else {
                // Prevent clicks on canceled orders
                holder.itemView.isClickable = false
                holder.itemView.isEnabled = false
                // Removes any listener left from a non-canceled row this view showed before.
                holder.itemView.setOnClickListener(null)
            }

    }

    // Return the total number of items in the list
    override fun getItemCount(): Int = orderItems.size

    // Get the ID of the selected order
    fun getSelectedOrderId(): Int? {
        // Returns null when nothing is selected or selectedPosition is not within orderItems.
        return if (selectedPosition != RecyclerView.NO_POSITION) {
            orderItems.getOrNull(selectedPosition)?.kitchenOrderID
        } else {
            null
        }
    }

    // Clear selection
    fun clearSelection() {
        if (selectedPosition != RecyclerView.NO_POSITION) {
            val previouslySelectedPosition = selectedPosition
            selectedPosition = RecyclerView.NO_POSITION
            notifyItemChanged(previouslySelectedPosition)
        }

    }
    /**
     * Replaces the contents of the list given to the constructor in place. The selection is
     * dropped because old positions no longer refer to the same orders.
     */
    fun updateData(newData: List<Data>) {
        orderItems.clear()
        orderItems.addAll(newData)
        selectedPosition = RecyclerView.NO_POSITION
        // Whole-list refresh, since any row may have changed.
        notifyDataSetChanged()
    }
}
