/*
 * Shows a bottom sheet where the user edits one inventory label item's copy count and print
 * options. When the view is created, the sheet copies the item's values into the widgets and then
 * wires the buttons. Until Apply, the copy count lives in copiesValue and the label size lives in
 * the two text fields. Apply reads every widget back, clamps the numbers, writes them onto the
 * same item, passes it to onApply and closes. Cancel closes without touching the item.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.databinding.BottomsheetInventoryPrintOptionsBinding

/**
 * Every parameter has a default, so Kotlin also emits the no-argument constructor that the
 * fragment framework calls when it recreates the sheet.
 */
class InventoryPrintOptionsBottomSheet(
    private val item: InventoryLabelItem =
        InventoryLabelItem(0, InventoryLabelSourceType.ITEM, "", null, null, null, 0, null, 0),
    private val onApply: (InventoryLabelItem) -> Unit = {}
) : BottomSheetDialogFragment() {

    private var _binding: BottomsheetInventoryPrintOptionsBinding? = null
    // Valid only between onCreateView and onDestroyView; reading it outside that window throws.
    private val binding get() = _binding!!

    // Working copy count shown in tvCopies; it stays at 1 or more and reaches the item only on
    // Apply.
    private var copiesValue = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomsheetInventoryPrintOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The item and callback are not saved, so a sheet the system recreates closes itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        bindCurrentValues()
        setupListeners()
    }

    private fun bindCurrentValues() {
        // A stored count of 0 or below shows as 1.
        copiesValue = item.copies.coerceAtLeast(1)
        binding.tvItemName.text = item.name
        binding.tvCopies.text = copiesValue.toString()

        binding.cbIncludeExpiry.isChecked = item.options.includeExpiryDate
        binding.etExpiryDate.isVisible = item.options.includeExpiryDate
        // Saved option text wins; when it is blank, the item's own expiry date is used, and a null
        // date leaves the field empty.
        binding.etExpiryDate.setText(item.options.expiryDateText.ifBlank { item.expiryDate ?: "" })

        binding.cbIncludeBusinessLogo.isChecked = item.options.includeBusinessLogo
        binding.cbIncludeBusinessName.isChecked = item.options.includeBusinessName

        when (item.options.barcodeSource) {
            InventoryBarcodeSource.STORE_BARCODE -> binding.rbStoreBarcode.isChecked = true
            InventoryBarcodeSource.ITEM_BARCODE -> binding.rbItemBarcode.isChecked = true
        }

        when (item.options.codeType) {
            InventoryCodeType.BARCODE -> binding.rbRegularBarcode.isChecked = true
            InventoryCodeType.QR_CODE -> binding.rbQrCode.isChecked = true
        }

        binding.etLabelWidth.setText(item.options.labelWidthMm.toString())
        binding.etLabelHeight.setText(item.options.labelHeightMm.toString())

        updateBarcodePreview()
    }

    private fun setupListeners() {
        binding.btnMinusCopies.setOnClickListener {
            // Stops at 1; the plus button has no upper limit.
            if (copiesValue > 1) {
                copiesValue--
                binding.tvCopies.text = copiesValue.toString()
            }
        }

        binding.btnPlusCopies.setOnClickListener {
            copiesValue++
            binding.tvCopies.text = copiesValue.toString()
        }

        binding.btnPresetSmall.setOnClickListener {
            setLabelSize(40, 25)
        }

        binding.btnPresetMedium.setOnClickListener {
            setLabelSize(50, 30)
        }

        binding.btnPresetLarge.setOnClickListener {
            setLabelSize(70, 40)
        }

        binding.btnFitPaperWidth.setOnClickListener {
            val paperWidthMm = getCurrentPrinterPaperWidthMm()
            // Keeps the typed height, clamped to 10..80, so only the width changes; blank or
            // non-numeric input falls back to the item's saved height. Example: stored 58MM and a
            // height field of 100 give setLabelSize(58, 80).
            val currentHeight = binding.etLabelHeight.text?.toString()?.toIntOrNull()
                ?.coerceIn(10, 80)
                ?: item.options.labelHeightMm.coerceIn(10, 80)

            setLabelSize(paperWidthMm, currentHeight)
        }

        binding.cbIncludeExpiry.setOnCheckedChangeListener { _, isChecked ->
            binding.etExpiryDate.isVisible = isChecked
            // Only fills an empty field, so text the user already typed survives toggling the box.
            if (isChecked && binding.etExpiryDate.text.isNullOrBlank()) {
                binding.etExpiryDate.setText(item.expiryDate ?: "")
            }
        }

        // Code type has no listener; its radio buttons are read only in applyValues.
        binding.rgBarcodeSource.setOnCheckedChangeListener { _, _ ->
            updateBarcodePreview()
        }

        binding.btnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.btnApply.setOnClickListener {
            applyValues()
        }
    }

    // Clamps the width to 20..120 mm and the height to 10..80 mm, the same ranges applyValues
    // uses.
    private fun setLabelSize(widthMm: Int, heightMm: Int) {
        binding.etLabelWidth.setText(widthMm.coerceIn(20, 120).toString())
        binding.etLabelHeight.setText(heightMm.coerceIn(10, 80).toString())
    }

    private fun getCurrentPrinterPaperWidthMm(): Int {
        val prefs = AppPreferences.getInstance(requireContext())
        // Only a stored value equal to 58MM, ignoring case, gives 58; any other value, or the
        // default when none is stored, gives 80.
        return if (prefs.getString("80MM", "80MM").equals("58MM", ignoreCase = true)) 58 else 80
    }

    private fun updateBarcodePreview() {
        // Reads the radio button rather than the saved options, so the preview follows the current
        // unsaved choice; a missing or blank code shows as N/A.
        val value = if (binding.rbStoreBarcode.isChecked) {
            item.storeBarcode ?: ""
        } else {
            item.itemBarcode ?: ""
        }

        binding.tvBarcodePreview.text = "Selected code: ${value.ifBlank { "N/A" }}"
    }
    private fun applyValues() {
        // The item is changed in place before onApply, so the caller's object already holds the
        // new values.
        item.copies = copiesValue.coerceAtLeast(1)

        // Unparsable size text falls back to 50 by 30 mm, not the item's previous size; numbers
        // are clamped, so a width of 150 becomes 120 and a height of 5 becomes 10.
        val updated = item.options.copy(
            includeExpiryDate = binding.cbIncludeExpiry.isChecked,
            expiryDateText = binding.etExpiryDate.text?.toString()?.trim().orEmpty(),
            includeBusinessLogo = binding.cbIncludeBusinessLogo.isChecked,
            includeBusinessName = binding.cbIncludeBusinessName.isChecked,
            barcodeSource = if (binding.rbStoreBarcode.isChecked) {
                InventoryBarcodeSource.STORE_BARCODE
            } else {
                InventoryBarcodeSource.ITEM_BARCODE
            },
            codeType = if (binding.rbQrCode.isChecked) {
                InventoryCodeType.QR_CODE
            } else {
                InventoryCodeType.BARCODE
            },
            labelWidthMm = binding.etLabelWidth.text?.toString()?.toIntOrNull()?.coerceIn(20, 120) ?: 50,
            labelHeightMm = binding.etLabelHeight.text?.toString()?.toIntOrNull()?.coerceIn(10, 80) ?: 30
        )

        item.options = updated
        onApply(item)
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding because the fragment can outlive its view.
        _binding = null
    }
}
