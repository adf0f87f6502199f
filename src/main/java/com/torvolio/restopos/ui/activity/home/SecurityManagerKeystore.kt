package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import java.util.UUID

/**
 * Keeps this install's two token keys, the user key and the password key that GetAuth takes.
 * Android's KeyStore does not exist on the JVM this app runs on, so the keys are made once, at
 * random, and kept in a private preference file.
 */
class SecurityManagerKeystore {

    fun getKeys(context: Context): List<String> {
        val prefs = context.getSharedPreferences("SecurityManagerKeystore", Context.MODE_PRIVATE)
        var userKey = prefs.getString("userNameTKey", null)
        var passwordKey = prefs.getString("passwordTKey", null)
        if (userKey == null || passwordKey == null) {
            userKey = UUID.randomUUID().toString()
            passwordKey = Base64.encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) }, Base64.NO_WRAP)
            prefs.edit().putString("userNameTKey", userKey).putString("passwordTKey", passwordKey).apply()
        }
        return listOf(userKey, passwordKey)
    }
}
