/* POS backend stand-in (see PosBackend.kt): the login screen's endpoints. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** How long ScanQrCode waits for the code to be scanned before it answers "not scanned" (under OkHttp's 10 s). */
var qrWaitMs = 8_000L

/**
 * POSLogin/{code} and POSClientSideLogin/{code}: the seed's POS with its businesses (LoginResponce); the POS keeps
 * the address and software version its device sent. GenerateQrCode/ScanQrCode: login codes by QR, kept in the
 * state under "qrCodes"; ScanQrCode holds the request until the code is scanned. GetAllTranslations: the texts of
 * one language (LanguageResponce); it is asked before the screen's first token arrives, so it is open like the QR
 * calls. check-mev-Activated: whether a business has an enrolled MEV certificate.
 */
fun loginRoutes(b: PosBackend) {
    b.get("POSLogin/{POSLoginCode}") { req -> login(b, req, "pos") }
    b.get("POSClientSideLogin/{POSClientSideLoginCode}") { req -> login(b, req, "client") }

    b.get("GenerateQrCode", open = true) {
        val code = "QR-" + java.util.UUID.randomUUID().toString().substring(0, 8)
        qrCodes(b).add(code, JsonObject().apply { addProperty("returned_LoginPwd", "") })
        reply(true, "QR code generated", JsonObject().apply { addProperty("code", code) })
    }
    b.get("ScanQrCode", open = true) { req ->
        val entry = qrCodes(b).getAsJsonObject(req.param("code"))
        val end = System.currentTimeMillis() + qrWaitMs
        while (entry != null && entry.get("returned_LoginPwd").asString.isEmpty() && System.currentTimeMillis() < end) {
            (b as Object).wait(end - System.currentTimeMillis())
        }
        when {
            entry == null -> reply(false, "Unknown QR code", null)
            entry.get("returned_LoginPwd").asString.isEmpty() -> reply(false, "QR code not scanned", null)
            else -> reply(true, "QR code scanned", entry).also { qrCodes(b).remove(req.param("code")) }
        }
    }

    b.get("GetAllTranslations", open = true) { req ->
        val lang = req.param("languageISO")
        val data = JsonArray()
        b.state.getAsJsonArray("translations")
            .filter { it.asJsonObject.get("languageNameISO").asString.equals(lang, true) }.forEach { data.add(it) }
        reply(data.size() > 0, if (data.size() > 0) "Translations found" else "No translations for $lang", data)
    }

    b.get("check-mev-Activated") { req ->
        val business = businesses(b).firstOrNull { it.get("id").asString == req.param("id") }
        val enrolled = business?.getAsJsonArray("quebecMevSRM")?.any {
            val row = it.asJsonObject.get("webmeV_Machine_Old_Certificate_Response")
            row != null && !row.isJsonNull && row.asString.isNotEmpty()
        } == true
        JsonObject().apply {
            addProperty("status", enrolled)
            addProperty("message", if (enrolled) "MEV is activated" else "MEV is not activated for this business")
            add("error", null)
        }
    }
}

/** The test entry for the maker's phone app: it scans [code] from the screen and hands back [loginCode]. */
fun markQrScanned(code: String, loginCode: String) = synchronized(PosBackend) {
    qrCodes(PosBackend).getAsJsonObject(code)?.addProperty("returned_LoginPwd", loginCode)
    (PosBackend as Object).notifyAll()
}

private fun login(b: PosBackend, req: Req, kind: String): Any {
    val code = req.params.values.first()
    if (code != b.state.getAsJsonObject("posCodes").get(kind).asString) return reply(false, "Invalid login code", null)
    val pos = b.state.getAsJsonObject("pos")
    if (kind == "pos") {
        pos.addProperty("iP_Address", req.param("IP_Address_Port"))
        pos.addProperty("kiosk_DeviceSoftware_Version", req.param("DeviceSoftware_Version"))
    }
    val data = pos.deepCopy()
    data.add("businesses", JsonArray().apply { businesses(b).forEach { add(it) } })
    return reply(true, "Login successful", data)
}

/** The seed's business, then those of state "otherBusinesses" (the owner's other restaurants, if any). */
private fun businesses(b: PosBackend): List<JsonObject> =
    listOf(b.state.getAsJsonObject("business")) + (b.state.getAsJsonArray("otherBusinesses")?.map { it.asJsonObject } ?: emptyList())

private fun qrCodes(b: PosBackend): JsonObject =
    b.state.getAsJsonObject("qrCodes") ?: JsonObject().also { b.state.add("qrCodes", it) }

private fun reply(status: Boolean, message: String, data: Any?) = mapOf("status" to status, "message" to message, "data" to data)
