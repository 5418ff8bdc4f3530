/*
 * Lets the user pick a place near the device for a post: a static map of the position sits above a
 * list whose first row is the current place. checkLocationAndLoad chooses what to show. Location
 * turned off shows the empty view, a missing permission shows the permission helper's container,
 * and otherwise the paginated list reloads. Each page load fetches a location fix and writes it
 * into the shared location, address and place fields, which also refreshes the map row. It then
 * searches places with a radius chosen from the query and the fix accuracy. Tapping a row sends
 * the place and address to the result listener.
 */
package com.vk.newsfeed.posting.attachments

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.vk.api.places.GeoLocationSearch
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.attachpicker.base.StreamParcelableSelection
import com.vk.audio.R
import com.vk.core.common.VkPaginationList
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ItemClickListener
import com.vk.core.util.Screen
import com.vk.dto.common.GeoLocation
import com.vk.extensions.onClick
import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKImageView
import com.vk.location.LocationUtils
import com.vk.lists.PaginationHelper
import com.vk.lists.SimpleAdapter
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.permission.PermissionHelper
import com.vk.permission.RequiredPermissionHelper

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.util.concurrent.Callable

import pub.devrel.easypermissions.EasyPermissions

class PostingAttachLocationFragment : BaseAttachPickerFragment<GeoLocation, PostingAttachLocationFragment.PlacesAdapter>(), ItemClickListener<GeoLocation>, EasyPermissions.PermissionCallbacks {
    /**
     * Holds the last fix from getSearchData, or null when the lookup failed; null skips both the
     * search and the map.
     */
    private var location: Location? = null

    /**
     * Holds the map row from createHolder; after A_ clears it, a new fix no longer reaches the
     * map.
     */
    private var holder: LocationHolder? = null

    /**
     * Holds the text under the current-place row, also returned on a tap; it becomes the loading
     * string when there is no fix.
     */
    private var address: String? = null
    /**
     * Holds the head row of the first page; id -1 marks it as the current place, and each fix
     * replaces it with one at the device coordinates.
     */
    private var place = GeoLocation(id = -1, title = AppContextHolder.context.getString(2131821027))

    private var loadingContainer: FrameLayout? = null

    private var permissionHelper: RequiredPermissionHelper? = null
    private var emptyView: View? = null

    /**
     * Drops the view references before the base class teardown.
     */
    override fun A_() {
        emptyView = null
        loadingContainer = null
        holder = null
        super.A_()
    }

    /**
     * Rechecks location settings and permission each time before reloading.
     */
    override fun F() {
        super.F()
        checkLocationAndLoad()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        val topMargin = rootView.context.resources.getDimensionPixelSize(2131165546) * 2
        emptyView = inflater.inflate(2131493935, container, false)
        val emptyParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        emptyParams.topMargin = topMargin
        val root = rootView as ViewGroup
        // Indexes 1 and 2 put the empty view and the permission container right after the base
        // layout's first child.
        root.addView(emptyView, 1, emptyParams)
        loadingContainer = FrameLayout(activity)
        val containerParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Lays the container out below the app bar inside the CoordinatorLayout.
        containerParams.behavior = AppBarLayout.ScrollingViewBehavior()
        emptyParams.topMargin = topMargin
        root.addView(loadingContainer, 2, containerParams)
        return rootView
    }

    override fun isEmptyQueryAllowed() = false

    override fun isPaginated() = true

    override fun createAdapter(parent: ViewGroup?, viewType: Int, selection: StreamParcelableSelection<GeoLocation>): PlacesAdapter {
        // Passes the adapter the address as it is now; a later fix updates the field here but not
        // the adapter's copy.
        return PlacesAdapter(parent as ViewGroup, address, this)
    }

