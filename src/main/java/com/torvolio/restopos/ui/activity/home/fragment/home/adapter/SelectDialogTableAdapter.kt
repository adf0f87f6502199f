/*
 * Lists restaurant tables in a selection dialog, showing each table number with an availability
 * image and outlining the selected table in orange. selectedItemPosition, seeded from index, is
 * the shared state. onBindViewHolder compares each position with it. The view holder's click
 * handler moves it, passes the table id to onItemClick and rebinds the previous and new rows.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.SelectTableItem2Binding
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TableListResponceItem

class SelectDialogTableAdapter(
    private var dataList: List<TableListResponceItem>,
    val index: Int = 0,
    private val onItemClick: (id: Int) -> Unit,
) : RecyclerView.Adapter<SelectDialogTableAdapter.MyViewHolder>() {

    /**
     * Starts at index, so with the default of 0 the first table is outlined before any tap; it
     * stores a list position, not a table id.
     */
    private var selectedItemPosition: Int = index

    inner class MyViewHolder(private val binding: SelectTableItem2Binding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(data: TableListResponceItem,isSelected:Boolean) {
            binding.tableNo.text = data.tableList_number.toString()
            // Only a status exactly equal to "Available" gets the available image; any other
            // value, including another letter case, gets the unavailable one.
            binding.ivTableImg.setImageDrawable(
                ContextCompat.getDrawable(
                    binding.root.context,
                    if (data.tableList_Status == "Available") R.drawable.avalibal_img else R.drawable.not_avalibal_img
                )
            )
            // Update stroke depending on the selection state
            binding.container.setStrokeColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (isSelected) R.color.orange else R.color.white3
                )
            )
            // Handle item click
            binding.container.setOnClickListener {
                val previousPosition = selectedItemPosition
                // The holder's position is read when the tap happens, not taken from a value
                // captured during bind.
                selectedItemPosition = adapterPosition
                onItemClick(data.id)
                println("Item clicked: ${data.tableList_number}")
                // Update the UI for previous and current selected items
                if (previousPosition != RecyclerView.NO_POSITION) {
                    // Skips the refresh when nothing was selected before, e.g. when index was
                    // passed as RecyclerView.NO_POSITION (-1).
                    notifyItemChanged(previousPosition)
                }
                notifyItemChanged(selectedItemPosition)
            }

        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding =
            SelectTableItem2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }



    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val isSelected = position == selectedItemPosition
        holder.bind(dataList[position], isSelected)
    }



    override fun getItemCount(): Int {
        return dataList.size
    }
}
