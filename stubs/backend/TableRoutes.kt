/* POS backend stand-in (see PosBackend.kt): the tables of the Table screen, their status on a day, their orders and check-out. */
package backend

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * A table's status is computed from state "orders" (orders.model.Data) that take it (their "tables", else their table_id)
 * and are neither canceled nor completed:
 * "Checked-In" while one of them sits there (checked in, or not a reservation) and no other day is asked; "Reserved"
 * while one of them is a reservation not yet checked in (for the asked day, if one is); else "Available".
 * TableCheckIn checks an order out.
 */
fun tableRoutes(b: PosBackend) {
    fun orders(): List<JsonObject> = b.state.getAsJsonArray("orders").map { it.asJsonObject }
    fun flag(o: JsonObject, key: String) = o.get(key)?.takeIf { !it.isJsonNull }?.asBoolean == true
    fun text(o: JsonObject, key: String) = o.get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
    /** "dd/MM/yyyy" as the app's pickers give it, or an ISO date or date-time. */
    fun day(s: String): LocalDate? = runCatching { LocalDate.parse(s, DateTimeFormatter.ofPattern("dd/MM/yyyy")) }
        .recoverCatching { LocalDate.parse(s.take(10)) }.getOrNull()

    fun withStatus(table: JsonObject, on: LocalDate?): JsonObject {
        val open = orders().filter {
            table.get("id").asInt in (it.getAsJsonArray("tables")?.map { t -> t.asInt } ?: listOf(it.get("table_id").asInt)) && !flag(it, "kitchenOrder_Canceled") && !flag(it, "kitchenOrder_isCompleted")
        }
        val seated = (on == null || on == LocalDate.now()) && open.any { flag(it, "checkedIn") || !flag(it, "isReserved") }
        val reservation = open.firstOrNull { flag(it, "isReserved") && !flag(it, "checkedIn") && (on == null || day(text(it, "reserved_Date")) == on) }
        return table.deepCopy().apply {
            addProperty("tableList_Status", if (seated) "Checked-In" else if (reservation != null) "Reserved" else "Available")
            addProperty("tableList_Reserved_date", reservation?.let { text(it, "reserved_Date") }.orEmpty())
        }
    }

    fun tables(req: Req): List<JsonObject> {
        val on = day(req.param("date"))
        return b.state.getAsJsonArray("tables").map { withStatus(it.asJsonObject, on) }
    }

    b.get("KoiskTableList") { req ->
        val status = req.param("Table_status").ifEmpty { "All" }
        tables(req).filter {
            it.get("addedBy_BusinessID").asString == req.param("AddedBy_BusinessID") &&
                (req.param("is_active") != "true" || flag(it, "tableList_Active")) &&
                (status == "All" || it.get("tableList_Status").asString == status)
        }
    }

    b.get("GetAvailableTables") { req ->
        val free = tables(req).filter { flag(it, "tableList_Active") && it.get("tableList_Status").asString == "Available" }
        mapOf("status" to true, "message" to "${free.size} tables available", "data" to free.map {
            mapOf("id" to it.get("id").asInt, "tableList_number" to it.get("tableList_number").asInt, "tableList_Status" to "Available")
        })
    }

    /** Newest first: one page, the orders older than FistLastOrderID or those newer than LasOrderID (nearest first kept). */
    b.get("GetTableOrders/{Table_ID}") { req ->
        val id = req.param("Table_ID").toInt()
        if (b.state.getAsJsonArray("tables").none { it.asJsonObject.get("id").asInt == id }) {
            return@get Reply(404, mapOf("status" to false, "message" to "No table $id"))
        }
        val list = orders().filter { it.get("table_id").asInt == id }.sortedByDescending { it.get("order_ID").asInt }
        val rows = req.param("PageRows").toIntOrNull() ?: 10
        val older = req.param("FistLastOrderID").toIntOrNull() ?: 0
        val newer = req.param("LasOrderID").toIntOrNull() ?: 0
        val page = when {
            older > 0 -> list.filter { it.get("order_ID").asInt < older }.take(rows)
            newer > 0 -> list.filter { it.get("order_ID").asInt > newer }.takeLast(rows)
            else -> list.drop(((req.param("PageNumber").toIntOrNull() ?: 1) - 1) * rows).take(rows)
        }
        mapOf("data" to page, "message" to if (page.isEmpty()) "No orders found" else "${page.size} orders", "status" to true)
    }

    b.get("TableCheckIn/{Order_ID}/{Bussiness_ID}") { req ->
        val key = if (req.param("Is_KitchenOrderID") == "true") "kitchenOrderID" else "order_ID"
        val order = orders().firstOrNull { it.get(key).asString == req.param("Order_ID") }
        when {
            order == null -> Reply(404, mapOf("status" to false, "message" to "Order not found"))
            flag(order, "kitchenOrder_Canceled") -> Reply(400, mapOf("status" to false, "message" to "Order canceled"))
            flag(order, "kitchenOrder_isCompleted") -> Reply(400, mapOf("status" to false, "message" to "Order already checked out"))
            else -> {
                val now = LocalDateTime.now().toString()
                order.addProperty("kitchenOrder_isCompleted", true)
                order.addProperty("kitchenOrder_CompletedAtTime", now)
                mapOf("status" to true, "message" to "Checked out", "orderNumber" to text(order, "kitchenOrder_OrderNumber"), "recipt_Date" to now)
            }
        }
    }
}
