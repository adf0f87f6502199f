/*
 * Binds the profile menu rows. Each row takes its icon, title and text color from whether its id
 * equals selectedId. The adapter holds the only selection state, and a row click updates it before
 * reporting the id to onItemClick.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.ItemProfileNavigationBinding
import com.torvolio.restopos.ui.activity.home.NavigationProfileItem

/**
 * Rows of the profile menu. The row of selectedId shows its selected icon in orange; a click moves
 * the selection there and hands the item's id on.
 */
class NavigationProfileAdapter(
    private val items: List<NavigationProfileItem>,
    private val onItemClick: (Int) -> Unit,
    private var selectedId: Int
) : RecyclerView.Adapter<NavigationProfileAdapter.NavigationProfileViewHolder>() {

    inner class NavigationProfileViewHolder(val binding: ItemProfileNavigationBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationProfileViewHolder =
        NavigationProfileViewHolder(ItemProfileNavigationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: NavigationProfileViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        /**
         * imageRes is the selected icon and imageRes2 the normal one; a row that is not selected
         * gets black text.
         */
        val selected = item.id == selectedId
        binding.ivIcon.setImageResource(if (selected) item.imageRes else item.imageRes2)
        binding.tvButtonName.text = item.title
        binding.tvButtonName.setTextColor(ContextCompat.getColor(binding.root.context, if (selected) R.color.orange else R.color.black))
        binding.root.setOnClickListener {
            selectedId = item.id
            // Rebinds every row so the previously selected row loses its orange. selectedId is
            // changed first so the rebind sees the new value, and onItemClick runs only after the
            // list has redrawn.
            notifyDataSetChanged()
            onItemClick(item.id)
        }
    }

    override fun getItemCount(): Int = items.size
}
