/* POS backend stand-in (see PosBackend.kt): the kitchen's answers to delivery orders (state "orders", listed and canceled in OrderRoutes.kt). */
package backend

import com.google.gson.JsonObject

/**
 * AcceptKitchenOrder and DeclineKitchenOrder answer a waiting order (one that is declined, accepted or canceled can't
 * change side); CompleteOrder closes or reopens it. The answer is CancelOrderResponce.
 */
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
}
