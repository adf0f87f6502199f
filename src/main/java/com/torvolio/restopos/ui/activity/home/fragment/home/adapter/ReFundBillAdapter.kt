/*
 * Shows a mutable list of refund entries in the shared bill row layout, with its editing controls
 * hidden. Each entry is either a plain order item or a combo. The list is held by reference, so
 * removals the caller makes change what the adapter shows once it is notified. Plain items take
 * their price from the caller's lineTotal function, while combos compute price times quantity
 * here.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.BillItemBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData

/**
 * The lines of the order being refunded. Each row can be swiped off into the refund; quantities
 * are shown as the order holds them, an item's price as the cart counts its line (lineTotal).
 */
class ReFundBillAdapter(private val menuItems: MutableList<RefundBills>, private val lineTotal: (ItemOrderData) -> Double) :
    RecyclerView.Adapter<ReFundBillAdapter.RefundViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RefundViewHolder =
        RefundViewHolder(BillItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RefundViewHolder, position: Int) {
        holder.bind(menuItems[position])
    }

    override fun getItemCount(): Int = menuItems.size

    inner class RefundViewHolder(private val binding: BillItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(bill: RefundBills) {
            // Lets SwipeItemTouchHelper swipe the row to the left.
            binding.root.tag = "Completed-Done-non"
            // Edit, extras, notes and the quantity buttons are hidden because a refund row can
            // only be swiped, not edited.
            binding.ivEdit.visibility = View.GONE
            binding.llExtrasLayout.visibility = View.GONE
            binding.llNotesLayout.visibility = View.GONE
            binding.qtyLayout.ivAdd.visibility = View.GONE
            binding.qtyLayout.ivLess.visibility = View.GONE
            when (bill) {
                is RefundBills.ItemOrderData2 -> {
                    Utils.imageGlideLoader(bill.item.iTem_icon_file_bytes, binding.root.context, binding.itemImage)
                    binding.itemName.text = bill.item.iTem_Name
                    // Plain items read quantity; the combo branch below reads quintity instead.
                    binding.qtyLayout.itemQty.text = bill.item.quantity.toString()
                    binding.itemPrice.text = HomeActivity.currency + Utils.decimalFormeter(lineTotal(bill.item))
                }
                is RefundBills.ItemCompo2 -> {
                    Utils.imageGlideLoader(bill.itemCompo.iTemCompo_icon_file_bytes, binding.root.context, binding.itemImage)
                    binding.itemName.text = bill.itemCompo.iTemCompo_Name
                    binding.qtyLayout.itemQty.text = bill.itemCompo.quintity.toString()
                    // For example, a combo priced 4.50 with quintity 2 shows the currency symbol
                    // followed by the formatted 9.0.
                    binding.itemPrice.text = HomeActivity.currency + Utils.decimalFormeter(bill.itemCompo.iTemCompo_Price * bill.itemCompo.quintity)
                }
            }
        }
    }
}
