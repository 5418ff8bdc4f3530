/*
 * Holds the permission flag, a weak link to the address card and the result of one nearest-address
 * lookup. onPermissionGranted sets the flag and starts loadNearestAddress. That method reads the
 * last known location, asks GroupsGetAddresses for addresses near those coordinates and keeps the
 * first one. The card's holder is then rebound so it can read nearestAddress, so the holder must
 * be set before the result arrives for the card to redraw.
 */
package com.vk.profile.presenter.location

import android.app.Activity
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.groups.GroupsGetAddresses
import com.vk.dto.profile.Address
import com.vk.profile.adapter.items.AddressMapInfoItem
import com.vk.profile.utils.getLastKnownLocation
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

/**
 * Finds the community's address nearest to the user once the app may read the location, and
 * rebinds the address card that shows it.
 */
class CommunityLocationController(val groupId: Int, val activity: Activity?) {
    var nearestAddress: Address? = null
        private set
    private var permissionGranted = false
    /**
     * Weak, so the controller does not keep a discarded card alive; a cleared reference just skips
     * the rebind.
     */
    private var holder: WeakReference<AddressMapInfoItem.MapHolder>? = null
    private var loading: Disposable? = null

    fun setHolder(holder: WeakReference<AddressMapInfoItem.MapHolder>) {
        this.holder = holder
    }

    fun setPermissionGranted(granted: Boolean) {
        permissionGranted = granted
    }

    /** True while the app may read the location, so the nearest address can be found. */
    fun hasLocation() = permissionGranted

    fun onPermissionGranted(profile: ExtendedCommunityProfile) {
        permissionGranted = true
        loadNearestAddress(profile)
    }

    /** Looks the nearest address up once, from the last known location; without one the profile's stays. */
    fun loadNearestAddress(profile: ExtendedCommunityProfile) {
        val context = activity ?: return
        // loading is never cleared, so only the first call that has an activity and an address
        // sends a request; every later call returns here.
        if (loading != null || profile.address == null) return
        loading = getLastKnownLocation(context)
                .flatMap { location ->
                    if (location.isPresent()) GroupsGetAddresses(groupId, location.get().latitude, location.get().longitude, 0, 1).toObservable()
                    else Observable.empty()
                }
                .subscribe({ addresses ->
                    nearestAddress = addresses.firstOrNull()
                    // Rebinds only if the card still exists. With no known location the flatMap is
                    // empty, this never runs and nearestAddress stays null; a failure likewise
                    // leaves it as it was.
                    holder?.get()?.rebind()
                }, {})
    }
}
