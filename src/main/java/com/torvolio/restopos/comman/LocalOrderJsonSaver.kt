/*
 * Assigns missing order and receipt IDs to a newly generated order and merges it into the locally
 * cached order list, converting it from the order-entry model (OrderData) to the cached order
 * model (Data). The JSON entry point parses raw JSON, fills IDs in the tree, deserializes to
 * OrderData and hands it to the object-based entry point, which reads the cache again and does the
 * conversion and merge. Next IDs come from the highest order_ID and recipt_ID already in
 * OrdersCache plus one, so both entry points depend on the cache reflecting earlier saves. Amounts
 * held as integer cents become two-decimal strings under a US locale, and the JsonObject helpers
 * fall back to null or a default when a value is absent or unreadable.
 */
package com.torvolio.restopos.comman

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.OrdersCache
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Recipts
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Tax
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Transactions
import java.util.Locale

object LocalOrderJsonSaver {

    /**
     * One Gson instance is shared by both entry points, for deserializing patched JSON and
     * serializing the patched order; it holds no order state.
     */
    private val gson: Gson = Gson()

    /**
     * Returned by both entry points: the ID the order ended with, each receipt's ID in input
     * order, whether OrdersCache.mergeOne reported an insert, the converted Data, the list
     * mergeOne returned and the patched OrderData serialized back to JSON.
     */
    data class SaveLocalOrderResult(
        val insertedOrderId: Int,
        val insertedReceiptIds: List<Int>,
        val inserted: Boolean,
        val savedOrder: Data,
        val allOrders: List<Data>,
        val patchedJson: String
    )

    /**
     * Saves a generated OrderData into OrdersCache.
     * Assigns OrderID and receipt.recipt_ID automatically where they are missing.
     */
    @JvmStatic
    fun addGeneratedOrderToCache(
        prefs: AppPreferences,
        orderData: OrderData,
        message: String = "Local order inserted"
    ): SaveLocalOrderResult {
        // 1) Existing local orders
        val current = OrdersCache.load(prefs).toMutableList()

        // 2) Next OrderID
        val nextOrderId = (current.maxOfOrNull { it.order_ID } ?: 0) + 1

        // 3) Next receipt_ID (global receipt id)
        val allReceipts = current.flatMap { it.recipts ?: emptyList() }
        // This is a var because the receipt loop below consumes it: each receipt without an ID
        // takes the current value and advances it. With an empty cache both counters start at 1;
        // if cached receipts hold IDs 3 and 8, new receipts get 9, 10 and so on.
        var nextReceiptId = (allReceipts.maxOfOrNull { it.recipt_ID } ?: 0) + 1

        // 4) Patch OrderID if current is missing
        if (orderData.orderID <= 0) {
            // The caller's object is mutated in place, so the OrderData passed in carries the
            // assigned ID afterwards; an ID above zero is kept as is without checking the cache.
            orderData.orderID = nextOrderId
        }

        // 5) Patch receipts' IDs if missing
        val existingReceipts = orderData.recipts ?: emptyList()
        // Receipts that already have an ID keep it and do not advance the counter; e.g.
        // nextReceiptId 9 and receipts with IDs [0, 4, 0] become [9, 4, 10].
        val updatedReceipts = existingReceipts.map { r ->
            if (r.recipt_ID <= 0) {
                // copy() leaves the original receipt object untouched; only the new list is
                // written back to orderData below.
                val updated = r.copy(recipt_ID = nextReceiptId)
                nextReceiptId += 1
                updated
            } else {
                r
            }
        }
        // This is written back before mapping because mapOrderDataToData reads orderData.recipts,
        // and patchedJson must show the new IDs.
        orderData.recipts = updatedReceipts

        // 6) Convert OrderData -> Data for cache
        val dataOrder: Data = mapOrderDataToData(orderData)

        // 7) Merge into cache
        val result = OrdersCache.mergeOne(prefs, dataOrder, message)

        // insertedReceiptIds follows the order of orderData.recipts; an order without receipts
        // gives an empty list.
        return SaveLocalOrderResult(
            insertedOrderId = orderData.orderID,
            insertedReceiptIds = updatedReceipts.map { it.recipt_ID },
            inserted = result.inserted,
            savedOrder = dataOrder,
            allOrders = result.list,
            patchedJson = gson.toJson(orderData)
        )
    }

