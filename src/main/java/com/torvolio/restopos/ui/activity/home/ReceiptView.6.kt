package com.torvolio.restopos.ui.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.auth.login.MainCategory
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2

/**
 * Receipt texts are built by joining quantities, names, amounts, currency and tax codes, so they
 * are not taken from string resources.
 */
@SuppressLint("SetTextI18n")
class ReceiptView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    /**
     * Only ever added to here, never reset, so calling the render again adds every combo and item
     * amount on top of the earlier sum.
     */
    private var totalDiscountCount: Double = 0.0
    private var _addCopy: Boolean = false
    /**
     * Must be set before rendering, since every row is added to its itemContainer; reading it
     * unset throws UninitializedPropertyAccessException.
     */
    private lateinit var receiptRefs: ReceiptRefs
    private var _isRefund: Boolean = false
    /**
     * Put straight into each price text; a null value is written out as the word "null".
     */
    private var currency: String? = null


    // Renders each combo with its items, sizes, ingredients and discount rows into the item container.
    private fun renderComboItemsNonMutating(
        orderCombo2: MutableList<ITemsCompo2>?,
        mainCategories: List<MainCategory>
    ) {
        // A null or empty combo list adds no rows at all.
        orderCombo2?.takeIf { it.isNotEmpty() }?.forEach { combo ->

            // Find the main category and the combo definition
            val mainCat = mainCategories.firstOrNull { it.id == combo.mainCatagorie_id } ?: return@forEach
            // If either the category or the combo definition is missing, the whole combo is
            // skipped, including its copy row, its discount row, its items, sizes and ingredients.
            val selectedCompo = mainCat.iTemsCompo.find { it.id == combo.id } ?: return@forEach
            // The quantity is used only in the name text; the combo price shows iTemCompo_Price as
            // it is, not multiplied by this quantity.
            val comboQty = combo.quintity

            // Combo row
            val comboRow = LinearLayout(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    // The top margin of 10 separates each combo from the rows before it; item rows
                    // use a bottom margin of 10 instead.
                    topMargin = 10
                    bottomMargin = 0
                }
                orientation = HORIZONTAL
                setPadding(0, 0, 0, 0)
            }

            val comboName = TextView(context).apply {
                // Width 0 with weight 1 makes the name take all space left after the price, which
                // wraps its own content.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LayoutParams.WRAP_CONTENT,
                    1f
                )
                val comboNameText = "$comboQty X ${selectedCompo.iTemCompo_Name}"

                // Names wrap at 50 characters and prices at 15, which keeps the price column
                // narrow beside the weighted name.
                text = insertLineBreaksByCharacters(comboNameText.trim(),50)

                textSize = 20f
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER_VERTICAL
                typeface = Typeface.create("sans-serif", Typeface.BOLD) // Bold explicitly
            }


            val comboPrice = TextView(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(16, 0, 0, 0)
                }
                // The refund flag is passed so the combo price follows the same sign rule as the
                // item, size and ingredient prices.
                val comboPriceText = ("${signedMoney(
                    combo.iTemCompo_Price,
                    _isRefund,
                    showPlusWhenPositive = true
                )} $currency ${normalizeTaxCode(selectedCompo.iTemCompo_MevTax)}".trim())

                text = insertLineBreaksByCharacters(comboPriceText.trim(),15)
                textSize = 20f
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER_VERTICAL
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
            }

            comboRow.addView(comboName)
            comboRow.addView(comboPrice)
            receiptRefs.itemContainer.addView(comboRow)


            val comboPriceCopy = combo.iTemCompo_PriceCopy
            // The copy row needs both the flag and a copy price that is not exactly 0.0; the
            // Double comparison is exact, so 0.001 still shows a row.
            if (_addCopy && comboPriceCopy != 0.0) {
                val copyRow = LinearLayout(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    orientation = HORIZONTAL
                }


                val copyName = TextView(context).apply {
                    layoutParams = LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    // When there is no copy name, the row falls back to the literal "Annulée" with
                    // the combo quantity in front.
                    val copyText = "$comboQty X ${selectedCompo.iTemCompo_NameCopy ?: "Annulée"}"
                    text = insertLineBreaksByCharacters(copyText.trim(),50)
                    textSize = 20f
                    setTextColor(Color.BLACK)
                    typeface = Typeface.create("sans-serif", Typeface.BOLD) // Bold explicitly

                }

                val copyPrice = TextView(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(16, 0, 0, 0)
                    }
                    val mevTax = normalizeTaxCode(selectedCompo.iTemCompo_MevTax)
                    // The copy price goes through plain %.2f without the refund flag, so it
                    // carries no sign, unlike the combo price above. String.format uses the
                    // default locale, so the decimal separator follows the device.
                    val formattedPrice = String.format("%.2f", combo.iTemCompo_PriceCopy)
                    val copyPriceText = "$formattedPrice $currency $mevTax"
                    text = insertLineBreaksByCharacters(copyPriceText.trim(),15)
                    textSize = 20f
                    setTextColor(Color.BLACK)
                    gravity = Gravity.CENTER_VERTICAL
                    typeface = Typeface.create("sans-serif", Typeface.BOLD) // Bold explicitly
                }

                copyRow.addView(copyName)
                copyRow.addView(copyPrice)
                receiptRefs.itemContainer.addView(copyRow)
            }


            // The discount row is always built, but it is added to the container only when the
            // combo has a positive promotion price.
            LinearLayout(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                orientation = HORIZONTAL
                setPadding(0, 0, 0, 4)

                val discountName = TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    // The label is looked up again for every row, and "Discount" is used when no
                    // translation comes back.
                    val translatedDiscountName = HomeActivity.languageDAO.getStaticTextTranslation("L_60") ?: "Discount"

                    text = "@$translatedDiscountName Red"
                    textSize = 12f

                }

                val combinedPriceOld= calTotalForCombo(combo)
                // The total grows even when the discount row below is not added because the
                // promotion price is zero.
                totalDiscountCount += combinedPriceOld
                val priceDiscount = TextView(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(16, 0, 0, 0)
                    }

                    val formattedDiscount = Utils.truncateToTwoDecimals(combinedPriceOld.toDouble())
                    text = "$formattedDiscount $currency ${normalizeTaxCode(selectedCompo.iTemCompo_MevTax)}".trim()

                    textSize = 12f
                    gravity = Gravity.END


                    setTypeface(null, android.graphics.Typeface.BOLD)

                }

                if(combo.iTemCompo_Promotion_Price>0.0){
                    addView(discountName)
                    addView(priceDiscount)
                    receiptRefs.itemContainer.addView(this@apply)
                }
            }

            // Order items
            selectedCompo.iTems?.forEach { item ->
                val orderItemQty =
                    combo.iTems?.find { it.id == item.id && it.mainCatagorie_id == item.mainCatagorie_id }?.quintity ?: 0

                val itemRow = LinearLayout(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {

                        topMargin = 0
                        bottomMargin = 10
                    }
                    orientation = HORIZONTAL
                    // Items are indented by 16 under the combo; sizes and ingredients use 32, one
                    // level deeper.
                    setPadding(16, 0, 0, 0)
                }

                val itemName = TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    // The quantity comes from the ordered combo, matched on both id and main
                    // category; when the order lacks this item it is 0 and the row still prints as
                    // "0 X name" with a zero amount.
                    val itemNameText = "$orderItemQty X ${item.iTem_Name}"
                    text = insertLineBreaksByCharacters(itemNameText.trim(),50)
                    textSize = 20f
                }

                // Unit prices; a zero quantity counts as one
                val priceReal = item.iTem_Price / (item.quintity.takeIf { it != 0 } ?: 1)
                val pricePromo = item.iTem_Promotion_Price / (item.quintity.takeIf { it != 0 } ?: 1)
                // With iTem_Price 12.0 and quintity 3, the unit price is 4.0; if getEffectivePrice
                // keeps that price, an ordered quantity of 2 gives 8.0.
                val amount=getEffectivePrice(priceReal,pricePromo) * orderItemQty

                val itemPrice = TextView(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply { setMargins(16, 0, 0, 0) }
                    val finalAmount = signedMoney(
                        amount,
                        _isRefund,
                        showPlusWhenPositive = true
                    )
                    val finalMevTax = normalizeTaxCode(item.iTem_MevTax)

                    val finalText = "$finalAmount $currency $finalMevTax"
                    text = insertLineBreaksByCharacters(finalText,15)


                    textSize = 20f
                    gravity = Gravity.END

                }

                itemRow.addView(itemName)
                itemRow.addView(itemPrice)
                receiptRefs.itemContainer.addView(itemRow)

                // Order discounts
                val discountRow = LinearLayout(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    orientation = HORIZONTAL
                    setPadding(16, 0, 0, 0)
                }

                val orderDiscountName = TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    val translatedDiscountName = HomeActivity.languageDAO.getStaticTextTranslation("L_60") ?: "Discount"
                    text = "@$translatedDiscountName Red"
                    textSize = 12f
                }

                val combinedPrice = calTotalForComboItem(item).toDouble() * orderItemQty * orderItemQty
                // Added to the running total whether or not the discount row is shown, because the
                // promotion check comes after.
                totalDiscountCount += combinedPrice
                val orderDiscountPrice = TextView(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(16, 0, 0, 0)
                    }

                    val finalMevTax = normalizeTaxCode(item.iTem_MevTax)
                    val formattedPrice = String.format("%.2f", combinedPrice)
                    text = "$formattedPrice $currency $finalMevTax".trim()


                    textSize = 12f
                    gravity = Gravity.END
                }


                // The item discount row appears only when the item has a positive promotion price.
                if (item.iTem_Promotion_Price > 0.0) {
                    discountRow.addView(orderDiscountName)
                    discountRow.addView(orderDiscountPrice)
                    receiptRefs.itemContainer.addView(discountRow)
                }




                // Size prices are shown per size and are not multiplied by the item or combo
                // quantity.
                item.sizes?.forEach { size ->
                    val sizeRow = LinearLayout(context).apply {
                        layoutParams = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        orientation = HORIZONTAL
                        setPadding(32, 0, 0, 0)
                    }

                    val sizeName = TextView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        text = insertLineBreaksByCharacters(size.size_Name,50)
                        textSize = 20f
                        setTypeface(null, Typeface.ITALIC)
                    }

                    // This effective price feeds both the size price row and the discount amount
                    // below it.
                    val effectivePrice1 = getEffectivePrice(size.size_Price, size.size_Promotion_Price)

                    val sizePrice = TextView(context).apply {
                        layoutParams = LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                        ).apply { setMargins(16, 0, 0, 0) }

                        val formattedEffectivePrice = signedMoney(effectivePrice1, _isRefund, true)
                        val finalMevTax = normalizeTaxCode(size.size_MEVTax)
                        val sizePriceText = "$formattedEffectivePrice $currency $finalMevTax".trim()
                        text = insertLineBreaksByCharacters(sizePriceText, 15)


                        textSize = 20f
                        gravity = Gravity.END
                    }

                    sizeRow.addView(sizeName)
                    sizeRow.addView(sizePrice)
                    receiptRefs.itemContainer.addView(sizeRow)

                    // The size discount row appears only when the size has a positive promotion
                    // price.
                    if (size.size_Promotion_Price > 0.0) {
                        val sizePromoRow = LinearLayout(context).apply {
                            layoutParams = LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT
                            )
                            orientation = HORIZONTAL
                            setPadding(32, 0, 0, 0)
                        }

                        val sizePromoName = TextView(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                0,
                                LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            val translatedDiscountName = HomeActivity.languageDAO.getStaticTextTranslation("L_60") ?: "Discount"

                            text = "@$translatedDiscountName"
                            textSize = 12f
                            setTypeface(null, Typeface.ITALIC)
                        }

                        // The discount is the difference between the effective size price and its
                        // promotion price, printed with a leading "-".
                        val discountAmount = Utils.getAmountDifference(effectivePrice1, size.size_Promotion_Price)

                        val sizePromoPrice = TextView(context).apply {
                            layoutParams = LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                            ).apply { setMargins(16, 0, 0, 0) }
                            val formattedDiscount = String.format("%.2f", discountAmount)
                            val finalMevTax = normalizeTaxCode(size.size_MEVTax)
                            val sizeDiscountText = "-$formattedDiscount $currency $finalMevTax".trim()
                            text = sizeDiscountText

                            textSize = 12f
                            gravity = Gravity.END
                        }

                        sizePromoRow.addView(sizePromoName)
                        sizePromoRow.addView(sizePromoPrice)
                        receiptRefs.itemContainer.addView(sizePromoRow)
                    }
                }

                // Order ingredients
                item.ingredients?.filter { it.quintity > 0 }?.forEach { ingredient ->
                    val ingredientRow = LinearLayout(context).apply {
                        layoutParams = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        orientation = HORIZONTAL
                        setPadding(32, 0, 0, 0)
                    }

                    val ingredientName = TextView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        // Only ingredients with a quantity above zero reach this point; the others
                        // were filtered out above.
                        val ingredientNameText = "${ingredient.quintity} X ${ingredient.iTemIngerdiant_Name}"
                        text = insertLineBreaksByCharacters(ingredientNameText.trim(),50)

                        textSize = 20f
                    }

                    val ingredientTax = normalizeTaxCode(ingredient.iTemIngerdiant_MevTax)
                    val ingredientPrice = TextView(context).apply {
                        layoutParams = LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                        ).apply { setMargins(16, 0, 0, 0) }

                        // The ingredient price is shown as is, not multiplied by the ingredient
                        // quantity shown on the left.
                        val priceValue = signedMoney(ingredient.iTemIngerdiant_Price, _isRefund, true)
                        val ingredientText = "$priceValue $currency $ingredientTax".trim()
                        text = insertLineBreaksByCharacters(ingredientText,15)


                        textSize = 20f
                        gravity = Gravity.END
                    }

                    ingredientRow.addView(ingredientName)
                    ingredientRow.addView(ingredientPrice)
                    receiptRefs.itemContainer.addView(ingredientRow)

                    // The ingredient discount row appears only when the ingredient has a positive
                    // promotion price.
                    if (ingredient.iTemIngerdiant_Promotion_Price > 0.0) {
                        val ingredientPromoRow = LinearLayout(context).apply {
                            layoutParams = LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT
                            )
                            orientation = HORIZONTAL
                            setPadding(32, 0, 0, 0)
                        }

                        val ingredientPromoName = TextView(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                0,
                                LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            val translatedDiscountName = HomeActivity.languageDAO.getStaticTextTranslation("L_60") ?: "Discount"

                            text = "@$translatedDiscountName"
                            textSize = 12f
                            setTypeface(null, Typeface.ITALIC)
                        }

                        val ingredientDiscountTax = normalizeTaxCode(ingredient.iTemIngerdiant_MevTax)

                        // This is the difference between the regular and promotion ingredient
                        // prices, printed with a leading "+".
                        val discountPromoAmount = Utils.getAmountDifference(ingredient.iTemIngerdiant_Price, ingredient.iTemIngerdiant_Promotion_Price)

                        val ingredientPromoPrice = TextView(context).apply {
                            layoutParams = LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                            ).apply { setMargins(16, 0, 0, 0) }

                            val formattedDiscountPromo = String.format("%.2f", discountPromoAmount)
                            val ingredientDiscountText = "+$formattedDiscountPromo $currency $ingredientDiscountTax".trim()
                            text = ingredientDiscountText

                            textSize = 12f
                            gravity = Gravity.END
                        }

                        ingredientPromoRow.addView(ingredientPromoName)
                        ingredientPromoRow.addView(ingredientPromoPrice)
                        receiptRefs.itemContainer.addView(ingredientPromoRow)
                    }
                }
            }
        }
    }
}
