/*
 * Shows one client order as a single RecyclerView list made of three lists laid end to end: normal
 * items, then custom sales, then combos. getItemViewType and onBindViewHolder both turn a position
 * into a list and an offset with the same size checks, so they must stay in step.
 * onCreateViewHolder uses the view type to build the matching holder, and onBindViewHolder casts
 * to it. Each holder fills its layout from one payload and passes that payload's url to
 * onItemClick when its container is tapped.
 */
package com.torvolio.restopos.ui.activity.home.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.ItemComboBinding
import com.torvolio.restopos.databinding.ItemNormalBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * currency is put in front of every shown price, and onItemClick gets the tapped row's url.
 */
class ClientOrderAdapter(
    private val normalItemList: List<ItemPayLoad>,
    private val customSaleList: List<itemCustomSalePayLoad>,
    private val comboList:List<comboPayLoad>,
    private val currency: String,
    private val onItemClick: (String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_NORMAL = 0
        private const val VIEW_TYPE_CUSTOM_SALE = 1
        private const val VIEW_TYPE_COMBO=2
    }

    // Normal items come first, then custom sales, then combos.
    override fun getItemViewType(position: Int): Int {
        return when {
            // With 2 normal items, 3 custom sales and 1 combo, positions 0–1 are normal, 2–4 are
            // custom sales and 5 is a combo.
            position < normalItemList.size -> VIEW_TYPE_NORMAL
            position < normalItemList.size + customSaleList.size -> VIEW_TYPE_CUSTOM_SALE

            else -> VIEW_TYPE_COMBO
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_NORMAL -> {
                val binding = ItemNormalBinding.inflate(inflater, parent, false)
                NormalViewHolder(binding)
            }
            VIEW_TYPE_CUSTOM_SALE -> {
                // Custom sales reuse the normal item layout; their holder hides the notes and
                // extras sections.
                val binding = ItemNormalBinding.inflate(inflater, parent, false)
                CustomSaleViewHolder(binding)
            }
            else -> {
                val binding= ItemComboBinding.inflate(inflater,parent,false)
                ComboViewHolder(binding)
            }
        }
    }


    /**
     * The count is the sum of the three lists, so all-empty lists give an empty list view.
     */
    override fun getItemCount() = normalItemList.size + customSaleList.size + comboList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            position < normalItemList.size -> {
                (holder as NormalViewHolder).bind(normalItemList[position])
            }
            // Subtracting the normal count gives the offset: with 2 normal items, position 3 binds
            // customSaleList[1].
            position < normalItemList.size + customSaleList.size -> {
                (holder as CustomSaleViewHolder).bind(customSaleList[position - normalItemList.size])
            }

            else -> {
                (holder as ComboViewHolder).bind(comboList[position-normalItemList.size-customSaleList.size])
            }
        }
    }

    inner class NormalViewHolder(private val binding: ItemNormalBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ItemPayLoad) {


            // The name comes from the first entry of itemIdList, and "N/A" is shown when that list
            // is null or empty.
            binding.itemName.text = item.itemIdList?.firstOrNull()?.itemName ?:"N/A"
            binding.itemPrice.text = currency + Utils.truncateToTwoDecimals(item.amount)
            Utils.imageGlideLoader(item.url, binding.root.context, binding.itemImage)
            if(!item.sizeName.isEmpty()){
                binding.sizeName.text = "${item.sizeName}"
            }

            // This block overwrites the text set just above. When there is no size, the label
            // moves to itemExtras2 and sizeName is cleared, so a recycled view keeps no text from
            // an earlier row. A null translation falls back to the English label.
            if(!item.sizeName.isEmpty()) {
                binding.sizeName.text =  "${HomeActivity.languageDAO.getStaticTextTranslation("L_71") ?: "Size"} : ${item.sizeName }"
                binding.itemExtras2.text=""
            } else{
                binding.itemExtras2.text =  "${HomeActivity.languageDAO.getStaticTextTranslation("L_71") ?: "Size"} : N/A "
                binding.sizeName.text=""
            }
            // When there are ingredients, their names are joined with ", " into itemNote.
            // Otherwise the label shows N/A and itemNote is cleared, again so recycled rows are
            // reset.
            if(item.ingredientIdList!!.isNotEmpty()) {
                binding.itemNote.text =  item.ingredientIdList?.joinToString(", ")
                binding.itemNote2.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_128") ?: "Ingredients"} : "
            } else{
                binding.itemNote2.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_128") ?: "Ingredients" } : N/A "
                binding.itemNote.text=""
            }

            Log.d("normal == ",item.url)
            // The shown quantity comes from the first entry of itemIdList, not from item.qty. It
            // is 1 when item.qty is 0 and that list is null or empty.
            binding.qtyLayout.itemQty.text = "${if (item.qty == 0) item.itemIdList?.firstOrNull()?.qty ?: 1 else item.itemIdList.first().qty}"

            binding.orderContainer.setOnClickListener {
                Log.d("=== ", item.url)
                onItemClick.invoke(item.url)
            }
        }
    }

    inner class CustomSaleViewHolder(private val binding: ItemNormalBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: itemCustomSalePayLoad) {
            Utils.imageGlideLoader(item.url, binding.root.context, binding.itemImage)
            binding.itemName.text = item.customSaleTitle
            // The line total is the unit amount times qty: amount 2.5 with qty 3 shows 7.5 after
            // the currency and a space.
            binding.itemPrice.text = currency + " " + Utils.truncateToTwoDecimals(item.amount * item.qty)
            binding.qtyLayout.itemQty.text = item.qty.toString()
            // Custom sales have no notes or extras to show, so both sections are hidden.
            binding.llNotesLayout.visibility = View.GONE
            binding.llExtrasLayout.visibility = View.GONE
            Log.d("combo == ", item.url)
            binding.orderContainer.setOnClickListener {
                Log.d("=== ", item.url)
                onItemClick.invoke(item.url)
            }
        }
    }

   inner class ComboViewHolder(private val binding: ItemComboBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: comboPayLoad) {
            Log.d("url --- ", item.url)
            Utils.imageGlideLoader(item.url, binding.root.context, binding.itemImage)
            binding.itemName.text = item.comboName
            binding.itemPrice.text = currency + " " + Utils.truncateToTwoDecimals(item.amount)
            binding.qtyLayout.itemQty.text = item.qty.toString()
            // A combo's note lists the names of the items it contains, and is cleared when it has
            // none.
            if(item.itemIdList.isNotEmpty()){
                binding.itemNote.text = item.itemIdList?.joinToString(", ") { it.itemName }
            } else {
                binding.itemNote.text = ""
            }
            binding.orderContainer.setOnClickListener {
                Log.d("=== ", item.url)
                onItemClick.invoke(item.url)
            }
        }
    }
}
