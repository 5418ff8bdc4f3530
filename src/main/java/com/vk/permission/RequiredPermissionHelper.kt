/*
 * Gates a screen on permissions it needs, drawing a placeholder with a text and a button into the
 * host's container. check() is the single decision point. Setup, grants, denials and the return
 * from settings all lead back to it, and it either hides the placeholder and runs onGranted or
 * shows the right rationale. The host must forward onRequestPermissionsResult to route results
 * through EasyPermissions. It must also forward the resulting onPermissionsGranted and
 * onPermissionsDenied calls, and onActivityResult. The fields asked and deniedForever carry state
 * between these calls.
 */
package com.vk.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import pub.devrel.easypermissions.EasyPermissions

/**
 * Keeps a screen behind permissions it cannot work without: once they are granted it runs
 * onGranted; until then the container shows the rationale with a button that asks again, or opens
 * the app's settings once the system will no longer ask. The host passes its permission results
 * and callbacks through.
 */
class RequiredPermissionHelper private constructor(
        private val activity: Activity?,
        private val fragment: Fragment?,
        private val container: FrameLayout,
        private val rationale: Int,
        private val settingsRationale: Int,
        private val requestCode: Int,
        private val permissions: Array<String>,
        private val requiredPermissions: Array<String>,
        private val onGranted: () -> Unit,
        private val requestOnFirstCheck: Boolean) {

    /**
     * Makes the automatic request on first check happen at most once.
     */
    private var asked = false
    /**
     * Set only by onPermissionsDenied and only when a fragment is given. With an activity alone it
     * stays false, so the button always asks again.
     */
    private var deniedForever = false
    private val text = TextView(container.context)

    init {
        val button = Button(container.context)
        button.setText(com.vk.audio.R.string.permissions_allow)
        // The button's action is chosen on each tap, so it switches to opening settings as soon as
        // deniedForever is set.
        button.setOnClickListener { if (deniedForever) openSettings() else request() }
        val placeholder = LinearLayout(container.context)
        placeholder.orientation = LinearLayout.VERTICAL
        placeholder.gravity = Gravity.CENTER
        text.gravity = Gravity.CENTER
        placeholder.addView(text)
        placeholder.addView(button)
        container.addView(placeholder, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The placeholder stays hidden until check decides.
        container.visibility = View.GONE
    }

    /** The first look, once the host's view is up. */
    fun setup() = check()

    /** Runs onGranted when allowed; else shows the placeholder, asking once by itself if so made. */
    fun check() {
        // Only requiredPermissions gate the screen, while request() asks for the full permissions
        // array. onGranted runs on every check that finds them held, so it can run more than once.
        if (EasyPermissions.hasPermissions(container.context, *requiredPermissions)) {
            container.visibility = View.GONE
            onGranted()
            return
        }
        // Shows the settings text once the system will no longer ask, and the plain rationale
        // otherwise.
        text.setText(if (deniedForever) settingsRationale else rationale)
        container.visibility = View.VISIBLE
        if (requestOnFirstCheck && !asked) {
            asked = true
            request()
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The fragment, if present, receives the result; failing that, the activity does. With
        // neither, nothing happens. EasyPermissions then calls the receiver's own granted and
        // denied callbacks, which the host forwards back here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, fragment ?: activity ?: return)
    }

    fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // A grant of only some permissions still goes through check, which shows the placeholder
        // while any required one is missing.
        if (requestCode == this.requestCode) check()
    }

    fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == this.requestCode) {
            // Recomputed on every denial, so it is cleared again when a permission is no longer
            // permanently refused.
            deniedForever = fragment != null && EasyPermissions.somePermissionPermanentlyDenied(fragment, perms)
            check()
        }
    }

    /** Back from the app's settings: look again. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Catches only this class's own settings request. The result code is ignored, since check
        // reads the real permission state.
        if (requestCode == SETTINGS_REQUEST) check()
    }

    private fun request() {
        if (fragment != null) {
            // EasyPermissions may show its rationale dialog with the rationale string before the
            // system prompt.
            EasyPermissions.requestPermissions(fragment, container.context.getString(rationale), requestCode, *permissions)
        } else if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }

    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", container.context.packageName, null))
        // Started for a result, so returning from settings reaches onActivityResult and then
        // check.
        if (fragment != null) fragment.startActivityForResult(intent, SETTINGS_REQUEST)
        else activity?.startActivityForResult(intent, SETTINGS_REQUEST)
    }

    companion object {
        private const val SETTINGS_REQUEST = 16061

        fun create(activity: Activity?, fragment: Fragment?, container: FrameLayout, rationale: Int, settingsRationale: Int,
                   requestCode: Int, permissions: Array<String>, requiredPermissions: Array<String>,
                   onGranted: () -> Unit, requestOnFirstCheck: Boolean): RequiredPermissionHelper =
                RequiredPermissionHelper(activity, fragment, container, rationale, settingsRationale, requestCode,
                        permissions, requiredPermissions, onGranted, requestOnFirstCheck)
    }
}
