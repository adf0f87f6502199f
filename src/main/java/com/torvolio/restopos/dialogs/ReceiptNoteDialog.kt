/*
 * Shows a text field prefilled with the given note in an alert whose title and buttons use
 * translated text, or English fallbacks when no translation exists. Done passes the typed text to
 * onSave, and for a receipt note also stores it in note_text. Cancel discards it.
 */
package com.torvolio.restopos.dialogs

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * Asks for a note. The order's receipt note is kept in note_text; a cart line's note only goes to
 * onSave.
 */
class ReceiptNoteDialog(private val context: Context) {

    var note_text: String = ""

    fun showDialog(isReceiptNote: Boolean, note: String?, onSave: (String) -> Unit) {
        val input = EditText(context)
        input.setText(note ?: "")
        val title = if (isReceiptNote) {
            HomeActivity.languageDAO.getStaticTextTranslation("L_157") ?: "Order Note"
        } else {
            HomeActivity.languageDAO.getStaticTextTranslation("L_156") ?: "Note"
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(input)
            .setPositiveButton(HomeActivity.languageDAO.getStaticTextTranslation("L_11") ?: "Done") { _, _ ->
                val text = input.text.toString()
                // note_text is set before onSave runs, so the callback already sees the new
                // receipt note.
                if (isReceiptNote) note_text = text
                onSave(text)
            }
            .setNegativeButton(HomeActivity.languageDAO.getStaticTextTranslation("L_42") ?: "Cancel", null)
            .show()
    }
}
