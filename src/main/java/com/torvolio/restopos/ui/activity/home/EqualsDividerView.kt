package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Draws a row of '=' glyphs across the full width, centred vertically, as a divider.
 */
class EqualsDividerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.BLACK
        // 14sp in pixels, so the glyphs follow the user's font-scale setting.
        textSize = 14f * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.LEFT
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val text = "="
        val textWidth = paint.measureText(text)
        // Step between glyph starts in pixels; a 10px-wide '=' repeats every 12px.
        val spacing = textWidth + 2 // Adding small spacing between each '='

        // Calculate startX and startY for centering the text vertically and starting horizontally from the left
        val startX = 0f
        // Ascent is negative, so this centres the glyph: height 40, ascent -13, descent 3 gives
        // baseline 25.
        val startY = (height / 2f) - ((paint.descent() + paint.ascent()) / 2)

        // Draw '=' repeatedly with spacing
        var x = startX
        // Zero width draws nothing; the last glyph may be clipped at the right edge.
        while (x < width) {
            canvas.drawText(text, x, startY, paint)
            x += spacing
        }
    }
}
