package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import com.google.android.gms.common.util.CollectionUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.dialogs.FailedDialogClass
import com.torvolio.restopos.dialogs.PaymentTypeDialog
import com.torvolio.restopos.ui.activity.auth.login.ITemX
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.MevRefsObj
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.EditOrderData

class OrdersFragment : Fragment() {



    /**
     * When true, only ordered items and combos whose isChecked flag is set are restored in
     * saveOrderToLocalStorage; unchecked ones are skipped.
     */
    private var isProcessingBtn: Boolean = false






    /**
     * Must be initialized before saveOrderToLocalStorage runs, because it is cleared there and
     * reading an uninitialized lateinit property throws.
     */
    private lateinit var orderArray: MutableList<ItemOrderData>
    private lateinit var comBoDataList: MutableList<ITemsCompo>




    fun failedDialog(
        swipedItem: Data,
        index: Int,
        amount: String,
        orderArray: List<ItemOrderData>,
        context: Context,
        languageCurrency: String,
        paymentMode: String,
        fullRefund: Boolean,
        cashRefund: Boolean
    ) {
         // Only a successful result opens the payment type dialog; otherwise the dialog just
         // closes.
         failedDialogClass =
            FailedDialogClass(requireContext(), HomeActivity.languageDAO, message = { success ->
                if (success) {
                    paymentTypeDialog(index, amount, swipedItem, paymentMode, paymentOption = {})
                }
            })

        failedDialogClass.show()
    }





    private fun paymentTypeDialog(
        index: Int,
        totalAmount: String,
        swipedItem: Data,
        paymentMode: String,
        paymentOption: (String) -> Unit,
    ) {
        val currencyCode = Utils.getCurrencyCode()
       payTypedDialog =
            PaymentTypeDialog(
                requireContext(),
                HomeActivity.languageDAO,
                paymentOption,
                { payType, isChanged ->
                },
            )
        payTypedDialog.show()
    }



