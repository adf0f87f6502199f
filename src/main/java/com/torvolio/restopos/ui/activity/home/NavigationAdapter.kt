/*
 * Binds a fixed list of navigation entries to rows, comparing each entry's id with the single
 * selectedId given at construction to choose the text colour and underline. Clicks pass the
 * entry's id to the caller's callback. The selection cannot change inside this adapter, so showing
 * a different one needs a new adapter.
 */
package com.torvolio.restopos.ui.activity.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.ItemNavigationBinding

/**
 * Rows of the home navigation. The selected id gets the line and the orange text; a disabled item
 * is dimmed and ignores clicks.
 */
class NavigationAdapter(
    private val items: List<NavigationItem>,
    private val selectedId: Int,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder>() {

    inner class NavigationViewHolder(val binding: ItemNavigationBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationViewHolder =
        NavigationViewHolder(ItemNavigationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: NavigationViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        binding.ivIcon.setImageResource(item.imageRes)
        binding.tvButtonName.text = item.title
        binding.tvButtonName.setTextColor(
            ContextCompat.getColor(binding.root.context, if (item.id == selectedId) R.color.orange else R.color.gray14)
        )
        /**
         * INVISIBLE rather than GONE keeps the line's space, so rows do not shift when the
         * selection moves.
         */
        binding.ivLine.visibility = if (item.id == selectedId) View.VISIBLE else View.INVISIBLE
        binding.clContener.alpha = if (item.enabled) 1f else 0.4f
        /**
         * The listener is set on every row and checks enabled itself, so a disabled row still
         * takes the touch and does nothing.
         */
        binding.clContener.setOnClickListener {
            if (item.enabled) onItemClick(item.id)
        }
    }

    override fun getItemCount(): Int = items.size
}
