/* POS backend stand-in (see PosBackend.kt): the delivery side of the stored orders (state "orders"). */
package backend

import com.google.gson.JsonObject

/** A delivery order: one from a third-party app, or one served as delivery ("LVT"). */
fun isDeliveryOrder(o: JsonObject) =
    o.get("kitchenOrder_IsThirdPartyTakeOutApp")?.asBoolean == true || o.get("typServ")?.takeIf { !it.isJsonNull }?.asString == "LVT"

/**
 * GetAllPOSOrders/{Business_ID}: the business's orders, newest first, as OrdersListResponce. Order_ID gives that order
 * alone; FistLastOrderID the ones newer than it and LasOrderID the ones older, PageRows at most; else page PageNumber of
 * PageRows. OnlyDelivery=true keeps the delivery orders.
 */
fun ordersPage(b: PosBackend, req: Req): Map<String, Any> {
    val business = req.param("Business_ID").toInt()
    var list = b.state.getAsJsonArray("orders").map { it.asJsonObject }
        .filter { it.get("business_ID")?.asInt == business }.sortedByDescending { it.get("order_ID").asInt }
    val id = { o: JsonObject -> o.get("order_ID").asInt }
    val rows = req.param("PageRows").toIntOrNull() ?: 20
    val orderId = req.param("Order_ID").toIntOrNull()
    if (req.param("OnlyDelivery").toBoolean()) list = list.filter(::isDeliveryOrder)
    list = when {
        orderId != null -> list.filter { id(it) == orderId }
        req.param("FistLastOrderID").isNotEmpty() -> list.filter { id(it) > req.param("FistLastOrderID").toInt() }.takeLast(rows)
        req.param("LasOrderID").isNotEmpty() -> list.filter { id(it) < req.param("LasOrderID").toInt() }.take(rows)
        else -> list.drop(((req.param("PageNumber").toIntOrNull() ?: 1) - 1) * rows).take(rows)
    }
    return mapOf("data" to list, "message" to if (list.isEmpty()) "No orders found" else "", "status" to true)
}

fun deliveryRoutes(b: PosBackend) {
    fun order(orderId: Int?, kitchenOrderId: Int?): JsonObject? = b.state.getAsJsonArray("orders").map { it.asJsonObject }
        .firstOrNull { (orderId == null || it.get("order_ID").asInt == orderId) && (kitchenOrderId == null || it.get("kitchenOrderID").asInt == kitchenOrderId) }
    fun answer(o: JsonObject?, message: String, change: JsonObject.() -> String?): Any {
        if (o == null) return Reply(404, mapOf("status" to false, "message" to "Order not found"))
        val refused = o.change()
        return if (refused != null) Reply(400, mapOf("status" to false, "message" to refused))
        else mapOf("status" to true, "message" to message, "orderNumber" to o.get("kitchenOrder_OrderNumber").asString)
    }
    fun now() = java.time.LocalDateTime.now().toString()

    b.get("GetAllPOSOrders/{Business_ID}") { req -> ordersPage(b, req) }

    // AcceptOrderModel: the kitchen takes a waiting order.
    b.post("AcceptKitchenOrder") { req ->
        val body = req.json()
        answer(order(body.get("order_ID").asInt, body.get("kitchenOrder_ID").asInt), "Order accepted") {
            if (get("kitchenOrder_Declined").asBoolean || get("kitchenOrder_Canceled").asBoolean) return@answer "Order is closed"
            addProperty("kitchenOrder_Accepted", true); addProperty("kitchenOrder_Accepted_Date", now()); null
        }
    }
    b.post("DeclineKitchenOrder") { req ->
        val body = req.json()
        answer(order(body.get("order_ID").asInt, body.get("kitchenOrder_ID").asInt), "Order declined") {
            if (get("kitchenOrder_Accepted").asBoolean) return@answer "Order already accepted"
            addProperty("kitchenOrder_Declined", true); addProperty("kitchenOrder_Declined_date", now()); null
        }
    }
    // The query carries the order; CompleteOrderModel repeats it in the body.
    b.put("CompleteOrder") { req ->
        answer(order(null, req.param("KitchenOrderID").toInt()), "Order completed") {
            if (get("kitchenOrder_Canceled").asBoolean) return@answer "Order is canceled"
            val done = req.param("iSCompleted").toBoolean()
            addProperty("kitchenOrder_isCompleted", done)
            addProperty("kitchenOrder_CompletedAtTime", if (done) now() else "")
            addProperty("kitchenOrder_CompletedByPersonal_ID", req.param("EmployeePersonal_ID").toIntOrNull() ?: 0); null
        }
    }
    // IsNormalOrderId=true: KitchenOrderID holds the order's order_ID. The body is the cancel payload (OrderData), kept in the requests.
    b.put("CancelOrder") { req ->
        val id = req.param("KitchenOrderID").toInt()
        val o = if (req.param("IsNormalOrderId").toBoolean()) order(id, null) else order(null, id)
        answer(o, "Order canceled") {
            if (get("kitchenOrder_isCompleted").asBoolean) return@answer "Order is completed"
            addProperty("kitchenOrder_Canceled", req.param("iSCanceled").toBoolean())
            addProperty("kitchenOrder_CanceledAtTime", now()); null
        }
    }
}
