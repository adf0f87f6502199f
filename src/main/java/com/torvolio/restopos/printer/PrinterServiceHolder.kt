/*
 * Keeps one process-wide binding to PosprinterService plus the shared printer state flags, all
 * volatile so any thread reads current values. bind must run first, because it stores the
 * application context that markReady(true) needs to schedule the automatic queue print.
 * Reconnection itself is an injected action, run on an IO coroutine and throttled to one request
 * per 2500 ms. The service callbacks, markReady(false) and hardResetService all funnel into it.
 * unbind clears the state, drops the action and cancels pending coroutines.
 */
package com.torvolio.restopos.printer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import com.torvolio.restopos.ui.activity.home.fragment.printer.PrinterRole

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import net.posprinter.posprinterface.IMyBinder
import net.posprinter.service.PosprinterService

object PrinterServiceHolder {

    private const val TAG = "PrinterServiceHolder"

    /**
     * Assigned only inside this object; it is null until the service connects and again after
     * disconnect, hard reset or unbind.
     */
    @JvmStatic
    @Volatile var binder: IMyBinder? = null ; private set

    @Volatile private var printerReady: Boolean = false

    @Volatile private var connecting: Boolean = false

    /**
     * Cleared by setReadySilently(false), just as connectingPrinterRole is cleared by
     * markConnecting(false).
     */
    @Volatile private var activePrinterRole: PrinterRole? = null

    @Volatile private var connectingPrinterRole: PrinterRole? = null

    @JvmStatic
    fun setActivePrinterRole(role: PrinterRole?) {
        activePrinterRole = role
        Log.d(TAG, "activePrinterRole=$role")
    }

    @JvmStatic
    fun setConnectingPrinterRole(role: PrinterRole?) {
        connectingPrinterRole = role
        Log.d(TAG, "connectingPrinterRole=$role")
    }

    @JvmStatic
    fun getConnectingPrinterRole(): PrinterRole? = connectingPrinterRole

    @JvmStatic
    fun getActivePrinterRole(): PrinterRole? = activePrinterRole

    @JvmStatic
    val isPrinterReady: Boolean
        get() = printerReady

    @JvmStatic
    val isReady: Boolean
        get() = printerReady

    @JvmStatic
    val isConnecting: Boolean
        get() = connecting

    @JvmStatic
    fun markConnecting(value: Boolean) {
        connecting = value
        if (!value) connectingPrinterRole = null
        Log.d(TAG, "markConnecting=$value")
    }

    @JvmStatic
    fun setReadySilently(ready: Boolean) {
        printerReady = ready
        if (!ready) activePrinterRole = null
        Log.d(TAG, "setReadySilently=$ready")
    }

    /**
     * Example: a request at 10000 ms records the time, one at 11000 ms is skipped because 1000 <
     * 2500, and one at 12600 ms passes.
     */
    @Volatile private var lastReconnectAt: Long = 0L
    private const val RECONNECT_COOLDOWN_MS = 2500L

    @Volatile private var appCtx: Context? = null

    private val isBound = AtomicBoolean(false)
    @Volatile private var reconnectAction: (() -> Unit)? = null

    @JvmStatic
    fun setReconnectAction(action: (() -> Unit)?) {
        reconnectAction = action
        Log.d(TAG, "setReconnectAction=${action != null}")
    }

    @JvmStatic
    fun markReady(ready: Boolean) {
        printerReady = ready
        // This also ends any connecting state, but unlike setReadySilently it leaves
        // activePrinterRole untouched.
        connecting = false
        Log.d(TAG, "markReady=$ready")

        if (ready) {
            // Nothing is scheduled if bind has not stored a context or unbind has cleared it. The
            // 3500 ms delay applies only when consumeRetryAfterHardReset returns true.
            appCtx?.let { ctx ->
                val delay = if (PrinterQueueRunner.consumeRetryAfterHardReset()) {
                    3500L
                } else {
                    2500L
                }

                PrinterAutoQueueHelper.tryPrintQueueSoon(
                    context = ctx.applicationContext,
                    reason = "PrinterServiceHolder.markReady(true)",
                    delayMs = delay
                )
            }
        } else {
            requestReconnect("markReady(false)")
        }
    }

