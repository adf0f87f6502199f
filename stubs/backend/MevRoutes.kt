/* POS backend stand-in (see PosBackend.kt): the MEV (Québec sales recording) data of the business's POS. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * State: the MEV row of each POS in business.quebecMevSRM (the WEB-SRM registration, then the certificate and keys
 * the app pushes back after an enrolment); the latest transaction data per business in pos.mevLatestDatas (handed
 * back at login); "mevReceipts", the MEV data of each receipt as UpdateMevRecipt got it.
 * GetMevForBusiness: the rows of a business. UpdateBusinessWebMevQuebec: the app's row after an enrolment, renewal
 * or deletion. UpdateLatestMEV, UpdateMevRecipt: after each transaction (the latter also on the order's receipt it
 * names). GetReceipts* and GetTaxTotalByReceipt: the totals of the RUT document over the receipts recorded for MEV
 * (their amounts from the orders' receipts), narrowed by user name and environment when given.
 */
fun mevRoutes(b: PosBackend) {
    fun business() = b.state.getAsJsonObject("business")
    fun rows() = business().getAsJsonArray("quebecMevSRM").map { it.asJsonObject }
    fun mevReceipts() = b.list("mevReceipts")
    /** Each receipt of the orders, with its order. */
    fun receipts() = (b.state.getAsJsonArray("orders") ?: JsonArray()).flatMap { o ->
        (o.asJsonObject.getAsJsonArray("recipts") ?: JsonArray()).map { it.asJsonObject to o.asJsonObject }
    }

    b.get("GetMevForBusiness") { req ->
        val data = JsonArray()
        if (business().get("id").asString == req.param("BusinessId")) rows().forEach { data.add(it) }
        mapOf("status" to (data.size() > 0), "message" to if (data.size() > 0) "MEV data found" else "No MEV data", "data" to data)
    }

    b.post("UpdateBusinessWebMevQuebec") { req ->
        val body = req.json()
        val row = rows().firstOrNull { it.get("id").asInt == body.get("id")?.asInt }
        if (row == null) Reply(404, mapOf("status" to false, "message" to "No MEV row ${body.get("id")}"))
        else {
            body.entrySet().forEach { (k, v) -> if (k != "id") row.add(k, v) }
            mapOf("status" to true, "message" to "MEV data updated", "data" to row)
        }
    }

    b.post("UpdateLatestMEV") { req ->
        val body = req.json()
        val list = b.state.getAsJsonObject("pos").getAsJsonArray("mevLatestDatas")
        val latest = list.map { it.asJsonObject }.firstOrNull { it.get("business_ID").asInt == body.get("Business_ID").asInt }
            ?: JsonObject().also { row ->
                for (f in listOf("id", "latest_Draft_TransactionNumber", "latest_Draft_OrderNumber", "latest_OrderNumber",
                    "latest_MevOrderNumber_psiNoTrans", "mevQrcode_Device_ID_IDAPPRL", "mevQrcode_datetime_psiDatTrans",
                    "mevQrcode_bytes", "signa_Preced", "apiurl", "business_ID", "last_Canceled_Order", "poS_ID")) row.add(f, null)
                list.add(row)
            }
        // The app's names (Business_ID, Latest_Draft_OrderNumber, APIURL, ...) are the login's, but for the case.
        body.entrySet().forEach { (k, v) -> latest.keySet().firstOrNull { it.equals(k, true) }?.let { latest.add(it, v) } }
        latest.add("id", body.get("Id"))
        mapOf("status" to true, "message" to "Latest MEV data updated", "data" to latest)
    }

    b.post("UpdateMevRecipt") { req ->
        val body = req.json()
        val list = mevReceipts()
        list.map { it.asJsonObject }.firstOrNull { it.get("Id") == body.get("Id") && it.get("Mev_NoTrans") == body.get("Mev_NoTrans") }
            ?.let { list.remove(it) }
        list.add(body)
        // The order's receipt that it names by Id keeps its values, under the names the orders give them (mev_modTrans for Mev_modTrans).
        receipts().firstOrNull { it.first.get("recipt_ID")?.asInt == body.get("Id").asInt }?.first?.let { receipt ->
            body.entrySet().forEach { (k, v) -> if (k != "Id") receipt.add(k.replaceFirstChar { it.lowercase() }, v) }
        }
        mapOf("status" to true, "message" to "MEV receipt updated", "data" to body)
    }

    /** The MEV receipts the RUT document counts, each with the receipt and order it belongs to (when the orders hold it). */
    fun counted(req: Req): List<Triple<JsonObject, JsonObject?, JsonObject?>> {
        if (req.param("businessId") != business().get("id").asString) return emptyList()
        val receipts = receipts()
        return mevReceipts().map { it.asJsonObject }
            .filter { m -> req.param("mevUserName").let { it.isEmpty() || it == m.text("Mev_UserName") } }
            .filter { m -> req.param("mevEnvirn").let { it.isEmpty() || it.equals(m.text("Mev_envirn"), true) } }
            .map { m -> receipts.firstOrNull { it.first.get("recipt_ID")?.asInt == m.get("Id").asInt }.let { Triple(m, it?.first, it?.second) } }
    }
    fun sum(values: List<JsonElement?>): JsonPrimitive =
        JsonPrimitive(values.fold(BigDecimal.ZERO) { s, v -> s + (v?.takeIf { !it.isJsonNull }?.asString?.toBigDecimalOrNull() ?: BigDecimal.ZERO) }.setScale(2, RoundingMode.HALF_UP))

    b.get("GetReceiptsCountTotal") { req -> JsonPrimitive(counted(req).size) }
    b.get("GetReceiptsCountTotalPaid") { req -> JsonPrimitive(counted(req).count { it.second?.get("isFullyPaid")?.asBoolean == true }) }
    b.get("GetReceiptsSubtotal") { req -> sum(counted(req).map { it.second?.get("receipt_SubTotal") }) }
    b.get("GetReceiptsTotalAmount") { req -> sum(counted(req).map { it.second?.get("receipt_TotalAmount") }) }
    b.get("GetReceiptsAjusTotalAsync") { req -> sum(counted(req).map { it.first.get("AjusTotal") }) }
    b.get("GetTaxTotalByReceipt") { req ->
        sum(counted(req).flatMap { c ->
            // A refund receipt holds its own taxes; a sale's receipt has those of its order.
            (c.second?.getAsJsonArray("taxes") ?: c.third?.getAsJsonArray("taxes") ?: JsonArray()).map { it.asJsonObject }
                .filter { it.get("id").asString == req.param("taxId") }.map { it.get("tax_Amount") }
        })
    }
}

private fun JsonObject.text(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
