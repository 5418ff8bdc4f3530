/*
 * Wraps LocationManager lookups in Observables that run when subscribed, next to the
 * coarse-location permission check and request. Callers check hasLocationAccess, call
 * requestLocationAccess if needed, and match REQUEST_CODE in the activity's permission result.
 * Then they subscribe to getLocation or getLastKnownLocation. Neither asks for a fresh fix; both
 * read positions the providers already hold.
 */
package com.vk.location

import android.Manifest
import android.annotation.SuppressLint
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

    /** The newest location a provider knows; an error when none knows one. */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getLastKnownLocation(context: Context): Observable<Location> = Observable.fromCallable {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders(true) lists only enabled providers, and the fix with the largest time wins:
        // GPS at time 1000 and network at 2000 gives the network fix.
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxBy { it.time }
    }

    /** Whether a location provider (GPS or network) is on. */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Providers other than GPS and network are not counted.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    @JvmStatic
    fun hasLocationAccess(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun requestLocationAccess(context: Context) {
        // Without an Activity behind the context, no request can be shown, so it returns without
        // asking.
        val activity: Activity = ContextExt.toActivity(context) ?: return
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CODE)
    }

    /** The device's last known position (GPS first); an error when there is none or no permission. */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getLocation(context: Context): Observable<Location> = Observable.fromCallable {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A network fix is used only when GPS has none, even if the network fix is newer.
        manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                ?: throw IllegalStateException("No location")
    }
}
