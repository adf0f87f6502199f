package com.torvolio.restopos.printer

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * Bluetooth discovery for the printer list: each device found is added once as "name\nMAC" (the
 * MAC is the last 17 characters, as the list's click handlers expect).
 */
class DeviceReceiver(
    private val deviceList: ArrayList<String>,
    private val adapter: ArrayAdapter<String>?,
    private val listView: ListView?
) : BroadcastReceiver() {

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            BluetoothDevice.ACTION_FOUND -> {
                val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) ?: return
                val entry = "${device.name}\n${device.address}"
                if (entry !in deviceList) {
                    deviceList.add(entry)
                    adapter?.notifyDataSetChanged()
                }
            }
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                // The list stays as found; it is scrolled back to its first entry.
                adapter?.notifyDataSetChanged()
                listView?.setSelection(0)
            }
        }
    }
}