    @JvmStatic
    fun disconnectCurrentPortSilently(onDone: (() -> Unit)? = null) {
        // Only clears the state; the port itself is not closed here.
        printerReady = false
        connecting = false
        Log.d(TAG, "disconnectCurrentPortSilently: state cleared only")
        // The callback runs synchronously on the caller's thread once the flags are cleared.
        onDone?.invoke()
    }

    @JvmStatic
    fun requestReconnect(reason: String = "") {
        val now = SystemClock.elapsedRealtime()
        if (now - lastReconnectAt < RECONNECT_COOLDOWN_MS) {
            Log.d(TAG, "requestReconnect skipped cooldown reason=$reason")
            return
        }
        // The time is recorded even when no reconnect action is set, so such a request still
        // starts the cooldown.
        lastReconnectAt = now

        Log.w(TAG, "requestReconnect reason=$reason")
        scope.launch {
            // With no action registered the coroutine does nothing, and an error thrown by the
            // action resets connecting and ready instead of cancelling the scope.
            runCatching { reconnectAction?.invoke() }
                .onFailure { e ->
                    Log.e(TAG, "reconnectAction failed: ${e.message}", e)
                    connecting = false
                    printerReady = false
                }
        }
    }

    @JvmStatic
    fun hardResetService(context: Context, reason: String = "") {
        val app = context.applicationContext
        Log.w(TAG, "hardResetService reason=$reason")

        printerReady = false
        connecting = false
        binder = null

        runCatching {
            // Failures from unbindService are swallowed, and isBound is cleared regardless, so the
            // delayed bind can issue a fresh bindService.
            if (isBound.get()) app.unbindService(conn)
        }
        isBound.set(false)

        // If bindService succeeds, the service connecting again leads to onServiceConnected and a
        // reconnect request.
        Handler(Looper.getMainLooper()).postDelayed({
            bind(app)
        }, 600L)
    }

    @JvmStatic
    fun markNetworkLost(reason: String = "") {
        connecting = false
        printerReady = false
        Log.w(TAG, "markNetworkLost reason=$reason")
    }

    /**
     * SupervisorJob keeps one failed reconnect from cancelling others, and unbind cancels only the
     * children, so the scope stays usable afterwards.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val conn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            binder = service as? IMyBinder
            Log.d(TAG, "onServiceConnected binder=${binder != null}")
            // Readiness is reset on every connect, so only a later markReady(true) or
            // setReadySilently(true) marks the printer ready.
            printerReady = false
            connecting = false
            requestReconnect("serviceConnected")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.d(TAG, "onServiceDisconnected")
            binder = null
            printerReady = false
            connecting = false
            // Clearing isBound here lets a later bind call issue a new bindService.
            isBound.set(false)
            requestReconnect("serviceDisconnected")
        }
    }

    @JvmStatic
    fun bind(appContext: Context) {
        val app = appContext.applicationContext
        appCtx = app
        // The context is stored before this check, so a repeated bind still refreshes it.
        if (isBound.get()) return
        val ok = app.bindService(
            Intent(app, PosprinterService::class.java),
            conn,
            Context.BIND_AUTO_CREATE
        )
        isBound.set(ok)
        Log.d(TAG, "bindService=$ok")
    }

    @JvmStatic
    fun unbind(appContext: Context) {
        val app = appContext.applicationContext
        runCatching { if (isBound.get()) app.unbindService(conn) }
        isBound.set(false)
        binder = null
        appCtx = null
        printerReady = false
        connecting = false
        reconnectAction = null
        scope.coroutineContext.cancelChildren()
        Log.d(TAG, "unbind complete")
    }
}
