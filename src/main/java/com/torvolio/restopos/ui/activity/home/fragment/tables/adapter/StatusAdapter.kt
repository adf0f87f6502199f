/*
 * Lists status labels as tappable cards and keeps one of them marked selected, starting from the
 * index passed in. Each holder draws a background based on its position and tints its card grey
 * when its index matches selectedItemPosition. On tap, it moves the selection, rebinds the old and
 * new rows, then passes the label and index to the caller.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.StatusButtonsBinding

class StatusAdapter(
    private val tableItems: Array<String>, private val selectPositon: Int = 0,
    private val onTableClick: (tableNo: String, position: Int) -> Unit
) : RecyclerView.Adapter<StatusAdapter.OrderViewHolder>() {

    /**
     * Index of the highlighted card. bind compares each row against it, so a change only shows
     * once the affected rows are rebound.
     */
    private var selectedItemPosition: Int = selectPositon

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val binding =
            StatusButtonsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderViewHolder(binding)
    }


    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val item = tableItems[position]
        holder.bind(item, position)
    }

    override fun getItemCount(): Int {
        return tableItems.size
    }

    inner class OrderViewHolder(private val binding: StatusButtonsBinding) :
        RecyclerView.ViewHolder(binding.root) {


        fun bind(item: String, position: Int) {
            binding.tvStatus.text = item
            // Background depends only on position: indexes 0, 1 and 2 each get their own drawable,
            // and every index from 3 up shares the last one.
            binding.tvStatus.setBackgroundResource(when (position) {
                0 -> R.drawable.boader_radios_back5
                1 -> R.drawable.boader_radios_back6
                2 -> R.drawable.boader_radios_back7
                else -> R.drawable.boader_radios_back8
            })
            if (position == selectedItemPosition)
                binding.container.setCardBackgroundColor(
                    ContextCompat.getColor(binding.root.context,R.color.gray25)
                )
            else  binding.container.setCardBackgroundColor(
                ContextCompat.getColor(binding.root.context,R.color.white))

            binding.root.setOnClickListener {

                val previousItemPosition = selectedItemPosition
                selectedItemPosition = adapterPosition


                // Rebinding the old and new rows redraws them white and grey. A previous value
                // equal to NO_POSITION (-1) has no row to refresh, so it is skipped.
                if (previousItemPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(previousItemPosition)
                }
                notifyItemChanged(selectedItemPosition)

                onTableClick(item, adapterPosition)

            }
        }
    }
}