    /**
     * Same as above but input is a JSON string.
     * IDs are optional, method will fill missing IDs.
     */
    @JvmStatic
    fun addGeneratedOrderJsonToCache(
        prefs: AppPreferences,
        rawJson: String,
        message: String = "Local order inserted"
    ): SaveLocalOrderResult {
        // 1) Existing cache (for next IDs)
        val current = OrdersCache.load(prefs).toMutableList()

        // This is the same derivation as in addGeneratedOrderToCache, done here so IDs can be
        // written into the JSON tree before it is deserialized.
        val nextOrderId = (current.maxOfOrNull { it.order_ID } ?: 0) + 1
        val allReceipts = current.flatMap { it.recipts ?: emptyList() }
        // This stays a val because patchReceiptIds keeps its own running counter.
        val nextReceiptId = (allReceipts.maxOfOrNull { it.recipt_ID } ?: 0) + 1

        // 2) Patch JSON: if IDs missing -> set them
        val root = JsonParser.parseString(rawJson).asJsonObject

        // Both patchers edit root in place. A missing, null, zero or negative OrderID becomes
        // nextOrderId, while a value Gson cannot read as an int throws out of this method.
        patchOrderId(root, nextOrderId)
        patchReceiptIds(root, nextReceiptId)

        // 3) JSON -> OrderData
        val orderData: OrderData = gson.fromJson(root, OrderData::class.java)

        // 4) Reuse existing add-to-cache (it also fills missing IDs)
        return addGeneratedOrderToCache(prefs, orderData, message)
    }

    // ----------------------------
    // Mapping: OrderData -> Data
    // ----------------------------

    private fun mapOrderDataToData(orderData: OrderData): Data {
        // Items and combo entries are pulled out of every iTemsAndCompo group and concatenated, so
        // Data holds one flat list of each and the grouping is not kept.
        val itemOrderList: List<ItemOrderData> = flattenOrderItems(orderData)
        val compos2List: List<ITemsCompo2> = flattenOrderCompos(orderData)
        val orderTaxes: List<Tax> = orderData.taxes?.map { it.toOrdersTax() } ?: emptyList()

        // totals: OrderData stores cents => convert to dollars string
        val orderTotalAmountStr = formatCents(orderData.order_TotalAmount)
        val orderTotalBeforeTaxStr = formatCents(orderData.order_TotalAmount_BeforeTax)
        // The subtotal is built from the same before-tax cents as the before-tax total, so both
        // strings are equal; e.g. 1550 gives "15.50" for each.
        val orderSubTotalStr = formatCents(orderData.order_TotalAmount_BeforeTax)
        // Paid and unpaid are formatted like the totals and are stored below in mev_Qrcode_bytes
        // and mev_Qrcode_datetime respectively.
        val paidStr = formatCents(orderData.paid)
        val unpaidStr = formatCents(orderData.unPaid)
        // discount_Amount goes through formatNumber, so an Int or Long there is read as cents
        // while a Double or numeric String is read as a whole amount.
        val discountStr = formatNumber(orderData.discount_Amount)

        // Several targets are named differently from their sources: typTrans fills mev_typDoc,
        // kitchen_ID fills mev_nbTable, table_ID fills order_MawtinID, table_number fills
        // order_Info and orderID fills latestOrderNumber; orderTransactionRecord starts empty.
        val result = Data(
            mev_modPai = orderData.modPai,
            mev_envirn = orderData.envirn,
            mev_formImpr = orderData.formImpr,
            mev_modTrans = orderData.modTrans,

            mev_modImpr = orderData.modImpr,
            mev_modif = orderData.modif,
            mev_appirl_Init = orderData.apprlInit,

            mev_acti = orderData.acti,
            mev_Abrvt = orderData.mev_Abrvt,
            mev_relaCommer = orderData.relaCommer,

            mev_typServ = orderData.typServ,
            mev_typDoc = orderData.typTrans,

            gateway_ID = orderData.gateway_ID.toString(),

            paymentType = orderData.paymentType,
            customer_ID = orderData.customer_ID,

            iTemsAndCompo2 = compos2List,

            discount_Amount = discountStr,

            order_Items = itemOrderList,

            draft_Order_number_datetime = orderData.draft_Order_number_datetime,

            dineIn = orderData.isDineIn,
            takeOut = orderData.isTakeOut,
            order_iSThirdPartyTakeOurApp = orderData.order_iSThirdPartyTakeOurApp,

            draft_Order_number = orderData.draft_Order_number,
            draft_Order_Transaction_Number = orderData.draft_Order_Transaction_Number,

            mev_nbTable = orderData.kitchen_ID,
            latestOrderNumber = orderData.orderID,

            order_TotalAmount_BeforeTax = orderTotalBeforeTaxStr,

            order_MawtinID = orderData.table_ID,

            order_Info = orderData.table_number,

            order_Taxes = orderTaxes,

            order_TotalAmount = orderTotalAmountStr,

            tips = orderData.tips,
            recipts = orderData.recipts ?: emptyList(),

            orderTransactionRecord = emptyList(),
            previous_payment = orderData.previous_payment,

            order_note = orderData.order_note,
            receipt_Note = orderData.receipt_Note,

            mev_Qrcode_bytes = paidStr,

            mev_Qrcode_datetime = unpaidStr,
            orderSubTotal = orderSubTotalStr
        )
        return result.safeCopy()
    }


