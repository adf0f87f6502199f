/*
 * Builds all rows at construction from cardTypes as passed, each showing the type's modPai text in
 * a vertical list inside a ScrollView. A row tap only calls onSelect, and the dialog stays open
 * until the caller calls dismiss. An empty list gives an empty dialog.
 */
package com.torvolio.restopos.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import com.torvolio.restopos.R
import com.torvolio.restopos.database.LanguageDAO
import com.torvolio.restopos.databinding.CardItemLayoutBinding
import com.torvolio.restopos.ui.activity.auth.login.CardType

/**
 * Lists the card gateway's card types, one row each; a tap hands the chosen type to onSelect.
 * Back or an outside touch closes it without a choice.
 */
class SelectCardTypeDialog(
    private val context: Context,
    private val cardTypes: List<CardType>,
    private val languageDAO: LanguageDAO,
    private val side: String,
    private val onSelect: (CardType) -> Unit
) {

    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val dialog: Dialog = Dialog(context, R.style.CustomDialogStyle5).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ScrollView(context).apply { addView(list) })
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    init {
        for (cardType in cardTypes) {
            // Inflating with attachToParent true adds each row to list right away, so rows appear
            // in cardTypes order.
            val row = CardItemLayoutBinding.inflate(LayoutInflater.from(context), list, true)
            row.tvCardName.text = cardType.modPai
            row.root.setOnClickListener { onSelect(cardType) }
        }
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