    override fun createHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // Starts loading the map at once if a fix is already known.
        val newHolder = LocationHolder(parent, location)
        holder = newHolder
        return newHolder
    }

    override fun getData(offset: Int, helper: PaginationHelper?): Observable<VkPaginationList<GeoLocation>> {
        return getSearchData(offset, helper)
                .map(Function<VkPaginationList<GeoLocation>, VkPaginationList<GeoLocation>> {
                    // The first page starts with the "near me" entry
                    if (offset == 0) {
                        // Reads place when the page arrives, after doOnNext in getSearchData may
                        // have replaced it with the new fix.
                        it.items.add(0, place)
                    }
                    it
                })
    }

    override fun getSearchData(offset: Int, helper: PaginationHelper?): Observable<VkPaginationList<GeoLocation>> {
        // Turns any error from the location lookup into a Location with an empty provider, which
        // the next step treats as no fix.
        return Observable.fromCallable(Callable { hasLocationPermission() })
                .flatMap(Function<Boolean, Observable<Location>> { LocationUtils.getLocation(activity!!) })
                .onErrorReturn(Function<Throwable, Location> { Location("") })
                .doOnNext(Consumer<Location> {
                    // Treats an empty provider, as made by the error branch, as no fix.
                    location = if (it.provider.isEmpty()) null else it
                    val loc = location?.let { toGeoLocation(it) }
                    if (loc == null) {
                        address = AppContextHolder.context.getString(com.vk.im.ui.R.string.loading)
                    } else {
                        place = loc
                        address = place.address
                        // Copies the field to a local, so the null check and the call see the same
                        // holder.
                        val holder = holder
                        if (holder != null) {
                            holder.loadMap(location ?: return@Consumer)
                        }
                    }
                })
                .flatMap(Function<Location, Observable<VkPaginationList<GeoLocation>>> {
                    // Returns an empty list instead of searching when there is no fix, so the
                    // first page holds only the current-place row with the loading text.
                    if (location == null) return@Function Observable.just(VkPaginationList(ArrayList(), 0, false))
                    val needNearby = query.isEmpty()
                    // Widest radius without a query, a wider one for inaccurate fixes
                    val radius = when {
                        needNearby -> 3
                        // For example, searching "cafe" from a fix accurate to 150 m gives radius
                        // 2, and from one accurate to 50 m gives radius 1.
                        it.accuracy > 100 -> 2
                        else -> 1
                    }
                    // Uses a page size of 0 when no pagination helper is given.
                    GeoLocationSearch(it.latitude, it.longitude, radius, query, offset, helper?.pageSize ?: 0).toUiObservable()
                })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(2131822808)
        // Tapping search_empty in the empty view opens the system location settings.
        view.onClick(R.id.search_empty) { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }

        // Request code 14 matches the one in ensureLocationReady; once permission is granted, the
        // callback runs checkLocationAndLoad again.
        permissionHelper = RequiredPermissionHelper.create(null, this, loadingContainer as FrameLayout, R.string.permissions_location, R.string.permissions_location, 14, PermissionHelper.locationPermissions, PermissionHelper.locationPermissions, { checkLocationAndLoad() }, true).apply { setup() }
    }

    override fun onItemClick(item: GeoLocation, position: Int) {
        val intent = Intent().putExtra("place", item)
        // Sends an empty string when no address has been set.
        val result = intent.putExtra("address", address ?: "")
        resultListener.onResult(result)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        permissionHelper?.onPermissionsDenied(requestCode, perms)
        // Shows the permission container and hides the list, the empty view and the progress
        // indicator.
        showLoadingState()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        permissionHelper?.onPermissionsGranted(requestCode, perms)
        showResultsAndLoad()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun checkLocationAndLoad() {
        if (!ensureLocationReady()) return
        showResultsAndLoad()
    }

    private fun ensureLocationReady(): Boolean {
        // Checks whether location services are turned on in the device settings.
        val needLocation = LocationUtils.isLocationEnabled(activity!!)
        if (!needLocation) {
            showEmptyState()
            return false
        }
        if (!hasLocationPermission()) {
            // Goes through the same path as a refused request: the helper is told, and the
            // permission container is shown.
            onPermissionsDenied(14, PermissionHelper.locationPermissions.toList())
            return false
        }
        return true
    }

    /**
     * Checks only the first of the location permissions.
     */
    private fun hasLocationPermission() = EasyPermissions.hasPermissions(activity!!, PermissionHelper.locationPermissions[0])

    private fun showLoadingState() {
        loadingContainer?.setVisible(true)
        emptyView?.setVisible(false)
        setListVisible(false)
        setProgressVisible(false)
    }

    private fun showResultsAndLoad() {
        loadingContainer?.setVisible(false)
        emptyView?.setVisible(false)
        // Re-enables loading before asking the pagination helper to reload the list.
        paginationHelper?.setCanLoadMore(true)
        paginationHelper?.reload()
        setListVisible(true)
    }

    private fun showEmptyState() {
        loadingContainer?.setVisible(false)
        emptyView?.setVisible(true)
        setListVisible(false)
        setProgressVisible(false)
    }

    /**
     * Needs a non-null parent, whose context builds the image view.
     */
    class LocationHolder(parent: ViewGroup?, location: Location?) : RecyclerView.ViewHolder(VKImageView(parent!!.context)) {
        private val mapView = itemView as VKImageView

        init {
            with (mapView) {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mapHeight)
                // Shows a flat background color until the map image loads.
                setBackgroundColor(0xFFE9E5DC.toInt())
            }
            if (location != null) {
                loadMap(location)
            }
        }

        fun loadMap(location: Location) {
            val loc = "${location.latitude},${location.longitude}"
            val width = 640
            // Keeps the on-screen aspect ratio for the requested width. For example, a 200 dp map
            // at density 3 is 600 px, so on a 1080 px wide screen the height is 640 * 600 / 1080 =
            // 355 by integer division.
            val height = width * mapHeight / Screen.width()
            // %7C is an encoded pipe that separates the marker style from its position.
            val url = "https://maps.googleapis.com/maps/api/staticmap?center=$loc&zoom=16&scale=2&size=${width}x$height&markers=color:blue%7C$loc"
            mapView.load(url)
        }
    }

    /** The places as rows: the current place (id -1) with the address known at creation, then each place; a tap picks it. */
    class PlacesAdapter(parent: ViewGroup, private val address: String?, private val listener: ItemClickListener<GeoLocation>) :
            SimpleAdapter<GeoLocation, RecyclerHolder<GeoLocation>>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerHolder<GeoLocation>(android.R.layout.simple_list_item_2, parent) {
            init {
                // Passes one less than the adapter position; onItemClick here uses only the item.
                itemView.setOnClickListener { listener.onItemClick(item, adapterPosition - 1) }
            }

            // Shows the fixed label and the adapter's stored address for id -1 rows, and the
            // place's own title and address for the rest.
            override fun onBind(item: GeoLocation) {
                (findView(android.R.id.text1) as TextView).text = if (item.id == -1) getString(R.string.posting_current_place) else item.title
                (findView(android.R.id.text2) as TextView).text = if (item.id == -1) address else item.address
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder<GeoLocation>, position: Int) = holder.bind(getItem(position))
    }

    companion object {
        /**
         * Holds the map row height, 200 dp converted to pixels.
         */
        private val mapHeight = Screen.dp(200)

        fun toGeoLocation(location: Location): GeoLocation? {
            // Wraps the coordinates in a GeoLocation with id -1, so the adapter shows it as the
            // current place; it never returns null.
            return GeoLocation(-1, 0, 0, 0, 0, location.latitude, location.longitude)
        }
    }
}
