/* POS backend stand-in (see PosBackend.kt): the POS main screen's endpoints, the employee log-in, the cash register and the menu look-ups. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * GetEmployeeInfoByPasscode: the seed's employee with that passcode (EmpData, without passcode and password).
 * CashRegister: the register of a POS goes to an employee with a cash amount, kept in state "cashRegisters".
 * GetBarcode/{Barcode}/{BusinessID}: the item or combo of the business's menu with that store barcode
 * (BarcodeItemData). CheckDiscountCode: whether a code of state "discountCodes" exists.
 */
fun homeRoutes(b: PosBackend) {
    fun employees(): List<JsonObject> = b.state.getAsJsonArray("employees").map { it.asJsonObject }
    fun refused(message: String) = Reply(400, mapOf("status" to false, "message" to message))

    b.get("GetEmployeeInfoByPasscode") { req ->
        val employee = employees().firstOrNull { it.get("passcode").asString == req.param("Passcode") }
            ?: return@get refused("Invalid passcode")
        val data = employee.deepCopy().apply { remove("passcode"); remove("password") }
        mapOf("status" to true, "message" to "Welcome ${employee.get("account_FName").asString}", "data" to data)
    }

    b.post("CashRegister") { req ->
        val employeeId = req.param("newEmployeeId")
        val amount = req.param("newEmployeeCashAmount").toDoubleOrNull()
        when {
            employees().none { it.get("id").asString == employeeId } -> refused("Unknown employee")
            amount == null || amount < 0 -> refused("Invalid cash amount")
            else -> {
                val registers = b.list("cashRegisters")
                registers.add(JsonObject().apply {
                    addProperty("posId", req.param("posId").toInt())
                    addProperty("employeeId", employeeId.toInt())
                    addProperty("cashAmount", amount)
                })
                mapOf("status" to true, "message" to "Cash register opened")
            }
        }
    }

    b.get("GetBarcode/{Barcode}/{BusinessID}") { req ->
        val business = b.state.getAsJsonObject("business")
        if (business.get("id").asString != req.param("BusinessID")) return@get refused("Unknown business")
        val menu = business.getAsJsonArray("mainCategories").map { it.asJsonObject }
        val code = req.param("Barcode")
        val item = menu.flatMap { c -> c.getAsJsonArray("iTems").map { it.asJsonObject } }
            .firstOrNull { it.get("storebarcode")?.takeIf { s -> !s.isJsonNull }?.asString == code }
        val combo = menu.flatMap { c -> c.getAsJsonArray("iTemsCompo").map { it.asJsonObject } }
            .firstOrNull { it.get("storebarcode")?.takeIf { s -> !s.isJsonNull }?.asString == code }
        val found = item ?: combo ?: return@get mapOf("status" to false, "message" to "No item with barcode $code", "data" to null)
        val prefix = if (item != null) "iTem_" else "iTemCompo_"
        val price = found.get(prefix + "Price").asDouble
        val promotion = found.get(prefix + "Promotion_Price").asDouble
        val data = mapOf(
            "itemID" to found.get("id").asString, "itemType" to if (item != null) "item" else "combo",
            "name" to found.get(prefix + "Name").asString, "storebarcode" to code, "stockbar" to found.get("stockbar")?.asString,
            "inStock" to (!found.get(prefix + "LimitStock").asBoolean || found.get(prefix + "Stock_ququantity").asInt > 0),
            "price" to price, "currentPrice" to if (promotion > 0) promotion else price,
            "stockQuantity" to found.get(prefix + "Stock_ququantity").asInt
        )
        mapOf("status" to true, "message" to "Item found", "data" to data)
    }

    b.get("CheckDiscountCode") { req ->
        val code = req.param("discountCode")
        val found = b.state.getAsJsonArray("discountCodes").any { it.asJsonObject.get("code").asString.equals(code, true) }
        mapOf("status" to found, "message" to if (found) "Discount code $code applied" else "Invalid discount code")
    }
}
