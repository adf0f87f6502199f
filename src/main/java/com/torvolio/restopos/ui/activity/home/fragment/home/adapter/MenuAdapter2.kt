/*
 * Shows main categories as a menu in which one row is highlighted with an orange name, bold text
 * and an active background, while the others are gray. The isFirstLoad flag is fixed at
 * construction and decides which index tracks the selection: selectedIndex when true,
 * selectedItemPosition when false. A tap moves that index and rebinds both the old and the new row
 * so their styles swap. It then passes the category and its position to onItemClick.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.MenuItemBinding
import com.torvolio.restopos.ui.activity.auth.login.MainCategory

class MenuAdapter2(
    private val menuItems: List<MainCategory>,private var selectedIndex : Int, private var isFirstLoad : Boolean ,
    private val onItemClick: (MainCategory, Int) ->Unit
) :
    RecyclerView.Adapter<MenuAdapter2.MenuViewHolder>() {

    /**
     * This is used only when isFirstLoad is false. It starts at 0, so the first row shows as
     * selected in that case.
     */
    private var selectedItemPosition = 0

    inner class MenuViewHolder(
        val binding: MenuItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            menuItem: MainCategory, isSelected: Boolean
        ) {
            Utils.imageGlideLoader(
                menuItem.MainCatagorie_icon_file_bytes, binding.root.context,
                binding.itemImage
            )
            binding.itemName.text = menuItem.mainCatagorie_Name
            if (isSelected){

                // Only items flagged as icons get an orange tint. Other images have their color
                // filter cleared so they show in their own colors.
                if(menuItem.MainCatagorie_icon_file_isIcon){
                    binding.itemImage.setColorFilter(ContextCompat.getColor(binding.root.context,R.color.orange), PorterDuff.Mode.SRC_IN)
                }else{
                    binding.itemImage.setColorFilter(0)
                }

                binding.itemName.apply {
                    setTextColor(ContextCompat.getColor(binding.root.context, R.color.orange))
                    setTypeface(null, Typeface.BOLD)
                }
                binding.llContainer.background = ContextCompat.getDrawable(
                    binding.root.context,R.drawable.active_menu)
            } else  {

                // The unselected style mirrors the selected one with gray14, and it resets the
                // typeface and background so a recycled row loses the earlier highlight.
                if(menuItem.MainCatagorie_icon_file_isIcon){
                    binding.itemImage.setColorFilter(ContextCompat.getColor(binding.root.context,R.color.gray14), PorterDuff.Mode.SRC_IN)

                }else{
                    binding.itemImage.setColorFilter(0)
                }


                binding.itemName.setTextColor(ContextCompat.getColor(binding.root.context,R.color.gray14))
                binding.itemName.setTypeface(null, Typeface.NORMAL)
                binding.llContainer.background = ContextCompat.getDrawable(binding.root.context, R.drawable.item_background2)}

            // onBindViewHolder sets a new listener on the same itemView after bind returns, so
            // that later listener is the one that handles taps.
            itemView.setOnClickListener {
                onItemClick(menuItem,adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MenuItemBinding.inflate(inflater, parent, false)
        return MenuViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val menuItem = menuItems[position]
        // The row is selected when its position equals whichever index isFirstLoad picks.
        holder.bind(menuItem, if (!isFirstLoad) position == selectedItemPosition else position == selectedIndex)

        holder.itemView.setOnClickListener {
            if (!isFirstLoad){
                // For example, with isFirstLoad false and row 0 selected, tapping row 3 sets
                // selectedItemPosition to 3. Rows 0 and 3 are then rebound, and onItemClick
                // receives the category and 3.
                val previousSelectedPosition = selectedItemPosition
                selectedItemPosition = holder.adapterPosition
                notifyItemChanged(previousSelectedPosition)  // Reset the previously selected item
                notifyItemChanged(selectedItemPosition)
                onItemClick(menuItem, selectedItemPosition)
            }else {
                // Same steps as above, but they track selectedIndex, the starting position passed
                // to the constructor.
                val previousSelectedPosition = selectedIndex
                selectedIndex = holder.adapterPosition
                notifyItemChanged(previousSelectedPosition)  // Reset the previously selected item
                notifyItemChanged(selectedIndex)  // Set the new item as selected
                onItemClick(menuItem,selectedIndex)
            }

        }
    }

    override fun getItemCount() = menuItems.size}
