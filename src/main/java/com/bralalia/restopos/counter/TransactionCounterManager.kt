/*
 * Keeps a per-scope daily transaction counter that still works offline. Each increment is queued
 * as a pending item in SharedPreferences, and the displayed value is the last counter the server
 * reported plus the queued deltas for the same scope and date. incrementCounter adds an item under
 * the shared lock and, when online, starts syncPendingCounters. That sync sends the items one at a
 * time, stores each counter the server returns and then removes the acknowledged item.
 * refreshServerCounter only replaces the stored server value, and the isSyncing flag stops a
 * second sync pass from starting while one is running.
 */
package com.bralalia.restopos.counter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.apiclient.ApiService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TransactionCounterManager {

    /**
     * Pending items and cached server counters share this one preferences file.
     */
    private const val PREF_NAME = "transaction_counter_store"
    private const val PENDING_KEY = "pending_counter_items"
    /**
     * The full key adds the six scope IDs and the date after this prefix, joined by underscores.
     */
    private const val SERVER_COUNTER_PREFIX = "server_counter_"

    private val gson = Gson()
    /**
     * Guards every read-modify-write of the pending list and the isSyncing check-and-set; without
     * it, two concurrent appends could each read the old list, and one write would drop the
     * other's item.
     */
    private val lock = Any()

    /**
     * One queued increment; syncBatchId is a random UUID per item, so exactly this item can be
     * removed once the server accepts it.
     */
    data class PendingCounterItem(
        val syncBatchId: String,
        val bussinessID: Int,
        val employeeID: Int,
        val softwareID: Int,
        val posID: Int,
        val kioskkID: Int,
        val kitchenID: Int,
        val counterDate: String,
        val delta: Int,
        val deviceLocalCreatedAt: String
    )

    suspend fun incrementCounter(
        context: Context,
        apiService: ApiService,
        scope: CounterScope,
        online: Boolean
    ): Long = withContext(Dispatchers.IO) {
        // The date is read once, so the queued item and the returned total use the same day even
        // if midnight passes during the call.
        val date = todayDateString()
        val item = PendingCounterItem(
            syncBatchId = UUID.randomUUID().toString(),
            bussinessID = scope.bussinessID,
            employeeID = scope.employeeID,
            softwareID = scope.softwareID,
            posID = scope.posID,
            kioskkID = scope.kioskkID,
            kitchenID = scope.kitchenID,
            counterDate = date,
            delta = 1,
            deviceLocalCreatedAt = nowDateTimeString()
        )

        // Read, append and write happen inside one lock so a concurrent append or removal is not
        // lost.
        synchronized(lock) {
            val pending = getPendingItemsInternal(context).toMutableList()
            pending.add(item)
            savePendingItemsInternal(context, pending)
        }

        // When offline the item is only queued, and it counts toward the displayed total until a
        // later sync sends it.
        if (online) {
            syncPendingCounters(context, apiService)
        }

        // Example: a stored server counter of 41 plus two pending items for this scope and date
        // gives 43; after a sync that sends both, the server returns 43, the list is empty, and
        // the result is still 43.
        getDisplayCounter(context, scope, date)
    }

    suspend fun refreshServerCounter(
        context: Context,
        apiService: ApiService,
        scope: CounterScope
    ): Long = withContext(Dispatchers.IO) {
        val date = todayDateString()
        try {
            val response = apiService.getTransactionCounter(
                scope.bussinessID,
                scope.employeeID,
                scope.softwareID,
                scope.posID,
                scope.kioskkID,
                scope.kitchenID,
                date
            )
            // Only a successful response with a non-null result replaces the stored value;
            // otherwise the earlier stored value, or 0 if none was saved, is used.
            if (response.status) {
                val result = response.data?.result
                if (result != null) {
                    saveServerCounter(context, scope, date, result.counter)
                }
            }
        } catch (_: Exception) {
            // Fall back to the locally stored counter
        }
        getDisplayCounter(context, scope, date)
    }

    suspend fun syncPendingCounters(
        context: Context,
        apiService: ApiService
    ): Boolean = withContext(Dispatchers.IO) {
        // Checking and setting happen in one locked block so two callers can't both see false and
        // send the same items.
        val alreadySyncing = synchronized(lock) {
            val running = isSyncing
            isSyncing = true
            running
        }
        // Returns false only when another pass is running; every other path returns true, failures
        // included.
        if (alreadySyncing) return@withContext false

        try {
            // Works on a snapshot, so items queued during the loop wait for a later pass.
            val pending = synchronized(lock) { getPendingItemsInternal(context).toList() }
            for (item in pending) {
                val response = apiService.addTransactionCounterDelta(
                    TransactionCounterAddDeltaRequest(
                        syncBatchId = item.syncBatchId,
                        bussinessID = item.bussinessID,
                        employeeID = item.employeeID,
                        softwareID = item.softwareID,
                        posID = item.posID,
                        kioskkID = item.kioskkID,
                        kitchenID = item.kitchenID,
                        counterDate = item.counterDate,
                        delta = item.delta,
                        deviceLocalCreatedAt = item.deviceLocalCreatedAt
                    )
                )
                // Stops at the first rejected item, so that item and all items after it stay
                // queued in order.
                if (!response.status) break

                val counter = response.data?.result?.counter
                if (counter != null) {
                    val scope = CounterScope(
                        bussinessID = item.bussinessID,
                        employeeID = item.employeeID,
                        softwareID = item.softwareID,
                        posID = item.posID,
                        kioskkID = item.kioskkID,
                        kitchenID = item.kitchenID
                    )
                    // Saved under the item's own scope and date, which may differ from today's.
                    saveServerCounter(context, scope, item.counterDate, counter)
                }

                // Removed by ID rather than by position because the list may have grown since the
                // snapshot.
                removePendingItem(context, item.syncBatchId)
            }
            return@withContext true
        } catch (_: Exception) {
            // Unsent items stay pending for the next sync
            return@withContext true
        } finally {
            // Cleared in finally so an exception can't block every later sync.
            isSyncing = false
        }
    }

    fun getDisplayCounter(
        context: Context,
        scope: CounterScope,
        date: String = todayDateString()
    ): Long {
        val serverCounter = getServerCounter(context, scope, date)
        val pendingTotal = synchronized(lock) {
            // Only items matching all six IDs and the date count, and each delta is widened to
            // Long before summing.
            getPendingItemsInternal(context)
                .filter {
                    it.bussinessID == scope.bussinessID &&
                        it.employeeID == scope.employeeID &&
                        it.softwareID == scope.softwareID &&
                        it.posID == scope.posID &&
                        it.kioskkID == scope.kioskkID &&
                        it.kitchenID == scope.kitchenID &&
                        it.counterDate == date
                }
                .sumOf { it.delta.toLong() }
        }
        return serverCounter + pendingTotal
    }

    fun getPendingCount(context: Context): Int {
        return synchronized(lock) { getPendingItemsInternal(context).size }
    }

    @Volatile
    private var isSyncing = false

    private fun removePendingItem(context: Context, syncBatchId: String) {
        synchronized(lock) {
            val pending = getPendingItemsInternal(context)
                .filter { it.syncBatchId != syncBatchId }
            savePendingItemsInternal(context, pending)
        }
    }

    private fun getPendingItemsInternal(context: Context): List<PendingCounterItem> {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // A missing key reads as an empty JSON array.
        val json = prefs.getString(PENDING_KEY, "[]") ?: "[]"
        return try {
            val type = object : TypeToken<List<PendingCounterItem>>() {}.type
            gson.fromJson<List<PendingCounterItem>>(json, type) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun savePendingItemsInternal(context: Context, items: List<PendingCounterItem>) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // apply() writes to disk in the background, but reads that follow see the new value at
        // once.
        prefs.edit().putString(PENDING_KEY, gson.toJson(items)).apply()
    }

    private fun saveServerCounter(
        context: Context,
        scope: CounterScope,
        date: String,
        counter: Long
    ) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // Example: scope IDs 1 through 6 and date D give server_counter_1_2_3_4_5_6_D; this key
        // must match the one getServerCounter builds.
        val key = "${SERVER_COUNTER_PREFIX}${scope.bussinessID}_${scope.employeeID}_${scope.softwareID}_${scope.posID}_${scope.kioskkID}_${scope.kitchenID}_$date"
        prefs.edit().putLong(key, counter).apply()
    }

    private fun getServerCounter(
        context: Context,
        scope: CounterScope,
        date: String
    ): Long {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val key = "${SERVER_COUNTER_PREFIX}${scope.bussinessID}_${scope.employeeID}_${scope.softwareID}_${scope.posID}_${scope.kioskkID}_${scope.kitchenID}_$date"
        // Returns 0 when no server value has been saved for this scope and date.
        return prefs.getLong(key, 0L)
    }

    private fun nowDateTimeString(): String {
        // Device-local time with no zone offset.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())
    }

    fun todayDateString(): String {
        // Device-local date in the form yyyy-MM-dd, used both in storage keys and in server
        // requests.
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    }
}
