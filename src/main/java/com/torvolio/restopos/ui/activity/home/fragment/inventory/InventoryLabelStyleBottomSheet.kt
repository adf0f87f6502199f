/*
 * A bottom sheet that lets the user edit the default label style: whether expiry date, logo and
 * business name appear, the barcode source, barcode or QR code, and the label size. The sheet
 * fills its controls from an editable copy of the passed options. Preset buttons only rewrite the
 * size fields. On Apply, every control is read back into that copy, the sizes are clamped, a
 * further copy is handed to onApply, and the sheet closes. Cancel closes the sheet without calling
 * onApply, so nothing the user changed leaves the sheet.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.BottomsheetInventoryLabelStyleBinding

/**
 * Both constructor arguments have defaults, so a sheet built without them starts from
 * InventoryPrintOptions() and ignores the result of Apply.
 */
class InventoryLabelStyleBottomSheet(
    private val currentOptions: InventoryPrintOptions = InventoryPrintOptions(),
    private val onApply: (InventoryPrintOptions) -> Unit = {}
) : BottomSheetDialogFragment() {

    private var _binding: BottomsheetInventoryLabelStyleBinding? = null
    private val binding get() = _binding!!
    // Controls are bound from this object and written back into it only in applyValues, so
    // currentOptions itself is never assigned to here.
    private val editableOptions = currentOptions.copy()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomsheetInventoryLabelStyleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Options and callback are not saved, so a sheet the system recreates closes itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        bindCurrentValues()
        setupListeners()
    }

    private fun bindCurrentValues() {
        binding.cbDefaultExpiry.isChecked = editableOptions.includeExpiryDate
        binding.cbDefaultLogo.isChecked = editableOptions.includeBusinessLogo
        binding.cbDefaultBusinessName.isChecked = editableOptions.includeBusinessName

        // Any other barcode source or code type leaves the radios as the layout sets them. On
        // Apply, anything not explicitly store barcode or QR falls back to item barcode or plain
        // barcode.
        when (editableOptions.barcodeSource) {
            InventoryBarcodeSource.STORE_BARCODE -> binding.rbDefaultStoreBarcode.isChecked = true
            InventoryBarcodeSource.ITEM_BARCODE -> binding.rbDefaultItemBarcode.isChecked = true
            else -> {}
        }

        when (editableOptions.codeType) {
            InventoryCodeType.BARCODE -> binding.rbDefaultBarcode.isChecked = true
            InventoryCodeType.QR_CODE -> binding.rbDefaultQr.isChecked = true
            else -> {}
        }

        binding.etDefaultWidth.setText(editableOptions.labelWidthMm.toString())
        binding.etDefaultHeight.setText(editableOptions.labelHeightMm.toString())
        highlightCurrentPreset()
    }

    // Only exact preset sizes are highlighted. For example, 50 by 30 marks the medium button,
    // while a custom 60 by 30 leaves all three buttons in their layout's default look.
    private fun highlightCurrentPreset() {
        val width = editableOptions.labelWidthMm
        val height = editableOptions.labelHeightMm
        when {
            width == 40 && height == 25 -> highlightSelectedPreset(binding.btnPresetSmall)
            width == 50 && height == 30 -> highlightSelectedPreset(binding.btnPresetMedium)
            width == 70 && height == 40 -> highlightSelectedPreset(binding.btnPresetLarge)
        }
    }

    // The preset sizes here must match the ones checked in highlightCurrentPreset, or reopening
    // the sheet will not highlight the chosen preset.
    private fun setupListeners() {
        binding.btnPresetSmall.setOnClickListener { applyPresetSize(binding.btnPresetSmall, 40, 25) }
        binding.btnPresetMedium.setOnClickListener { applyPresetSize(binding.btnPresetMedium, 50, 30) }
        binding.btnPresetLarge.setOnClickListener { applyPresetSize(binding.btnPresetLarge, 70, 40) }
        binding.btnCancelStyle.setOnClickListener { dismissAllowingStateLoss() }

        binding.btnApplyStyle.setOnClickListener {
            applyValues()
        }
    }

    // Values come from the views rather than from listeners, so every change the user made is
    // picked up in one pass at Apply time.
    private fun applyValues() {
        editableOptions.apply {
            includeExpiryDate = binding.cbDefaultExpiry.isChecked
            includeBusinessLogo = binding.cbDefaultLogo.isChecked
            includeBusinessName = binding.cbDefaultBusinessName.isChecked
            barcodeSource = if (binding.rbDefaultStoreBarcode.isChecked) {
                InventoryBarcodeSource.STORE_BARCODE
            } else {
                InventoryBarcodeSource.ITEM_BARCODE
            }
            codeType = if (binding.rbDefaultQr.isChecked) {
                InventoryCodeType.QR_CODE
            } else {
                InventoryCodeType.BARCODE
            }
            // Unparsable or empty input falls back to 50 by 30, the medium preset. Numbers outside
            // the range are clamped: a width of 150 becomes 120 and a height of 5 becomes 10.
            labelWidthMm = binding.etDefaultWidth.text?.toString()?.toIntOrNull()?.coerceIn(20, 120) ?: 50
            labelHeightMm = binding.etDefaultHeight.text?.toString()?.toIntOrNull()?.coerceIn(10, 80) ?: 30
        }

        // The callback gets a fresh copy, so later edits to editableOptions are not made through
        // the object the caller holds.
        onApply(editableOptions.copy())
        dismissAllowingStateLoss()
    }

    // Shrinks the button to 92% over 80 ms, then restores it over 120 ms, as click feedback.
    private fun animatePresetButton(button: View) {
        button.animate()
            .scaleX(0.92f)
            .scaleY(0.92f)
            .setDuration(80)
            .withEndAction {
                button.animate().scaleX(1f).scaleY(1f).setDuration(120).start()
            }
            .start()
    }

    // All three buttons are reset first, so exactly one preset appears selected at a time.
    private fun highlightSelectedPreset(selectedButton: View) {
        binding.btnPresetSmall.setBackgroundResource(R.drawable.button_good_color)
        binding.btnPresetMedium.setBackgroundResource(R.drawable.button_good_color)
        binding.btnPresetLarge.setBackgroundResource(R.drawable.button_good_color)
        selectedButton.setBackgroundResource(R.drawable.button_green)
    }

    // Only the text fields change here. The size reaches editableOptions when Apply parses and
    // clamps them.
    private fun applyPresetSize(selectedButton: View, widthMm: Int, heightMm: Int) {
        binding.etDefaultWidth.setText(widthMm.toString())
        binding.etDefaultHeight.setText(heightMm.toString())
        animatePresetButton(selectedButton)
        highlightSelectedPreset(selectedButton)
    }

    // After this the binding getter would throw, so nothing may touch binding once the view is
    // destroyed.
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
