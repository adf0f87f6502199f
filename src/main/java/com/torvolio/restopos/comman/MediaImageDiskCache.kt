/*
 * Keeps downloaded media files in a per-app cache directory under a base name derived from the
 * URL, so repeat requests reuse a file on disk instead of the network. getOrDownload first asks
 * findLocalFile, which tries the base name with each known extension in list order. On a miss it
 * streams the response into a temp file, picks an extension from the Content-Type or the leading
 * bytes, deletes older copies under the same base name, and moves the temp file into place. Files
 * found under a generic or video extension are re-sniffed on lookup and may be renamed. All state
 * lives in the cache directory itself.
 */
package com.torvolio.restopos.comman

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MediaImageDiskCache {
    private const val TAG = "MediaImageDiskCache"

    /**
     * Order matters: findLocalFile returns the first non-empty match in this order, and a download
     * deletes the file for every entry here, so an extension absent from this list is neither
     * found nor cleaned up.
     */
    internal val knownExtensions = listOf(
        "png", "jpg", "jpeg", "webp", "gif", "svg", "bmp", "heic", "heif", "avif", "mp4", "mov", "m4v", "img"
    )

    /**
     * Creates the directory on demand, so callers can write into it even after clear() has emptied
     * it.
     */
    internal fun cacheDir(context: Context): File {
        val dir = File(context.applicationContext.cacheDir, "torvolio_media_cache")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun extractMediaId(url: String?): String? {
        val safeUrl = url?.trim().orEmpty()
        if (safeUrl.isBlank()) return null
        // Takes the path segment right after "/Media/" and stops at the next slash, query or
        // fragment; for example ".../api/Media/abc123?size=2" yields "abc123". Because case is
        // ignored, "/media/" matches too.
        val match = Regex("/Media/([^/?#]+)", RegexOption.IGNORE_CASE).find(safeUrl)
        return match?.groupValues?.getOrNull(1)?.trim()?.takeIf { it.isNotBlank() }
    }

    /**
     * URLs with the same media id share one base name whatever their host or query, so they share
     * one cached file; other URLs use the string hash, which may be negative, e.g. "url_-12345".
     */
    internal fun baseNameFromUrl(url: String): String {
        val mediaId = extractMediaId(url)
        return if (!mediaId.isNullOrBlank()) {
            "media_$mediaId"
        } else {
            "url_${url.hashCode()}"
        }
    }

    fun findLocalFile(context: Context, url: String?): File? {
        val safeUrl = url?.trim().orEmpty()
        if (safeUrl.isBlank()) return null

        val dir = cacheDir(context)
        val baseName = baseNameFromUrl(safeUrl)

        knownExtensions.forEach { extension ->
            val file = File(dir, "$baseName.$extension")
            // Empty files are skipped, so a zero-length leftover never counts as a hit.
            if (file.exists() && file.length() > 0L) {
                // Only generic or video extensions are re-checked against the file's content.
                when (extension) {
                    "img", "m4v", "mp4", "mov" -> {}
                    else -> return file
                }
                // If sniffing finds a specific type, the file is moved to that extension; if
                // sniffing fails or finds nothing, the original file is returned.
                val normalized = normalizeCachedFileExtension(dir, baseName, file)
                if (normalized != null && normalized.exists() && normalized.length() > 0L) {
                    return normalized
                }
                return file
            }
        }

        return null
    }

    suspend fun getOrDownload(context: Context, url: String?): File? {
        val safeUrl = url?.trim().orEmpty()
        // The literal text "null", as produced by formatting a null value into a string, is
        // treated as a missing URL and never fetched.
        if (safeUrl.isBlank() || safeUrl.equals("null", ignoreCase = true)) return null

        findLocalFile(context, safeUrl)?.let { file ->
            Log.d(TAG, "Using local cached media: ${file.absolutePath}")
            return file
        }

        return downloadToLocalCache(context, safeUrl)
    }

    /**
     * Runs on the IO dispatcher. Any non-200 status, I/O error or malformed URL is logged and
     * becomes null, and the connection is closed on every path.
     */
    private suspend fun downloadToLocalCache(context: Context, url: String): File? =
        withContext(Dispatchers.IO) {
            var connection: HttpURLConnection? = null
            try {
                val dir = cacheDir(context)
                val baseName = baseNameFromUrl(url)

                connection = (URL(url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 30_000
                    readTimeout = 30_000
                    instanceFollowRedirects = true
                    doInput = true
                    setRequestProperty(
                        "Accept",
                        "image/webp,image/png,image/jpeg,image/jpg,image/gif,image/svg+xml,image/*,*/*;q=0.8"
                    )
                    setRequestProperty("User-Agent", "TorvoLioPOS-Android")
                }

                connection.connect()
                // Any other status, including 204, returns null without writing a file.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Download failed ${connection.responseCode}: $url")
                    return@withContext null
                }

                // A uniquely named ".tmp" file in the same directory keeps a partial download out
                // of the names findLocalFile tries, and keeps the later rename on one filesystem.
                val tempFile = File.createTempFile("$baseName.", ".tmp", dir)
                try {
                    connection.inputStream.use { input ->
                        FileOutputStream(tempFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                } catch (e: Exception) {
                    tempFile.delete()
                    // Rethrown to the outer catch, which logs it and returns null.
                    throw e
                }

                if (!tempFile.exists() || tempFile.length() <= 0L) {
                    tempFile.delete()
                    Log.e(TAG, "Downloaded file is empty: $url")
                    return@withContext null
                }

                // The server's Content-Type wins; the bytes are read only when it names no known
                // type.
                val extension = detectExtension(connection.contentType, tempFile)
                val finalFile = File(dir, "$baseName.$extension")

                // Deletes copies under every known extension, so an older file of another type,
                // e.g. "media_7.png" next to a new "media_7.webp", cannot shadow the new one in
                // findLocalFile's ordered search.
                knownExtensions.forEach { oldExt ->
                    val oldFile = File(dir, "$baseName.$oldExt")
                    if (oldFile.exists()) {
                        oldFile.delete()
                    }
                }
                if (finalFile.exists()) {
                    finalFile.delete()
                }

                // If the rename fails, the file is copied and the temp file deleted, leaving the
                // same end state.
                if (!tempFile.renameTo(finalFile)) {
                    tempFile.copyTo(finalFile, overwrite = true)
                    tempFile.delete()
                }

                Log.d(TAG, "Downloaded media to local cache: ${finalFile.absolutePath}")
                finalFile
            } catch (e: Exception) {
                Log.e(TAG, "Download error: $url", e)
                null
            } finally {
                connection?.disconnect()
            }
        }

    private fun normalizeCachedFileExtension(dir: File, baseName: String, file: File): File? {
        return try {
            val extension = detectExtension(contentType = null, file = file)
            // "img" means the type is unknown; returning null makes findLocalFile keep the
            // original file.
            if (extension == "img") return null

            val fixedFile = File(dir, "$baseName.$extension")
            if (fixedFile.absolutePath == file.absolutePath) return file

            if (fixedFile.exists()) {
                fixedFile.delete()
            }
            if (file.renameTo(fixedFile)) {
                Log.d(TAG, "Renamed cached media ${file.name} -> ${fixedFile.name}")
            } else {
                file.copyTo(fixedFile, overwrite = true)
                file.delete()
            }
            fixedFile
        } catch (e: Exception) {
            Log.e(TAG, "Failed to normalize cached file: ${file.absolutePath}", e)
            null
        }
    }

    /**
     * Parameters are dropped and case folded, so "image/JPEG; charset=x" becomes "image/jpeg" and
     * maps to "jpg". The checks are substring tests run in order, any other "video/" type becomes
     * mp4, and a null or unmatched type falls through to byte sniffing.
     */
    internal fun detectExtension(contentType: String?, file: File): String {
        val type = contentType?.lowercase(Locale.US)?.substringBefore(";")?.trim().orEmpty()
        when {
            type.contains("svg") -> return "svg"
            type.contains("png") -> return "png"
            type.contains("webp") -> return "webp"
            type.contains("gif") -> return "gif"
            type.contains("jpeg") -> return "jpg"
            type.contains("jpg") -> return "jpg"
            type.contains("bmp") -> return "bmp"
            type.contains("heic") -> return "heic"
            type.contains("heif") -> return "heif"
            type.contains("avif") -> return "avif"
            type.contains("mp4") -> return "mp4"
            type.contains("quicktime") -> return "mov"
            type.startsWith("video/") -> return "mp4"
        }
        return detectExtensionFromBytes(file)
    }

    private fun detectExtensionFromBytes(file: File): String {
        // Only the bytes from the first read call are examined, at most 4096; an empty file makes
        // the whole function return "img".
        val header = file.inputStream().use { input ->
            val buffer = ByteArray(4096)
            val read = input.read(buffer)
            if (read <= 0) return "img"
            buffer.copyOf(read)
        }

        if (header.size >= 4 &&
            (header[0].toInt() and 0xFF) == 0x89 &&
            (header[1].toInt() and 0xFF) == 'P'.code &&
            (header[2].toInt() and 0xFF) == 'N'.code &&
            (header[3].toInt() and 0xFF) == 'G'.code
        ) {
            return "png"
        }

        if (header.size >= 3 &&
            (header[0].toInt() and 0xFF) == 0xFF &&
            (header[1].toInt() and 0xFF) == 0xD8 &&
            (header[2].toInt() and 0xFF) == 0xFF
        ) {
            return "jpg"
        }

        // A header shorter than 6 bytes gives a shorter string, which cannot equal either marker.
        val gifHeader = String(header.copyOfRange(0, minOf(6, header.size)), Charsets.US_ASCII)
        if (gifHeader == "GIF87a" || gifHeader == "GIF89a") {
            return "gif"
        }

        // A RIFF container whose form type at offset 8 is "WEBP".
        if (header.size >= 12) {
            val riff = String(header.copyOfRange(0, 4), Charsets.US_ASCII)
            val webp = String(header.copyOfRange(8, 12), Charsets.US_ASCII)
            if (riff == "RIFF" && webp == "WEBP") {
                return "webp"
            }
        }

        if (header.size >= 2 &&
            (header[0].toInt() and 0xFF) == 'B'.code &&
            (header[1].toInt() and 0xFF) == 'M'.code
        ) {
            return "bmp"
        }

        // ISO-8859-1 maps each byte to one char, so ftyp brands can be found anywhere in the
        // header. Specific brands are tested before the bare "ftyp" fallback to mp4.
        val asciiHeader = String(header, Charsets.ISO_8859_1)
        if (asciiHeader.contains("ftypavif", ignoreCase = true) ||
            asciiHeader.contains("ftypavis", ignoreCase = true)
        ) {
            return "avif"
        }
        if (asciiHeader.contains("ftypheic", ignoreCase = true) ||
            asciiHeader.contains("ftypheix", ignoreCase = true) ||
            asciiHeader.contains("ftyphevc", ignoreCase = true) ||
            asciiHeader.contains("ftyphevx", ignoreCase = true)
        ) {
            return "heic"
        }
        if (asciiHeader.contains("ftypmif1", ignoreCase = true) ||
            asciiHeader.contains("ftypmsf1", ignoreCase = true)
        ) {
            return "heif"
        }
        if (asciiHeader.contains("ftyp", ignoreCase = true)) {
            return "mp4"
        }

        // Skipping a byte-order mark and leading whitespace lets an XML declaration before "<svg"
        // still be detected.
        val text = String(header, Charsets.UTF_8).trimStart('\uFEFF', ' ', '\n', '\r', '\t').lowercase(Locale.US)
        if (text.startsWith("<svg") || (text.startsWith("<?xml") && text.contains("<svg"))) {
            return "svg"
        }
        // An HTML page, such as an error page sent with status 200, is logged and labeled "img",
        // and is still cached under that name.
        if (text.startsWith("<!doctype html") || text.startsWith("<html")) {
            Log.e(TAG, "Downloaded HTML instead of image: ${file.absolutePath}")
            return "img"
        }
        return "img"
    }

    fun clear(context: Context) {
        // Deletes only the directory's direct entries; the directory itself stays.
        cacheDir(context).listFiles()?.forEach { it.delete() }
    }
}
