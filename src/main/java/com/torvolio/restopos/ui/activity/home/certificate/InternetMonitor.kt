/*
 * Tracks whether the default network offers internet and mirrors it into internetOff and
 * CertificationActivity.Online. start registers a callback for later network changes. It then
 * reads the active network once, so both flags are set before any callback fires.
 */
package com.torvolio.restopos.ui.activity.home.certificate

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

object InternetMonitor {
    /**
     * Starts true, so code that reads it before start runs sees the device as offline; only this
     * object can write it.
     */
    var internetOff = true
        private set

    // Registers a default-network callback and keeps CertificationActivity.Online in sync
    fun start(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                CertificationActivity.Online = true
                internetOff = false
            }
            override fun onLost(network: Network) {
                CertificationActivity.Online = false
                internetOff = true
            }
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                // The internet capability decides the state, so a network that is connected but
                // has no internet still counts as offline.
                internetOff = !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                if (internetOff) {
                    CertificationActivity.Online = false
                } else {
                    CertificationActivity.Online = true
                }
            }
        })

        // Prime initial state
        val active = cm.activeNetwork
        val caps = cm.getNetworkCapabilities(active)
        // With no active network, caps is null; the == true check then gives false, so the state
        // becomes offline.
        internetOff = !(caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true)
        if (internetOff) {
            CertificationActivity.Online = false
        } else {
            CertificationActivity.Online = true
        }
    }
}
