/*
 * Shows tables with their number, an image chosen by availability, and an orange stroke when
 * selected. Selection is kept as adapter positions, either one index or a set, depending on
 * multiSelect. A tap toggles the row's selection, redraws the affected rows and then reports the
 * tapped table through SelectTableInterFace. getSelectedItems, clearSelections and setSelections
 * read or replace that position state, using the same single-or-multiple branching.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.SelectTableItemBinding
import com.torvolio.restopos.interfaces.SelectTableInterFace
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TableListResponceItem

class SelectTableAdapter(
    private var dataList: List<TableListResponceItem>,
    private var selectTableInterFace: SelectTableInterFace,
    private var multiSelect: Boolean,
    private var selectDefoult: Int

) : RecyclerView.Adapter<SelectTableAdapter.MyViewHolder>() {
    /**
     * Starts at selectDefoult and is used only in single mode; -1 means nothing is selected.
     */
    private var selectedItemPosition = selectDefoult // For single selection
    /**
     * Used only when multiSelect is true. mutableSetOf keeps insertion order, so selections are
     * listed in the order they were made.
     */
    private val selectedItemPositions = mutableSetOf<Int>() // For multiple selection

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = SelectTableItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = dataList[position]
        holder.bind(data,if (multiSelect) selectedItemPositions.contains(position) else position == selectedItemPosition)
    }

    override fun getItemCount(): Int = dataList.size

    inner class MyViewHolder(private val binding: SelectTableItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(data: TableListResponceItem, isSelected: Boolean) {
            binding.tableNo.text= data.tableList_number.toString()
            // Only the exact status "Available" gets the available image; any other value gets the
            // other image.
            binding.ivTableImg.setImageDrawable(ContextCompat.getDrawable(binding.root.context,if (data.tableList_Status =="Available"){R.drawable.avalibal_img} else{R.drawable.not_avalibal_img}))
            binding.container.setStrokeColor(ContextCompat.getColor(binding.root.context,if (isSelected) R.color.orange else R.color.white3))

            binding.root.setOnClickListener {

                // The selection is toggled before the callback, so a listener that calls
                // getSelectedItems already sees the new state.
                toggleSelection(adapterPosition)

                // Called on every tap, whether the tap selected the table or deselected it.
                selectTableInterFace.selected(data)
            }
        }
    }


    private fun toggleSelection(position: Int) {
        if (multiSelect) {
            if (selectedItemPositions.contains(position)) {
                selectedItemPositions.remove(position)
            } else {
                selectedItemPositions.add(position)
            }
            notifyItemChanged(position)
        } else {
            val previousPosition = selectedItemPosition
            // Example: with 2 selected, tapping 5 sets 5 and redraws rows 2 and 5, while tapping 2
            // again sets -1 and redraws only row 2.
            selectedItemPosition = if (selectedItemPosition == position) -1 else position
            if (previousPosition != -1) {
                notifyItemChanged(previousPosition)
            }
            if (selectedItemPosition != -1) {
                notifyItemChanged(selectedItemPosition)
            }
        }
    }

    fun getSelectedItems(): List<TableListResponceItem> {
        return if (multiSelect) {
            // Maps each stored position back to its item, so the positions must still match
            // indexes in dataList.
            selectedItemPositions.map { dataList[it] }
        } else {
            if (selectedItemPosition != -1) listOf(dataList[selectedItemPosition]) else emptyList()
        }
    }

    fun clearSelections() {
        if (multiSelect) {
            // The set is copied before clearing so the old rows can still be redrawn afterwards.
            val oldSelections = selectedItemPositions.toSet()
            selectedItemPositions.clear()
            oldSelections.forEach { notifyItemChanged(it) }
        } else {
            val oldSelection = selectedItemPosition
            selectedItemPosition = -1
            if (oldSelection != -1) {
                notifyItemChanged(oldSelection)
            }
        }
    }

    fun setSelections(positions: Set<Int>) {
        if (multiSelect) {
            val oldSelections = selectedItemPositions.toSet()
            selectedItemPositions.clear()
            selectedItemPositions.addAll(positions)
            oldSelections.forEach { notifyItemChanged(it) }
            positions.forEach { notifyItemChanged(it) }
        } else {
            val oldSelection = selectedItemPosition
            // In single mode only the first position in the set's iteration order is kept; an
            // empty set clears the selection.
            selectedItemPosition = positions.firstOrNull() ?: -1
            if (oldSelection != -1) {
                notifyItemChanged(oldSelection)
            }
            if (selectedItemPosition != -1) {
                notifyItemChanged(selectedItemPosition)
            }
        }
    }

}
