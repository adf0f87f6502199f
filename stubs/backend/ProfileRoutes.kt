/* POS backend stand-in (see PosBackend.kt): the profile's endpoints, an employee changing the password, passcode or e-mail. */
package backend

import com.google.gson.JsonObject

/**
 * UpdateEmployeeInfoPassword / UpdateEmployeeInfoByPasscode: the current value must match; a passcode stays unique.
 * UpdateEmployeeInfoEmail: the current password must match.
 */
fun profileRoutes(b: PosBackend) {
    b.put("UpdateEmployeeInfoPassword") { req ->
        changeEmployee(b, req.param("EmployeeaccountId"), "password", req.param("oldPassword"), req.param("newPassword"))
    }
    b.put("UpdateEmployeeInfoByPasscode") { req ->
        changeEmployee(b, req.param("id"), "passcode", req.param("oldPasscode"), req.param("newPasscode"))
    }
    b.put("UpdateEmployeeInfoEmail") { req ->
        changeEmployee(b, req.param("EmployeeaccountId"), "account_Email", req.param("password"), req.param("newEmail"), "password")
    }
}

private fun changeEmployee(b: PosBackend, id: String, field: String, old: String, new: String, checked: String = field): Any {
    val employees = b.state.getAsJsonArray("employees").map { it.asJsonObject }
    val employee: JsonObject = employees.firstOrNull { it.get("id").asString == id }
        ?: return mapOf("status" to false, "message" to "Employee not found")
    return when {
        employee.get(checked)?.asString != old -> mapOf("status" to false, "message" to "The current $checked is wrong")
        new.isBlank() -> mapOf("status" to false, "message" to "The new $field is empty")
        field == "passcode" && employees.any { it !== employee && it.get(field)?.asString == new } ->
            mapOf("status" to false, "message" to "This passcode is already used")
        else -> {
            employee.addProperty(field, new)
            mapOf("status" to true, "message" to "The $field was changed")
        }
    }
}
