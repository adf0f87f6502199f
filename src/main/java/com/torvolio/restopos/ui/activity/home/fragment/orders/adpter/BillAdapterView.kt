/*
 * Shows a bill's lines in a RecyclerView, where each entry is either a combo or a single item
 * wrapped in OrderBillsView. getItemViewType maps the sealed case to a view type, and
 * onCreateViewHolder inflates the same BillItemBinding layout for both types before choosing the
 * matching holder. onBindViewHolder then casts the holder back and binds it. Each holder fills in
 * the image, name, notes, price and quantity, then wires the checkbox to write the user's choice
 * into the item's isChecked flag. setData replaces the list contents in place and redraws every
 * row; showCheckBox, shared by both holders, decides whether the checkbox can be toggled.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders.adpter

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.BillItemBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2

class BillAdapterView(
    private var menuItems: MutableList<OrderBillsView>,
    var showCheckBox: Boolean,
    val currency: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fills the list the adapter already holds instead of swapping references, so a caller holding
     * that list sees the new contents. notifyDataSetChanged rebinds every row, which also applies
     * the new showCheckBox.
     */
    fun setData(newData: MutableList<OrderBillsView>, box: Boolean) {
        showCheckBox = box
        menuItems.clear()
        menuItems.addAll(newData)
        notifyDataSetChanged()
    }

    companion object {
        const val VIEW_TYPE_ITEM_COMPO = 0
        const val VIEW_TYPE_ITEM = 1
    }

    /**
     * Reassigned on each inflate, so it only points at the most recently created row; each holder
     * keeps its own binding from its constructor.
     */
    lateinit var binding: BillItemBinding

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ITEM_COMPO -> {
                binding = BillItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                MenuItemCompoViewHolder(binding)
            }

            VIEW_TYPE_ITEM -> {
                binding = BillItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                MenuItemViewHolder(binding)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below rely on getItemViewType having sent this position to the matching holder
        // type; a mismatch would throw ClassCastException.
        when (val menuItem = menuItems[position]) {
            is OrderBillsView.ItemCompo2 -> {
                val itemCompo = (holder as MenuItemCompoViewHolder)
                itemCompo.bind(menuItem.itemCompo)
            }

            is OrderBillsView.ItemOrderData2 -> {
                val item = (holder as MenuItemViewHolder)
                item.bind(menuItem)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (menuItems[position]) {
            is OrderBillsView.ItemCompo2 -> VIEW_TYPE_ITEM_COMPO
            is OrderBillsView.ItemOrderData2 -> VIEW_TYPE_ITEM
        }
    }

    override fun getItemCount() = menuItems.size

    inner class MenuItemCompoViewHolder(private val binding: BillItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(billItem: ITemsCompo2) {
            Utils.imageGlideLoader(
                billItem.iTemCompo_icon_file_bytes ?: "",
                binding.root.context,
                binding.itemImage
            )
            binding.itemName.text = billItem.iTemCompo_Name
            binding.cbSelected.isVisible = true
            // Clearing the listener before setting isChecked stops a recycled row's old listener
            // from writing this row's state into the previously bound item.
            binding.cbSelected.setOnCheckedChangeListener(null)
            // The initial state is read from isSelected, while the listener below writes
            // isChecked.
            binding.cbSelected.isChecked = billItem.isSelected
            // Joins the combo's item names, e.g. Burger and Fries give "Burger, Fries"; null names
            // become empty strings and a null list gives null.
            val items = billItem.items?.joinToString(", ") { it.iTem_Name ?: "" }
            Log.d("dsfdsf", items ?: "")
            if (!items.isNullOrEmpty()) {
                binding.itemNote.text = items
                binding.itemNote2.text =
                    "${HomeActivity.languageDAO.getStaticTextTranslation("L_211") ?: "items"} : "
            } else {
                binding.itemNote.text = ""
            }

            val pric = billItem.iTemCompo_Price
            // The price is shown with the currency prefixed only when it is positive, e.g.
            // currency "$" and 12.5 give "$12.5"; zero or a negative value hides the price view.
            if (pric.toFloat() > 0f) {
                binding.itemPrice.text = "$currency$pric"
                binding.itemPrice.isVisible = true
            } else {
                binding.itemPrice.isVisible = false
            }
            binding.qtyLayout.itemQty.text = "${billItem.quintity}"
            // Combos have no size or extras section, so this block is hidden for them.
            binding.llExtrasLayout.isVisible = false
            // When showCheckBox is true the box is locked and drawn fully opaque; when false it
            // can be toggled and is dimmed to half alpha.
            binding.cbSelected.isClickable = !showCheckBox
            binding.cbSelected.isEnabled = !showCheckBox
            binding.cbSelected.alpha = if (showCheckBox) 1f else 0.5f
            binding.cbSelected.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    billItem.isChecked = true
                    println("Checkbox is checked")
                } else {
                    billItem.isChecked = false
                    println("Checkbox is unchecked")
                }
            }
        }
    }

    inner class MenuItemViewHolder(private val binding: BillItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(billItem: OrderBillsView.ItemOrderData2) {
            @SuppressLint("SetTextI18n")
            fun calculatePrice(data: OrderBillsView.ItemOrderData2): String {
                var totalPrice = 0.0
                totalPrice += data.item.iTem_Price ?: 0.0
                totalPrice += data.item.sizes?.firstOrNull()?.size_Price ?: 0.0
                data.item.ingredients?.forEach {
                    totalPrice += it.iTemIngerdiant_Price
                }
                return Utils.truncateToTwoDecimals(totalPrice)
            }

            val imageUrl = billItem.item.iTem_icon_file_bytes ?: ""

            Utils.imageGlideLoader(imageUrl, binding.root.context, binding.itemImage)

            binding.itemName.text = billItem.item.iTem_Name
            binding.cbSelected.isVisible = true
            binding.cbSelected.setOnCheckedChangeListener(null)
            binding.cbSelected.isChecked = billItem.item.isSelected

            val ingredients =
                billItem.item.ingredients?.joinToString(", ") { it.iTemIngerdiant_Name ?: "" } ?: ""
            // Only the first size is read, matching the size price added in calculatePrice.
            val sizes = billItem.item.sizes?.firstOrNull()?.size_Name ?: ""
            if (ingredients != "") {
                binding.itemNote.text = ingredients
                binding.itemNote2.text =
                    "${HomeActivity.languageDAO.getStaticTextTranslation("L_128") ?: "Ingredients"} : "
            } else {
                binding.itemNote.text = ""
                // With no ingredients, the note is emptied and the label itself reads "Ingredients
                // : N/A", or its translation.
                binding.itemNote2.text =
                    "${HomeActivity.languageDAO.getStaticTextTranslation("L_128") ?: "Ingredients"} : N/A"
            }
            if (sizes != "") {
                binding.itemExtras.text = sizes
                binding.itemExtras2.text =
                    "${HomeActivity.languageDAO.getStaticTextTranslation("L_71") ?: "Size"} : "
            } else {
                binding.itemExtras2.text =
                    "${HomeActivity.languageDAO.getStaticTextTranslation("L_71") ?: "Size"} : N/A"
            }

            // Unlike the combo row, this text has no currency prefix.
            binding.itemPrice.text = calculatePrice(billItem)

            binding.qtyLayout.itemQty.text = "${billItem.item.quantity}"
            binding.ivEdit.isVisible = false
            binding.cbSelected.isClickable = !showCheckBox
            binding.cbSelected.isEnabled = !showCheckBox
            binding.cbSelected.alpha = if (showCheckBox) 1f else 0.5f

            // Toggling writes straight into the wrapped ItemOrderData, so the selection lives on
            // the shared item object rather than in the adapter.
            binding.cbSelected.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    billItem.item.isChecked = true
                    println("Checkbox is checked")
                } else {
                    billItem.item.isChecked = false
                    println("Checkbox is unchecked")
                }
            }
        }
    }
}
