/*
 * Runs Android runtime permission requests for one Activity or Fragment host and turns the results
 * into callback events. The caller builds it with a permission set and a request code, calls
 * request with a PermissionCallback, and must forward the host's onRequestPermissionsResult here
 * so results reach that callback. request stores the callback and records whether a rationale was
 * showable beforehand. The result handler compares that with the rationale state afterwards to
 * tell a user's refusal from a denial settled without any explanation. openAppDetailsActivity
 * sends the user to the app's system settings page.
 */
package com.dranorel.trail.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class PermissionHelper {
    companion object {
        private const val TAG = "PermissionHelper"
    }

    /**
     * Rationale state captured just before asking; the state after a denial alone cannot separate
     * the two denial kinds, so the result handler needs this earlier value.
     */
    private var showRational = false
    private val activity: Activity?
    private val fragment: Fragment?
    private val permissions: Array<String>
    private val requestCode: Int

    /**
     * Either host may be null; when both are given, the activity is used for requesting and for
     * the context, while rationale checks consult both.
     */
    constructor(activity: Activity?, fragment: Fragment?, permissions: Array<String>, requestCode: Int) {
        this.activity = activity
        this.fragment = fragment
        this.permissions = permissions
        this.requestCode = requestCode
    }

    /**
     * When everything is already granted, onPermissionGranted fires at once with no dialog;
     * otherwise only the missing permissions are requested and the answer comes later through
     * onRequestPermissionsResult. If both hosts are null, nothing is requested and no callback
     * runs.
     */
    fun request(permissionCallback: PermissionCallback) {
        mPermissionCallback = permissionCallback
        if (!checkSelfPermission(permissions)) {
            // Read before the request, since the dialog can change what the rationale check
            // reports.
            showRational = shouldShowRational(permissions)
            if (activity != null) {
                ActivityCompat.requestPermissions(
                    activity,
                    filterNotGrantedPermission(permissions),
                    requestCode
                )
                // Returning here keeps the fragment from sending a second request when both hosts
                // are set.
                return
            }
            if (fragment != null) {
                fragment.requestPermissions(
                    filterNotGrantedPermission(permissions),
                    requestCode
                )
            }
        } else {
            Log.i(TAG, "PERMISSION: Permission Granted")
            if (mPermissionCallback != null) mPermissionCallback!!.onPermissionGranted(
                requestCode
            )
        }
    }

    /**
     * Results with another request code are ignored. Example: CAMERA granted and LOCATION denied
     * while a rationale is showable give onIndividualPermissionGranted with [CAMERA], then
     * onPermissionDenied.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == this.requestCode) {
            // An empty result array, as delivered for an interrupted request, counts as a denial.
            var permissionDenied = grantResults.isEmpty()
            val grantedPermissions: MutableList<String?> = ArrayList()
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied = true
                } else grantedPermissions.add(permissions[i])
            }
            if (permissionDenied) {
                val isDeniedBySystem = !shouldShowRational(permissions)
                // Denied by system means a rationale was showable neither before the request nor
                // after it; if either check is true, the user is treated as having refused.
                if (!showRational && isDeniedBySystem) {
                    // Permission denied and no rationale can be shown
                    Log.d(TAG, "PERMISSION: Permission Denied By System")
                    if (mPermissionCallback != null)  mPermissionCallback!!.onPermissionDeniedBySystem(requestCode)
                } else {
                    // Permission denied by user
                    Log.i(TAG, "PERMISSION: Permission Denied")
                    // Partial grants are reported only on this branch, and always before
                    // onPermissionDenied.
                    if (grantedPermissions.isNotEmpty()) if (mPermissionCallback != null) mPermissionCallback!!.onIndividualPermissionGranted(
                        grantedPermissions.toTypedArray(),
                        requestCode
                    )
                    if (mPermissionCallback != null) mPermissionCallback!!.onPermissionDenied(requestCode)
                }
            } else {
                Log.i(TAG, "PERMISSION: Permission Granted")
                if (mPermissionCallback != null) mPermissionCallback!!.onPermissionGranted(
                    requestCode
                )
            }
        }
    }

    /**
     * Prefers the activity and falls back to the fragment's context, which is null while the
     * fragment is detached; the cast to T is unchecked.
     */
    private fun <T : Context?> getContext(): T? {
        var context: T? = null
        if (activity is Context) context = activity as T?
        if (context == null) {
            if (fragment != null) context = fragment.context as T?
        }
        return context
    }

    /**
     * Keeps only permissions not yet granted, so the dialog asks just for those and the result
     * arrays follow this reduced order.
     */
    private fun filterNotGrantedPermission(permissions: Array<String>): Array<String> {
        val filteredPermissions = mutableListOf<String>()
        for (p in permissions) {
            // Needs a host that yields a Context; otherwise the !! throws.
            val result = ContextCompat.checkSelfPermission(getContext<Context>()!!, p)
            if (result != PackageManager.PERMISSION_GRANTED) {
                filteredPermissions.add(p)
            }
        }
        return filteredPermissions.toTypedArray()
    }

    /**
     * True only when every permission is granted, so an empty array gives true.
     */
    private fun checkSelfPermission(permissions: Array<String>): Boolean {
        for (p in permissions) {
            val result = ContextCompat.checkSelfPermission(getContext<Context>()!!, p)
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * True as soon as any permission has a showable rationale through either host.
     */
    private fun shouldShowRational(permissions: Array<String>): Boolean {
        for (p in permissions) {
            if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    p
                )
            ) {
                return true
            }
            //noinspection RedundantIfStatement
            if (fragment != null && fragment.shouldShowRequestPermissionRationale(p)) {
                return true
            }
        }
        return false
    }


    /**
     * Opens this app's system details page, where the user can grant what the dialog no longer
     * asks for; does nothing without a context.
     */
    fun openAppDetailsActivity() {
        val context = getContext<Context>()
        if (context != null) {
            val i = Intent()
            i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            i.addCategory(Intent.CATEGORY_DEFAULT)
            i.data = Uri.parse("package:" + context.packageName)
            // NEW_TASK lets startActivity work from a context that is not an Activity; the next
            // two flags keep the settings screen out of the back stack and the recents list.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            context.startActivity(i)
        }
    }


    /**
     * Every method receives the request code, so one callback can serve several helpers.
     */
    interface PermissionCallback {
        fun onPermissionGranted(requestCode: Int)
        fun onPermissionDenied(requestCode: Int)
        fun onPermissionDeniedBySystem(requestCode: Int)
        fun onIndividualPermissionGranted(grantedPermission: Array<String?>?, requestCode: Int)
    }

    /**
     * Set by each request call and kept until the next one; a result arriving with no prior
     * request reaches no callback.
     */
    private var mPermissionCallback: PermissionCallback? = null
}
