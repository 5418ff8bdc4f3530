/*
 * Wraps a MapView whose GoogleMap arrives asynchronously. setLocation centres the camera on a
 * point and places a single reusable marker there. attach moves the one map view between
 * containers, so it can be shown in whichever container a card provides.
 */
package com.vk.profile.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/** A still map of one point with a pin on it, for a card to show in a container of its own. */
class StaticMapFragment(context: Context, latitude: Double, longitude: Double) {
    val mapView = MapView(context)
    private var map: GoogleMap? = null
    private var marker: Marker? = null

    init {
        // The map is stored only when getMapAsync delivers it; until then setLocation returns
        // without effect, and that includes the call from init.
        mapView.getMapAsync { map = it as GoogleMap }
        setLocation(latitude, longitude)
    }

    /** Moves the map into the container, out of the one it was in. */
    fun attach(container: FrameLayout) {
        // Returns when the view is already in this container. Otherwise the view leaves its old
        // parent first, because addView throws for a view that still has a parent.
        if (mapView.parent === container) return
        (mapView.parent as? ViewGroup)?.removeView(mapView)
        container.addView(mapView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    fun setLocation(latitude: Double, longitude: Double) {
        val map = map ?: return
        val point = LatLng(latitude, longitude)
        // The first call made once the map is ready adds the marker; later calls hand the new
        // point to the existing marker's a, so only one marker is added.
        marker?.a(point) ?: run { marker = map.addMarker(point) }
        // The camera jumps to the point at the ZOOM level.
        map.b(CameraUpdateFactory.newLatLngZoom(point, ZOOM))
    }

    fun hideMap() {
        // INVISIBLE keeps the map's space in the layout, unlike GONE.
        mapView.visibility = View.INVISIBLE
    }

    fun showMap() {
        mapView.visibility = View.VISIBLE
    }

    private companion object {
        const val ZOOM = 15f
    }
}
