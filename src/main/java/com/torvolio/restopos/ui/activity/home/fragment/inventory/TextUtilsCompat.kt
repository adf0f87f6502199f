/*
 * Shortens text with a trailing ellipsis to fit a pixel width.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.graphics.Paint

internal object TextUtilsCompat {
    fun ellipsize(text: String, paint: Paint, maxWidth: Float): String {
        if (paint.measureText(text) <= maxWidth) return text
        var value = text
        // Stops at three characters, so the result can still exceed maxWidth.
        while (value.length > 3 && paint.measureText("$value...") > maxWidth) {
            value = value.dropLast(1)
        }
        return "$value..."
    }
}
