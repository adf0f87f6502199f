package com.torvolio.restopos.socketConnect

import android.util.Log

import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors

/**
 * Sends one message to the other screen: connects, writes the text as UTF-8 and closes, so the
 * receiver reads each message up to the end of its connection. Messages leave one after another,
 * in the order they were handed in, off the main thread.
 */
object TextSenderClient {

    private val sender = Executors.newSingleThreadExecutor()

    fun sendText(text: String, ip: String, port: Int) {
        sender.execute {
            try {
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(ip, port), 5000)
                    socket.getOutputStream().write(text.toByteArray(Charsets.UTF_8))
                    socket.getOutputStream().flush()
                }
            } catch (e: Exception) {
                Log.e("TextSenderClient", "Could not send to $ip:$port", e)
            }
        }
    }
}
