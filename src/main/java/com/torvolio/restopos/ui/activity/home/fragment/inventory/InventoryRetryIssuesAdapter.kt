/*
 * Shows retry candidates as checkable rows and tracks which ones are selected. The item list and
 * the selection are kept apart: the selection is a set of uniqueKey values, so it survives
 * rebinding and recycling of rows. Loading a new list through submitItems replaces both, and every
 * item starts out selected. Every path that changes the selection, whether a bulk method, the
 * checkbox or a row tap, ends by calling onSelectionChanged so the owner can refresh its totals.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.databinding.ItemInventoryRetryIssueBinding

class InventoryRetryIssuesAdapter(
    private val onSelectionChanged: () -> Unit
) : RecyclerView.Adapter<InventoryRetryIssuesAdapter.RetryIssueViewHolder>() {

    private val issueItems = arrayListOf<InventoryLabelItem>()
    /**
     * Keys keep insertion order; items that share a uniqueKey are selected together and count once
     * in selectedCount.
     */
    private val selectedKeys = linkedSetOf<String>()

    fun submitItems(items: List<InventoryLabelItem>) {
        issueItems.clear()
        issueItems.addAll(items)
        selectedKeys.clear()
        selectedKeys.addAll(items.map { it.uniqueKey })
        notifyDataSetChanged()
        onSelectionChanged()
    }

    fun selectAll() {
        selectedKeys.clear()
        selectedKeys.addAll(issueItems.map { it.uniqueKey })
        notifyDataSetChanged()
        onSelectionChanged()
    }

    fun clearSelection() {
        selectedKeys.clear()
        notifyDataSetChanged()
        onSelectionChanged()
    }

    fun getSelectedItems(): List<InventoryLabelItem> =
        issueItems.filter { selectedKeys.contains(it.uniqueKey) }

    fun selectedCount(): Int = selectedKeys.size

    /**
     * Each selected item counts its failed plus offline-queued copies, with a floor of one: failed
     * 2 and queued 1 gives 3, and both zero gives 1.
     */
    fun selectedCopiesCount(): Int = getSelectedItems().sumOf {
        maxOf(it.failedCopiesInSession + it.queuedOfflineCopiesInSession, 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RetryIssueViewHolder {
        val binding = ItemInventoryRetryIssueBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RetryIssueViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RetryIssueViewHolder, position: Int) {
        holder.bind(issueItems[position])
    }

    override fun getItemCount(): Int = issueItems.size

    inner class RetryIssueViewHolder(
        private val binding: ItemInventoryRetryIssueBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: InventoryLabelItem) {
            binding.tvRetryItemName.text = item.name
            // When both counts are above zero the row shows both, e.g. Failed x2 • Offline x1;
            // when both are zero it falls back to a generic label.
            binding.tvRetryStatus.text = when {
                item.failedCopiesInSession > 0 && item.queuedOfflineCopiesInSession > 0 -> {
                    "Failed x${item.failedCopiesInSession} • Offline x${item.queuedOfflineCopiesInSession}"
                }
                item.failedCopiesInSession > 0 -> "Failed x${item.failedCopiesInSession}"
                item.queuedOfflineCopiesInSession > 0 -> "Offline queued x${item.queuedOfflineCopiesInSession}"
                else -> "Issue found"
            }
            binding.tvRetryError.text = item.lastPrintError.ifBlank { "No error details" }

            // The listener is cleared first so that setting isChecked on a recycled row does not
            // fire the previous item's handler and change its selection.
            binding.cbRetrySelected.setOnCheckedChangeListener(null)
            binding.cbRetrySelected.isChecked = selectedKeys.contains(item.uniqueKey)
            binding.cbRetrySelected.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedKeys.add(item.uniqueKey) else selectedKeys.remove(item.uniqueKey)
                onSelectionChanged()
            }

            binding.root.setOnClickListener {
                if (selectedKeys.contains(item.uniqueKey)) {
                    selectedKeys.remove(item.uniqueKey)
                } else {
                    selectedKeys.add(item.uniqueKey)
                }
                // The checkbox is not updated directly here, so the row is rebound to redraw it
                // from selectedKeys.
                notifyItemChanged(adapterPosition)
                onSelectionChanged()
            }
        }
    }
}