    /**
     * A null group list, or a group with null iTems, counts as empty, so the result is never null.
     */
    private fun flattenOrderItems(orderData: OrderData): List<ItemOrderData> {
        val inner = orderData.iTemsAndCompo ?: emptyList()
        return inner.flatMap { it.iTems ?: emptyList() }
    }

    private fun flattenOrderCompos(orderData: OrderData): List<ITemsCompo2> {
        val inner = orderData.iTemsAndCompo ?: emptyList()
        return inner.flatMap { it.iTemsCompo ?: emptyList() }
    }

    /**
     * Tax.tax_Amount takes tax_AmountCal first, then tax_AmountCopy, then the tax_Amount value; a null
     * or non-numeric value passes on to the next. tax_originalAmount always comes from tax_Amount, and
     * anything unparsable there gives 0.0.
     */
    private fun Taxe.toOrdersTax(): Tax {
        // Converting through toString() before parsing accepts both numeric and string values.
        val amountValue = tax_Amount?.toString()?.toDoubleOrNull() ?: 0.0

        // Missing text fields become empty strings, and a missing tax_AmountCopy or tax_AmountCal
        // becomes the string "0.00", so these fields of the cached Tax are never null.
        return Tax(
            id = id,
            tax_originalAmount = amountValue,
            tax_name = tax_name ?: "",
            tax_naming = tax_naming ?: "",
            tax_Amount = tax_AmountCal?.toString()?.toDoubleOrNull()
                ?: tax_AmountCopy?.toString()?.toDoubleOrNull()
                ?: amountValue,
            tax_Reference = tax_Reference ?: "",
            tax_Registring_Nmber = tax_Registring_Nmber ?: "",
            tax_Type = tax_Type ?: "",
            tax_AmountCopy = tax_AmountCopy?.toString() ?: "0.00",
            tax_AmountCal = tax_AmountCal?.toString() ?: "0.00"
        )
    }

    // ----------------------------
    // JSON patch helpers (auto-generate ids if missing or <= 0)
    // ----------------------------

    private fun patchOrderId(root: JsonObject, nextOrderId: Int): Int {
        // A JSON null or an absent key counts as 0, which triggers assignment. addProperty
        // replaces the old value, so the key ends up as a JSON number even if it arrived as a
        // numeric string.
        val existing = root.get("OrderID")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        val assigned = if (existing > 0) existing else nextOrderId
        root.addProperty("OrderID", assigned)
        return assigned
    }

    /**
     * Receipt IDs are numbered from nextReceiptId in array order, advancing only for receipts that
     * lacked one; e.g. start 20 with recipt_ID values [null, 5, 0] gives [20, 5, 21]. Each array
     * element must be a JSON object.
     */
    private fun patchReceiptIds(root: JsonObject, nextReceiptId: Int): List<Int> {
        val assignedIds = mutableListOf<Int>()
        var next = nextReceiptId

        // A missing recipts key yields a new empty array that is not attached to root, so nothing
        // is patched and an empty list is returned.
        val recipts = root.getAsJsonArray("recipts") ?: JsonArray()

        for (i in 0 until recipts.size()) {
            val r = recipts[i].asJsonObject
            val existing = r.get("recipt_ID")?.takeUnless { it.isJsonNull }?.asInt ?: 0

            val assigned = if (existing > 0) existing else next
            r.addProperty("recipt_ID", assigned)
            assignedIds.add(assigned)

            if (existing <= 0) next += 1
        }

        return assignedIds
    }

