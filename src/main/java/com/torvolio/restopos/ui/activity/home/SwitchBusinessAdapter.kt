/*
 * Lists businesses with their brand name and logo, and highlights the row whose position equals
 * selectedIndex. selectedIndex is mutable adapter state. A tap stores the holder's current
 * position, reports it to onSelect, then redraws every row, which clears the old highlight and
 * draws the new one.
 */
package com.torvolio.restopos.ui.activity.home

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.IndividualBusinessBinding
import com.torvolio.restopos.ui.activity.auth.login.Businesse

/**
 * Business rows of the switch dialog. A tap marks the row and hands its index to onSelect.
 */
class SwitchBusinessAdapter(
    private val businesses: List<Businesse>,
    private var selectedIndex: Int,
    private val onSelect: (Int) -> Unit
) : RecyclerView.Adapter<SwitchBusinessAdapter.BusinessViewHolder>() {

    inner class BusinessViewHolder(val binding: IndividualBusinessBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusinessViewHolder =
        BusinessViewHolder(IndividualBusinessBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BusinessViewHolder, position: Int) {
        val business = businesses[position]
        val binding = holder.binding
        binding.businessName.text = business.business_BrandName
        Utils.imageGlideLoader2(business.bLogo_File_Bytes, binding.root.context, binding.businessImage)
        /**
         * The background is set in both branches, so a recycled row that was highlighted loses the
         * highlight.
         */
        binding.individualBusiness.background = ContextCompat.getDrawable(
            binding.root.context, if (position == selectedIndex) R.drawable.active_menu else R.drawable.item_background2
        )
        binding.individualBusiness.setOnClickListener {
            // Reads adapterPosition at click time instead of the bound position, which can be
            // stale after the list changes.
            selectedIndex = holder.adapterPosition
            onSelect(selectedIndex)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = businesses.size
}
