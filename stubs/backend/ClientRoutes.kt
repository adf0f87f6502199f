/* POS backend stand-in (see PosBackend.kt): the client screen's routes and the WeChat / Stripe QR payments. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/**
 * A gateway marked "qrPay" in the state (a WeChat Pay or Stripe QR account) does not pay an order at once: NewOrder
 * answers "Pending" with the payment's id (data), the QR code the customer scans (wechatImageData, a PNG in Base64)
 * and the receipt and transaction it makes once paid, and keeps the payment in "qrPayments" until the customer has
 * paid there ("paid", as the wallet reports it).
 * GetPayStatus and CollectPaymentStripe then put the receipt on the order and answer status true; before that they
 * answer 402. What the client screen is sent is kept in "clientScreen", the push messages it gets in "pushes".
 */
fun clientRoutes(b: PosBackend) {
    receipts.clear()
    fun payment(id: String) = b.state.getAsJsonArray("qrPayments")?.map { it.asJsonObject }
        ?.firstOrNull { it.get("collect_payment_id").asString == id }

    for (path in listOf("GetPayStatus", "CollectPaymentStripe")) b.post(path) { req ->
        val id = req.json().get("collect_payment_id")?.asString.orEmpty()
        val payment = payment(id) ?: return@post Reply(404, mapOf("status" to false, "message" to "No payment $id"))
        if (payment.get("paid")?.asBoolean != true) return@post Reply(402, mapOf("status" to false, "message" to "Waiting for the customer to pay"))
        receipts.remove(id)?.invoke()
        mapOf("collect_payment_id" to id, "status" to true, "message" to "Paid")
    }

    b.post("SendWechatToclientScreen") { req ->
        b.list("clientScreen").add(req.json())
        mapOf("status" to true, "message" to "Sent to the client screen")
    }
}

/** The receipts of the pending QR payments, put on their orders once paid. */
private val receipts = HashMap<String, () -> Any?>()

/**
 * NewOrder's answer: [pay]'s at once, or for a QR gateway [pending] (the receipt and transaction [pay] makes) with the
 * QR code, [pay] waiting until the customer has paid.
 */
fun qrPayment(b: PosBackend, order: JsonObject, sent: JsonObject, pending: Map<String, Any?>, pay: () -> Any?): Any? {
    val gateway = b.state.getAsJsonObject("business").getAsJsonArray("gateways").map { it.asJsonObject }
        .firstOrNull { it.get("id").asInt == sent.get("gateway_ID")?.asInt }
    if (gateway?.get("qrPay")?.asBoolean != true) return pay()
    val id = "pi_${b.nextId("qrPayment")}"
    val url = "https://qr.pay.example/$id"
    val qr = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 240, 240)
    val image = BufferedImage(qr.width, qr.height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until qr.width) for (y in 0 until qr.height) image.setRGB(x, y, if (qr[x, y]) 0 else 0xFFFFFF)
    val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    b.list("qrPayments").add(JsonObject().apply {
        addProperty("collect_payment_id", id); addProperty("order_ID", order.get("order_ID").asInt)
        addProperty("amount", sent.get("order_TotalAmount").asInt / 100.0); addProperty("url", url); addProperty("paid", false)
    })
    receipts[id] = pay
    return pending + mapOf(
        "message" to "Scan to pay", "data" to id,
        "wechatImageData" to "data:image/png;base64," + Base64.getEncoder().encodeToString(png)
    )
}

/**
 * The push message that SendOrderinfoToClientScreen sends the client screens of the POS (poS_ID) that is in notification
 * interaction: the cart line as Firebase data (text values; the items as the app's Item, named Id, Qty, MainCategoryId),
 * kept in "pushes" for Firebase to deliver.
 */
fun clientPush(b: PosBackend, sent: JsonObject) {
    val data = JsonObject()
    sent.entrySet().forEach { (key, value) -> data.addProperty(key, if (value.isJsonPrimitive) value.asString else value.toString()) }
    data.addProperty("businessId", sent.get("business_ID")?.asString)
    data.addProperty("itemIdList", JsonArray().apply {
        sent.getAsJsonArray("itemIdList")?.map { it.asJsonObject }?.forEach { item ->
            add(JsonObject().apply {
                addProperty("Id", item.get("id").asInt); addProperty("Qty", item.get("qty").asInt)
                addProperty("MainCategoryId", item.get("mainCategoryId").asInt); addProperty("itemName", "")
            })
        }
    }.toString())
    b.list("pushes")
        .add(JsonObject().apply { addProperty("poS_ID", sent.get("poS_ID")?.asInt ?: 0); add("data", data) })
}
