/*
 * Asks Android for permissions on behalf of any caller in a FragmentActivity. If everything is
 * already held, requestPermissions runs onGranted at once. Otherwise it adds a headless
 * RequestFragment that carries the callbacks, asks the system, removes itself, and then picks one
 * outcome: granted, the caller's onDenied, a settings dialog, or a rationale toast. The caller
 * learns the result only through the callbacks or the dialog and toast.
 */
package com.vk.permission

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.widget.Toast
import pub.devrel.easypermissions.EasyPermissions

/** Asks for permissions from anywhere in an activity and answers through callbacks. */
object PermissionHelper {

    /**
     * Ready-made permission groups for callers to pass to hasPermissions and requestPermissions.
     */
    val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val videoPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Every RequestFragment asks with this same code.
     */
    private const val REQUEST_CODE = 17

    /**
     * True only when every permission in the array is held.
     */
    fun hasPermissions(context: android.content.Context, permissions: Array<String>): Boolean = EasyPermissions.hasPermissions(context, *permissions)

    /**
     * True, after running onGranted, when everything is granted already. Otherwise asks: a refusal
     * runs onDenied, or shows the rationale; one the system will not ask again offers the app's
     * settings with the settings rationale.
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, rationale: Int, settingsRationale: Int,
                           onGranted: (() -> Unit)?, onDenied: ((List<String>) -> Unit)?): Boolean {
        if (EasyPermissions.hasPermissions(activity, *permissions)) {
            onGranted?.invoke()
            return true
        }
        val request = RequestFragment()
        request.setup(permissions, rationale, settingsRationale, onGranted, onDenied)
        (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(request, "permission_request").commitNow()
        // False means the answer comes later through the callbacks.
        return false
    }

    /** Holds one request and leaves once it is answered. */
    class RequestFragment : Fragment() {
        private var permissions: Array<String> = emptyArray()
        private var rationale = 0
        private var settingsRationale = 0
        private var onGranted: (() -> Unit)? = null
        private var onDenied: ((List<String>) -> Unit)? = null

        internal fun setup(permissions: Array<String>, rationale: Int, settingsRationale: Int,
                           onGranted: (() -> Unit)?, onDenied: ((List<String>) -> Unit)?) {
            this.permissions = permissions
            this.rationale = rationale
            this.settingsRationale = settingsRationale
            this.onGranted = onGranted
            this.onDenied = onDenied
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Fields come only from setup. A fragment the system recreates has an empty array, so
            // it removes itself without asking and calls nothing.
            if (permissions.isEmpty()) {
                fragmentManager?.beginTransaction()?.remove(this)?.commit()
            } else {
                requestPermissions(permissions, REQUEST_CODE)
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            // Once detached from its activity, the fragment neither removes itself nor runs a
            // callback.
            val activity = activity ?: return
            // The fragment removes itself before any callback, so each request is answered only
            // once.
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
            // Pairs each permission with its result by index. Example: [CAMERA, RECORD_AUDIO] with
            // [GRANTED, DENIED] gives [RECORD_AUDIO].
            val denied = permissions.filterIndexed { i, _ -> grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED }
            when {
                denied.isEmpty() -> onGranted?.invoke()
                onDenied != null -> onDenied?.invoke(denied)
                EasyPermissions.somePermissionPermanentlyDenied(this, denied) -> AlertDialog.Builder(activity)
                        .setMessage(settingsRationale)
                        .setPositiveButton(com.vk.audio.R.string.permissions_settings) { _, _ ->
                            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                else -> Toast.makeText(activity, rationale, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
