/*
 * Draws a ring-shaped progress gauge: a light grey full circle, with a coloured arc on top whose
 * length and colour follow progress. Setting progress clamps the value and asks for a redraw.
 * onDraw works out the ring bounds again from the current view size on every pass, so nothing
 * about the layout is kept between draws.
 */
package com.torvolio.restopos.comman

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torvolio.restopos.R
import kotlin.math.min

class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : View(context, attrs) {

    private val paint = Paint()
    private val strokeWidth = 20f
    private val circleBounds = RectF()
    private val poorColor = ContextCompat.getColor(context, R.color.red5)
    private val goodColor = ContextCompat.getColor(context, R.color.orange)
    private val veryGoodColor = ContextCompat.getColor(context, R.color.yellow2)
    private val excellentColor = ContextCompat.getColor(context, R.color.excellent_color)
    private val backgroundColor = Color.LTGRAY

    var progress: Float = 0f
        set(value) {
            // Values outside 0 to 100 are clamped, so 130 draws as a full ring and -5 draws as no
            // arc.
            field = value.coerceIn(0f, 100f)
            invalidate()
        }

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val cx = width / 2f
        val cy = height / 2f
        // The radius is inset by half the stroke so the thick stroke stays inside the view; a
        // 200x300 view gives (200-20)/2 = 90, so the outer edge of the stroke reaches exactly 100.
        val radius = (min(width, height) - strokeWidth) / 2f

        circleBounds.set(
            cx - radius,
            cy - radius,
            cx + radius,
            cy + radius
        )

        // Draw background circle
        paint.color = backgroundColor
        canvas.drawArc(circleBounds, 0f, 360f, false, paint)

        // Use color based on progress value
        paint.color = when {
            // The bands are checked in order, so 50 falls to good, 65 to very good, and anything
            // from 90 up to excellent.
            progress < 50f -> poorColor
            progress < 65f -> goodColor
            progress < 90f -> veryGoodColor
            else -> excellentColor
        }

        val sweepAngle = (progress / 100f) * 360f
        // The arc starts at -90 degrees (the top) and runs clockwise; progress 75 sweeps 270
        // degrees.
        canvas.drawArc(circleBounds, -90f, sweepAngle, false, paint)
    }


}
