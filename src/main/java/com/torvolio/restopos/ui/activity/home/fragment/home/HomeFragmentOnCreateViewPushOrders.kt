/*
 * Pushes queued print orders, waits 1.5 seconds, then pushes queued refund orders;
 * isOfflineQueueOngoing is cleared even on exception.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.util.Log

import kotlinx.coroutines.delay

suspend fun HomeFragment.pushOfflineQueues() {
    try {
        pushOrdersForPrint()
        Log.d("NetworkMonitor is on ", "NetworkMonitor On")
        delay(1500)
        pushRefundOrdersForPrint()

    } finally {
        isOfflineQueueOngoing = false
    }
}
