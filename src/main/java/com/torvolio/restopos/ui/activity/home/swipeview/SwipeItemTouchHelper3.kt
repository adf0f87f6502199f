/*
 * Handles left and right swipes on RecyclerView rows, drawing a colored background and an icon
 * under a row while it moves and reporting finished swipes to the onSwiped lambda. The directions
 * a row allows come from its itemView tag, and getSwipeDirs copies the tag's button labels into
 * firstButton and secondButton, state that updateRightIcon and onChildDraw then read. On each draw
 * frame getIconTitle may supply a new icon, which updateRightIcon loads. A finished swipe does not
 * remove the row: it is rebound in place and only the position and direction are passed on.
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

/**
 * The zero drag flags disable dragging; swipes start as left and right and are narrowed per row in
 * getSwipeDirs.
 */
class SwipeItemTouchHelper3(
    val context: Context,
    val image: Int = R.drawable.dustbeen_img,
    var title: String = "",
    val getIconTitle: (position: Int) -> Pair<Int, String>?,

    val onSwiped: (position: Int, direction: Int) -> Unit = { _, _ -> }
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    private val paint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#FFFFFF")
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
        textSize = 25f
    }
// Label parsed from the row tag; the value Redo switches icons and background colors.
var firstButton="Hold"
    var secondButton="Done"
    var customeColor="#F35C59"

    private var doneDrawable: Drawable? = null
    private var holdDrawable: Drawable? = null
    // Starting icons until updateRightIcon swaps them: select_img for left swipes, cancel_img for
    // right swipes.
    init {
        // Load drawable resources
        doneDrawable = ContextCompat.getDrawable(context, R.drawable.select_img)
        holdDrawable = ContextCompat.getDrawable(context, R.drawable.cancel_img)
    }
    // The left-swipe icon always becomes changeIcon; the right-swipe icon depends on firstButton
    // as last set by getSwipeDirs.
    fun updateRightIcon(changeIcon: Int,textTitle :String) {
        title = textTitle
if(firstButton=="Redo"){
     doneDrawable = ContextCompat.getDrawable(context, changeIcon)
    holdDrawable = ContextCompat.getDrawable(context, R.drawable.swip_icon)
    }else{
    doneDrawable = ContextCompat.getDrawable(context, changeIcon)
    holdDrawable = ContextCompat.getDrawable(context, R.drawable.select_img)
}


    }
    // Example: tag Pending-Hold-Done splits into three parts, sets the labels to Hold and Done and
    // allows both directions; Completed-Redo-Done allows only LEFT; a leading none, a missing tag
    // or fewer than three parts blocks swiping.
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val adapterPosition = viewHolder.adapterPosition
        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition < 0) {
            return 0 // ✅ don't allow swipe during detach
        }

       // Tag format: "<status>-<firstButton>-<secondButton>"
       val i: List<String>? =  viewHolder.itemView.tag?.toString()?.split("-")

            if (i != null && i.size>=3) {
                firstButton = i[1]
                secondButton = i[2]

            if (i[0] == "none") {
                return 0
            }else{
                if (i[0] == "Completed") {
                    return ItemTouchHelper.LEFT
                }else{
                return ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
            }
            }
        }
     return 0

    }
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val adapterPosition = viewHolder.adapterPosition
        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition < 0) return

        // Reset view to original
        viewHolder.itemView.parent?.let { (it as RecyclerView).adapter?.notifyItemChanged(adapterPosition) }

        onSwiped(adapterPosition, direction)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView

        // Runs every frame, so the icons follow the current row; a null pair keeps the previous
        // icons.
        val iconTitle = getIconTitle(viewHolder.adapterPosition)
        if (iconTitle != null) {
            updateRightIcon(iconTitle.first, iconTitle.second)
        }

        // Custom rect area to show/draw on
        val rect = RectF(10F,itemView.y,itemView.width*1.0f,itemView.y+itemView.height)

        val color: String? = "#d3ecd0"

        // Right swipe: hold icon near the left edge, 58 by 72 pixels from 47 above to 25 below the
        // row center, on red for Redo rows and light green otherwise.
        if (dX > 0) { // Right swipe

                val paintColor = Paint()
                paintColor.color = Color.parseColor(if(firstButton=="Redo") "#F35C59" else color)
                c.drawRect(rect, paintColor)
                // Draw the icon
                holdDrawable?.setBounds(
                    Rect(
                        22,
                        rect.centerY().toInt() - 47,
                        80,
                        rect.centerY().toInt() + 25
                    )
                )
                holdDrawable?.draw(c)


                c.drawText("", 85f, rect.centerY() + 70, paint)


        } else if (dX < 0) { // Left swipe

            // Left swipe: done icon 15 pixels from the right edge, 60 by 65 pixels, on light green
            // for Redo rows and grey otherwise.
            val paintColor = Paint()
            paintColor.color = Color.parseColor(if(firstButton=="Redo") "#d3ecd0" else "#D9D9D9") // Grey
            c.drawRect(rect, paintColor)

            // Draw the icon
            doneDrawable?.setBounds(
                Rect(
                    itemView.width - 75,
                    rect.centerY().toInt() - 50,
                    itemView.width - 15,
                    rect.centerY().toInt() + 15
                )
            )
            doneDrawable?.draw(c)
            c.drawText("", itemView.width - 75f, rect.centerY() + 70, paint)
        }
        // Runs last so the row, shifted by dX, is drawn over the background just painted; at dX 0
        // only this call draws.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    // Returning false rejects every move, matching the zero drag flags.
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false
}
