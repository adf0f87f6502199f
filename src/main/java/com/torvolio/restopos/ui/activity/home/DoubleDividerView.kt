/*
 * Draws two parallel solid horizontal lines at one third and two thirds of the view height,
 * centered and spanning a fraction of the width. Setters update the shared paint and call
 * invalidate so the lines redraw.
 */
package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class DoubleDividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var percent: Float = 0.9f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    var strokeDp: Float = 2f
        set(value) {
            field = value
            paint.strokeWidth = dp(value)
            invalidate()
        }

    var lineColor: Int = android.graphics.Color.BLACK
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    /**
     * Declared after the properties it reads, so their initial values exist when the paint is
     * built.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = lineColor
        style = Paint.Style.STROKE
        strokeWidth = dp(strokeDp)
    }

    private fun dp(v: Float) = v * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With percent 0.9 on a 200px view, 10px is left on each side, so left is 10 and right is
        // 190.
        val left = width * (1f - percent) / 2f
        val right = width - left
        val y1 = height / 3f
        val y2 = height * 2f / 3f

        // top line
        canvas.drawLine(left, y1, right, y1, paint)
        // bottom line
        canvas.drawLine(left, y2, right, y2, paint)
    }
}