    /**
     * Builds Recipts directly from a JSON receipt array, with absent values falling back to "",
     * null, 0.0 or false depending on the field; a null array gives an empty list.
     */
    private fun mapReceipts(reciptsInJson: JsonArray?): List<Recipts> {
        if (reciptsInJson == null) return emptyList()
        val out = mutableListOf<Recipts>()

        for (i in 0 until reciptsInJson.size()) {
            val obj = reciptsInJson[i].asJsonObject

            val transactions = mutableListOf<Transactions>()
            // Transactions are read from the key spelled transactiozs; when it is absent the
            // receipt gets an empty transaction list.
            val trJson = obj.getAsJsonArray("transactiozs")
            if (trJson != null) {
                for (j in 0 until trJson.size()) {
                    val t = trJson[j].asJsonObject

                    transactions.add(
                        Transactions(
                            business_Trasnaction_ID = t.getStringOrNull("business_Trasnaction_ID") ?: "",
                            transaction_CreatedDate = t.getStringOrNull("transaction_CreatedDate") ?: "",
                            gateway_ID = t.getStringOrNull("gateway_ID") ?: "",
                            addedBy_BusinessID = t.getIntOrZero("addedBy_BusinessID")
                        )
                    )
                }
            }

            // Some fields come from keys with other names, such as modPai from mev_modPai and
            // method from receipt_PaymentMethod. discountAmount goes through moneyToString, so it
            // is treated as a whole amount, not cents.
            out.add(
                Recipts(
                    receipt_Date = obj.getStringOrNull("receipt_Date") ?: "",
                    receipt_Number = obj.getStringOrNull("receipt_Number") ?: "",
                    modPai = obj.getStringOrNull("mev_modPai") ?: "",
                    method = obj.getStringOrNull("receipt_PaymentMethod") ?: "",

                    discountAmount = moneyToString(obj.get("discountAmount")),

                    transactiozs = transactions,
                    recipt_ID = obj.get("recipt_ID")?.asInt ?: 0,

                    latest_MevOrderNumber_psiNoTrans =
                        obj.getStringOrNull("latest_MevOrderNumber_psiNoTrans") ?: "",
                    mevQrcode_datetime_psiDatTrans =
                        obj.getStringOrNull("mevQrcode_datetime_psiDatTrans") ?: "",

                    receipt_Note = obj.getStringOrNull("receipt_Note") ?: "",

                    receipt_TotalAmount =
                        obj.getDoubleOrNull("receipt_TotalAmount") ?: 0.0,
                    tips_Amount =
                        obj.getDoubleOrNull("tips_Amount") ?: 0.0,

                    isFullyPaid =
                        obj.getBooleanOrFalse("isFullyPaid"),
                    receipt_SubTotal =
                        obj.getDoubleOrNull("receipt_SubTotal") ?: 0.0,

                    latest_OrderNumber =
                        obj.getStringOrNull("latest_OrderNumber"),
                    mevQrcode_Device_ID_IDAPPRL =
                        obj.getStringOrNull("mevQrcode_Device_ID_IDAPPRL"),
                    signa_Preced =
                        obj.getStringOrNull("signa_Preced"),

                    paid_Amout =
                        obj.getDoubleOrNull("paid_Amout"),

                    mev_apprlInit =
                        obj.getStringOrNull("mev_apprlInit"),
                    mev_envirn =
                        obj.getStringOrNull("mev_envirn"),
                    mev_formImpr =
                        obj.getStringOrNull("mev_formImpr"),
                    mev_apiurl =
                        obj.getStringOrNull("mev_apiurl"),
                    mev_mev_Abrvt =
                        obj.getStringOrNull("mev_mev_Abrvt"),
                    mev_modImpr =
                        obj.getStringOrNull("mev_modImpr"),
                    mev_modTrans =
                        obj.getStringOrNull("mev_modTrans"),
                    mev_modif =
                        obj.getStringOrNull("mev_modif"),
                    mev_nbClint =
                        obj.getStringOrNull("mev_nbClint"),
                    mev_noTabl =
                        obj.getStringOrNull("mev_noTabl"),
                    mev_relaCommer =
                        obj.getStringOrNull("mev_relaCommer"),
                    mev_ts =
                        obj.getStringOrNull("mev_ts"),
                    mev_typAdr =
                        obj.getStringOrNull("mev_typAdr"),
                    mev_typDoc =
                        obj.getStringOrNull("mev_typDoc"),
                    mev_typServ =
                        obj.getStringOrNull("mev_typServ"),
                    mev_typTrans =
                        obj.getStringOrNull("mev_typTrans"),

                    was_Offline =
                        obj.getBooleanOrFalse("was_Offline"),

                    mev_UserName =
                        obj.getStringOrNull("mev_UserName"),
                    mev_signaActu =
                        obj.getStringOrNull("mev_signaActu"),
                    mev_signaDatActu =
                        obj.getStringOrNull("mev_signaDatActu"),

                    mev_EmprCertifSEV =
                        obj.getStringOrNull("mev_EmprCertifSEV"),
                    mev_ProchainCasEssai =
                        obj.getStringOrNull("mev_ProchainCasEssai"),

                    mev_NoTrans =
                        obj.getStringOrNull("mev_NoTrans"),
                    mev_noLot =
                        obj.getStringOrNull("mev_noLot"),
                    mev_datLot =
                        obj.getStringOrNull("mev_datLot"),

                    mev_Qrcode_bytes =
                        obj.getStringOrNull("mev_Qrcode_bytes")
                )
            )
        }

        return out
    }