    fun saveOrderToLocalStorage(orders: Data?) {





        // Each key is reset to an empty JSON array first, so data from a previously loaded order
        // is not left behind while this one is rebuilt.
        appPreferences.saveString("ORDER_DATA", "[]")
        appPreferences.saveString("ComboDataOrder", "[]")
        appPreferences.saveString("EDIT_ORDER_DATA", "[]")





        // Only the last receipt feeds the edit payload. With null orders or an empty receipt list,
        // every receipt field falls back to "" or 0.
        val lastRecipt =
            orders?.recipts?.lastOrNull()
        val editOrderPayload = EditOrderData(
            lastRecipt?.latest_MevOrderNumber_psiNoTrans
                ?: "",
            lastRecipt?.mevQrcode_datetime_psiDatTrans
                ?: "",
            lastRecipt?.mevQrcode_Device_ID_IDAPPRL
                ?: "",
            orders?.table_number,
            MevRefsObj(
                lastRecipt?.mev_NoTrans
                    ?: "",
                lastRecipt?.mevQrcode_datetime_psiDatTrans
                    ?: "",
                lastRecipt?.receipt_SubTotal
                    ?: 0.00,
                orders?.order_ID
                    ?: 0,
                lastRecipt?.recipt_ID
                    ?: 0
            ),
            lastRecipt?.latest_OrderNumber
                ?: "",
            orders?.kitchenOrder_Date
                ?: "",
            lastRecipt?.mevQrcode_datetime_psiDatTrans
                ?: "",
            lastRecipt?.mev_NoTrans
                ?: ""
        )

        Log.d("editOrderPayload == ",editOrderPayload.toString())
        // Save as JSON string
        val jsonString = Gson().toJson(editOrderPayload)
        appPreferences.saveString("EDIT_ORDER_DATA", jsonString)







        // Both lists are rebuilt from scratch on every call, so nothing from an earlier order
        // carries over.
        orderArray.clear()
        comBoDataList.clear()
        // copy() only replaces the three nullable text fields; the ITems lists inside are the same
        // objects, so the ingredient and size changes below also alter the items held in
        // HomeActivity.mainCategory.
        val mainCategory =
            HomeActivity.mainCategory.map {
                it.copy(
                    mainCatagorie_Description = it.mainCatagorie_Description
                        ?: "",
                    mainCatagorie_MevTax = it.mainCatagorie_MevTax
                        ?: "",
                    mainCatagorie_Mev_acti = it.mainCatagorie_Mev_acti
                        ?: "",
                )
            }
        // Deduplicates by item id. A second ordered line with the same id is dropped, even if its
        // size or ingredients differ.
        val addedIds = mutableSetOf<Int>()

        orders?.items?.forEach { items ->
            if (items.id !in addedIds) {
                addedIds.add(items.id)

                mainCategory.find { it.id == items.mainCatagorie_id }?.let { mainCat ->
                    val originalItem = if(!isProcessingBtn)
                        mainCat.ITems.find { it.id == items.id }
                    else
                        mainCat.ITems.find { it.id == items.id && items.isChecked }

                    if (originalItem != null) {
                        // Update ingredient quantities in the original item
                        originalItem.ingredients?.forEach { it.quintity = 0 }
                        // Catalog ingredient quantities were zeroed just above, so ingredients
                        // missing from the order end at 0. Ordered ones get matching quintity and
                        // qtyOld.
                        items.ingredients?.forEach { updatedIngredient ->
                            val matchingIngredient = originalItem.ingredients?.find { it.id == updatedIngredient.id }
                            matchingIngredient?.apply {
                                quintity = updatedIngredient.quintity
                                qtyOld = updatedIngredient.quintity
                            }
                        }

                        // Update sizes for the original item
                        if (!items.sizes.isNullOrEmpty()) {

                            // Only the first ordered size is kept. If its id is not among the
                            // catalog sizes, sizes becomes an empty list.
                            val newSize = originalItem.sizes?.find {it.id == (items.sizes?.firstOrNull()?.id ?: 0) }

                            originalItem.sizes = newSize?.let { CollectionUtils.listOf(it) } ?: CollectionUtils.listOf()
                        }

                        // Add to orderArray
                        orderArray.add(
                            ItemOrderData(
                                canceledit = false,
                                id = originalItem.id,
                                quantity = items.quantity,
                                qtyOld = items.quantity,
                                mainCatagorie_id = items.mainCatagorie_id,
                                ITem_PointsToEarn = originalItem.ITem_PointsToEarn,
                                ITem_PointsToRedeem = originalItem.ITem_PointsToRedeem,
                                ITem_Colories = originalItem.ITem_Colories,
                                ITem_LimitStock = originalItem.ITem_LimitStock,
                                ITem_Stock_ququantity = originalItem.ITem_Stock_ququantity,
                                ITem_TaxiT = originalItem.ITem_TaxiT,
                                ITem_Name = originalItem.ITem_Name,
                                ITem_icon_file_name = originalItem.ITem_icon_file_name,
                                ITem_icon_file_bytes = originalItem.ITem_icon_file_bytes,
                                ITem_Price = originalItem.ITem_Price,
                                ITem_OldPrice = originalItem.ITem_Price,
                                ITem_Allow_ChooseIngerdiants = originalItem.ITem_Allow_ChooseIngerdiants,
                                ingredients = originalItem.ingredients,
                                sizes = originalItem.sizes,
                                curentQty = -1,
                                isChecked = items.isChecked,
                                ITem_Mev_acti = originalItem.ITem_Mev_acti,
                                ITem_MevTax = originalItem.ITem_MevTax,
                                ITem_Promotion_Price = originalItem.ITem_Promotion_Price,
                                item_note = originalItem.item_note
                            )
                        )
                    }
                }
            }
        }

        // Save the updated order array
        val orderJson = Gson().toJson(orderArray)
        // The same JSON is stored under two keys, so ORDER_DATAEdit holds the order as it was
        // loaded.
        appPreferences.saveString("ORDER_DATA", orderJson)
        appPreferences.saveString("ORDER_DATAEdit", orderJson)





        orders?.compoItems?.forEach { compoItem ->
            mainCategory.find { it.id == compoItem.mainCatagorie_id }?.let { mainCat ->
                val originalItem = if(!isProcessingBtn)
                    // Combos are looked up by id after their main category is found. Combos
                    // without a match are not added to comBoDataList.
                    com.torvolio.restopos.ui.activity.auth.login.ITemsCompo.find { it.id == compoItem.id }
                else
                    com.torvolio.restopos.ui.activity.auth.login.ITemsCompo.find { it.id == compoItem.id && compoItem.isChecked }

                originalItem?.apply {
                    quintity = compoItem.quintity
                    qtyOld = compoItem.quintity

                    // Combo items matched against the ordered ones
                    val newItems = mutableListOf<ITemX>()

                    // When the ordered combo has no sub-items, the run branch still adds the combo
                    // with an empty items list.
                    compoItem.items?.takeIf { it.isNotEmpty() }?.let { items ->
                        if (this.items == null) {
                            this.items = ArrayList()
                        }
                        items.forEach { updatedItem ->
                        this.ITems?.find {
                                it.id == updatedItem.id && it.mainCatagorie_id == updatedItem.mainCatagorie_id
                            }?.apply {
                                // A missing, zero or negative ordered quantity becomes 1.
                                quintity = updatedItem.quantity?.takeIf { it > 0 } ?: 1
                                qtyOld = updatedItem.quantity?.takeIf { it > 0 } ?: 1


                                // Ingredient quantities are copied only when both the ordered and
                                // catalog lists are non-empty. Unlike single items, qtyOld is not
                                // updated here.
                                updatedItem.ingredients?.takeIf {   it.isNotEmpty() }?.let { updatedIngredients ->
                                   ingredients?.takeIf {   it.isNotEmpty() }?.let { originalsizes ->
                                       updatedIngredients.forEach { updatedIngredient ->
                                        val matchingIngredient = ingredients?.find { it.id == updatedIngredient.id }
                                                matchingIngredient?.apply {
                                                    quintity = updatedIngredient.quintity
                                                }
                                        }
                                    }
                                }


                                // Mark the ordered sizes as selected
                                if (!updatedItem.sizes.isNullOrEmpty()) {
                                    if (sizes == null) {
                                        sizes = ArrayList()
                                    }

                                    // Sizes are matched by size_id against the sub-item's size id,
                                    // and matching ones are marked selected. Sizes that are not
                                    // ordered keep their previous flag.
                                    updatedItem.sizes.forEach { updatedSize ->
                                        sizes?.find { it.id == updatedSize.size_id }?.apply {
                                            sizeIsSelected = true
                                        }?: sizes?.find { it.id == updatedSize.size_id }?.apply {
                                            sizeIsSelected = true
                                        }
                            }
                        }else {
                                    if (sizes == null) {
                                        sizes = ArrayList()
                                    }
                                }
                                // Only sub-items found by both id and mainCatagorie_id reach
                                // newItems. Ordered sub-items without a match are dropped from the
                                // combo.
                                newItems.add(this)





                        }
                    }
                        // Assign the validated items
                        this.items = newItems

                        comBoDataList.add(this)
                        } ?: run {

                    // Assign the validated items
                    this.items = newItems

                    comBoDataList.add(this)
                    }
                }
            }
        }

        // Save the combo data
        val gson = GsonBuilder().setPrettyPrinting().create()  // Use pretty printing
        // Pretty-printed, unlike the compact ORDER_DATA JSON. Both forms parse the same way.
        val jsonData = gson.toJson(comBoDataList)  // Convert the list of ITemsCompo to JSON

        appPreferences.saveString("ComboDataOrder", jsonData)
        appPreferences.saveString("ComboDataOrderEdit", jsonData)
    }


}
