/*
 * Shows a preview of the selected labels, one bitmap at a time. Previous and Next step through the
 * list and wrap around at either end. Print Now dismisses the dialog and then calls the callback
 * passed in. The dialog holds only one preview bitmap; it recycles the old one before drawing
 * another and when its view is destroyed.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.torvolio.restopos.databinding.DialogInventoryLabelPreviewBinding

class InventoryLabelPreviewDialog(
    private val items: List<InventoryLabelItem> = emptyList(),
    private val businessName: String = "",
    private val businessLogo: Bitmap? = null,
    private val onPrintNow: () -> Unit = {}
) : DialogFragment() {

    private var _binding: DialogInventoryLabelPreviewBinding? = null
    // Valid only between onCreateDialog and onDestroyView.
    private val binding get() = _binding!!

    // Stays within the list's index range whenever the list is non-empty.
    private var currentIndex = 0
    private var currentPreviewBitmap: Bitmap? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Items and callback are not saved, so a dialog the system recreates closes itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        _binding = DialogInventoryLabelPreviewBinding.inflate(LayoutInflater.from(requireContext()))
        dialog.setContentView(binding.root)
        // Not cancelable, so only the Cancel and Print Now buttons close it.
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setupListeners()
        renderCurrentPreview()

        return dialog
    }

    private fun setupListeners() {
        binding.btnPreviewPrevious.setOnClickListener {
            if (items.isEmpty()) return@setOnClickListener

            // Wraps around, for example from index 0 of 3 items to index 2.
            currentIndex--
            if (currentIndex < 0) {
                currentIndex = items.lastIndex
            }

            renderCurrentPreview()
        }

        binding.btnPreviewNext.setOnClickListener {
            if (items.isEmpty()) return@setOnClickListener

            currentIndex++
            if (currentIndex > items.lastIndex) {
                currentIndex = 0
            }

            renderCurrentPreview()
        }

        binding.btnPreviewCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.btnPreviewPrintNow.setOnClickListener {
            // Dismisses first, so the callback runs after the dialog is already closing.
            dismissAllowingStateLoss()
            onPrintNow()
        }
    }

    private fun renderCurrentPreview() {
        if (items.isEmpty()) {
            binding.tvPreviewItemName.text = "No labels selected"
            binding.tvPreviewInfo.text = ""
            binding.ivLabelPreview.setImageDrawable(null)
            return
        }

        val item = items[currentIndex]

        // Recycles the previous bitmap before making a new one. The ImageView gets the new bitmap
        // right after, so it never draws a recycled one.
        currentPreviewBitmap?.let {
            if (!it.isRecycled) {
                runCatching { it.recycle() }
            }
        }

        currentPreviewBitmap = InventoryLabelBitmapFactory.createLabelBitmap(
            context = requireContext().applicationContext,
            item = item,
            businessName = businessName,
            businessLogo = businessLogo.takeIf { item.options.includeBusinessLogo }
        )

        binding.ivLabelPreview.setImageBitmap(currentPreviewBitmap)
        binding.tvPreviewItemName.text = item.name

        // Counts each item as at least one label, so copies of 0, 2 and 3 give 1 + 2 + 3 = 6.
        val totalLabels = items.sumOf { it.copies.coerceAtLeast(1) }
        binding.tvPreviewInfo.text =
            "Preview ${currentIndex + 1} of ${items.size} selected items • Total labels: $totalLabels"

        // With only one item there is nothing to page to, so both buttons are disabled.
        binding.btnPreviewPrevious.isEnabled = items.size > 1
        binding.btnPreviewNext.isEnabled = items.size > 1
    }

    override fun onDestroyView() {
        // Frees the last bitmap before the binding is dropped.
        currentPreviewBitmap?.let {
            if (!it.isRecycled) {
                runCatching { it.recycle() }
            }
        }
        currentPreviewBitmap = null
        _binding = null
        super.onDestroyView()
    }
}
