/*
 * Shows inventory items as selectable label cards in a RecyclerView, with a text filter over name
 * and barcodes. submitItems replaces the full list and resets the filter, and filter narrows the
 * visible list. Positions always index the visible list. Two flags set by the host, whether a
 * print session has started and whether select mode is on, decide how cards look and whether a tap
 * reaches onItemClicked. Each card shows its selection count and a status badge whose text and
 * count depend on the item's print status.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.ItemInventoryMenuBinding

class InventoryMenuAdapter(
    private val onItemClicked: (InventoryLabelItem) -> Unit
) : RecyclerView.Adapter<InventoryMenuAdapter.InventoryMenuViewHolder>() {

    /**
     * allItems is the unfiltered source for filter, and visibleItems is what the RecyclerView
     * shows. Changing either flag redraws every row.
     */
    private val allItems = mutableListOf<InventoryLabelItem>()
    private val visibleItems = mutableListOf<InventoryLabelItem>()
    private var selectMode: Boolean = false
    private var sessionStarted: Boolean = false

    /**
     * Submitting drops any active filter. Every item becomes visible until filter is called again.
     */
    fun submitItems(items: List<InventoryLabelItem>) {
        allItems.clear()
        allItems.addAll(items)
        visibleItems.clear()
        visibleItems.addAll(items)
        notifyDataSetChanged()
    }

    fun setSessionStarted(started: Boolean) {
        sessionStarted = started
        notifyDataSetChanged()
    }

    fun setSelectMode(enabled: Boolean) {
        selectMode = enabled
        notifyDataSetChanged()
    }

    /**
     * The query is trimmed, then matched case-insensitively against name, store barcode and item
     * barcode, with null barcodes treated as empty. For example, " 123 " matches an item whose
     * item barcode is "A1234". A blank query shows everything.
     */
    fun filter(query: String) {
        val normalized = query.trim()
        visibleItems.clear()
        if (normalized.isBlank()) {
            visibleItems.addAll(allItems)
        } else {
            visibleItems.addAll(
                allItems.filter { item ->
                    item.name.contains(normalized, ignoreCase = true) ||
                        item.storeBarcode.orEmpty().contains(normalized, ignoreCase = true) ||
                        item.itemBarcode.orEmpty().contains(normalized, ignoreCase = true)
                }
            )
        }
        notifyDataSetChanged()
    }

    /**
     * Only the first visible match is refreshed. An item hidden by the current filter gets no
     * notification and redraws when it becomes visible again.
     */
    fun notifyItemChangedByKey(uniqueKey: String) {
        val index = visibleItems.indexOfFirst { it.uniqueKey == uniqueKey }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InventoryMenuViewHolder {
        val binding = ItemInventoryMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return InventoryMenuViewHolder(binding)
    }

    override fun onBindViewHolder(holder: InventoryMenuViewHolder, position: Int) {
        holder.bind(visibleItems[position])
    }

    override fun getItemCount(): Int = visibleItems.size

    inner class InventoryMenuViewHolder(
        private val binding: ItemInventoryMenuBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: InventoryLabelItem) {
            binding.tvInventoryItemName.text = item.name
            // A null or blank store barcode is shown as N/A. The item barcode is never displayed
            // here.
            val barcode = item.storeBarcode?.takeIf { it.isNotBlank() } ?: "N/A"
            binding.tvInventoryBarcode.text = "Barcode: $barcode"
            binding.tvInventoryStock.text = "${item.stockQty} in stock"

            val imageUrl = item.imageUrl.orEmpty()
            Utils.imageGlideLoader(imageUrl, binding.root.context, binding.ivInventoryItem)

            binding.tvSelectedBadge.visibility = if (item.isSelectedForPrint) View.VISIBLE else View.GONE
            // The copies text is set even when the badge is hidden, so it is already correct when
            // the item becomes selected.
            binding.tvSelectedBadge.text = "x${item.copies}"

            val isPrintedState =
                item.printStatus == InventoryLabelPrintStatus.PRINTED ||
                    item.printStatus == InventoryLabelPrintStatus.QUEUED_OFFLINE
            // The badge is shown for every status after selection, including failures
            binding.tvPrintedBadge.visibility =
                if (item.printStatus == InventoryLabelPrintStatus.NOT_STARTED ||
                    item.printStatus == InventoryLabelPrintStatus.SELECTED
                ) View.GONE else View.VISIBLE
            // Each status shows its own session counter. For example, FAILED with
            // failedCopiesInSession 2 reads "Failed x2".
            val printedCount = when (item.printStatus) {
                InventoryLabelPrintStatus.PRINTED -> item.printedCopiesInSession
                InventoryLabelPrintStatus.QUEUED_OFFLINE -> item.queuedOfflineCopiesInSession
                InventoryLabelPrintStatus.FAILED -> item.failedCopiesInSession
                else -> 0
            }
            binding.tvPrintedBadge.text =
                when (item.printStatus) {
                    InventoryLabelPrintStatus.PRINTED -> "Printed x$printedCount"
                    InventoryLabelPrintStatus.QUEUED_OFFLINE -> "Offline x$printedCount"
                    InventoryLabelPrintStatus.FAILED -> "Failed x$printedCount"
                    else -> "Printed"
                }

            val context = binding.root.context
            // Selection outranks print state. An item that is PRINTED and selected again gets the
            // orange stroke rather than the greyed-out look. FAILED items fall through to the
            // plain style.
            when {
                item.isSelectedForPrint -> {
                    binding.cardInventoryItem.setStrokeColor(ContextCompat.getColor(context, R.color.orange))
                    binding.cardInventoryItem.strokeWidth = 5
                    binding.itemContent.alpha = 1f
                    binding.ivInventoryItem.colorFilter = null
                }

                isPrintedState -> {
                    binding.cardInventoryItem.setStrokeColor(ContextCompat.getColor(context, R.color.grayLight))
                    binding.cardInventoryItem.strokeWidth = 2
                    binding.itemContent.alpha = 0.55f
                    val grayscale = ColorMatrix().apply { setSaturation(0f) }
                    binding.ivInventoryItem.colorFilter = ColorMatrixColorFilter(grayscale)
                }

                else -> {
                    binding.cardInventoryItem.setStrokeColor(ContextCompat.getColor(context, R.color.white))
                    binding.cardInventoryItem.strokeWidth = 2
                    // Before a session starts, unselected cards are dimmed to 45% to show they
                    // cannot be tapped yet.
                    binding.itemContent.alpha = if (sessionStarted) 1f else 0.45f
                    binding.ivInventoryItem.colorFilter = null
                }
            }

            // A tap does nothing unless a session has started and select mode is on. It passes the
            // item that was bound to this row at bind time.
            binding.root.setOnClickListener {
                if (!sessionStarted) return@setOnClickListener
                if (!selectMode) return@setOnClickListener
                onItemClicked(item)
            }
        }
    }
}
