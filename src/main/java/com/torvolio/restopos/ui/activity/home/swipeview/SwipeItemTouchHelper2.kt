/*
 * Swipe callback with the same tag-driven direction rules and completion handling as
 * SwipeItemTouchHelper, but with fixed visuals. Both swipe directions draw refresh_img3 over a
 * fixed background colour, and no per-row icon lookup is made. firstButton is parsed from the tag
 * in getSwipeDirs and read in onChildDraw, where "Redo" changes only the left-swipe colour.
 */
package com.torvolio.restopos.ui.activity.home.swipeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restopos.R

class SwipeItemTouchHelper2(
    val context: Context,
    val onSwiped: (position: Int, direction: Int) -> Unit = { _, _ -> },
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {


    // Both drawables load refresh_img3 in init.
    private var holdDrawable: Drawable? = null
    private var doneDrawable: Drawable? = null
    // Shared centred, bold text paint used for the captions.
    private val paint: Paint
    // Holds the tag values of the most recently queried row, not of the row being drawn.
    var firstButton: String = "Hold"
    var secondButton: String = "Done"


    init {
        paint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#FFFFFF")
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
            textSize = 25f
        }
        doneDrawable =
            ContextCompat.getDrawable(context, R.drawable.refresh_img3)
        holdDrawable = ContextCompat.getDrawable(context,
            R.drawable.refresh_img3)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        // No drag reordering.
        return false
    }

    override fun getSwipeDirs(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ): Int {
        // The value stays 0 for a null tag, fewer than three parts, or status "none".
        var swipeFlags = 0
        // Tag format: "<status>-<firstButton>-<secondButton>"
        viewHolder.itemView.tag?.toString()?.split("-")?.let {
            if (it.size >= 3) {
                firstButton = it[1]
                secondButton = it[2]
                // The else binds to the inner if, so "none" keeps 0, "Completed" allows LEFT only,
                // and any other status allows both directions.
                if (it[0] != "none")
                    if (it[0] != "Completed")
                        swipeFlags = ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
                    else
                        swipeFlags = ItemTouchHelper.LEFT
            }
        }
        return swipeFlags
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        (viewHolder.itemView.parent as RecyclerView?)?.adapter?.notifyItemChanged(viewHolder.adapterPosition)
        onSwiped(viewHolder.adapterPosition, direction)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        val itemView = viewHolder.itemView
        // The rectangle spans the row's current vertical position and x from 10 to the full width.
        val background = RectF(
            10f,
            itemView.y,
            1 * itemView.width.toFloat(),
            itemView.height + itemView.y
        )

        // Rightward swipe: the icon sits near the left edge.
        if (dX > 0) {
            val paint = Paint()

            paint?.apply {
                color = Color.parseColor("#eae9ff")
            }
            c.drawRect(background, paint)

            // For centreY 100 the bounds are (35, 30, 155, 130).
            holdDrawable?.setBounds(
                Rect(
                    35, (background.centerY().toInt() - 70),
                    155, (background.centerY().toInt() + 30)  // Size of the Icon Image
                )
            )
            holdDrawable?.draw(c)


            c.drawText(
                "",
                85f,
                background.centerY() + 70,
                this.paint
            )

        } else if (dX < 0) {
            val paint = Paint()


            paint?.apply {
                // Only "Redo" changes the left-swipe background colour.
                color = when (firstButton) {
                    "Redo" -> Color.parseColor("#E7A628")
                    else -> Color.parseColor("#eae9ff")
                }
            }

            // Button
            c.drawRect(background, paint)

            // Icon Image
            doneDrawable?.setBounds(
                Rect(
                    itemView.width - 65, (background.centerY().toInt() - 30),
                    itemView.width - 10, (background.centerY().toInt() + 10)  // Size of the Icon Image
                )
            )
            // The icon spans 65–10 px from the right edge; for width 500 and centreY 100 that is
            // (435, 70, 490, 110).
            doneDrawable?.draw(c)

            // Icon Text
            c.drawText(
                "",
                itemView.width - 75f,
                background.centerY() + 70,
                this.paint
            )
        }
        // Called after the painting, so the row slides by dX over the background.
        super.onChildDraw(
            c,
            recyclerView,
            viewHolder,
            dX,
            dY,
            actionState,
            isCurrentlyActive
        )
    }


}
