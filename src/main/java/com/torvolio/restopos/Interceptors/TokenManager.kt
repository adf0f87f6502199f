/*
 * Reads and writes the bearer token and its expiry in AppPreferences and decides whether the token
 * needs replacing before use.
 */
package com.torvolio.restopos.Interceptors

import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import java.time.OffsetDateTime
import java.time.ZoneOffset

class TokenManager(private val appPreferences: AppPreferences) {

    fun getToken(): String? = appPreferences.getString("bearerTokens")

    fun getExpiry(): String? = appPreferences.getString("bearerTokensExpryDate")

    fun save(token: String, expiry: String) {
        appPreferences.saveString("bearerTokens", token)
        appPreferences.saveString("bearerTokensExpryDate", expiry)
    }

    /**
     * Returns true if the expiry is missing or unparseable, or we are within [bufferSeconds] of expiry.
     */
    fun isExpired(bufferSeconds: Long = 30): Boolean {
        val exp = getExpiry() ?: return true
        return try {
            // Needs ISO-8601 text with an offset; for example expiry 12:00:00Z with the 30-second
            // buffer becomes 11:59:30Z, so at 11:59:45Z this reports expired.
            val expiryTime = OffsetDateTime.parse(exp)
            expiryTime.minusSeconds(bufferSeconds)
                .isBefore(OffsetDateTime.now(ZoneOffset.UTC))
        } catch (e: Exception) {
            true
        }
    }
}
