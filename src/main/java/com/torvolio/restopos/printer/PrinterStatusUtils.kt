/*
 * Reads the printer's status through the binder and turns it into a set of boolean flags. It tries
 * a JSON parse with Gson first, then falls back to splitting key=value items. A null binder, a
 * null or blank status, or any exception yields an offline-only result. The helpers then turn the
 * flags into a readiness check or a message.
 */
package com.torvolio.restopos.printer

import com.google.gson.Gson
import net.posprinter.posprinterface.IMyBinder

object PrinterStatusUtils {

    data class PrinterFlags(
        val offline: Boolean = false,
        val error: Boolean = false,
        val coverOpen: Boolean = false,
        val cutterError: Boolean = false,
        val receiptPaperEmpty: Boolean = false,
        val receiptPaperNearEmptyInner: Boolean = false,
        val cashdrawerOpen: Boolean = false
    )

    /**
     * Fetch printer status and map into PrinterFlags.
     * If binder is null or status throws, returns offline = true by default.
     */
    fun readPrinterFlagsSafe(binder: IMyBinder?): PrinterFlags {
        if (binder == null) return PrinterFlags(offline = true)

        return try {
            val statusObj: Any? = binder.GetPrinterStatus()
            if (statusObj == null) return PrinterFlags(offline = true)
            val str = statusObj.toString().trim()
            if (str.isBlank()) return PrinterFlags(offline = true)

            // Attempt Gson parse for JSON first
            val asJson = runCatching { Gson().fromJson(str, PrinterFlags::class.java) }.getOrNull()
            if (asJson != null) return asJson

            // Fallback: parse simplified key=value items, e.g.
            // offline=false;error=false;coverOpen=false
            // or curly-ish / simple "k=v" items separated by commas/semicolons
            val map = str.removePrefix("{").removeSuffix("}")
                .split(",", ";")
                .mapNotNull { item ->
                    val idx = item.indexOf("=")
                    // Items without '=' or with an empty key, such as "ready" or "=true", are
                    // dropped.
                    if (idx <= 0) null
                    else item.substring(0, idx).trim() to item.substring(idx + 1).trim()
                }.toMap()

            // Only a case-insensitive "true" sets a flag, so "offline=1" or a missing key gives
            // false.
            fun Map<String, String>.parseFlag(key: String) = this[key]?.equals("true", ignoreCase = true) ?: false

            // Unknown keys are ignored, so a status string with none of these keys produces
            // all-false flags, which isReadyToPrint treats as ready.
            PrinterFlags(
                offline = map.parseFlag("offline"),
                error = map.parseFlag("error"),
                coverOpen = map.parseFlag("coverOpen"),
                cutterError = map.parseFlag("cutterError"),
                receiptPaperEmpty = map.parseFlag("receiptPaperEmpty"),
                receiptPaperNearEmptyInner = map.parseFlag("receiptPaperNearEmptyInner"),
                cashdrawerOpen = map.parseFlag("cashdrawerOpen")
            )
        } catch (t: Throwable) {
            // defensive: don't crash if vendor parsing fails
            PrinterFlags(offline = true)
        }
    }

    // Quick helper functions
    fun isReadyToPrint(f: PrinterFlags): Boolean =
        !f.offline && !f.error && !f.coverOpen && !f.cutterError && !f.receiptPaperEmpty

    /**
     * Only the five flags that isReadyToPrint checks are reported; cashdrawerOpen and
     * receiptPaperNearEmptyInner never appear.
     */
    fun flagsMessage(f: PrinterFlags): String? {
        val parts = mutableListOf<String>()
        if (f.offline) parts.add("Printer offline")
        if (f.error) parts.add("Printer error")
        if (f.coverOpen) parts.add("Cover open")
        if (f.cutterError) parts.add("Cutter error")
        if (f.receiptPaperEmpty) parts.add("Paper out")
        // For example, offline plus coverOpen gives "Printer offline · Cover open", while no set
        // flags give null.
        return if (parts.isEmpty()) null else parts.joinToString(" \u00b7 ")
    }
}
