/*
 * Keeps gift card recharge state in app preferences as two JSON lists: recharge lines waiting in
 * the cart, and credits from recharges that have been paid. addPendingCartRecharge records a cart
 * line, and reconcilePendingCartRecharges trims the list to the cart's current lines. On payment,
 * markPendingCartRechargesAsPaid turns every pending line into a credit and empties the pending
 * list. Credits are then read oldest first through getNextPaidRechargeCredit and removed one at a
 * time with consumePaidRechargeCredit. Each public call reads a whole list, changes it and writes
 * it back, with no locking between calls.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object GiftCardRechargeLocal {

    /**
     * Both keys hold a Gson-serialised JSON array, and a missing or unreadable value reads as an
     * empty list.
     */
    private const val KEY_PENDING_CART_RECHARGES = "GiftCard_PendingCartRecharges"
    private const val KEY_PAID_RECHARGE_CREDITS = "GiftCard_PaidRechargeCredits"
    private val gson = Gson()

    fun addPendingCartRecharge(appPreferences: AppPreferences, lineNumber: Int, amount: Double) {
        // A line number of 0 or less, or an amount of 0.0 or less, returns without saving
        // anything.
        if (lineNumber <= 0 || amount <= 0.0) return

        val pending = getPendingCartRecharges(appPreferences).toMutableList()
        val existingIndex = pending.indexOfFirst { it.lineNumber == lineNumber }
        val newItem = GiftCardPendingRechargeLine(
            localId = UUID.randomUUID().toString(),
            lineNumber = lineNumber,
            amount = amount,
            createdAt = nowString()
        )
        if (existingIndex >= 0) {
            pending[existingIndex] = newItem
        } else {
            pending.add(newItem)
        }
        savePendingCartRecharges(appPreferences, pending)
    }

    fun getPendingCartRecharges(appPreferences: AppPreferences): List<GiftCardPendingRechargeLine> {
        val json = appPreferences.getString(KEY_PENDING_CART_RECHARGES, "[]")
        return try {
            val type = object : TypeToken<List<GiftCardPendingRechargeLine>>() {}.type
            gson.fromJson<List<GiftCardPendingRechargeLine>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Keeps only the pending lines still in the cart, so an empty set removes them all.
     */
    fun reconcilePendingCartRecharges(appPreferences: AppPreferences, activeGiftCardRechargeLineNumbers: Set<Int>) {
        val pending = getPendingCartRecharges(appPreferences)
            .filter { activeGiftCardRechargeLineNumbers.contains(it.lineNumber) }
        savePendingCartRecharges(appPreferences, pending)
    }

    fun clearPendingCartRecharges(appPreferences: AppPreferences) {
        savePendingCartRecharges(appPreferences, emptyList())
    }

    fun markPendingCartRechargesAsPaid(
        appPreferences: AppPreferences,
        orderId: Int?,
        receiptId: Int?
    ): List<GiftCardPaidRechargeCredit> {
        val pending = getPendingCartRecharges(appPreferences)
        if (pending.isEmpty()) return emptyList()

        val credits = getPaidRechargeCredits(appPreferences).toMutableList()
        val newCredits = pending.map {
            GiftCardPaidRechargeCredit(
                creditId = UUID.randomUUID().toString(),
                amount = it.amount,
                orderId = orderId,
                receiptId = receiptId,
                paidAt = nowString()
            )
        }
        // New credits go after existing ones, so getNextPaidRechargeCredit returns the oldest
        // unused credit first; cart line numbers are not carried into credits.
        credits.addAll(newCredits)
        savePaidRechargeCredits(appPreferences, credits)
        // The credits are saved before the pending list is cleared.
        clearPendingCartRecharges(appPreferences)
        return newCredits
    }

    fun getPaidRechargeCredits(appPreferences: AppPreferences): List<GiftCardPaidRechargeCredit> {
        val json = appPreferences.getString(KEY_PAID_RECHARGE_CREDITS, "[]")
        return try {
            val type = object : TypeToken<List<GiftCardPaidRechargeCredit>>() {}.type
            gson.fromJson<List<GiftCardPaidRechargeCredit>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun getNextPaidRechargeCredit(appPreferences: AppPreferences): GiftCardPaidRechargeCredit? {
        return getPaidRechargeCredits(appPreferences).firstOrNull()
    }

    /**
     * Removes every credit with this id; an unknown id writes the list back unchanged.
     */
    fun consumePaidRechargeCredit(appPreferences: AppPreferences, creditId: String) {
        val credits = getPaidRechargeCredits(appPreferences).filterNot { it.creditId == creditId }
        savePaidRechargeCredits(appPreferences, credits)
    }

    private fun savePendingCartRecharges(appPreferences: AppPreferences, list: List<GiftCardPendingRechargeLine>) {
        appPreferences.saveString(KEY_PENDING_CART_RECHARGES, gson.toJson(list))
    }

    private fun savePaidRechargeCredits(appPreferences: AppPreferences, list: List<GiftCardPaidRechargeCredit>) {
        appPreferences.saveString(KEY_PAID_RECHARGE_CREDITS, gson.toJson(list))
    }

    /**
     * Uses device local time to the second, with no time zone in the string.
     */
    private fun nowString(): String {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())
    }
}
