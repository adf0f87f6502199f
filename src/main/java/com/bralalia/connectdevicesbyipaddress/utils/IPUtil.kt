package com.bralalia.connectdevicesbyipaddress.utils

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket

/**
 * The address and port on which this device takes the other screen's socket connection.
 */
object IPUtil {

    /**
     * A test that runs two instances on one machine gives each its own port through this system
     * property.
     */
    const val PORT_PROPERTY = "restopos.socket.port"

    private var port = 0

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
     * A port that was free when first asked for; every later call gives the same one, so the
     * server started on it and the address sent to the other screen agree.
     */
    fun generateDynamicPort(ip: String): Int {
        System.getProperty(PORT_PROPERTY)?.toIntOrNull()?.let { return it }
        if (port == 0) {
            port = ServerSocket(0).use { it.localPort }
        }
        return port
    }
}
