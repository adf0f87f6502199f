/*
 * Shows tables in a RecyclerView where tapping a table highlights it and reports its number.
 * onBindViewHolder binds each TableItem with a flag saying whether it is the selected row. It then
 * attaches the click handler that moves the selection and rebinds the affected rows.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.foodied.ui.activity.home.fragment.tables.model.TableItem
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.TableItemBinding

class TableAdapter(
    private val tableItems: List<TableItem>,
    private val onTableClick: (tableNo: String) -> Unit
) : RecyclerView.Adapter<TableAdapter.TableViewHolder>() {

    /**
     * -1 equals RecyclerView.NO_POSITION, so no table starts highlighted and the first tap has no
     * previous row to refresh.
     */
    private var selectedItemPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableViewHolder {
        val binding = TableItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TableViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TableViewHolder, position: Int) {
        val item = tableItems[position]
        val isItemSelected = (position == selectedItemPosition)
        holder.bind(item, isItemSelected)
        // Set after bind, so this listener replaces the one bind put on the same itemView.
        // Example: with row 2 selected, tapping row 5 rebinds row 2 transparent and row 5 with the
        // bordered drawable, then reports row 5's tableNo.
        holder.itemView.setOnClickListener {
            val previousItemPosition = selectedItemPosition
            selectedItemPosition = holder.adapterPosition

            if (previousItemPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(previousItemPosition)
            }
            notifyItemChanged(selectedItemPosition)

            onTableClick(item.tableNo)

        }
    }

    override fun getItemCount(): Int {
        return tableItems.size
    }

    inner class TableViewHolder(private val binding: TableItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: TableItem, isSelected: Boolean) {
            binding.tvTableNo.text = item.tableNo
            if (isSelected) {
                binding.clContener.background = ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.boader_radios2
                )
            } else {
                binding.clContener.setBackgroundColor(Color.TRANSPARENT)
            }
            itemView.setOnClickListener {
                onTableClick(item.tableNo)
            }
        }

    }
}
