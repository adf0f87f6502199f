/*
 * Shows a list of combo items as selectable cards in a RecyclerView. Each card shows the item's
 * name, calories, image and price, plus its promotion price when it has one. The currency prefix
 * is read from preferences when a view holder is created and is then used by every bind. A click
 * records the tapped row, asks the list to redraw the old and new rows, and passes the item and
 * its position to the caller.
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
import com.torvolio.restopos.databinding.ComboItemBinding
import com.torvolio.restopos.ui.activity.auth.login.ITemX
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * The adapter only reads the list it is given; a change to it needs a notify call from outside to
 * be shown.
 */
class ComboItemAdapter(
    private val items: List<ITemX>,
    private val onItemClick: (ITemX,Int) -> Unit // Callback for item click
) : RecyclerView.Adapter<ComboItemAdapter.ComboItemViewHolder>() {

    /**
     * -1 means no row has been tapped yet.
     */
    private var selectedItemPosition = -1 // Track the selected item
     lateinit var appPreferences: AppPreferences
     var currency: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComboItemViewHolder {
        val binding =
            ComboItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
         // The currency is read again for each new view holder, so every bind after that uses the
         // latest stored value, or an empty prefix if none is stored.
         appPreferences = AppPreferences.getInstance(parent.context)
         currency = appPreferences.getString("CurrencySELECT", "")

        return ComboItemViewHolder(binding)

    }

    override fun onBindViewHolder(holder: ComboItemViewHolder, position: Int) {
        val isSelected = position == selectedItemPosition
        holder.bind(items[position], isSelected)

        // Handle item click

        holder.itemView.setOnClickListener {
            val previousSelectedPosition = selectedItemPosition
            // The holder's current adapter position is used here, so the redraw targets the row
            // where the holder now sits.
            selectedItemPosition = holder.adapterPosition // Update the selected position

            // Notify that the previous and currently selected items have changed
            notifyItemChanged(previousSelectedPosition)
            notifyItemChanged(selectedItemPosition)

            // The position passed on is the one this holder was bound with.
            onItemClick(items[position], position) // Trigger the callback
        }
    }

    override fun getItemCount(): Int = items.size

    inner class ComboItemViewHolder(private val binding: ComboItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The highlight follows the item's own selected flag.
         */
        fun bind(item: ITemX, isSelected: Boolean) {


            binding.tvFoodName.text = item.iTem_Name

            binding.tvFoodCal.text = item.iTem_Colories.toString() + " Cal"

            // The calories line is hidden unless the shared preference flag equals "ON".
            if (HomeActivity.appPreferences.getString("OnOffIndicatorsForCalories") != "ON") {
                binding.tvFoodCal.visibility = View.GONE
            }

            // A null image value is passed on as an empty string.
            Utils.imageGlideLoader(item.iTem_icon_file_bytes?:"", binding.root.context,binding.ivFoodImage)



            // Highlight selected item
            if (item.selected) {
                // A selected card gets an orange 5-wide stroke and the second arrow icon.
                binding.container.strokeColor =
                    ContextCompat.getColor(binding.root.context, R.color.orange) // Selected color
                binding.container.strokeWidth = 5
                binding.ivArrowImg1.visibility = View.GONE
                binding.ivArrowImg2.visibility = View.VISIBLE
            } else {
                binding.container.strokeColor =
                    ContextCompat.getColor(binding.root.context, R.color.white5)// Default colos
                binding.container.strokeWidth = 1
                binding.ivArrowImg1.visibility = View.VISIBLE
                binding.ivArrowImg2.visibility = View.GONE
            }

            // Display the price
            val price = Utils.decimalFormeter(item.iTem_Price)

            // With a promotion, the regular price moves to the struck-through view. For a price of
            // 10.0 and a promotion price of 8.0, the struck line shows the currency with 10.0
            // formatted, and the promotion line below shows 8.0 formatted.
            if (item.iTem_Promotion_Price > 0.0){
                binding.tvFoodPrice.visibility = View.GONE
                binding.priceTextViewWithStrike.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.text = currency + price

            }else{
                binding.tvFoodPrice.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.visibility = View.GONE

                binding.tvFoodPrice.text = currency + price

            }

            // A promotion price of zero or less counts as no promotion, so the promotion icon and
            // promotion price are hidden.
            if (item.iTem_Promotion_Price > 0.0){
                binding.ivPromotionImg.visibility = View.VISIBLE
                binding.tvPromotionPrice.visibility = View.VISIBLE
                binding.tvPromotionPrice.text = currency + Utils.decimalFormeter(item.iTem_Promotion_Price)
            }else{
                binding.tvFoodPrice.visibility = View.VISIBLE
                binding.priceTextViewWithStrike.visibility = View.GONE
                binding.ivPromotionImg.visibility = View.GONE
                binding.tvPromotionPrice.visibility = View.GONE
            }
        }


    }
}
