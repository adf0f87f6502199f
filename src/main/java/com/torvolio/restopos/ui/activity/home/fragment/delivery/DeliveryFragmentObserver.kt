package com.torvolio.restopos.ui.activity.home.fragment.delivery

import androidx.lifecycle.Observer

class DeliveryFragmentObserver(private val function: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        function(t)
    }

    // Observers wrapping the same function are treated as equal
    override fun equals(other: Any?): Boolean =
        other is DeliveryFragmentObserver && function == other.function

    /**
     * Hashes the wrapped function so observers that are equal also hash equally in hash-based
     * sets.
     */
    override fun hashCode(): Int = function.hashCode()

}
