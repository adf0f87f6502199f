/*
 * A non-cancelable dialog collects a table's name, number, seat count and status and hands them,
 * with today's date, to onAddClick. onCreate must inflate the binding before setupSpinner and
 * setupClicks, since both reach views through it. Add does nothing while a field is blank;
 * otherwise it calls the callback and then dismisses.
 */
package com.torvolio.restopos.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.DialogNewTableBinding
import java.time.LocalDate

class NewTableDialog(
    context: Context,
    private val onAddClick: (String, Int, Int, String,String) -> Unit
) : Dialog(context, R.style.CustomDialogStyle2) {

    private lateinit var binding: DialogNewTableBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogNewTableBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Back presses and outside taps don't close it, so it ends only through close, cancel or a
        // successful add.
        setCancelable(false)

        setupSpinner()
        setupClicks()
    }

    private fun setupSpinner() {
        val adapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_dropdown_item,
            listOf("Available", "Reserved", "Checked-in")
        )
        binding.spinnerStatus.adapter = adapter
    }

    private fun setupClicks() {
        binding.ivClose.setOnClickListener { dismiss() }
        binding.btnCancel.setOnClickListener { dismiss() }

        binding.btnAdd.setOnClickListener {
            // Today's date in ISO-8601 form (yyyy-MM-dd)
            val current = LocalDate.now()
            val  formatted= current.toString()

            // Only the name is trimmed, so a name of spaces is rejected.
            if (binding.etTableName.text.toString().trim().isEmpty() ||
                binding.etTableNumber.text.toString().isEmpty() ||
                binding.etSeats.text.toString().isEmpty() ||
                binding.spinnerStatus.selectedItem.toString().isEmpty()
            ) {
                return@setOnClickListener
            }

            onAddClick(
                binding.etTableName.text.toString().trim(),
                binding.etTableNumber.text.toString().toIntOrNull() ?: 0,
                binding.etSeats.text.toString().toIntOrNull() ?: 0,
                binding.spinnerStatus.selectedItem.toString(),
                formatted
            )

            dismiss()
        }
    }
}
