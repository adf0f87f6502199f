/*
 * Draws one horizontal dashed line, vertically centered, whose length is a fraction of the view
 * width. Each property setter updates the shared paint or its dash effect and calls invalidate, so
 * onDraw repaints with the new value. Sizes are given in dp and converted to pixels with the
 * display density.
 */
package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class DashedDividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Fraction of the view width covered by the line; the setter clamps it to 0f..1f.
    var percent: Float = 100f
        set(value) { field = value.coerceIn(0f, 1f); invalidate() }

    var strokeDp: Float = 2f
        set(value) { field = value; paint.strokeWidth = dp(value); invalidate() }

    var dashWidthDp: Float = 8f
        set(value) { field = value; updateEffect() }

    var dashGapDp: Float = 4f
        set(value) { field = value; updateEffect() }

    var lineColor: Int = Color.BLACK
        set(value) { field = value; paint.color = value; invalidate() }

    /**
     * Declared after the properties it reads, so their initial values are already set when the
     * paint is built.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = lineColor
        style = Paint.Style.STROKE
        strokeWidth = dp(strokeDp)
        pathEffect = DashPathEffect(floatArrayOf(dp(dashWidthDp), dp(dashGapDp)), 0f)
    }

    /**
     * A DashPathEffect cannot change after it is built, so any change to dash width or gap needs a
     * new effect.
     */
    private fun updateEffect() {
        paint.pathEffect = DashPathEffect(floatArrayOf(dp(dashWidthDp), dp(dashGapDp)), 0f)
        invalidate()
    }

    /**
     * Converts dp to pixels; for example, 8dp at density 3 gives 24px.
     */
    private fun dp(v: Float) = v * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        // The default of 100f never goes through the setter, so this clamp turns it into 1f and
        // the line spans the full width.
        val effectivePercent = percent.coerceIn(0f, 1f)
        val lineWidth = width * effectivePercent
        // Centers the line: with width 300 and percent 0.5, lineWidth is 150, left is 75 and right
        // is 225.
        val left = (width - lineWidth) / 2f
        val right = left + lineWidth
        canvas.drawLine(left, y, right, y, paint)
    }
}
