/*
 * Wraps a single Long tick count in an immutable value holder.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

data class TimeTicks(
    val ticks: Long
)
