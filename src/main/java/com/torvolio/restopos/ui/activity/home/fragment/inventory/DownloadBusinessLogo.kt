/*
 * Opens a URL connection with 8-second connect and read timeouts, decodes the stream, and writes a
 * full-quality PNG to the cache file before returning the bitmap. Any exception is logged and
 * turns into null, even one thrown while writing the cache after a good decode.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.URL

// Download a business logo URL, decode it into a Bitmap and cache it as PNG.
internal fun downloadBusinessLogo(cleanUrl: String, cacheFile: File): Bitmap? {
    return try {
        val connection = URL(cleanUrl).openConnection().apply {
            connectTimeout = 8000
            readTimeout = 8000
            connect()
        }

        val bitmap = connection.getInputStream().use { input ->
            BitmapFactory.decodeStream(input)
        }
        // When the stream doesn't decode, the bitmap is null, so no cache file is written and null
        // is returned.
        bitmap?.let {
            FileOutputStream(cacheFile).use { output ->
                it.compress(Bitmap.CompressFormat.PNG, 100, output)
                output.flush()
            }
        }
        bitmap
    } catch (error: Exception) {
        Log.e("InventoryLogo", "Logo download failed: ${error.message}", error)
        null
    }
}
