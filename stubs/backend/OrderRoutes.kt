/* POS backend stand-in (see PosBackend.kt): the past orders of the Orders screen, their e-mailed receipts, cancels and refunds. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * State "orders": the orders in the shape GetAllPOSOrders answers (orders.model.Data), "sentInvoices": what SendanInvoice
 * got. GetAllPOSOrders lists them newest first: one page (PageNumber, PageRows), the orders after FistLastOrderID
 * (oldest of them first, the app turns them round), those before LasOrderID, one Order_ID or one OrderNumber (an
 * unknown number answers status false, "Order not found"); OnlyDelivery keeps the third-party ones. CancelOrder and
 * CancelTableOrder cancel or refund an order and give it the refund receipt.
 */
fun orderRoutes(b: PosBackend) {
    fun orders(): List<JsonObject> = b.state.getAsJsonArray("orders").map { it.asJsonObject }
    fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS"))
    fun listed(list: List<JsonObject>) =
        mapOf("data" to list, "message" to if (list.isEmpty()) "No orders found" else "${list.size} orders", "status" to true)
    fun refused(message: String) = Reply(400, mapOf("status" to false, "message" to message))

    b.get("GetAllPOSOrders/{Business_ID}") { req ->
        val id = { o: JsonObject -> o.get("order_ID").asInt }
        var list = orders().sortedByDescending(id)
        if (req.param("OnlyDelivery") == "true") list = list.filter { it.get("kitchenOrder_IsThirdPartyTakeOutApp")?.asBoolean == true }
        val rows = req.param("PageRows").toIntOrNull() ?: 20
        val newer = req.param("FistLastOrderID").toIntOrNull() ?: 0
        val older = req.param("LasOrderID").toIntOrNull() ?: 0
        listed(when {
            req.param("Order_ID").isNotEmpty() -> list.filter { id(it).toString() == req.param("Order_ID") }
            req.param("OrderNumber").isNotEmpty() -> list.filter { it.get("kitchenOrder_OrderNumber").asString == req.param("OrderNumber") }
                .ifEmpty { return@get mapOf("data" to emptyList<Any>(), "message" to "Order not found", "status" to false) }
            newer > 0 -> list.filter { id(it) > newer }.reversed().take(rows)
            older > 0 -> list.filter { id(it) < older }.take(rows)
            else -> list.drop(((req.param("PageNumber").toIntOrNull() ?: 1) - 1) * rows).take(if (rows > 0) rows else list.size)
        })
    }

    b.post("SendanInvoice") { req ->
        val body = req.json()
        val attachments = body.getAsJsonArray("attachment") ?: JsonArray()
        when {
            !(body.get("email")?.asString.orEmpty()).matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) -> refused("A valid e-mail is needed")
            attachments.size() == 0 -> refused("Nothing attached")
            else -> {
                b.list("sentInvoices").add(body)
                mapOf("status" to true, "message" to "Invoice sent to ${body.get("email").asString}")
            }
        }
    }

    /**
     * Cancels the order and/or refunds it (at most what its receipts paid) on a refund receipt, which holds the amount before
     * taxes and the taxes of the app's refund OrderData [sent]; the answer is CancelOrderResponce.
     */
    fun cancel(order: JsonObject?, cancel: Boolean, refund: Double, cash: Boolean, sent: JsonObject): Any {
        if (order == null) return refused("Order not found")
        if (order.get("kitchenOrder_Canceled").asBoolean) return refused("Order already canceled")
        val date = now()
        val receipts = order.getAsJsonArray("recipts") ?: JsonArray().also { order.add("recipts", it) }
        val last = receipts.lastOrNull()?.asJsonObject
        val paid = receipts.sumOf { it.asJsonObject.get("receipt_TotalAmount").asDouble }
        if (!cancel && refund > paid + 0.005) return refused("The refund is more than was paid")
        val refunded = minOf(refund, paid)
        val receiptId = b.nextReceiptId()
        val transactionId = "T$receiptId"
        if (cancel) {
            order.addProperty("kitchenOrder_Canceled", true)
            order.addProperty("kitchenOrder_CanceledAtTime", date)
        }
        if (refunded > 0.0) {
            val gateway = if (cash || last == null) "1" else last.getAsJsonArray("transactiozs").lastOrNull()?.asJsonObject?.get("gateway_ID")?.asString ?: "1"
            receipts.add(JsonObject().apply {
                addProperty("recipt_ID", receiptId); addProperty("receipt_Date", date); addProperty("receipt_Number", "R$receiptId")
                addProperty("receipt_PaymentMethod", if (gateway == "1") "Cash" else "Card"); addProperty("mev_modPai", if (gateway == "1") "ARG" else "CRE")
                addProperty("discountAmount", "0.00"); addProperty("receipt_Note", "Refund")
                addProperty("receipt_TotalAmount", -refunded); addProperty("receipt_SubTotal", sent.get("order_TotalAmount_BeforeTax").asInt / 100.0)
                addProperty("tips_Amount", 0.0); add("taxes", sent.get("taxes"))
                addProperty("isFullyPaid", true); addProperty("latest_MevOrderNumber_psiNoTrans", ""); addProperty("mevQrcode_datetime_psiDatTrans", date)
                add("transactiozs", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("business_Trasnaction_ID", transactionId); addProperty("transaction_CreatedDate", date)
                        addProperty("gateway_ID", gateway); addProperty("addedBy_BusinessID", b.state.getAsJsonObject("business").get("id").asInt)
                    })
                })
            })
        }
        val number = order.get("kitchenOrder_OrderNumber").asString
        val data = mapOf("note" to if (cancel) "Canceled" else "Refund", "orderNumber" to number, "receiptId" to receiptId.toString(),
            "recipt_Date" to date, "trasnsactionID" to transactionId, "trasnsaction_DateTime" to date)
        return data + mapOf("data" to data, "message" to if (cancel) "Order canceled" else "Order refunded", "reciptID" to receiptId, "status" to true)
    }

    b.put("CancelTableOrder/{Order_ID}/{Bussiness_ID}") { req ->
        val order = orders().firstOrNull { it.get("kitchenOrderID").asString == req.param("Order_ID") }
        val amount = req.param("CustomPrice").toDoubleOrNull() ?: 0.0
        cancel(order, req.param("iSCanceled") == "true", if (req.param("Refund") == "true" || req.param("FullRefund") == "true") amount else 0.0,
            req.param("CashRefund") == "true", req.json())
    }

    b.put("CancelOrder") { req ->
        val key = if (req.param("IsNormalOrderId") == "true") "order_ID" else "kitchenOrderID"
        cancel(orders().firstOrNull { it.get(key).asString == req.param("KitchenOrderID") }, req.param("iSCanceled") == "true", 0.0, false, req.json())
    }
}
