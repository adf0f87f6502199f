/*
 * Shows an image in an ImageView from a URL or a drawable resource, using Coil. load cancels any
 * earlier job for the same view and shows the placeholder. It then gets a local file from
 * MediaImageDiskCache in a coroutine on the main dispatcher. Videos and formats this Android
 * version can't decode are rejected before Coil sees the file, and the unsupported cached files
 * are deleted. loadResource skips the cache and job tracking and queues a Coil request directly.
 * Both set the view straight away, so they expect to be called on the main thread.
 */
package com.torvolio.restopos.comman

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.widget.ImageView
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import coil.target.Target
import com.google.android.material.R
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

object UniversalLocalImageLoader {

    private const val TAG = "UniversalLocalImageLoader"

    // The load currently running for each view, so a new load can cancel the older one.
    private val activeLoads = java.util.WeakHashMap<ImageView, kotlinx.coroutines.Job>()

    // Builds a Coil ImageLoader with SVG support plus animated image decoding
    private fun coilLoader(context: Context) = ImageLoader.Builder(context.applicationContext)
        .components {
            // A new ImageLoader is built on every call, from the application context so the loader
            // never holds an Activity.
            add(SvgDecoder.Factory())
            // ImageDecoder-based decoding is available on Android 9+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory()) // fallback for older devices
            }
        }
        .build()


    /**
     * Shows the placeholder at once, then replaces it with the decoded file or leaves the
     * placeholder when anything fails.
     */
    fun load(
        url: String?,
        imgView: ImageView,
        placeholderRes: Int = R.drawable.mtrl_ic_error
    ) {
        // Cancelling first means a slow earlier download for the same view, for example a recycled
        // list row, can't overwrite the newer image.
        activeLoads.remove(imgView)?.cancel()
        // A null URL becomes an empty string, and a literal "null" in any case counts as no image;
        // for example, " NULL " trims to "NULL" and gets only the placeholder.
        val cleanUrl = url?.trim().orEmpty()

        if (cleanUrl.isBlank() || cleanUrl.equals("null", ignoreCase = true)) {
            imgView.setImageResource(placeholderRes)
            return
        }

        // Set synchronously so the view doesn't keep showing its previous image while the download
        // runs.
        imgView.setImageResource(placeholderRes)

        // The map has weak keys, so holding the job here does not keep a discarded view alive.
        activeLoads[imgView] = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch {
            val context = imgView.context
            val file = MediaImageDiskCache.getOrDownload(context, cleanUrl)
            // If a newer load cancelled this job during the download, ensureActive throws here, so
            // the view is not touched afterwards.
            ensureActive()

            // A zero-length file is treated like a missing one.
            if (file == null || !file.exists() || file.length() <= 0L) {
                Log.e(TAG, "Local media missing after download: $cleanUrl")
                imgView.setImageResource(placeholderRes)
                return@launch
            }

            Log.d(TAG, "Loading local media: ${file.absolutePath}")

            // The file extension alone decides the path below; for example, "Photo.JPG" gives
            // "jpg".
            val ext = file.extension.lowercase()

            val videoExtensions = listOf("mp4", "mov", "m4v", "avi", "mkv")

            // Video files get only the placeholder and are not deleted, unlike the unsupported
            // image types below.
            if (videoExtensions.contains(ext)) {
                Log.e(TAG, "This is video, not ImageView media: ${file.absolutePath}")
                imgView.setImageResource(placeholderRes)
                return@launch
            }

            // Fallback extension for an unknown media type
            if (ext == "img") {
                Log.e(TAG, "Unknown local media type. Deleting bad cache: ${file.absolutePath}")
                file.delete()
                imgView.setImageResource(placeholderRes)
                return@launch
            }

            // AVIF can only be decoded on Android 12+
            if (ext == "avif" && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                Log.e(TAG, "AVIF not supported on this Android version. Deleting cache: ${file.absolutePath}")
                file.delete()
                imgView.setImageResource(placeholderRes)
                return@launch
            }

            if (listOf("heic", "heif").contains(ext) && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Log.e(TAG, "HEIC/HEIF not supported on this Android version. Deleting cache: ${file.absolutePath}")
                file.delete()
                imgView.setImageResource(placeholderRes)
                return@launch
            }

            // Coil writes to the view only through this Target. A decode failure also deletes the
            // cached file.
            val request = ImageRequest.Builder(context)
                .data(file)
                .target(object : Target {
                    override fun onStart(placeholder: Drawable?) {
                        imgView.setImageResource(placeholderRes)
                    }

                    override fun onSuccess(result: Drawable) {
                        imgView.setImageDrawable(result)
                    }

                    override fun onError(error: Drawable?) {
                        Log.e(TAG, "Coil failed to decode: ${file.absolutePath}, ext=$ext")
                        file.delete()
                        if (error != null) {
                            imgView.setImageDrawable(error)
                        } else {
                            imgView.setImageResource(placeholderRes)
                        }
                    }
                })
                .crossfade(true)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .build()

            // execute suspends inside the job, so cancelling the job through activeLoads also
            // abandons this request.
            coilLoader(context).execute(request)
        }
    }



    /**
     * A resId of 0 means no resource and gives the placeholder. Nothing is recorded in
     * activeLoads, so a later load on the same view does not cancel this request.
     */
    fun loadResource(
        resId: Int,
        imgView: ImageView,
        placeholderRes: Int = R.drawable.mtrl_ic_error
    ) {
        if (resId == 0) {
            imgView.setImageResource(placeholderRes)
            return
        }

        val context = imgView.context

        val request = ImageRequest.Builder(context)
            .data(resId)
            .target(object : Target {
                override fun onStart(placeholder: Drawable?) {
                    imgView.setImageResource(placeholderRes)
                }

                override fun onSuccess(result: Drawable) {
                    imgView.setImageDrawable(result)
                }

                override fun onError(error: Drawable?) {
                    if (error != null) {
                        imgView.setImageDrawable(error)
                    } else {
                        imgView.setImageResource(placeholderRes)
                    }
                }
            })
            .crossfade(true)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .build()

        // enqueue is used here because this method runs outside a coroutine.
        coilLoader(context).enqueue(request)
    }
}
