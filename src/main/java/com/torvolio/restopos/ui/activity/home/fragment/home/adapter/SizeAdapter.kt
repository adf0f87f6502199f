/*
 * Shows a menu item's sizes as selectable cards with name, calories, image and price, and reports
 * the tapped size with its index. Selection is kept in two places. The adapter's
 * selectedItemPosition drives the orange outline. The sizeIsSelected flag on each Size is reset
 * and set on every tap, so the list itself records the choice. The currency symbol is read from
 * preferences when a view holder is created and is put in front of every price.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.IngredientItem2Binding
import com.torvolio.restopos.ui.activity.auth.login.Size
import com.torvolio.restopos.ui.activity.home.HomeActivity

class SizeAdapter(
    private val sizes: List<Size>,
    private val onItemClick: (Size, Int) -> Unit
) : RecyclerView.Adapter<SizeAdapter.SizeAdapterViewHolder>() {
    /**
     * -1 means no size is selected yet, so every card starts with the unselected outline.
     */
    private var selectedItemPosition = -1
    /**
     * Holds only the most recently inflated binding; each view holder binds through its own.
     */
    lateinit var binding: IngredientItem2Binding
    var currency = ""
    lateinit var appPreferences: AppPreferences

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeAdapterViewHolder {
        binding =
            IngredientItem2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        appPreferences = AppPreferences.getInstance(parent.context)
        // Falls back to an empty string, in which case prices show without a symbol.
        currency = appPreferences.getString("CurrencySELECT", "")
        return SizeAdapterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SizeAdapterViewHolder, position: Int) {
        // Highlight the selected item's stroke based on position.
        val isSelected = position == selectedItemPosition
        holder.bind(sizes[position], isSelected)

        // Handle item click.
        holder.itemView.setOnClickListener {
            // All flags are cleared first, so after a tap only the tapped Size is marked selected.
            sizes.forEach { it.sizeIsSelected = false }
            val previousSelectedPosition = selectedItemPosition
            selectedItemPosition = holder.adapterPosition
            sizes[position].sizeIsSelected = true

            notifyItemChanged(previousSelectedPosition)
            notifyItemChanged(selectedItemPosition)

            onItemClick(sizes[position], position)
        }
    }

    override fun getItemCount(): Int = sizes.size

    inner class SizeAdapterViewHolder(private val binding: IngredientItem2Binding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Captures the layout's stroke width before any bind changes it, so a card drawn with the
         * selected width can be restored when it is unselected.
         */
        private val defaultStrokeWidth = binding.container.strokeWidth
        fun bind(sizes: Size, isSelected: Boolean) {
            // Display all necessary size information.
            binding.tvSize.text = sizes.size_Name
            binding.tvFoodCal.text = "${sizes.size_Colories} Cal"
            // Calories are hidden unless the OnOffIndicatorsForCalories setting is exactly "ON".
            if(HomeActivity.appPreferences.getString("OnOffIndicatorsForCalories") != "ON") {
                binding.tvFoodCal.visibility = View.GONE
            }

            val bytes=sizes.size_Image_File_Bytes
            val context=binding.root.context
            Utils.imageGlideLoader(bytes, context, binding.ivFoodImage)


            val formattedPrice = Utils.decimalFormeter(sizes.size_Price)
            // A promotion price above 0 moves the regular price to the strike-through view; e.g. a
            // size at 10 with promotion 8 shows 10 struck through, and the block below shows 8 as
            // the promotion price.
            if (sizes.size_Promotion_Price > 0){
                binding.tvFoodPrice.visibility = View.GONE
                binding.priceTextViewWithStrike.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.text = "$currency$formattedPrice"

            } else {
                binding.tvFoodPrice.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.visibility = View.GONE
                binding.tvFoodPrice.text = "$currency$formattedPrice"
            }


            if(sizes.size_Promotion_Price>0){
                binding.ivPromotionImg.visibility = View.VISIBLE
                binding.tvPromotionPrice.visibility = View.VISIBLE
                val formattedPrice = Utils.decimalFormeter(sizes.size_Promotion_Price)
                binding.tvPromotionPrice.text = "$currency$formattedPrice"
            } else {
                binding.ivPromotionImg.visibility = View.GONE
                binding.tvPromotionPrice.visibility = View.GONE
            }

            // Apply stroke based on whether this item is selected.
            if (isSelected) {
                binding.container.setStrokeColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.orange
                    )
                )
                // A selected card uses a fixed width of 5 in place of the layout's own width.
                binding.container.strokeWidth = 5
            } else {
                binding.container.setStrokeColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.white5
                    )
                )
                binding.container.strokeWidth = defaultStrokeWidth
            }
        }
    }
}
