/*
 * Tracks whether the app's backend can actually be reached, not just whether a network exists.
 * Creating an instance registers a callback for internet-capable networks and runs a first probe.
 * Each network gain or loss launches another probe, a timed TCP connect to the API base URL's
 * host. updateStatus acts only when the result changes, then updates the StateFlow,
 * CertificationActivity.Online and BaseActivity.isInternetActive and shows a toast. unregister
 * stops the network callbacks.
 */
package com.torvolio.restopos.comman

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL

class NetworkStatus(private val context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    /**
     * A main-thread scope, so updateStatus and its toasts run on the main thread; the probe itself
     * moves to IO.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            checkRealInternet()
        }

        override fun onLost(network: Network) {
            // Another network may still be working, so the status is taken from a probe.
            checkRealInternet()
        }

        // Capability changes trigger no probe; only onAvailable and onLost do.
        override fun onCapabilitiesChanged(
            network: Network,
            caps: NetworkCapabilities
        ) {
        }
    }

    init {
        registerCallback()
        checkRealInternet() // initial check
    }

    /**
     * Holds the last reported value so that only changes notify; because it starts false, an
     * offline first probe produces no toast or emission.
     */
    private var lastKnownStatus = false
    private fun updateStatus(isOnline: Boolean) {
        if (isOnline != lastKnownStatus) {
            lastKnownStatus = isOnline
            _isConnected.value = isOnline
            CertificationActivity.Online = isOnline
            BaseActivity.isInternetActive.postValue(isOnline)
  // notify UI

            if (isOnline) {
                CertificationActivity.Online = true
                Utils.showToast(context, "Internet Restored")
            } else {
                Utils.showToast(context, "Internet Lost")
                CertificationActivity.Online = false
            }
        }
    }


    private fun registerCallback() {
        // Only networks with the internet capability fire the callbacks.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    private fun checkRealInternet() {
        scope.launch {
            updateStatus(hasInternetConnection())
        }
    }

    suspend fun hasInternetConnection(): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                Socket().use {
                    // A successful TCP connect within 1500 ms to the backend of the base URL
                    // setting counts as online. Any exception, including a timeout, counts as offline.
                    val backend = URL(APIclient.getBaseUrl())
                    // Example: a base URL with no explicit port gives a port of -1, so the scheme
                    // default, such as 443 for https, is used.
                    it.connect(InetSocketAddress(backend.host, if (backend.port > 0) backend.port else backend.defaultPort), 1500)
                    true
                }
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Stops the callbacks; probes already launched in scope still finish and update the status.
     */
    fun unregister() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
