/*
 * Shows a confirmation dialog on construction that back presses and outside taps cannot cancel;
 * Yes runs onYesClick and then dismisses, while No only dismisses.
 */
package com.torvolio.restopos.ui.AlertDialogs

import android.app.AlertDialog
import android.content.Context

class ClientScreenConnectedDialog(context: Context, onYesClick: () -> Unit) {


    /**
     * No reference to the built dialog is kept, so callers cannot close it later.
     */
    init {
        AlertDialog.Builder(context)
            .setTitle("Confirmation")
            .setMessage("Remove all connected “client screen” devices?")
            .setPositiveButton("Yes, disconnect all") { dialog, _ ->
                onYesClick()
                dialog.dismiss()
            }
            .setNegativeButton("No, go back") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false) // Prevent dismissing without a choice
            .show()

    }
}
