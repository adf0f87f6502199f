package com.torvolio.restopos.ui.activity.home.fragment.home

import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Debounces search input and flags bursts of very fast keystrokes as scanner input.
 */
class SearchTextWatcher(
    private val debounceJob: Ref.ObjectRef<Job?>,
    private val homeFragment: HomeFragment
) : TextWatcher {

    // Tracks timestamp of last keystroke for scanner detection
    var lastInputTime: Long = 0L
    /**
     * Holds the result for the latest keystroke only; it is read when the debounce fires.
     */
    var isScannerInput = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val currentTime = System.currentTimeMillis()
        val timeSinceLastInput = currentTime - lastInputTime

        // Typing delay of 1-50ms = likely scanner input, not human typing
        lastInputTime = currentTime
        // A gap of 0 ms or over 50 ms counts as human. The first keystroke compares against 0, so
        // it never counts as scanner input.
        isScannerInput = timeSinceLastInput <= 50L && timeSinceLastInput >= 1L
    }

    override fun afterTextChanged(s: Editable?) {
        // Trim whitespace before search
        val query = s?.toString()?.trim().orEmpty()

        // Cancel previous debounce job
        debounceJob.element?.cancel()

        // Debounce: wait 700ms after last keystroke
        debounceJob.element = CoroutineScope(Dispatchers.Main).launch {
            // Each new edit cancels the pending job, so only the last edit within 700 ms runs.
            delay(700L)

            // Safety: don't act if fragment is no longer active
            if (!isActive || !homeFragment.isAdded) return@launch

            // Empty or whitespace-only input triggers no search.
            if (query.isNotEmpty()) {
                homeFragment.handleScannerInput(query, isScannerInput)
            }
        }
    }
}
