/*
 * Turns the device's location into a tag made of the default locale's language and the country
 * found at that spot. If fine location permission is granted it reads the cached last location,
 * falls back to a fresh high-accuracy fix, then geocodes on a worker thread and delivers the
 * result on the UI thread. Without permission it asks for it and returns null at once. The caller
 * must pass onRequestPermissionsResult to handlePermissionResult and retry from onGranted.
 * Failures along the way report null.
 */
package com.torvolio.restopos.comman

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import java.util.Locale

class LocationHelper(private val activity: Activity) {

    /**
     * Bound to the activity passed in, which also serves as the context for permission checks, the
     * geocoder and UI-thread delivery.
     */
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(activity)

    companion object {
        // Tags the permission request so handlePermissionResult can ignore results for other
        // requests.
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1001
        private const val TAG = "LocationHelper"
    }

    /** Entry point: get language code from current location or callback(null) on failure */
    fun getLanguageCodeFromCurrentLocation(onResult: (String?) -> Unit) {
        if (isPermissionGranted()) {
            fetchLocation(onResult)
        } else {
            // The request is asynchronous: the caller gets null right away and has to retry from
            // the onGranted callback of handlePermissionResult once the user allows access.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION_REQUEST_CODE
            )
            onResult(null)
        }
    }

    private fun isPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun fetchLocation(onResult: (String?) -> Unit) {
        // lastLocation yields null when the provider has no cached fix, which leads to the
        // fresh-request branch below.
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                if (location != null) {
                    Log.d(TAG, "Got cached location: ${location.latitude}, ${location.longitude}")
                    // The geocoder may look the address up over the network, so it runs off the
                    // main thread, and the result comes back on it.
                    Thread { getLanguageFromLatLng(location.latitude, location.longitude) { activity.runOnUiThread { onResult(it) } } }.start()
                } else {
                    Log.d(TAG, "Cached location is null, requesting new location...")
                    // Request a fresh single update
                    fusedLocationClient.getCurrentLocation(
                        com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY,
                        null
                    ).addOnSuccessListener { newLocation ->
                        if (newLocation != null) {
                            Log.d(TAG, "Got fresh location: ${newLocation.latitude}, ${newLocation.longitude}")
                            Thread { getLanguageFromLatLng(newLocation.latitude, newLocation.longitude) { activity.runOnUiThread { onResult(it) } } }.start()
                        } else {
                            Log.e(TAG, "Unable to get location (even from getCurrentLocation)")
                            onResult(null)
                        }
                    }.addOnFailureListener { exception ->
                        Log.e(TAG, "getCurrentLocation failed: ${exception.message}")
                        onResult(null)
                    }
                }
            }
            .addOnFailureListener { exception ->
                Log.e(TAG, "lastLocation failed: ${exception.message}")
                onResult(null)
            }
    }


    /**
     * Blocking, so it is called only from the worker threads started in fetchLocation; it reports
     * through onResult in every case, with null on an empty result or any exception.
     */
    private fun getLanguageFromLatLng(lat: Double, lon: Double, onResult: (String?) -> Unit) {
        try {
            val geocoder = Geocoder(activity, Locale.getDefault())
            // Only the first matching address is asked for, and only its country code is used.
            val addresses = geocoder.getFromLocation(lat, lon, 1)
            if (!addresses.isNullOrEmpty()) {
                val countryCode = addresses[0].countryCode?.lowercase()
                // The language comes from the device locale, not the location: with a default
                // locale of English and country code "IN" the result is "en-in".
                val languageCode = "${Locale.getDefault().language}-${countryCode}"
                Log.d(TAG, "Language code: $languageCode")
                onResult(languageCode)
            } else {
                Log.e(TAG, "Geocoder returned empty list.")
                onResult(null)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Geocoder exception: ${e.message}")
            e.printStackTrace()
            onResult(null)
        }
    }

    /**
     * Call this from Activity.onRequestPermissionsResult(...)
     * Invokes onGranted when the location permission was granted.
     */
    fun handlePermissionResult(
        requestCode: Int,
        grantResults: IntArray,
        onGranted: () -> Unit
    ) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array means the request was interrupted and counts as a
            // denial; a denial only logs, so the earlier null result stands.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onGranted()
            } else {
                Log.e(TAG, "Location permission denied by user.")
            }
        }
    }
}
