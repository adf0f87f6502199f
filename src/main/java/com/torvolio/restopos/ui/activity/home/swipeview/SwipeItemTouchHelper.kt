/*
 * Swipe callback for RecyclerView rows that disables dragging and reads each row's allowed swipe
 * directions from its view tag. While a row is being swiped, it paints a coloured background, an
 * icon and a caption behind the row. The left-swipe icon, caption and colour are refreshed on
 * every frame from getIconTitle. When a swipe completes, the row is rebound through its adapter
 * and the position and direction go to the onSwiped lambda. firstButton and secondButton are
 * shared fields: getSwipeDirs writes them and onChildDraw reads them, so they hold the values from
 * the most recent row queried.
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
import com.torvolio.restopos.ui.activity.home.HomeActivity

class SwipeItemTouchHelper(
    val context: Context,
    val image: Int = R.drawable.dustbeen_img,
    var title: String = "",
    val getIconTitle: (position: Int) -> Pair<Int, String>?,
    val onSwiped: (position: Int, direction: Int) -> Unit = { _, _ -> },
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {


    // Background colour for a left swipe, replaced by updateRightIcon whenever getIconTitle
    // returns a pair.
    var customeColor: String = "#F35C59"
    private var holdDrawable: Drawable? = null
    private var doneDrawable: Drawable? = null
    // One bold, centred text paint is shared by both captions, so the x given to drawText is the
    // caption's midpoint.
    private val paint: Paint
    // Set from the row tag in getSwipeDirs; a firstButton of "Redo" overrides customeColor on left
    // swipes.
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
            ContextCompat.getDrawable(context, image)
        // The right-swipe icon is always dustbeen_img, whatever image is passed in.
        holdDrawable = ContextCompat.getDrawable(context,
            R.drawable.dustbeen_img)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        // Returning false means a drag never reorders rows.
        return false
    }


    // Called from onChildDraw on every frame. The text is compared case-insensitively with the
    // L_264 translation, or with "Refund" when no translation exists, but "remove" must match
    // exactly. For example, with no translation, "REFUND" gives "#F35C59", while "Remove" gives
    // "#D9D9D9".
    fun updateRightIcon(resId: Int, text: String) {
        // The colour follows the new text, which then becomes the title.
        customeColor = when {
            text.equals(HomeActivity.languageDAO.getStaticTextTranslation("L_264") ?: "Refund", ignoreCase = true) -> "#F35C59"
            else -> "#D9D9D9"
        }
        if (text == "remove") {
            customeColor = "#F35C59"
        }
        this.title = text
        doneDrawable = ContextCompat.getDrawable(context, resId)
    }

    override fun getSwipeDirs(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ): Int {
        // Zero blocks swiping; it is returned for a null tag, a tag with fewer than three
        // dash-separated parts, or a status of "none".
        var swipeFlags = 0
        // Tag format: "<status>-<firstButton>-<secondButton>"
        viewHolder.itemView.tag?.toString()?.split("-")?.let {
            // Extra parts are ignored. "Pending-Hold-Done" allows both directions, and
            // "Completed-Redo-Done" allows LEFT only. Because the split is on every dash, a dash
            // inside a label shifts the later parts.
            if (it.size >= 3) {
                firstButton = it[1]
                secondButton = it[2]
                if (it[0] != "none") {
                    swipeFlags = if (it[0] != "Completed") {
                        ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
                    } else
                        ItemTouchHelper.LEFT
                }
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
        // A null result leaves the icon and title from whichever row was drawn before.
        getIconTitle(viewHolder.adapterPosition)?.let {
            updateRightIcon(it.first, it.second)
        }
        // The canvas belongs to the RecyclerView, so itemView.y places the background at the row's
        // current position, spanning x from 10 to the full width.
        val background = RectF(
            10f,
            itemView.y,
            1 * itemView.width.toFloat(),
            itemView.height + itemView.y
        )

        // A positive dX is a rightward swipe, which reveals the hold icon on the left.
        if (dX > 0) {
            val paint = Paint()

            paint?.apply {
                color = Color.parseColor("#E7A628")
            }
            c.drawRect(background, paint)

            // For example, centreY 100 gives icon bounds (35, 30, 155, 130).
            holdDrawable?.setBounds(
                Rect(
                    35, (background.centerY().toInt() - 70),
                    155, (background.centerY().toInt() + 30)  // Size of the Icon Image
                )
            )
            holdDrawable?.draw(c)


            // The caption is centred at x 85, 70 px below the row's centre.
            c.drawText(
                title,
                85f,
                background.centerY() + 70,
                this.paint
            )

        } else if (dX < 0) {
            // A negative dX is a leftward swipe, which draws the button on the right.
            val paint = Paint()


            paint?.apply {
                // This colour fills the whole background rectangle drawn just below.
                color = when (firstButton) {
                    "Redo" -> Color.parseColor("#E7A628")
                    else -> Color.parseColor(customeColor)
                }
            }

            // Button
            c.drawRect(background, paint)

            // Bin Image
            doneDrawable?.setBounds(
                Rect(
                    itemView.width - 100, (background.centerY().toInt() - 50),
                    itemView.width - 40, (background.centerY().toInt() + 15)  // Size of the Icon Image
                )
            )
            // Bounds set above place the icon 40–100 px in from the right edge; for width 500 and
            // centreY 100 that is (400, 50, 460, 115).
            doneDrawable?.draw(c)

            // Bin Image Text
            c.drawText(
                title,
                itemView.width - 75f,
                background.centerY() + 70,
                this.paint
            )
        }
        // The super call slides the row by dX. It must run after the painting so the background
        // stays underneath the row.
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
