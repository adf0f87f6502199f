/* POS backend stand-in (see PosBackend.kt): the profile's endpoints, an employee changing the password or passcode. */
package backend

import com.google.gson.JsonObject

/** UpdateEmployeeInfoPassword / UpdateEmployeeInfoByPasscode: the current value must match; a passcode stays unique. */
fun profileRoutes(b: PosBackend) {
    b.put("UpdateEmployeeInfoPassword") { req ->
        changeEmployee(b, req.param("EmployeeaccountId"), "password", req.param("oldPassword"), req.param("newPassword"))
    }
    b.put("UpdateEmployeeInfoByPasscode") { req ->
        changeEmployee(b, req.param("id"), "passcode", req.param("oldPasscode"), req.param("newPasscode"))
    }
}

private fun changeEmployee(b: PosBackend, id: String, field: String, old: String, new: String): Any {
    val employees = b.state.getAsJsonArray("employees").map { it.asJsonObject }
    val employee: JsonObject = employees.firstOrNull { it.get("id").asString == id }
        ?: return mapOf("status" to false, "message" to "Employee not found")
    return when {
        employee.get(field)?.asString != old -> mapOf("status" to false, "message" to "The current $field is wrong")
        new.isBlank() -> mapOf("status" to false, "message" to "The new $field is empty")
        field == "passcode" && employees.any { it !== employee && it.get(field)?.asString == new } ->
            mapOf("status" to false, "message" to "This passcode is already used")
        else -> {
            employee.addProperty(field, new)
            mapOf("status" to true, "message" to "The $field was changed")
        }
    }
}
