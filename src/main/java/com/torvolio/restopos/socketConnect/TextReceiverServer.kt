package com.torvolio.restopos.socketConnect

import android.util.Log

import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.ConcurrentHashMap

/**
 * Listens on the port for the other screen's messages, one per connection, and hands each text
 * with the time it came in to onText. One server runs per port: starting another on a port that
 * is already served only makes its onText the one that gets the messages.
 */
class TextReceiverServer(private val port: Int, private val onText: (String, String) -> Unit) {

    fun startServer() {
        if (handlers.put(port, onText) != null) return
        val server = try {
            ServerSocket().apply {
                reuseAddress = true
                bind(InetSocketAddress(port))
            }
        } catch (e: Exception) {
            handlers.remove(port)
            Log.e("TextReceiverServer", "Could not listen on port $port", e)
            return
        }
        Thread {
            while (true) {
                try {
                    val text = server.accept().use { it.getInputStream().readBytes().toString(Charsets.UTF_8) }
                    handlers[port]?.invoke(text, System.currentTimeMillis().toString())
                } catch (e: Exception) {
                    Log.e("TextReceiverServer", "Receive failed on port $port", e)
                }
            }
        }.apply { isDaemon = true }.start()
    }

    companion object {
        private val handlers = ConcurrentHashMap<Int, (String, String) -> Unit>()
    }
}
