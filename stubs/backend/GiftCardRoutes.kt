/* POS backend stand-in (see PosBackend.kt): the gift-card endpoints of ApiService. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Gift cards live in state "giftCards": cardNumber, the secure token printed on the card (token),
 * balance, isActive, isDestroyed. Secure-scan calls find a card by its token, ...ByCardNumber calls
 * by its number; activate, move and destroy take either, as the screen sends what was scanned.
 * Every answer is {status, message, data: {result: {balance, allocatedAmount}}}.
 */
fun giftCardRoutes(b: PosBackend) {
    fun cards(): JsonArray = b.list("giftCards")
    fun byToken(text: String?) = cards().map { it.asJsonObject }.firstOrNull { it.get("token").asString == text?.trim() }
    fun byNumber(text: String?) = cards().map { it.asJsonObject }
        .firstOrNull { it.get("cardNumber").asString == text?.replace(" ", "")?.replace("-", "") }
    fun byEither(text: String?) = byToken(text) ?: byNumber(text)
    fun JsonObject.str(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString
    fun JsonObject.amount(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
    fun JsonObject.balance() = get("balance").asDouble
    fun fail(message: String) = mapOf("status" to false, "message" to message, "data" to null)
    fun ok(message: String, card: JsonObject, allocated: Double? = null) = mapOf(
        "status" to true, "message" to message,
        "data" to mapOf("result" to mapOf("balance" to card.balance(), "allocatedAmount" to allocated))
    )
    /** Why the card can't be used, or null when it is live. */
    fun refused(card: JsonObject?) = when {
        card == null -> "Gift card not found"
        card.get("isDestroyed").asBoolean -> "Gift card destroyed"
        !card.get("isActive").asBoolean -> "Gift card is not active"
        else -> null
    }
    fun checked(card: JsonObject?) = refused(card)?.let { fail(it) } ?: ok("Balance", card!!)
    fun recharge(card: JsonObject?, amount: Double): Any {
        refused(card)?.let { return fail(it) }
        if (amount <= 0.0) return fail("Amount must be greater than 0")
        card!!.addProperty("balance", card.balance() + amount)
        return ok("Recharged", card)
    }
    fun redeem(card: JsonObject?, amount: Double, partial: Boolean): Any {
        refused(card)?.let { return fail(it) }
        if (amount <= 0.0) return fail("Amount must be greater than 0")
        val taken = if (partial) minOf(amount, card!!.balance()) else amount
        if (taken <= 0.0 || taken > card!!.balance() + 1e-9) return fail("Insufficient balance")
        card.addProperty("balance", card.balance() - taken)
        return ok("Redeemed", card, taken)
    }

    b.post("GiftCard/Balance") { req -> checked(byToken(req.json().str("scannedData"))) }
    b.post("GiftCard/BalanceByCardNumber") { req -> checked(byNumber(req.json().str("cardNumber"))) }
    b.post("GiftCard/Activate") { req ->
        val body = req.json()
        val card = byEither(body.str("scannedData"))
        when {
            card == null -> fail("Gift card not found")
            card.get("isDestroyed").asBoolean -> fail("Gift card destroyed")
            card.get("isActive").asBoolean -> fail("Gift card already active")
            else -> {
                card.addProperty("isActive", true)
                card.addProperty("balance", body.amount("amount"))
                ok("Activated", card)
            }
        }
    }
    b.post("GiftCard/Recharge") { req -> req.json().let { recharge(byToken(it.str("scannedData")), it.amount("amount")) } }
    b.post("GiftCard/RechargeByCardNumber") { req -> req.json().let { recharge(byNumber(it.str("cardNumber")), it.amount("amount")) } }
    // The checkout popup sends giftCardJson and requestedAmount, and takes what the card holds up to it.
    b.post("GiftCard/Redeem") { req ->
        val body = req.json()
        if (body.has("giftCardJson")) redeem(byToken(body.str("giftCardJson")), body.amount("requestedAmount"), true)
        else redeem(byToken(body.str("scannedData")), body.amount("amount"), false)
    }
    b.post("GiftCard/RedeemByCardNumber") { req -> req.json().let { redeem(byNumber(it.str("cardNumber")), it.amount("amount"), false) } }
    b.post("GiftCard/MoveBalance") { req ->
        val body = req.json()
        val old = byEither(body.str("oldCard"))
        val new = byEither(body.str("newCard"))
        refused(old)?.let { return@post fail("Old card: $it") }
        when {
            new == null -> fail("New card: Gift card not found")
            new.get("isDestroyed").asBoolean -> fail("New card: Gift card destroyed")
            new === old -> fail("Scan a different card")
            old!!.balance() <= 0.0 -> fail("No balance to move")
            else -> {
                new.addProperty("isActive", true)
                new.addProperty("balance", new.balance() + old.balance())
                old.addProperty("balance", 0.0)
                ok("Balance moved", new)
            }
        }
    }
    b.post("GiftCard/Destroy") { req ->
        val body = req.json()
        val card = byEither(body.str("scannedData"))
        when {
            card == null -> fail("Gift card not found")
            card.get("isDestroyed").asBoolean -> fail("Gift card destroyed")
            card.balance() > 0.0 && body.get("returnBalanceToCash")?.asBoolean != true -> fail("Card has balance; move it first")
            else -> {
                card.addProperty("isDestroyed", true)
                card.addProperty("isActive", false)
                card.addProperty("balance", 0.0)
                ok("Destroyed", card)
            }
        }
    }
}
