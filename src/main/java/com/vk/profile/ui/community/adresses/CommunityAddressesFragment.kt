/*
 * Builds either a 200dp map above a list of address rows, or a map alone that fills the screen.
 * One zip waits for both the last known location and up to one request's worth of addresses. It
 * then puts a marker for each address on the map and lets showAddressesOnMap frame them around the
 * user and the focused address. Finally it adds a row per address, with the distance when a
 * location is known. AddressesLauncher fills the arguments this fragment reads.
 */
package com.vk.profile.ui.community.adresses

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.api.groups.GroupsGetAddresses
import com.dalsaza.lite.data.VKList
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Optional
import com.vk.core.util.Screen
import com.vk.dto.profile.Address
import com.vk.navigation.Navigator
import com.vk.profile.utils.formatDistance
import com.vk.profile.utils.getAddressText
import com.vk.profile.utils.getLastKnownLocation
import com.vk.profile.utils.getWorkStatusText
import com.vk.profile.utils.showAddressesOnMap
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

/**
 * A community's addresses (arg "gid") on a map and in a list with their work hours and how far
 * each is; "show_on_map" shows the map alone. The map opens on "address_id" and the addresses near
 * the user or it.
 */
class CommunityAddressesFragment : FragmentImpl() {
    class AddressesLauncher(groupId: Int, photo: String?, address: Address?) : Navigator(CommunityAddressesFragment::class.java) {
        init {
            // The arguments read by onCreateView: gid for the request, and address_id below for
            // the map's focus.
            args.putInt("gid", groupId)
            args.putString("photo", photo)
            // address_id is put only when an address is given.
            address?.let { args.putInt("address_id", it.id) }
        }

        fun showOnMap(): AddressesLauncher {
            // Map-only mode; no list is added to the layout.
            args.putBoolean("show_on_map", true)
            return this
        }
    }

    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val onMap = arguments!!.getBoolean("show_on_map")
        val view = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val mapView = MapView(context)
        // In map-only mode the map has zero height and weight 1, so it fills the column; otherwise
        // it has a fixed 200dp height and no weight.
        view.addView(mapView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (onMap) 0 else Screen.dp(200), if (onMap) 1f else 0f))
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // The list joins the layout only outside map-only mode.
        if (!onMap) view.addView(list)
        // zip pairs each location emission with an address list, so nothing is drawn until both
        // sources have emitted. The location Optional becomes a nullable Location. An error from
        // either source ends in the empty handler and leaves the map and list empty.
        loading = Observable.zip(getLastKnownLocation(context), GroupsGetAddresses(arguments!!.getInt("gid"), null, null, 0, 100).toObservable(),
                BiFunction<Optional<Location>, VKList<Address>, Pair<Location?, VKList<Address>>> { location, addresses -> Pair(if (location.isPresent()) location.get() else null, addresses) })
                .subscribe({ (location, addresses) ->
                    mapView.getMapAsync { map ->
                        addresses.forEach { map.addMarker(LatLng(it.latitude, it.longitude)) }
                        // The focus is the address whose id equals address_id; when none matches,
                        // null is passed as the focus.
                        showAddressesOnMap(map as GoogleMap, addresses, location, addresses.firstOrNull { it.id == arguments!!.getInt("address_id") })
                    }
                    // Rows follow the order in which the request returned the addresses.
                    addresses.forEach { list.addView(row(it, location)) }
                }, {})
        return view
    }

    /** The address, its work hours and, where the user is known, how far it is. */
    private fun row(address: Address, location: Location?): View {
        // Each row is one text view: the address on the first line, then the work status and
        // distance.
        val row = TextView(activity)
        row.setPadding(Screen.dp(16), Screen.dp(8), Screen.dp(16), Screen.dp(8))
        row.append(address.getAddressText() + "\n")
        row.append(address.getWorkStatusText(row.context, false))
        if (location != null) {
            val distance = FloatArray(1)
            // distanceBetween writes the distance in meters into distance[0]; two points 1.2 km
            // apart give 1200f, which formatDistance turns into text.
            Location.distanceBetween(location.latitude, location.longitude, address.latitude, address.longitude, distance)
            row.append(" \u00b7 " + formatDistance(row.context, distance[0]))
        }
        return row
    }

    override fun onDestroyView() {
        // Stops a pending request so its callback does not fill a map and list that are gone.
        loading?.dispose()
        super.onDestroyView()
    }
}
