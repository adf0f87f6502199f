/*
 * Shows the cart's label items in a RecyclerView, one row each, with name, copy count, code
 * settings, label size and print status. The owner pushes a whole new list through submitItems.
 * The adapter never changes counts or removes rows itself. Plus, minus, remove and row taps go to
 * the four callbacks, so the owner must call submitItems again before any change appears.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.databinding.ItemInventoryCartBinding

// RecyclerView adapter for the labels selected in the cart.
class InventoryCartAdapter(
    private val onPlus: (InventoryLabelItem) -> Unit,
    private val onMinus: (InventoryLabelItem) -> Unit,
    private val onRemove: (InventoryLabelItem) -> Unit,
    private val onEdit: (InventoryLabelItem) -> Unit
) : RecyclerView.Adapter<InventoryCartAdapter.InventoryCartViewHolder>() {

    /**
     * The adapter keeps its own list. Later changes to the list that was passed in are not seen
     * until submitItems runs again.
     */
    private val selectedItems = mutableListOf<InventoryLabelItem>()

    fun submitItems(items: List<InventoryLabelItem>) {
        selectedItems.clear()
        selectedItems.addAll(items)
        // Every row is redrawn because no diff is worked out between the old and new lists.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InventoryCartViewHolder {
        val binding = ItemInventoryCartBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return InventoryCartViewHolder(binding)
    }

    override fun onBindViewHolder(holder: InventoryCartViewHolder, position: Int) {
        holder.bind(selectedItems[position])
    }

    override fun getItemCount(): Int = selectedItems.size

    inner class InventoryCartViewHolder(
        private val binding: ItemInventoryCartBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: InventoryLabelItem) {
            binding.tvCartItemName.text = item.name
            binding.tvCartCopies.text = item.copies.toString()

            val codeTypeText = when (item.options.codeType) {
                InventoryCodeType.BARCODE -> "Barcode"
                InventoryCodeType.QR_CODE -> "QR"
            }
            val barcodeSourceText = when (item.options.barcodeSource) {
                InventoryBarcodeSource.STORE_BARCODE -> "Store code"
                InventoryBarcodeSource.ITEM_BARCODE -> "Item code"
            }
            // For example, a QR code from the item code on a 50 by 30 label reads "QR • Item code
            // • 50x30mm".
            binding.tvCartItemInfo.text =
                "$codeTypeText \u2022 $barcodeSourceText \u2022 " +
                    "${item.options.labelWidthMm}x${item.options.labelHeightMm}mm"

            // Listeners are set again on each bind, so a recycled row calls back with the item it
            // shows now and not with the one it showed before.
            binding.btnCartPlus.setOnClickListener { onPlus(item) }
            binding.btnCartMinus.setOnClickListener { onMinus(item) }

            // Only the status that is current shows its count, and a failed row adds the last
            // error text after the failed count.
            binding.tvCartPrintStatus.text = when (item.printStatus) {
                InventoryLabelPrintStatus.NOT_STARTED -> "Not started"
                InventoryLabelPrintStatus.SELECTED -> "Ready to print"
                InventoryLabelPrintStatus.PRINTED -> "Printed: ${item.printedCopiesInSession}"
                InventoryLabelPrintStatus.QUEUED_OFFLINE -> "Queued offline: ${item.queuedOfflineCopiesInSession}"
                InventoryLabelPrintStatus.FAILED -> "Failed: ${item.failedCopiesInSession} ${item.lastPrintError}"
            }

            binding.btnCartRemove.setOnClickListener { onRemove(item) }
            binding.root.setOnClickListener { onEdit(item) }
        }
    }
}
