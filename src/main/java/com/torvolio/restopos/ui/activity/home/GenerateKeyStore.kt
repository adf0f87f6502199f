package com.torvolio.restopos.ui.activity.home

import android.content.Context

/**
 * The two token keys of this install: [0] the user key, [1] the password key.
 */
fun generateKeyStore(context: Context): List<String> = SecurityManagerKeystore().getKeys(context)
