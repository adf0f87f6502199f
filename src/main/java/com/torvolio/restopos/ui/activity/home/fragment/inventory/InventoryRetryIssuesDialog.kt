/*
 * Hosts the retry-issue list in a plain, non-cancelable dialog and hands the chosen items back
 * through constructor callbacks. The adapter is built with a callback that rewrites the summary
 * line whenever the selection changes, and it starts with every issue selected. The retry and
 * remove buttons do nothing on an empty selection; otherwise they close the dialog and then pass
 * the selected items on.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvolio.restopos.databinding.DialogInventoryRetryIssuesBinding

class InventoryRetryIssuesDialog(
    private val issueItems: List<InventoryLabelItem> = emptyList(),
    private val onRetrySelected: (List<InventoryLabelItem>) -> Unit = {},
    private val onRemoveSelected: (List<InventoryLabelItem>) -> Unit = {}
) : DialogFragment() {

    private var _binding: DialogInventoryRetryIssuesBinding? = null
    // Valid only between onCreateDialog and onDestroyView; reading it after that throws.
    private val binding get() = _binding!!
    private lateinit var adapter: InventoryRetryIssuesAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Items and callbacks are not saved, so a dialog the system recreates closes itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        _binding = DialogInventoryRetryIssuesBinding.inflate(LayoutInflater.from(requireContext()))
        dialog.setContentView(binding.root)
        // Back presses and outside taps do not close it; only the close, retry or remove buttons
        // do.
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupAdapter()
        setupButtons()
        return dialog
    }

    private fun setupAdapter() {
        adapter = InventoryRetryIssuesAdapter {
            updateSummary()
        }
        binding.rvRetryIssues.layoutManager = LinearLayoutManager(requireContext())
        binding.rvRetryIssues.adapter = adapter
        adapter.submitItems(issueItems)
        updateSummary()
    }

    private fun setupButtons() {
        binding.btnSelectAllIssues.setOnClickListener { adapter.selectAll() }
        binding.btnClearIssueSelection.setOnClickListener { adapter.clearSelection() }
        binding.btnCloseRetryDialog.setOnClickListener { dismissAllowingStateLoss() }
        binding.btnRetrySelectedIssues.setOnClickListener {
            val selected = adapter.getSelectedItems()
            if (selected.isEmpty()) return@setOnClickListener
            // The selection is copied into selected before dismissing, so the callback still
            // receives it after the view goes away.
            dismissAllowingStateLoss()
            onRetrySelected(selected)
        }
        binding.btnRemoveSelectedIssues.setOnClickListener {
            val selected = adapter.getSelectedItems()
            if (selected.isEmpty()) return@setOnClickListener
            dismissAllowingStateLoss()
            onRemoveSelected(selected)
        }
    }

    private fun updateSummary() {
        // Reads both counts from the adapter, e.g. two items with 3 and 2 copies give 2 selected •
        // 5 labels.
        binding.tvRetrySummary.text =
            "${adapter.selectedCount()} selected • ${adapter.selectedCopiesCount()} labels"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
