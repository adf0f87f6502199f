/*
 * Logout action for POS settings: it shows a toast, then sends a JSON disconnect message through
 * HomeActivity.socketConnect unless isNotificationInteraction is set. In every case it then clears
 * stored IP and port data and empties the connected-device list.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import android.util.Log

import com.google.gson.Gson
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.socketConnect.DisconnectAllNetworks
import com.torvolio.restopos.socketConnect.IpPortStorage
import com.torvolio.restopos.ui.activity.home.HomeActivity

internal class PosSettingsLogoutAction(private val settings: PosSettings) : () -> Unit {
    override fun invoke() {
        Utils.showToast(settings.requireContext(), "You clicked Yes")
        if (HomeActivity.isNotificationInteraction) {

            Log.d("Log 123333=", "if cond hit")
        } else {

            Log.d("Log 123333=", "esle cond hit")
            val disconnectNetworks = DisconnectAllNetworks(true, true)
            Log.d("new order api succ==== ", Gson().toJson(disconnectNetworks))

            HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(disconnectNetworks))
        }

        // Clear stored IP and port data
        IpPortStorage.clearAll(settings.requireContext())
        // Clearing in place makes value read empty at once; postValue then hands observers a new
        // empty list later on the main thread.
        HomeActivity.networkConnectedDevices.value?.clear()
        HomeActivity.networkConnectedDevices.postValue(mutableListOf())
    }
}
