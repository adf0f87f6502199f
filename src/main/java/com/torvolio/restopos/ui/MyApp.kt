/*
 * Sets up the app process: at start it initializes MMKV storage, the crash handler and the API
 * client. Before any resources load, it swaps the base context for one fixed to English (Canada).
 */
package com.torvolio.restopos.ui

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.crashReport.crash.CrashHandler
import com.tencent.mmkv.MMKV

import java.util.Locale

class MyApp : Application() {


    override fun onCreate() {
        super.onCreate()

        MMKV.initialize(this)
        CrashHandler.init(this)
        APIclient.init(this)
        // Initialize MMKV when the app starts
        MMKV.initialize(this)

    }





    override fun attachBaseContext(base: Context) {
        val localeContext = forceEnglishLocale(base)
        super.attachBaseContext(localeContext)
    }

    private fun forceEnglishLocale(context: Context): Context {
        val locale = Locale("en", "CA")
        // setDefault changes the process-wide default as well, so formatting done outside
        // resources also uses en-CA.
        Locale.setDefault(locale)

        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)


        return context.createConfigurationContext(config)
    }
}
