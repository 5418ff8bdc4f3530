package com.vk.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.vk.core.util.ContextExt
import io.reactivex.Observable

/** The device's location and the permission it needs. */
object LocationUtils {
    /** The request code of the permission request. */
    const val REQUEST_CODE = 21

    @JvmStatic
    fun hasLocationAccess(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun requestLocationAccess(context: Context) {
        val activity: Activity = ContextExt.toActivity(context) ?: return
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CODE)
    }

    /** The last location a provider knows, or an error without one. */
    @JvmStatic
    @Suppress("MissingPermission")
    fun getLocation(context: Context): Observable<Location> = Observable.fromCallable {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: throw IllegalStateException("No location")
    }
}
