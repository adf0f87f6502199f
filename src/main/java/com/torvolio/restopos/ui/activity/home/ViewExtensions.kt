/*
 * Gives any view a press animation: it shrinks to 85% over 80 ms, then grows back over 120 ms.
 */
package com.torvolio.restopos.ui.activity.home

import android.view.View

fun View.animatePress(onEnd: (() -> Unit)? = null) {
    this.animate()
        .scaleX(0.85f)
        .scaleY(0.85f)
        .setDuration(80)
        .withEndAction {
            this.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(120)
                .withEndAction {
                    // Runs only after the grow-back ends; a null callback is skipped.
                    onEnd?.invoke()
                }
                .start()
        }
        .start()
}
