package com.bralalia.connectdevicesbyipaddress.utils

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The address and port on which this device takes the other screen's socket connection.
 */
object IPUtil {

    /**
     * A test that runs two instances on one machine gives each its own port through this system
     * property.
     */
    const val PORT_PROPERTY = "restopos.socket.port"

    /**
     * The first IPv4 address of an interface that is up and not loopback, else 127.0.0.1.
     */
    fun getLocalIpAddress(context: Context): String {
        try {
            for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
                if (!networkInterface.isUp || networkInterface.isLoopback) continue
                for (address in networkInterface.inetAddresses) {
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        return address.hostAddress ?: continue
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "127.0.0.1"
    }

    /**
     * A port in the dynamic range derived from the address alone, so that the server, the address
     * sent to the other screen and the pairing stored there still agree after a restart.
     */
    fun generateDynamicPort(ip: String): Int {
        System.getProperty(PORT_PROPERTY)?.toIntOrNull()?.let { return it }
        return 49152 + Math.floorMod(ip.hashCode(), 16384)
    }
}
