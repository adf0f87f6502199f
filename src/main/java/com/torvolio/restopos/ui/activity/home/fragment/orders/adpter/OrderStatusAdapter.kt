package com.torvolio.restopos.ui.activity.home.fragment.orders.adpter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.MenuItem2Binding

// Adapter for binding the order status list to the RecyclerView
class OrderStatusAdapter(
    private val menuItems: List<String>,                 // Menu items to display
    private var selectedIndex: Int = -1,    // Currently selected item index, default is -1 (none selected)
    private var isFirstLoad: Boolean,  // Flag for first load of the menu
    private val onItemClick: (String,Int) -> Unit          // Click listener callback for handling item clicks
) : RecyclerView.Adapter<OrderStatusAdapter.MenuViewHolder>() {

    // Track the currently selected item
    private var selectedItemPosition = selectedIndex

    // Inflate the menu item layout and create ViewHolder instance
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val binding = MenuItem2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MenuViewHolder(binding)
    }

    // Bind data to the ViewHolder
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val menuItem = menuItems[position]

        // Bind the menu item to the ViewHolder and pass whether it's selected
        holder.bind(menuItem, position == selectedItemPosition)

        // Set click listener to handle item selection
        holder.itemView.setOnClickListener {
            // previousPosition is -1 when nothing has been selected yet, so it is only refreshed
            // when it is a real index.
            val previousPosition = selectedItemPosition
            selectedItemPosition = position
            // Notify that the item's state has changed
            if (previousPosition != -1) notifyItemChanged(previousPosition) // Update previous selected item
            // Tapping the item that is already selected refreshes the same row twice and still
            // invokes onItemClick.
            notifyItemChanged(selectedItemPosition) // Update the newly selected item

            // Pass the selected item and index to the click handler
            onItemClick(menuItem, selectedItemPosition)
        }
    }

    // Return the number of menu items
    override fun getItemCount(): Int = menuItems.size  // Get size of the menu items list

    // ViewHolder class that holds the views for each item
    inner class MenuViewHolder(val binding: MenuItem2Binding) : RecyclerView.ViewHolder(binding.root) {

        // Bind the menu item data to the view
        fun bind(menuItem: String, isSelected: Boolean) {
            binding.itemName.text = menuItem

            // Highlight the selected item with a color and background
            if (isSelected) {
                // Set color for selected item
                binding.itemName.setTextColor(ContextCompat.getColor(binding.root.context, R.color.orange))
                // Set background drawable for selected item
                binding.itemName.background =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.item_background1)
            } else {
                // Set color for non-selected item
                binding.itemName.setTextColor(ContextCompat.getColor(binding.root.context, R.color.gray10))
                // Set background drawable for non-selected item
                binding.itemName.background =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.item_background4)
            }

            // Set click listener for each item
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, unlike the position captured in
                // onBindViewHolder.
                onItemClick(menuItem,adapterPosition)  // Trigger the item click callback with the menu item
            }
        }
    }
}