    // ----------------------------
    // Converters
    // ----------------------------

    private fun formatCents(value: Int): String {
        // Turns integer cents into a two-decimal string; Locale.US keeps the decimal separator a
        // dot whatever the device locale, e.g. 1234 gives "12.34" and -5 gives "-0.05".
        return String.format(Locale.US, "%.2f", value / 100.0)
    }

    /**
     * Integer types are treated as cents and divided by 100, while floating types and strings are
     * taken as whole amounts: 250 gives "2.50", 250.0 gives "250.00" and "3.5" gives "3.50". Null,
     * unparsable strings and other types give "0.00".
     */
    private fun formatNumber(value: Any?): String {
        return when (value) {
            null -> "0.00"
            is Int -> String.format(Locale.US, "%.2f", value / 100.0)       // cents
            is Long -> String.format(Locale.US, "%.2f", value / 100.0)      // cents
            is Float -> String.format(Locale.US, "%.2f", value.toDouble())
            is Double -> String.format(Locale.US, "%.2f", value)
            is String -> {
                val d = value.toDoubleOrNull() ?: return "0.00"
                String.format(Locale.US, "%.2f", d)
            }
            else -> "0.00"
        }
    }

    /**
     * Like formatCents but from a JSON value: a number or numeric string such as 1999 gives
     * "19.99", and a null, absent or unreadable value gives "0.00".
     */
    private fun centsToMoneyString(element: JsonElement?): String {
        if (element == null || element.isJsonNull) return "0.00"
        return try {
            String.format(Locale.US, "%.2f", element.asDouble / 100.0)
        } catch (_: Exception) {
            "0.00"
        }
    }

    /**
     * Treats the JSON value as a whole amount, not cents; the string parse is a second attempt
     * after asDouble fails, and anything still unreadable gives "0.00".
     */
    private fun moneyToString(e: JsonElement?): String {
        if (e == null || e.isJsonNull) return "0.00"
        return try {
            String.format(Locale.US, "%.2f", e.asDouble)
        } catch (_: Exception) {
            try {
                String.format(Locale.US, "%.2f", (e.asString.toDouble()) )
            } catch (_: Exception) {
                "0.00"
            }
        }
    }

    // ----------------------------
    // JsonObject safe getters
    // ----------------------------

    private fun JsonObject.getStringOrNull(name: String): String? {
        // An absent key and a JSON null both give null; any other element is read with asString.
        val el = get(name) ?: return null
        return if (el.isJsonNull) null else el.asString
    }

    /**
     * An absent, null or unreadable value gives 0 instead of throwing.
     */
    private fun JsonObject.getIntOrZero(name: String): Int {
        val el = get(name) ?: return 0
        return try { if (el.isJsonNull) 0 else el.asInt } catch (_: Exception) { 0 }
    }

    /**
     * An absent, null or unreadable value gives null, which lets callers choose their own default
     * such as 0.0.
     */
    private fun JsonObject.getDoubleOrNull(name: String): Double? {
        val el = get(name) ?: return null
        return try { if (el.isJsonNull) null else el.asDouble } catch (_: Exception) { null }
    }

    /**
     * An absent, null or unreadable value gives false.
     */
    private fun JsonObject.getBooleanOrFalse(name: String): Boolean {
        val el = get(name) ?: return false
        return try { if (el.isJsonNull) false else el.asBoolean } catch (_: Exception) { false }
    }
}
