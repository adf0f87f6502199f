/*
 * Shows the order's bill lines in a RecyclerView as two row kinds from OrderBills: combos
 * (ItemCompo2) and single items (ItemOrderData2), both drawn with the same BillItemBinding layout.
 * getItemViewType maps each subtype to a constant, onCreateViewHolder picks the matching holder,
 * and onBindViewHolder casts to that holder and binds it. Each holder fills in names, notes and
 * quantity and computes the line price. The plus and minus buttons change the model's quantity,
 * report it through UpdateInterface with the position and line number, and then rebind the row.
 * onCreateViewHolder sets the currency and note dialog fields, so they are ready before any bind
 * reads them.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.BillItemBinding
import com.torvolio.restopos.dialogs.ReceiptNoteDialog
import com.torvolio.restopos.interfaces.UpdateInterface
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * menuItems is the caller's own mutable list. setData and the quantity buttons change it and its
 * elements in place and do not work on a copy.
 */
class BillAdapter(
    private var menuItems: MutableList<OrderBills>, private val updateData: UpdateInterface,
    private val mainCategoryImg: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the binding inflated most recently. Each holder uses the binding passed to its own
     * constructor, which hides this field inside the holder.
     */
    lateinit var binding: BillItemBinding
    /**
     * A new dialog is created on every onCreateViewHolder. Click listeners read this field when
     * clicked, so every row opens whichever dialog was created last.
     */
    lateinit var receiptNoteDialog: ReceiptNoteDialog
    lateinit var appPreferences: AppPreferences
    /**
     * Read from the "CurrencySELECT" preference, with an empty default, and put directly in front
     * of every formatted price.
     */
    var currency :String =""
    /**
     * Clears the list and refills it with newData, then rebinds every row. If newData is the same
     * list object as menuItems, clear() empties it first and the adapter ends up with no rows.
     */
    fun setData(newData: List<OrderBills>) {
        menuItems.clear()
        menuItems.addAll(newData)
        notifyDataSetChanged()

    }

    /**
     * Inflates a new layout for each holder and reloads the preferences, the currency and the note
     * dialog each time. Any other viewType throws, but getItemViewType only returns the two
     * constants.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        binding = BillItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        appPreferences = AppPreferences.getInstance(binding.root.context)
        currency = appPreferences.getString("CurrencySELECT", "")
        receiptNoteDialog = ReceiptNoteDialog(binding.root.context)

        return when (viewType) {
            VIEW_TYPE_ITEM_COMPO -> MenuItemCompoViewHolder(binding)
            VIEW_TYPE_ITEM -> MenuItemViewHolder(binding)

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * The casts depend on getItemViewType giving the same subtype-to-holder mapping, so a combo
     * row always gets a MenuItemCompoViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = menuItems[position]
        when (data) {

            is OrderBills.ItemCompo2 -> (holder as MenuItemCompoViewHolder).bind(data.itemCompo)
            is OrderBills.ItemOrderData2 -> (holder as MenuItemViewHolder).bind(data)
        }
    }

    /**
     * The when has no else branch, so the compiler requires these two subtypes to cover every
     * OrderBills.
     */
    override fun getItemViewType(position: Int): Int {
        return when (menuItems[position]) {

            is OrderBills.ItemCompo2 -> VIEW_TYPE_ITEM_COMPO
            is OrderBills.ItemOrderData2 -> VIEW_TYPE_ITEM

        }
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    companion object {
        const val VIEW_TYPE_ITEM_COMPO = 0
        const val VIEW_TYPE_ITEM = 1
    }

    inner class MenuItemCompoViewHolder(private val binding: BillItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Binds one combo row: image, name, note editing, the names of the contained items,
         * quantity buttons, and a total that includes the items' sizes and ingredients.
         */
        fun bind(billItem: ITemsCompo) {
            Utils.imageGlideLoader(
                billItem!!.iTemCompo_icon_file_bytes,
                binding.root.context,
                binding.itemImage
            )

            binding.itemName.text = billItem.iTemCompo_Name
            binding.root.tag = "Completed-Done-non"
            binding.ivEdit.visibility = View.VISIBLE

            // The note dialog's callback writes the typed text straight into compo_note on the
            // model.
            binding.ivEdit.setOnClickListener {
                Utils.showToast(binding.root.context, "Dialog Toast")
                Log.d("binding.root.context ", "binding.root.context")
                receiptNoteDialog.showDialog(false, billItem.compo_note) { input ->
                    billItem!!.compo_note = input
                }
            }

            // Uses the translation for the label and falls back to "items" when the lookup returns
            // null.
            val items = HomeActivity.languageDAO.getStaticTextTranslation("L_211") ?: "items"
            // Item names that are null become empty strings, so one unnamed item still gives a
            // non-blank string that contains only separators.
            val iTemsString =
                billItem.iTems?.joinToString(", ", transform = { it -> it.iTem_Name ?: "" })
            if (iTemsString != null && iTemsString.isNotEmpty()) {
                binding.llNotesLayout.visibility = View.VISIBLE
                binding.itemNote.text = iTemsString
                binding.itemNote2.text = items + " : "
            } else {
                binding.llNotesLayout.visibility = View.GONE
            }

            // Combo rows never show the extras line.
            binding.qtyLayout.itemQty.text = billItem.quintity.toString()
            binding.llExtrasLayout.visibility = View.GONE
            binding.qtyLayout.ivAdd.setOnClickListener {

                // The current quantity is read from the displayed text, not from the model. Text
                // that cannot be parsed counts as 0.
                val qty = binding.qtyLayout.itemQty.text.toString().toIntOrNull() ?: 0

                // Without a stock limit, the quantity goes up with no cap. With a limit, it goes
                // up only while below the stock. With stock 5 and a shown quantity of 5, a tap
                // does nothing.
                if (!billItem!!.iTemCompo_LimitStock) {
                    binding.qtyLayout.itemQty.text = (qty + 1).toString()
                    billItem!!.quintity = (qty + 1)
                    updateData.addComboQty(
                        billItem.id,billItem.quintity,
                        adapterPosition,
                        billItem.lineNumber
                    )
                    // Rebinding this row reruns bind, so the price text is recalculated from the
                    // new quintity.
                    notifyItemChanged(adapterPosition)
                } else if (qty < billItem.iTemCompo_Stock_ququantity) {
                    binding.qtyLayout.itemQty.text = (qty + 1).toString()
                    billItem!!.quintity = (qty + 1)
                    updateData.addComboQty(
                        billItem.id, billItem.quintity,
                        adapterPosition,
                        billItem.lineNumber
                    )
                    notifyItemChanged(adapterPosition)
                }
            }

            binding.qtyLayout.ivLess.setOnClickListener {
                val qty = binding.qtyLayout.itemQty.text.toString().toIntOrNull() ?: 0
                // The quantity never goes below 1. A tap at 1 changes nothing and sends no update.
                if (qty > 1) {
                    binding.qtyLayout.itemQty.text = (qty - 1).toString()
                    billItem.quintity = (qty - 1)
                    updateData.addComboQty(
                        billItem.id,billItem.quintity,
                        adapterPosition,
                        billItem.lineNumber
                    )
                    notifyItemChanged(adapterPosition)
                }

            }


            Log.d(
                "NoData-=-4",
                billItem.iTemCompo_Promotion_Price.toString() + "," + billItem.iTemCompo_Promotion_Price + ", ," + billItem.iTemCompo_Price2
            )
            // menu item  total value
            val comOrderTotal = Utils.getEffectivePrice(
                billItem.iTemCompo_Price,
                billItem.iTemCompo_Promotion_Price, false
            ) * billItem.quintity
            var comItemOrderTotal = 0.0
            var comIngredientTotal = 0.0

            // For each contained item, the selected size's effective price is added to the item's
            // price and multiplied by the item's quantity. All ingredient costs are summed
            // separately.
            for (i in 0 until billItem.iTems.size) {
                var extraSelectedValue = 0.0

                if (billItem.iTems[i].sizes.isNotEmpty()) {
                    val extzes =
                        billItem.iTems[i].sizes.firstOrNull { it.sizeIsSelected }
                    if (extzes != null) {
                        // Only a size marked as selected adds to the price. If none is selected,
                        // the size adds 0.
                        extraSelectedValue =
                            Utils.getEffectivePrice(extzes.size_Price, extzes.size_Promotion_Price, false)
                    }

                }
                Log.d(
                    "NoData-=-5",
                    billItem.iTems[i].iTem_Price.toString() + ", " + billItem.iTems[i].iTem_Price + "," + billItem.iTems[i].iTem_Promotion_Price + ", " + billItem.iTems[i].quintity
                )
                comItemOrderTotal =
                    (Utils.getEffectivePrice(
                        billItem.iTems[i].iTem_Price,
                        billItem.iTems[i].iTem_Promotion_Price, false
                    ) + extraSelectedValue) * billItem.iTems[i].quintity + comItemOrderTotal
                Log.d("NoData-=-5_1", "$comItemOrderTotal, ")
                Log.d("NoData-=-5_2 = ", billItem.iTems[i].quintity.toString())
                for (e in 0 until billItem.iTems[i].ingredients.size) {
                    // forceToZero is passed through to getEffectivePrice for ingredients, while
                    // the item and size calls always pass false.
                    comIngredientTotal =
                        (Utils.getEffectivePrice(
                            billItem.iTems[i].ingredients[e].iTemIngerdiant_Price,
                            billItem.iTems[i].ingredients[e].iTemIngerdiant_Promotion_Price,
                            billItem.iTems[i].ingredients[e].forceToZero
                        )) * billItem.iTems[i].ingredients[e].quintity + comIngredientTotal

                }

            }
            // Item and ingredient sums are per combo unit, so they are scaled by the combo
            // quantity here. For example, if the combo price resolves to 10 at quantity 2, that
            // gives 20. One item at 3 plus a size of 1 with quantity 1 gives 4, times 2 is 8. An
            // ingredient at 0.5 times 2 gives 1, times 2 is 2. The displayed total is 30.
            comItemOrderTotal *= billItem.quintity
            comIngredientTotal *= billItem.quintity


            Log.d("comOrderTotal = ", comOrderTotal.toString())
            Log.d("comIngredientTotal = ", comIngredientTotal.toString())
            Log.d("comItemOrderTotal = ", comItemOrderTotal.toString())
            Log.d("NoData-=-5_3 = ", billItem.quintity.toString())
            binding.itemPrice.text =
                "$currency" + Utils.decimalFormeter( comOrderTotal + comIngredientTotal + comItemOrderTotal)

        }

    }

    inner class MenuItemViewHolder(private val binding: BillItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Binds a single-item row: image, name, ingredient and size labels, note editing, quantity
         * buttons, and a price that includes the selected size and the ingredients.
         */
        fun bind(billItem: OrderBills.ItemOrderData2) {
            // An empty icon string falls back to the category image passed to the adapter.
            if (billItem.item.iTem_icon_file_bytes.length > 0) {
                Utils.imageGlideLoader(
                    billItem!!.item.iTem_icon_file_bytes,
                    binding.root.context,
                    binding.itemImage
                )
            } else {
                Utils.imageGlideLoader(
                    mainCategoryImg,
                    binding.root.context,
                    binding.itemImage
                )
            }
            binding.itemName.text = billItem.item.iTem_Name
            binding.root.tag = "Completed-Done-non"



            // Ingredient names that are null become empty strings, so the "N/A" branch below is
            // reached only when the ingredient list is empty.
            var ingredantsString =
                billItem.item.ingredients.joinToString(", ", transform = { it -> it.iTemIngerdiant_Name ?: "" })
            var extrazsString = ""


            // The label uses the selected size, or the first size if none is selected. The price
            // below counts only a selected size.
            if (billItem!!.item.sizes.isNotEmpty()) {
                extrazsString = (billItem!!.item.sizes.firstOrNull { it.sizeIsSelected }
                    ?: billItem!!.item.sizes.first()).size_Name ?: ""

            }

            if (ingredantsString != null && ingredantsString != "") {
                binding.itemNote.text = ingredantsString
                binding.itemNote2.text =
                    (HomeActivity.languageDAO.getStaticTextTranslation("L_128")
                        ?: "Ingredients") + " : "

            } else {
                // The fallback text already ends in " :", so when the translation is missing the
                // line reads "Ingredients : : N/A ".
                binding.itemNote2.text =
                    (HomeActivity.languageDAO.getStaticTextTranslation("L_128")
                        ?: "Ingredients :") + " : " + "N/A "
                binding.itemNote.text = ""
            }
            // A non-empty size name goes in itemExtras and itemExtras2 is cleared. Otherwise the
            // "N/A" text goes in itemExtras2 instead.
            if (extrazsString != "") {
                binding.itemExtras.text =
                    (HomeActivity.languageDAO.getStaticTextTranslation("L_71") ?: "Size") +
                            " : " + extrazsString

                binding.itemExtras2.text = ""
            } else {
                binding.itemExtras2.text =
                    (HomeActivity.languageDAO.getStaticTextTranslation("L_71") ?: "Size") +
                            ":N/A"
                binding.itemExtras.text = ""

            }

            binding.ivEdit.setOnClickListener {
                Utils.showToast(binding.root.context, "Dialog Toast")
                Log.d("binding.root.context ", "binding.root.context")
                receiptNoteDialog.showDialog(false, billItem.item.item_note) { input ->
                    billItem.item.item_note = input
                }
            }

            binding.qtyLayout.itemQty.text = billItem.item.quantity.toString()
            binding.ivEdit.visibility = View.VISIBLE


            // Works the same way as the combo buttons but checks iTem_LimitStock and
            // iTem_Stock_quentity and reports through addQty.
            binding.qtyLayout.ivAdd.setOnClickListener {

                val qty = binding.qtyLayout.itemQty.text.toString().toIntOrNull() ?: 0

                if (!billItem.item.iTem_LimitStock) {
                    binding.qtyLayout.itemQty.text = (qty + 1).toString()
                    billItem!!.item.quantity = (qty + 1)
                    updateData.addQty(
                        billItem.item.id,billItem.item.quantity,
                        adapterPosition,
                        billItem.item.lineNumber
                    )
                    notifyItemChanged(adapterPosition)
                } else if (qty < billItem.item.iTem_Stock_quentity) {
                    binding.qtyLayout.itemQty.text = (qty + 1).toString()
                    billItem.item.quantity = (qty + 1)
                    updateData.addQty(
                        billItem.item.id,billItem.item.quantity,
                        adapterPosition,
                        billItem.item.lineNumber
                    )
                    notifyItemChanged(adapterPosition)
                }
            }

            binding.qtyLayout.ivLess.setOnClickListener {
                val qty = binding.qtyLayout.itemQty.text.toString().toIntOrNull() ?: 0
                if (qty > 1) {
                    binding.qtyLayout.itemQty.text = (qty - 1).toString()
                    billItem.item.quantity = (qty - 1)
                    updateData.addQty(
                        billItem.item.id,
                        billItem.item.quantity,
                        adapterPosition,
                        billItem.item.lineNumber
                    )
                    notifyItemChanged(adapterPosition)
                }

            }


            // menu item ingredendand total value

            val selectedOnly = billItem.item.sizes.filter { it.sizeIsSelected }
            val chosenSize = if (selectedOnly.isNotEmpty()) selectedOnly.first() else null
            // Unlike the size label above, there is no fallback to the first size here, so a list
            // with nothing selected adds 0.
            val sizePrice = if (selectedOnly.isNotEmpty()) {
                Utils.getEffectivePrice(chosenSize?.size_Price   ?: 0.0,
                    chosenSize?.size_Promotion_Price ?: 0.0, false   )
            } else {
                0.0
            }

            // The per-unit price is the item's effective price plus the selected size price,
            // multiplied by the quantity. Each ingredient's effective price is multiplied by its
            // own quantity and by the item quantity. For example, an item at 8 with a size of 2
            // and quantity 3 gives 30. One ingredient at 1 with quantity 2 adds 1×2×3 = 6, for a
            // total of 36.
            val totalIItemOrderValue =
                (Utils.getEffectivePrice(billItem.item.iTem_Price, billItem.item.iTem_Promotion_Price, false) + sizePrice) * billItem.item.quantity
            var ingredantTotalValue = 0.0
            for (o in billItem.item.ingredients.indices) {
                ingredantTotalValue =
                    (Utils.getEffectivePrice(billItem.item.ingredients[o].iTemIngerdiant_Price, billItem.item.ingredients[o].iTemIngerdiant_Promotion_Price, billItem.item.ingredients[o].forceToZero)) * billItem.item.ingredients[o].quintity * billItem.item.quantity + ingredantTotalValue
            }


            binding.itemPrice.text =
                "$currency" + Utils.decimalFormeter(totalIItemOrderValue + ingredantTotalValue)

        }
    }
}
