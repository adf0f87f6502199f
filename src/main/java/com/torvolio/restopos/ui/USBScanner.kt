package com.torvolio.restopos.ui

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import java.nio.ByteBuffer

/**
 * Reads raw bulk transfers from one USB device and reports each read as text through the log and
 * toasts.
 */
class USBScanner(private val context: Context, private val usbManager: UsbManager, private val device: UsbDevice) {

    @Volatile
    private var connection: UsbDeviceConnection? = null

    fun startReading() {
        // Only interface 0 and its endpoint 0 are used; stopReading releases that same interface
        // 0.
        val usbInterface: UsbInterface = device.getInterface(0)
        val endpoint = usbInterface.getEndpoint(0) // Get first endpoint

        // Open device connection
        connection = usbManager.openDevice(device)

        if (connection != null) {
            // With force set to true, any kernel driver bound to the interface is detached so
            // these bulk transfers reach this app.
            connection!!.claimInterface(usbInterface, true)

            Toast.makeText(context, "Device connection opened", Toast.LENGTH_SHORT).show()

            // Read data from the device
            readData(endpoint)
        } else {
            Log.e("USBScanner", "Failed to open USB connection")
            Toast.makeText(context, "Failed to open USB connection", Toast.LENGTH_SHORT).show()
        }
    }

    private fun readData(endpoint: UsbEndpoint) {
        // The same buffer is reused for every read, so one read holds at most 1024 bytes and
        // longer input arrives over several reads.
        val buffer = ByteArray(1024) // Adjust size based on input data
        val byteBuffer = ByteBuffer.wrap(buffer)

        // bulkTransfer blocks for up to its timeout, so the loop runs off the main thread.
        Thread {
            try {
                val activeConnection = connection
                // A timeout or an error yields -1 and the loop keeps going; it ends on an
                // exception or once stopReading has closed this connection.
                while (activeConnection != null && connection === activeConnection) {
                    // Read data from the device
                    val bytesRead = connection?.bulkTransfer(
                        endpoint,
                        buffer,
                        buffer.size,
                        1000 // Timeout in milliseconds
                    ) ?: -1

                    if (bytesRead > 0) {
                        // Only the bytes filled by this read are decoded, as UTF-8; for example,
                        // 13 bytes read gives the string from buffer[0] through buffer[12].
                        val scannedData = String(buffer, 0, bytesRead)
                        Log.d("USBScanner", "Scanned Data: $scannedData")
                        // Toasts must be shown from the main thread
                        Handler(Looper.getMainLooper()).post {
                            Toast.makeText(context, "Data scanned: $scannedData", Toast.LENGTH_SHORT).show()
                        }

                        // Process the scanned data on the main thread
                        processScannedData(scannedData)
                    }
                }
            } catch (e: Exception) {
                Log.e("USBScanner", "Error reading data: ${e.message}")
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "Error reading data: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    /**
     * Posts to the main looper, so this may be called from the reader thread.
     */
    private fun processScannedData(data: String) {
        // Ensure UI operations happen on the main thread
        Handler(Looper.getMainLooper()).post {
            // Log and show the scanned data
            Log.d("USBScanner", "Processed Data: $data")
            Toast.makeText(context, "Processed Data: $data", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on the caller's thread because the toast here is not posted; the interface is released
     * before the connection is closed.
     */
    fun stopReading() {
        try {
            // Releasing and closing USB connection
            connection?.releaseInterface(device.getInterface(0)) // Release the interface properly
            connection?.close() // Close the connection
            connection = null
            Toast.makeText(context, "Device connection closed", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Log.e("USBScanner", "Error closing resources: ${e.message}")
            Toast.makeText(context, "Error closing resources: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
