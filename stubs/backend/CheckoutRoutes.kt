/* POS backend stand-in (see PosBackend.kt): the checkout of the Home tab, its payments, points, customers and holds. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * NewOrder stores the app's OrderData (amounts in cents) as an order of the Orders screen (state "orders", the shape
 * GetAllPOSOrders answers), numbered after the others, with a receipt of what was paid now on the order's gateway; a
 * part payment (a split) leaves it unpaid until AfterSplitter pays the rest, a "Hold" gateway puts it on hold.
 * UpdateOrder replaces the items of an edited order and pays the difference; NewOrder for an opened unpaid order
 * (orderID) pays that order. A gateway given "declines" in the state refuses that many payments. The answer is the
 * app's NewOrderResponse.
 * Customers ("customers") keep points: CustomerBalance, NewPoint; GetCustomerz and CreateCustomerAccount list and add
 * them. What the client screen is sent is kept in "clientScreen", e-mailed receipts in "sentEmails".
 */
fun checkoutRoutes(b: PosBackend) {
    fun orders(): JsonArray = b.state.getAsJsonArray("orders")
    fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS"))
    fun gateway(id: Int) = b.state.getAsJsonObject("business").getAsJsonArray("gateways").map { it.asJsonObject }
        .firstOrNull { it.get("id").asInt == id }
    fun JsonObject.int(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asInt ?: 0
    fun JsonObject.text(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
    fun money(cents: Int) = String.format(java.util.Locale.US, "%.2f", cents / 100.0)
    fun customer(id: String) = b.state.getAsJsonArray("customers").map { it.asJsonObject }.firstOrNull { it.get("id").asString == id }
    fun ok(message: String) = mapOf("status" to true, "message" to message)
    fun refused(message: String) = Reply(400, mapOf("status" to false, "message" to message))

    /** NewOrderResponse: [order] [status], with the receipt [receiptId] and its transaction made at [date]. */
    fun answer(order: JsonObject, sent: JsonObject, receiptId: Int, date: String, status: String) = mapOf(
        "status" to true, "message" to "Order ${order.text("kitchenOrder_OrderNumber")} $status", "payment_Status" to status,
        "modPai" to gateway(sent.int("gateway_ID"))?.text("modPai"), "tips" to sent.int("tips_Amount") / 100.0, "invoice_ID" to order.int("order_ID"),
        "order_ID" to order.int("order_ID"), "reciptID" to receiptId, "order_Number" to order.text("kitchenOrder_OrderNumber"),
        "trasnsactionID" to "T$receiptId", "trasnsaction_DateTime" to date
    )

    /** Adds to [order] the receipt [receiptId] of [paid] cents made at [date] on the gateway of the app's [sent] OrderData; answers NewOrderResponse. */
    fun pay(order: JsonObject, sent: JsonObject, paid: Int, receiptId: Int = b.nextReceiptId(), date: String = now()): Map<String, Any?> {
        val gateway = gateway(sent.int("gateway_ID")) ?: return mapOf("status" to false, "message" to "Unknown gateway")
        val method = gateway.text("gateway_PaymentMethod")
        val hold = method == "Hold"
        // Points pay the whole order; a hold pays nothing, and a new one gets its "Hold" receipt.
        val paid = if (method == "Points") sent.int("order_TotalAmount") else if (hold) 0 else paid
        val receipts = order.getAsJsonArray("recipts")
        if (paid > 0 || hold && receipts.size() == 0) receipts.add(JsonObject().apply {
            addProperty("recipt_ID", receiptId); addProperty("receipt_Date", date); addProperty("receipt_Number", "R$receiptId")
            addProperty("receipt_PaymentMethod", method)
            addProperty("mev_modPai", sent.text("modPai").takeIf { it != "MIX" && it.isNotEmpty() } ?: gateway.text("modPai"))
            addProperty("discountAmount", money(-sent.int("discount"))); addProperty("receipt_Note", sent.text("receipt_Note"))
            addProperty("receipt_TotalAmount", paid / 100.0); addProperty("receipt_SubTotal", sent.int("order_TotalAmount_BeforeTax") / 100.0)
            addProperty("tips_Amount", sent.int("tips_Amount") / 100.0)
            addProperty("latest_MevOrderNumber_psiNoTrans", ""); addProperty("mevQrcode_datetime_psiDatTrans", date)
            add("transactiozs", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("business_Trasnaction_ID", "T$receiptId"); addProperty("transaction_CreatedDate", date)
                    addProperty("gateway_ID", gateway.get("id").asString); addProperty("addedBy_BusinessID", sent.int("business_Id"))
                })
            })
        })
        val total = sent.int("order_TotalAmount")
        val paidAll = receipts.sumOf { Math.round(it.asJsonObject.get("receipt_TotalAmount").asDouble * 100).toInt() }
        // The order's total comes rounded to 0.05 for cash; a card pays the exact amount, up to 2 cents less.
        receipts.forEach { it.asJsonObject.addProperty("isFullyPaid", paidAll >= total - 2) }
        order.addProperty("fully_Paid", !hold && paidAll >= total - 2)
        order.addProperty("previous_payment", paidAll)
        order.addProperty("kitchenOrder_OnHold", hold)
        order.addProperty("kitchenOrder_HoldedAtTime", if (hold) date else "")
        order.addProperty("transaction_number", "T$receiptId"); order.addProperty("transaction_date", date)
        val status = when { hold -> "Hold"; else -> "Success" }
        return answer(order, sent, receiptId, date, status)
    }

    /** The app's OrderData [sent] as an order of the Orders screen (items, amounts, type, table, customer). */
    fun fill(order: JsonObject, sent: JsonObject) {
        val lines = sent.getAsJsonArray("iTemsAndCompo")?.firstOrNull()?.asJsonObject
        order.add("items", lines?.getAsJsonArray("iTems") ?: JsonArray())
        order.add("compoItems", lines?.getAsJsonArray("iTemsCompo") ?: JsonArray())
        // A combo's chosen items are answered under "items" too, as the seed's and the app's readers of an order hold them.
        order.getAsJsonArray("compoItems").forEach { it.asJsonObject.add("items", it.asJsonObject.get("iTems")) }
        order.addProperty("subTotal_Amount", money(sent.int("order_TotalAmount_BeforeTax")))
        order.addProperty("total_Amount", money(sent.int("order_TotalAmount")))
        order.addProperty("discount_Amount", money(-sent.int("discount_Amount")))
        order.add("taxes", JsonArray().apply {
            sent.getAsJsonArray("taxes")?.forEach { t ->
                val tax = t.asJsonObject
                add(JsonObject().apply {
                    addProperty("id", tax.int("id")); addProperty("tax_name", tax.text("tax_name")); addProperty("tax_naming", tax.text("tax_naming"))
                    addProperty("tax_Amount", tax.text("tax_AmountCal").toDoubleOrNull() ?: 0.0)
                    addProperty("tax_originalAmount", tax.text("tax_Amount").toDoubleOrNull() ?: 0.0)
                    addProperty("tax_Reference", tax.text("tax_Reference")); addProperty("tax_Registring_Nmber", tax.text("tax_Registring_Nmber"))
                    addProperty("tax_Type", tax.text("tax_Type"))
                })
            }
        })
        order.addProperty("order_note", sent.text("order_note"))
        order.addProperty("rounded_cents", sent.get("rounded_cents")?.asDouble ?: 0.0)
    }

    b.post("NewOrder") { req ->
        val sent = req.json()
        // A gateway given "declines" refuses that many payments, as a declined card does, then pays.
        gateway(sent.int("gateway_ID"))?.takeIf { it.int("declines") > 0 }?.let {
            it.addProperty("declines", it.int("declines") - 1)
            return@post Reply(402, mapOf("status" to false, "message" to "Payment declined", "isPOSBusy" to false))
        }
        // An order opened again (orderID) and not paid yet is paid as it is now.
        orders().map { it.asJsonObject }.firstOrNull { sent.int("orderID") != 0 && it.int("order_ID") == sent.int("orderID") && !it.get("fully_Paid").asBoolean }
            ?.let { return@post pay(it.also { o -> fill(o, sent) }, sent, sent.int("paid")) }
        val table = sent.int("table_ID")
        val tables = sent.text("noTabl").removePrefix("MIX-").split("-").mapNotNull { it.toIntOrNull() }.ifEmpty { listOf(table) }
        val customer = customer(sent.int("customer_ID").toString())
        val kitchenId = 1 + (orders().maxOfOrNull { it.asJsonObject.int("kitchenOrderID") } ?: 0)
        val date = now()
        val order = JsonObject().apply {
            addProperty("order_ID", 1 + (orders().maxOfOrNull { it.asJsonObject.int("order_ID") } ?: 0))
            addProperty("kitchenOrderID", kitchenId); addProperty("kitchenOrder_OrderNumber", kitchenId.toString())
            addProperty("customer_ID", sent.int("customer_ID")); addProperty("cusomterName", customer?.text("customer_FullName") ?: sent.text("customer_FullName"))
            addProperty("kitchenOrder_Date", date); addProperty("kitchenOrder_IsDineIn", sent.get("isDineIn")?.asBoolean ?: false)
            addProperty("kitchenOrder_IsTakeOut", sent.get("isTakeOut")?.asBoolean ?: true); addProperty("kitchenOrder_IsThirdPartyTakeOutApp", false)
            addProperty("kitchenOrder_Canceled", false); addProperty("kitchenOrder_CanceledAtTime", ""); addProperty("kitchenOrder_isCompleted", false)
            addProperty("kitchenOrder_CompletedAtTime", ""); addProperty("kitchenOrder_Accepted", true); addProperty("kitchenOrder_Declined", false)
            addProperty("kitchenOrder_FRecivedPersonal_ID", sent.int("addedBy_PersonID")); addProperty("kitchenOrder_LastRecivedPersonal_ID", sent.int("addedBy_PersonID"))
            addProperty("kitchenOrder_CompletedByPersonal_ID", 0); addProperty("kitchen_ID", sent.int("kitchen_ID"))
            addProperty("kitchenOrder_icon_image_file_bytes", ""); addProperty("kitchenOrder_icon_image_file_name", "")
            addProperty("checkedIn", false); addProperty("checkedIn_Date", ""); addProperty("isReserved", sent.text("reservation_Date").isNotEmpty())
            addProperty("reserved_Date", sent.text("reservation_Date")); addProperty("order_ThirdParty_ID", 0)
            // The tables it takes: a reservation from the Tables screen names the first and last in noTabl ("MIX-2-6").
            add("tables", JsonArray().apply { tables.forEach { add(it) } }); addProperty("mev_nbClint", sent.text("nbClint"))
            addProperty("table_id", table); addProperty("table_number", table); addProperty("table_Name", if (table == 0) "" else "Table $table")
            addProperty("timeInMinutes_OrderShouldComplete", 20); addProperty("typServ", sent.text("typServ"))
            addProperty("sendOrderToKitchen", sent.get("sendOrderToKitchen")?.asBoolean ?: false)
            add("recipts", JsonArray()); add("invoics", JsonArray())
        }
        fill(order, sent)
        orders().add(order)
        // A QR payment answers now with the receipt and transaction it makes once the customer has paid.
        val receiptId = b.nextReceiptId()
        qrPayment(b, order, sent, answer(order, sent, receiptId, date, "Pending")) { pay(order, sent, sent.int("paid"), receiptId, date) }
    }

    /** The rest of a split: the order the first part made (orderID) gets the receipt of this part. */
    b.post("AfterSplitter") { req ->
        val sent = req.json()
        val order = orders().map { it.asJsonObject }.firstOrNull { it.int("order_ID") == sent.int("orderID") }
            ?: return@post refused("Order not found")
        pay(order, sent, sent.int("paid"))
    }

    /** An edited order: new items and totals; what the new total asks beyond the receipts is paid now. */
    b.post("UpdateOrder") { req ->
        val sent = req.json()
        val order = orders().map { it.asJsonObject }.firstOrNull { it.int("order_ID") == sent.int("orderID") || it.int("kitchenOrderID") == sent.int("orderID") }
            ?: return@post refused("Order not found")
        fill(order, sent)
        val before = order.getAsJsonArray("recipts").sumOf { Math.round(it.asJsonObject.get("receipt_TotalAmount").asDouble * 100).toInt() }
        pay(order, sent, (sent.int("order_TotalAmount") - before).coerceAtLeast(0))
    }

    b.put("HoldOrder/{KitchenOrderID}") { req ->
        val key = if (req.param("IsNormalOrderId") == "true") "order_ID" else "kitchenOrderID"
        val order = orders().map { it.asJsonObject }.firstOrNull { it.text(key) == req.param("KitchenOrderID") } ?: return@put refused("Order not found")
        val hold = req.param("iSHolded") == "true"
        order.addProperty("kitchenOrder_OnHold", hold)
        order.addProperty("kitchenOrder_HoldedAtTime", if (hold) now() else "")
        ok(if (hold) "Order on hold" else "Order released")
    }

    b.post("SendOrderToKitchen") {
        val waiting = orders().map { it.asJsonObject }.filter { !it.get("kitchenOrder_isCompleted").asBoolean && !it.get("kitchenOrder_Canceled").asBoolean }
        waiting.forEach { it.addProperty("sendOrderToKitchen", true) }
        ok("${waiting.size} orders sent to the kitchen")
    }

    b.get("CustomerBalance/{customerId}") { req ->
        val c = customer(req.param("customerId")) ?: return@get refused("Customer not found")
        mapOf("status" to true, "message" to c.int("points").toString())
    }

    b.post("NewPoint") { req ->
        val c = customer(req.param("customerId")) ?: return@post refused("Customer not found")
        val amount = req.param("pointsAmount").toIntOrNull() ?: 0
        val gain = req.param("pointsGainLooseStatus") == "true"
        if (!gain && amount > c.int("points")) return@post refused("Not enough points")
        c.addProperty("points", c.int("points") + if (gain) amount else -amount)
        (c.getAsJsonArray("pointsHistory") ?: JsonArray().also { c.add("pointsHistory", it) }).add(JsonObject().apply {
            addProperty("pointsTitleName", req.param("pointsTitleName")); addProperty("pointsAmount", if (gain) amount else -amount)
        })
        ok("${c.int("points")} points")
    }

    b.get("GetCustomerz") { req ->
        val term = req.param("searchTerm").lowercase()
        val size = req.param("pageSize").toIntOrNull() ?: 10
        b.state.getAsJsonArray("customers").map { it.asJsonObject }
            .filter { c -> listOf("customer_FullName", "customer_Email", "customer_PhoneNumber").any { c.text(it).lowercase().contains(term) } }
            .drop(((req.param("pageNumber").toIntOrNull() ?: 1) - 1) * size).take(size)
    }

    b.post("CreateCustomerAccount") { req ->
        val email = req.param("CustomerEmail")
        val customers = b.state.getAsJsonArray("customers")
        if (customers.any { it.asJsonObject.text("customer_Email").equals(email, true) }) return@post refused("Customer already exists")
        customers.add(JsonObject().apply {
            addProperty("id", 1 + (customers.maxOfOrNull { it.asJsonObject.int("id") } ?: 0))
            addProperty("customer_FullName", req.param("CustomerName")); addProperty("customer_Email", email)
            addProperty("customer_PhoneNumber", req.param("CustomerPhoneNumber")); addProperty("points", 0)
        })
        ok("Customer created")
    }

    /** An e-mailed receipt (InvoiceResponse with its PNG attached), kept in "sentEmails"; the answer is a JSON string. */
    b.post("SendEmail") { req ->
        val mail = req.json()
        when {
            !mail.text("email").matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) -> refused("A valid e-mail is needed")
            (mail.getAsJsonArray("attachment")?.size() ?: 0) == 0 -> refused("Nothing attached")
            else -> {
                b.list("sentEmails").add(mail)
                JsonPrimitive("Receipt sent to ${mail.text("email")}")
            }
        }
    }

    b.post("SendOrderinfoToClientScreen") { req ->
        b.list("clientScreen").add(req.json())
        clientPush(b, req.json())
        ok("Sent to the client screen")
    }
}
