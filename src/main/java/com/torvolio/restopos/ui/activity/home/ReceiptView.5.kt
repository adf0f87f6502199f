package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.auth.login.MainCategory
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.abs

/**
 * Builds receipt rows as views inside receiptRefs.itemContainer. Prices are suffixed with currency
 * and the normalised tax code, and _isRefund and _addCopy change how amounts are computed and
 * signed.
 */
class ReceiptView(context: Context) : LinearLayout(context) {

    /**
     * Must be assigned before any rendering, or Kotlin throws UninitializedPropertyAccessException
     * on first access.
     */
    private lateinit var receiptRefs: ReceiptRefs
    /**
     * A null currency is printed as the text "null" by the string templates below.
     */
    private var currency: String? = null
    private var _isRefund = false
    /**
     * Running sum of item and ingredient discounts; the renderer only ever adds to it, so
     * rendering the same order twice counts its discounts twice.
     */
    private var totalDiscountCount: Double = 0.0
    private var _addCopy: Boolean = false

    /**
     * A null receiver or zeroOnCancel gives "0.00". Otherwise it rounds half up to two places,
     * e.g. 2.345 becomes "2.35". toPlainString keeps large values out of exponent form, e.g. 1E+3
     * prints "1000.00".
     */
    fun BigDecimal?.formatMoney(zeroOnCancel: Boolean = false): String {
        val x = if (zeroOnCancel || this == null) BigDecimal.ZERO
        else this

        return x.setScale(2, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * Rows are appended in a fixed order per order line: item, cancelled copy, discount, size,
     * then each ingredient followed by its promotion. A null orderArray adds nothing.
     */
    private fun renderOrderItemsNonMutating(
        orderArray: List<ItemOrderData>?,
        menu: List<MainCategory>
    ) {
        orderArray?.forEach { it ->
            val cat = menu.firstOrNull { cat -> cat.id == it.mainCatagorie_id }

            // An order line whose category or item id is not found in the menu is skipped
            // entirely, with none of its rows rendered.
            val item = cat?.getITems()?.firstOrNull { item -> item.id == it.id }
            // Only the first size on the order line is printed. Its name and price come from the
            // menu item's matching size, and no size row is shown when no id matches.
            val size = it.sizes?.firstOrNull()
            val sizeDefinition = size?.let { s -> item?.sizes?.firstOrNull { it.id == s.id } }

            item?.let { item ->
                val itemLine = LinearLayout(this.context).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    orientation = HORIZONTAL
                    setPadding(0, 0, 0, 0)
                }

                val itemText = TextView(this.context).apply {
                    // Zero width with weight 1 lets the name take the remaining width while the
                    // price keeps its own width at the end.
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    // Names wrap every 50 characters; prices below wrap at 15 to fit the narrow
                    // right column.
                    text = insertLineBreaksByCharacters("${it.quantity} X ${it.iTem_Name}".trim(), 50)
                    textSize = 20f
                    setTextColor(Color.BLACK)
                        setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                    setPadding(0, 0, 0, 0)
                    contentDescription = "Item: ${it.iTem_Name}, Quantity: ${it.quantity}".trim()
                }

                var itemPriceString=""
                // In copy mode the price comes from calTotalForNormalOrderisCopy; otherwise
                // iTem_Price is formatted directly.
                if(_addCopy){
                    itemPriceString=calTotalForNormalOrderisCopy(it)
                }else{
                    itemPriceString = Utils.decimalFormeter(it.iTem_Price)
                }
                val itemPrice = TextView(this.context).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(16, 0, 0, 0)
                        }
                    text =
                        insertLineBreaksByCharacters(
                            "${itemPriceString} $currency ${normalizeTaxCode(item.iTem_MevTax)}",
                            15
                        )
                    textSize = 20f
                    setTextColor(Color.BLACK)
                    setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                    gravity = Gravity.TOP or Gravity.END

                }

                itemLine.addView(itemText)
                itemLine.addView(itemPrice)
                receiptRefs.itemContainer.addView(itemLine)

                // ----- cancelled copy line -----
                if (_addCopy) {
                    // The extra line appears only for a non-zero copy price. A missing copy name
                    // falls back to "Annulée".
                    if (it.iTem_PriceCopy!=0.0) {
                        val copyLine = LinearLayout(this.context).apply {
                            layoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            orientation = HORIZONTAL
                            setPadding(0, 0, 0, 0)
                        }

                        val copyText = TextView(this.context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            text = insertLineBreaksByCharacters("${it.quantity} X ${it.iTem_NameCopy ?: "Annulée"}".trim(), 50)
                            textSize = 20f
                            setTextColor(Color.BLACK)
                            setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                        }

                        val copyPrice = it.iTem_PriceCopy
                        val copyPriceView = TextView(this.context).apply {
                            layoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(16, 0, 0, 0)
                                }
                            // String.format without a locale uses the device default, so the
                            // decimal separator may differ from ingredient prices, which force
                            // Locale.US.
                            text =
                                insertLineBreaksByCharacters(
                                    "${String.format("%.2f", copyPrice)} $currency ${normalizeTaxCode(item.iTem_MevTax)}",
                                    15
                                )
                            textSize = 20f
                            setTextColor(Color.BLACK)
                                setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                            gravity = Gravity.TOP or Gravity.END
                        }

                        copyLine.addView(copyText)
                        copyLine.addView(copyPriceView)
                        receiptRefs.itemContainer.addView(copyLine)
                    }
                }
                // ----- discount row, shown only when the item has a promotion price -----
                run {
                    val discountRow = LinearLayout(this.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = HORIZONTAL
                        setPadding(0, 0, 0, 4)
                    }

                    val discountLabel = TextView(this.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        // Falls back to "Discount" when the translation for key L_60 is missing.
                        val label = HomeActivity.getLanguageDAO().getStaticTextTranslation("L_60")?: "Discount"
                        text = "@$label"
                        textSize = 12f
                        includeFontPadding = false
                        setLineSpacing(0f, 0.8f)
                        setPadding(0, -2, 0, -2)
                    }

                    // Copy mode takes calTotalForNormalOrderisCopy as-is. Otherwise the per-unit
                    // value from calTotalForNormalOrder2 is multiplied by quantity, e.g. 3 × 0.50
                    // = 1.50.
                    var itemDiscountPriceString: Double = 0.0
                    if (_addCopy) {
                        itemDiscountPriceString = calTotalForNormalOrderisCopy(it).toDouble()
                    } else {
                        itemDiscountPriceString =
                            it.quantity * (calTotalForNormalOrder2(it).toDouble())

                    }
                    // This runs before the promotion check below, so the amount is added to the
                    // total even when no discount row is shown.
                    totalDiscountCount += itemDiscountPriceString
                    val discountPrice = TextView(this.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(16, 0, 0, 0)
                        }
                        text = "-" + String.format(
                            "%.2f",
                            itemDiscountPriceString
                        ) + " $currency ${normalizeTaxCode(item.iTem_MevTax)}"
                        textSize = 12f
                        setPadding(0, -2, 0, -2)
                        gravity = Gravity.END
                        setTypeface(null, Typeface.BOLD)
                    }
                    // The discount row is attached only when the item has a positive promotion
                    // price.
                    if (it.iTem_Promotion_Price > 0.0) {
                        discountRow.addView(discountLabel)
                        discountRow.addView(discountPrice)
                        receiptRefs.itemContainer.addView(discountRow)
                    }
                }


