package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.util.Log
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.MevRefsObj
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.EditOrderData

class OrdersFragment : Fragment() {

    private lateinit var orderArray: MutableList<ItemOrderData>
    private lateinit var comBoDataList: MutableList<ITemsCompo>

    // Rebuilds the saved order and combo data from the given order, stores both as JSON in
    // preferences, and refreshes the two in-memory order lists.
    fun saveOrderToLocalStorage2(orders: Data?) {


        var mev_NoTrans = orders?.recipts?.lastOrNull()?.mev_NoTrans ?: ""
        var mevQrcode_datetime_psiDatTrans = orders?.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans ?: ""
        // txtAmount below is filled from the last receipt's subtotal, not from a separate tax
        // field.
        var taxAmount = orders?.recipts?.lastOrNull()?.receipt_SubTotal ?: 0.0

        // When orders is null or has no receipts, every string here becomes "" and every id 0.
        // indexNo and oldQRDate both take the last receipt's QR datetime.
        var editOrderData= EditOrderData(
            latest_MevOrderNumber_psiNoTrans = orders?.recipts?.lastOrNull()?.latest_MevOrderNumber_psiNoTrans
                ?: "", indexNo = orders?.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans
                ?: "", latest_Order_ID_IDAPPRL = orders?.recipts?.lastOrNull()?.mevQrcode_Device_ID_IDAPPRL
                ?: "", table_number = orders?.table_number,
            last_receipt_Object = MevRefsObj(
                mev_NoTrans = mev_NoTrans,
                mevQrcode_datetime_psiDatTrans = mevQrcode_datetime_psiDatTrans,
                txtAmount = taxAmount,
                order_ID = orders?.order_ID ?: 0,
                receipt_ID = orders?.recipts?.lastOrNull()?.recipt_ID ?: 0,
            ),
            oldOrderNumber = orders?.recipts?.lastOrNull()?.latest_OrderNumber ?: "",
            oldKitchenDate = orders?.kitchenOrder_Date ?: "",
            oldQRDate = orders?.recipts?.lastOrNull()?.mevQrcode_datetime_psiDatTrans ?: "",
            oldMevNumber = orders?.recipts?.lastOrNull()?.mev_NoTrans ?: ""

        )
        // Written before the catalogue below is changed, so it depends only on the order and its
        // last receipt.
        appPreferences.saveString("EDIT_ORDER_DATA",Gson().toJson(editOrderData))

        // This edits the shared HomeActivity.mainCategory catalogue in place, so the order's
        // prices stay on those entries for every later reader. Order lines whose category or item
        // id is not found are skipped without notice.
        orders?.items?.forEach { order ->
            val mainCategory = HomeActivity.mainCategory.find { it.id == order.mainCatagorie_id }
            val menuItem = mainCategory?.iTems?.find { it.id == order.id } ?: null
            if (menuItem != null) {


                // iTem_Price gets the unit price, not a line total.
                menuItem.iTem_Price = order.iTem_UnitPrice
                menuItem.iTem_UnitPrice = order.iTem_UnitPrice
                menuItem.iTem_Promotion_Price = order.iTem_Promotion_Price

                order.sizes?.forEach { s ->
                    val size = menuItem.sizes.find { it.id == s.id } ?: null
                    if (size != null) {

                        // Only matched sizes are marked selected. Sizes the order does not list
                        // keep whatever flag they already had.
                        size.sizeIsSelected = true
                        size.size_PriceCopy = s.size_UnitPrice
                        size.size_Price = s.size_UnitPrice
                        size.size_Promotion_Price = s.size_Promotion_Price
                        size.size_UnitPrice = s.size_UnitPrice
                    }
                }

                order.ingredients?.forEach { ig ->
                    val ingredient = menuItem.ingredients.find { it.id == ig.id } ?: null
                    if (ingredient != null) {


                        ingredient.iTemIngerdiant_UnitPrice = ig.iTemIngerdiant_UnitPrice
                        ingredient.iTemIngerdiant_Price = ig.iTemIngerdiant_Price
                        ingredient.iTemIngerdiant_Promotion_Price =
                            ig.iTemIngerdiant_Promotion_Price
                        ingredient.quintity = ig.quintity

                    }
                }
            }
        }


        orders?.compoItems?.forEach { order ->
            val mainCategory = HomeActivity.mainCategory.find { it.id == order.mainCatagorie_id }
            val menuItem = mainCategory?.iTemsCompo?.find { it.id == order.id } ?: null
            if (menuItem != null) {

                menuItem.iTemCompo_Price = order.iTemCompo_Price
                menuItem.iTemCompo_PriceCopy = order.iTemCompo_PriceCopy
                menuItem.iTemCompo_Price2 = order.iTemCompo_Price
                menuItem.iTemCompo_UnitPrice = order.iTemCompo_UnitPrice
                menuItem.iTemCompo_Promotion_Price = order.iTemCompo_Promotion_Price




                // Combo components are looked up in their own category's plain items here, not
                // inside the combo's items list as in the second combo pass.
                order.items?.forEach { items ->
                    val mainCategory = HomeActivity.mainCategory.find { it.id == items.mainCatagorie_id }
                    val menuItem = mainCategory?.iTems?.find { it.id == items.id } ?: null

                    if (menuItem != null) {

                        menuItem.iTem_Price = items.iTem_UnitPrice
                        menuItem.iTem_UnitPrice = items.iTem_UnitPrice
                        menuItem.iTem_Promotion_Price = items.iTem_Promotion_Price

                        items.sizes?.forEach { s ->
                            val size = menuItem.sizes.find { it.id == s.id } ?: null
                            if (size != null) {

                                size.sizeIsSelected = true
                                size.size_PriceCopy = s.size_UnitPrice
                                size.size_Price = s.size_UnitPrice
                                size.size_Promotion_Price = s.size_Promotion_Price
                                size.size_UnitPrice = s.size_UnitPrice
                            }
                        }




                        items.ingredients?.forEach { ig ->
                            val ingredient = menuItem.ingredients.find { it.id == ig.id }
                                ?: null
                            if (ingredient != null) {


                                ingredient.iTemIngerdiant_UnitPrice = ig.iTemIngerdiant_UnitPrice
                                ingredient.iTemIngerdiant_Price = ig.iTemIngerdiant_Price
                                ingredient.iTemIngerdiant_Promotion_Price =
                                    ig.iTemIngerdiant_Promotion_Price

                            }
                        }
                    }
                }

            }
        }



        // Prepare order items


        val orderItems = mutableListOf<ItemOrderData>()

        // Duplicate item ids keep only their first line, including that line's quantity. Prices
        // come from the catalogue entry, which the first pass has already updated.
        orders?.items?.distinctBy { it.id }?.forEach {order->
            val mainCategory = HomeActivity.mainCategory.find { it.id == order.mainCatagorie_id }
            val menuItem = mainCategory?.iTems?.find { it.id == order.id } ?: null
            if (menuItem != null) {



                // ingredients and sizes are taken from the catalogue entry, so they carry the
                // selections and prices applied above.
                val data = ItemOrderData(
                    false,
                    mainCatagorie_id = order.mainCatagorie_id,
                    id = menuItem.id,
                    quantity =order.quantity,
                    iTem_PointsToEarn = menuItem.iTem_PointsToEarn,
                    iTem_PointsToRedeem = menuItem.iTem_PointsToRedeem,
                    iTem_Colories = menuItem.iTem_Colories,
                    iTem_LimitStock = menuItem.iTem_LimitStock,
                    iTem_Stock_ququantity = menuItem.iTem_Stock_ququantity,
                    iTem_TaxiT = menuItem.iTem_TaxiT,
                    iTem_Name = menuItem.iTem_Name,
                    iTem_icon_file_name = menuItem.iTem_icon_file_name,
                    iTem_icon_file_bytes = menuItem.iTem_icon_file_bytes,
                    iTem_Price = menuItem.iTem_Price,
                    iTem_Price1 = menuItem.iTem_Price,


                    iTem_Allow_ChooseIngerdiants =
                        menuItem.iTem_Allow_ChooseIngerdiants,
                    ingredients = menuItem.ingredients,
                    sizes = menuItem.sizes,
                    sizeIndex = -1,
                    isChecked = order.isChecked,
                    iTem_Mev_acti = menuItem.iTem_Mev_acti,
                    iTem_MevTax = menuItem.iTem_MevTax,

                    iTem_Promotion_Price = menuItem.iTem_Promotion_Price,
                    item_note =menuItem.item_note,

                )

                orderItems.add(data)


            }
        }
        // Unlike plain items, combos are not deduplicated. A repeated combo id adds the same
        // catalogue object twice, and that object holds the last line's quantity.
        var comBoDataListLOCAL = mutableListOf<ITemsCompo>()
        orders?.compoItems?.forEach { order ->
            val mainCategory = HomeActivity.mainCategory.find { it.id == order.mainCatagorie_id }
            val menuItem = mainCategory?.iTemsCompo?.find { it.id == order.id } ?: null
            if (menuItem != null) {

                menuItem.quintity = order.quintity
                menuItem.iTemCompo_Price = order.iTemCompo_Price
                menuItem.iTemCompo_Price2 = order.iTemCompo_Price
                menuItem.iTemCompo_PriceCopy = order.iTemCompo_PriceCopy
                menuItem.iTemCompo_UnitPrice = order.iTemCompo_UnitPrice
                menuItem.iTemCompo_Promotion_Price = order.iTemCompo_Promotion_Price
                menuItem.quintity = order.quintity


                // Components here are matched inside the combo's own items, so the earlier pass
                // and this one can update different objects.
                order.items?.forEach {
                    var comboItem =  menuItem.items?.find {x-> x.id == it.id }

                    if (comboItem != null) {

                        // quintity takes the component's quantity. Below, the price is copied from
                        // iTem_Price rather than the unit price.
                        comboItem.quintity = it.quantity
                        comboItem.iTem_Price = it.iTem_Price
                        comboItem.iTem_Promotion_Price = it.iTem_Promotion_Price



                        it.sizes?.forEach { s ->
                            val size = comboItem.sizes.find { it.id == s.id } ?: null
                            if (size != null) {

                                size.sizeIsSelected = true
                                size.size_PriceCopy = s.size_UnitPrice
                                size.size_Price = s.size_UnitPrice
                                size.size_Promotion_Price = s.size_Promotion_Price
                                size.size_UnitPrice = s.size_UnitPrice
                            }
                        }

                        it.ingredients?.forEach { ig ->
                            val ingredient =
                                comboItem.ingredients.find { it.id == ig.id }
                                    ?: null
                            if (ingredient != null) {


                                ingredient.iTemIngerdiant_UnitPrice = ig.iTemIngerdiant_UnitPrice
                                ingredient.iTemIngerdiant_Price = ig.iTemIngerdiant_Price
                                ingredient.iTemIngerdiant_Promotion_Price =
                                    ig.iTemIngerdiant_Promotion_Price
                                ingredient.quintity =  ig.quintity


                            }
                        }

                    }


                }
                // The catalogue object itself is added, so later changes to that catalogue entry
                // also appear in this list and in comBoDataList.
                comBoDataListLOCAL.add(menuItem)


            }
        }
        // Save order items to local storage


        val orderItemsJson = Gson().toJson(orderItems)
        Log.d("NoData-=-",orderItemsJson)
        appPreferences.saveString("ORDER_DATA", orderItemsJson)

        // Pretty-printing changes only whitespace. Gson reads this back the same way as the
        // compact ORDER_DATA string.
        val gson = GsonBuilder().setPrettyPrinting().create()
        val json = gson.toJson(comBoDataListLOCAL)
        Log.d("NoData-=-1", json)

        appPreferences.saveString("ComboDataOrder",json)

        // Both lateinit lists must be initialised before this method runs, or this line throws
        // UninitializedPropertyAccessException. Clearing first makes the lists mirror only this
        // order.
        orderArray.clear()
        comBoDataList.clear()
        orderArray.addAll(orderItems)
        comBoDataList.addAll(comBoDataListLOCAL)

    }
}
