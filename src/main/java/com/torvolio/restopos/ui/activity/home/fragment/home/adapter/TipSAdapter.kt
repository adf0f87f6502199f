package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restopos.socketConnect.TipsOption
import com.torvolio.restopos.socketConnect.sendSelectedTip
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * The tip choices of the tips dialog, one button each with label, percentage and amount. A tap
 * hands the amount on (to the POS's payment, or from the client to the POS), closes the dialog and
 * reports the amount to onSelect.
 */
class TipSAdapter(
    private val list: List<TipsOption>,
    private val isPos: Boolean,
    private val alertDialog: AlertDialog?,
    private val onSelect: (Double) -> Unit
) : RecyclerView.Adapter<TipSAdapter.TipViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipViewHolder {
        val button = Button(parent.context)
        button.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        button.isAllCaps = false
        return TipViewHolder(button)
    }

    override fun onBindViewHolder(holder: TipViewHolder, position: Int) {
        val option = list[position]
        holder.button.text = "${option.label}\n${option.percent}%\n${HomeActivity.currency}${option.amount}"
        holder.button.setOnClickListener {
            val tip = option.amount.toDoubleOrNull() ?: 0.0
            sendSelectedTip(isPos, tip)
            alertDialog?.dismiss()
            onSelect(tip)
        }
    }

    override fun getItemCount() = list.size

    class TipViewHolder(val button: Button) : RecyclerView.ViewHolder(button)
}