                // ----- size row, if any -----
                sizeDefinition?.let { sz ->
                    val sizeLine = LinearLayout(this.context).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                topMargin = 0
                                bottomMargin = 0
                            }
                        orientation = HORIZONTAL
                        setPadding(16, 0, 0, 0)
                    }

                    val sizeText = TextView(this.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        text = insertLineBreaksByCharacters(sz.size_Name.toString().trim(), 20)
                        textSize = 20f
                        setTypeface(null, Typeface.NORMAL)
                    }

                    val taxNameSize = normalizeTaxCode(sz.size_MEVTax)
                    val sizePriceText = TextView(this.context).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                setMargins(16, 0, 0, 0)
                            }

                        val sz_priceStr = sz.size_Price

                        // Size price sign follows _isRefund through signedMoney.
                        text = insertLineBreaksByCharacters(
                            "${signedMoney(sz_priceStr, _isRefund, true)} $currency ${taxNameSize}",
                            15
                        )
                        textSize = 20f
                        gravity = Gravity.END
                    }

                    sizeLine.addView(sizeText)
                    sizeLine.addView(sizePriceText)
                    receiptRefs.itemContainer.addView(sizeLine)
                }

                // ----- ingredients -----
                item.ingredients?.forEach { ing ->
                    val ingQuantity = it.ingredients?.firstOrNull { i -> i.id == ing.id }?.quintity
                        ?: 0
                    // Ingredients follow the menu item's order. One counts only when the order
                    // line holds the same id with a positive quantity; a missing match counts as 0
                    // and is skipped.
                    if (ingQuantity > 0) {
                        val ingLine = LinearLayout(this.context).apply {
                            layoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            orientation = HORIZONTAL
                            setPadding(26, 0, 0, 0)
                        }

                        val ingName =
                            ing.iTemIngerdiant_Name ?: ""
                        val ingText = TextView(this.context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            text =
                                insertLineBreaksByCharacters("${ingQuantity} X ${ingName}".trim(), 50)
                            textSize = 20f
                        }

                        // Price × quantity, negated for refunds. The sign is printed separately
                        // and the magnitude through abs, so zero shows no sign. Example: 1.25 × 2
                        // in a refund prints "-2.50".
                        val ingPriceValue = ing.iTemIngerdiant_Price * ingQuantity
                        val finalPriceValue = if (_isRefund) -ingPriceValue else ingPriceValue
                        val sign = when {
                            finalPriceValue < 0 -> "-"
                            finalPriceValue > 0 -> "+"
                            else -> ""
                        }
                        val displayPrice = abs(ingPriceValue)
                        // Locale.US keeps a dot as the decimal separator whatever the device
                        // locale.
                        val formattedPrice = String.format(Locale.US, "%.2f", displayPrice)

                        val taxNameIng = normalizeTaxCode(ing.iTemIngerdiant_MevTax)
                        val ingPrice = TextView(this.context).apply {
                            layoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(16, 0, 0, 0)
                                }
                            text = insertLineBreaksByCharacters(
                                "$sign${formattedPrice} $currency ${taxNameIng}",
                                15
                            )
                            textSize = 20f
                            gravity = Gravity.END
                        }

                        ingLine.addView(ingText)
                        ingLine.addView(ingPrice)
                        receiptRefs.itemContainer.addView(ingLine)

                        //----------------ingredient promo discount
                        val ingPromoPrice = ing.iTemIngerdiant_Promotion_Price

                        // A promotion row is shown only for an ingredient that was printed and has
                        // a positive promotion price.
                        if (ingPromoPrice > 0) {
                            val promoRow = LinearLayout(this.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                orientation = HORIZONTAL
                                setPadding(26, 0, 0, 0)
                            }

                            val discountLabel = TextView(this.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    1f
                                )
                                val label = HomeActivity.getLanguageDAO()
                                    .getStaticTextTranslation("L_60") ?: "Discount"
                                text = "@$label"
                                textSize = 12f
                                setTypeface(null, Typeface.ITALIC)
                            }
                            // Promotion price × quantity, e.g. 0.80 × 2 = 1.60. Its difference
                            // from iTemIngerdiant_Price is printed and added to the discount
                            // total.
                            val discountedTotal = ing.iTemIngerdiant_Promotion_Price * ingQuantity

                            val discountAmount = Utils.getAmountDifference(ing.iTemIngerdiant_Price, discountedTotal)
                            totalDiscountCount += discountAmount

                            val taxNameIngDiscount =
                                normalizeTaxCode(ing.iTemIngerdiant_MevTax)
                            val promoAmountView = TextView(this.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(16, 0, 0, 0)
                                }
                                text = "-${String.format("%.2f", discountAmount)} $currency ${taxNameIngDiscount}"
                                textSize = 12f
                                gravity = Gravity.END
                            }

                            promoRow.addView(discountLabel)
                            promoRow.addView(promoAmountView)
                            receiptRefs.itemContainer.addView(promoRow)
                        }
                    }
                }
            }
        }
    }

    /**
     * The result is signed relative to the order total: negative means still owed, positive means
     * overpaid. Example: total 20.00, paid 15.00, change 0, firstPayment 2.00 gives -3.0.
     */
    fun calcRemainingCents(
        orderTotal: Double,
        paid: Double,
        change: Double,
        firstPayment: Double,
        roondPayNow: Double
    ): Double {
        // Change given back is subtracted, and the earlier partial payment is added to what was
        // just tendered.
        val totalPaid = paid - change + firstPayment
        val difference = totalPaid - orderTotal
        // differences under half a cent count as settled
        val scaledDifference = Math.round(difference * 100.0) / 100.0
        // Clears floating residue left after rounding to cents. Example: a total of 20.00 against
        // 20.004 paid gives a 0.004 difference, which rounds to 0.00 and returns 0.0.
        return if (abs(round2(scaledDifference)) < 0.005) 0.0 else round2(scaledDifference)
    }

}
