/*
 * Plays one raw sound resource at a time through a single shared MediaPlayer, holding transient
 * audio focus while it plays. play and stop move onto the main thread and then work under one
 * lock. play first tears down any previous player through stopInternal, then gets the
 * AudioManager, requests focus, and builds and prepares a new player asynchronously; the player
 * starts from its prepared callback. abandonAudioFocus clears audioManager and focusRequest, so
 * every stop, error or completion path leaves the shared fields ready for the next play.
 */
package com.torvolio.restopos.comman

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

object NotificationSoundPlayer {

    private const val TAG = "NotificationSoundPlayer"

    @Volatile private var mediaPlayer: MediaPlayer? = null
    private val lock = Any()

    private var audioManager: AudioManager? = null
    /**
     * Typed as Any so the field exists on every API level; it holds an AudioFocusRequest only on
     * Android O and later, and stays null below that.
     */
    private var focusRequest: Any? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Plays notification tone from raw resource.
     */
    fun play(context: Context, rawResId: Int, loop: Boolean = true) {
        // Do everything on main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-runs the whole call on the main looper, so a call from a background thread
            // returns before anything has started.
            mainHandler.post { play(context, rawResId, loop) }
            return
        }

        synchronized(lock) {
            try {
                // Must run before audioManager is assigned below, because its abandonAudioFocus
                // sets audioManager to null.
                stopInternal() // stop previous

                val appCtx = context.applicationContext
                audioManager = appCtx.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                // Log volumes
                logVolumes()

                // Relies on audioManager being set two lines up; if it is null, requestAudioFocus
                // returns without asking.
                requestAudioFocus(appCtx)

                val afd: AssetFileDescriptor? = appCtx.resources.openRawResourceFd(rawResId)
                if (afd == null) {
                    Log.e(TAG, "openRawResourceFd returned null for res=$rawResId")
                    abandonAudioFocus()
                    return
                }

                val mp = MediaPlayer()
                mp.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )

                // The raw resource sits inside the APK, so the player reads only the byte range
                // from startOffset for length bytes; the descriptor may be closed once
                // setDataSource returns.
                mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                afd.close()

                mp.isLooping = loop
                mp.setVolume(1.0f, 1.0f)

                // prepareAsync returns at once, so playback starts here when preparation finishes;
                // a start failure is only logged.
                mp.setOnPreparedListener { player ->
                    Log.d(TAG, "onPrepared -> start() loop=$loop")
                    try {
                        player.start()
                    } catch (t: Throwable) {
                        Log.e(TAG, "start failed: ${t.message}", t)
                    }
                }

                // Returning true marks the error as handled, so the completion listener is not
                // called afterwards.
                mp.setOnErrorListener { player, what, extra ->
                    Log.e(TAG, "MediaPlayer error what=$what extra=$extra")
                    try { player.reset() } catch (_: Throwable) {}
                    try { player.release() } catch (_: Throwable) {}
                    mediaPlayer = null
                    abandonAudioFocus()
                    true
                }

                // With isLooping true this never fires, so a looping tone keeps focus until stop
                // or the next play; a finished player also stays in mediaPlayer until then.
                mp.setOnCompletionListener {
                    // If loop=false, release focus when finished
                    abandonAudioFocus()
                }

                // Stored before prepareAsync so that a stop arriving before onPrepared can still
                // release it.
                mediaPlayer = mp

                Log.d(TAG, "prepareAsync()...")
                mp.prepareAsync()

            } catch (e: Exception) {
                Log.e(TAG, "play failed: ${e.message}", e)
                // Releases any player already stored and the focus already requested, whichever
                // step threw.
                stopInternal()
            }
        }
    }

    fun stop() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { stop() }
            return
        }
        synchronized(lock) { stopInternal() }
    }

    /**
     * Each player call has its own try, so a stop that throws in a wrong state (for example before
     * preparation) still lets reset and release run; the finally clears the field and the focus
     * even when there is no player.
     */
    private fun stopInternal() {
        try {
            mediaPlayer?.let { mp ->
                val playing = try { mp.isPlaying } catch (_: Throwable) { false }
                Log.d(TAG, "stopInternal() isPlaying=$playing")
                try { mp.stop() } catch (_: Throwable) {}
                try { mp.reset() } catch (_: Throwable) {}
                try { mp.release() } catch (_: Throwable) {}
            }
        } catch (_: Throwable) {
        } finally {
            mediaPlayer = null
            abandonAudioFocus()
        }
    }

    private fun requestAudioFocus(context: Context) {
        val am = audioManager ?: return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            // Transient focus; the result is only logged and playback goes ahead even if focus is
            // denied, and the no-op listener means a later loss of focus does not pause the tone.
            val req = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attrs)
                .setOnAudioFocusChangeListener { /* no-op */ }
                .build()

            focusRequest = req
            val res = am.requestAudioFocus(req)
            Log.d(TAG, "requestAudioFocus result=$res")
        } else {
            @Suppress("DEPRECATION")
            val res = am.requestAudioFocus(
                null,
                AudioManager.STREAM_NOTIFICATION,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
            Log.d(TAG, "requestAudioFocus result=$res")
        }
    }

    /**
     * Clearing audioManager makes repeated calls from completion, error and stop do nothing after
     * the first, until play sets it again.
     */
    private fun abandonAudioFocus() {
        val am = audioManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (focusRequest as? AudioFocusRequest)?.let { am.abandonAudioFocusRequest(it) }
        } else {
            @Suppress("DEPRECATION")
            am.abandonAudioFocus(null)
        }
        focusRequest = null
        audioManager = null
    }

    /**
     * Diagnostic only; the values are logged and do not affect playback.
     */
    private fun logVolumes() {
        val am = audioManager ?: return
        val ringer = am.ringerMode
        Log.d(
            TAG,
            "ringerMode=$ringer notifVol=${am.getStreamVolume(AudioManager.STREAM_NOTIFICATION)} " +
                    "musicVol=${am.getStreamVolume(AudioManager.STREAM_MUSIC)} " +
                    "alarmVol=${am.getStreamVolume(AudioManager.STREAM_ALARM)}"
        )
    }
}
