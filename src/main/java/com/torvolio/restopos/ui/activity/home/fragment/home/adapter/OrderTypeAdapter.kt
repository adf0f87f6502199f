/*
 * Shows order types as RecyclerView rows, gives the selected row a different background and
 * reports taps to the caller. The adapter-level selectedPosition is shared by all rows: bind reads
 * it to choose the background, and each row's click handler rewrites it and then rebinds the old
 * and new rows, so only those two redraw.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.ItemOrderTypeBinding

class OrderTypeAdapter(
    private val orderTypes: List<OrderType>,
    var selectedPosition: Int,
    private val onItemClick: (OrderType) -> Unit
) : RecyclerView.Adapter<OrderTypeAdapter.OrderTypeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderTypeViewHolder {
        val binding = ItemOrderTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderTypeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OrderTypeViewHolder, position: Int) {
        holder.bind(orderTypes[position], position)
    }

    override fun getItemCount() = orderTypes.size

    inner class OrderTypeViewHolder(private val binding: ItemOrderTypeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(orderType: OrderType, position: Int) {
            binding.tvOrderType.text = orderType.title
            binding.ivOrderIcon.setImageResource(orderType.iconResId)
            if (position == selectedPosition) {
                binding.root.setBackgroundResource(R.drawable.boader_radios_back1)
            } else {
                binding.root.setBackgroundResource(R.drawable.boader_radios_back2)
            }

            binding.root.setOnClickListener {
                // The old index is saved before selectedPosition moves so that row can be rebound
                // with the unselected background; e.g. a tap moving the selection from 0 to 2
                // rebinds rows 0 and 2.
                val previousSelectedPosition = selectedPosition
                selectedPosition = position
                notifyItemChanged(previousSelectedPosition)
                notifyItemChanged(selectedPosition)
                onItemClick(orderType)
            }
            // Inactive types keep their place in orderTypes but are hidden with GONE, so row
            // positions still match list indices.
            binding.root.visibility = if (orderType.isActive) View.VISIBLE else View.GONE
        }
    }
}
