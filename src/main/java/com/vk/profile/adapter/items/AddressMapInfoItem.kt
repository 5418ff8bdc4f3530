/*
 * Shows a community's address in a profile list row: a static map, the address text, a work-status
 * row, the address count and a show-all button. The item builds one StaticMapFragment from the
 * profile address and hands each new MapHolder to the CommunityLocationController through a weak
 * reference. On bind, the holder prefers the controller's nearest address over the profile address
 * and reports the location permission state. It then either hides the map behind a shade and
 * progress view, or asks the controller to load the nearest address and shows the map with the
 * community logo. A click either requests fine location permission first or opens the addresses
 * screen in map mode.
 */
package com.vk.profile.adapter.items

import android.Manifest
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.generic.RoundingParams
import com.vk.common.view.SolidColorView
import com.vk.core.util.ContextExt
import com.vk.core.util.Screen
import com.vk.dto.profile.Address
import com.vk.im.ui.R
import com.vk.imageloader.view.VKImageView
import com.vk.permission.PermissionHelper
import com.vk.profile.tracker.CommunityScreenEvent
import com.vk.profile.tracker.CommunityScreenTracker
import com.vk.profile.tracker.ProfileTracker
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.location.CommunityLocationController
import com.vk.profile.ui.StaticMapFragment
import com.vk.profile.ui.community.adresses.CommunityAddressesFragment.AddressesLauncher
import com.vk.profile.utils.getAddressText
import com.vk.profile.utils.getWorkStatusText
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.ui.widget.RatioFrameLayout
import java.lang.ref.WeakReference
import me.grishka.appkit.views.UsableRecyclerView

class AddressMapInfoItem(context: Context, val profile: ExtendedCommunityProfile, private val locationController: CommunityLocationController) : BaseInfoItem() {
    private val type: Int = -27
    /**
     * Built once per item from the profile address, so profile.address must be non-null when the
     * item is created or the !! throws. Every holder bound to this item attaches this same
     * fragment to its own map container.
     */
    val mapFragment: StaticMapFragment = StaticMapFragment(context, profile.address!!.latitude, profile.address!!.longitude)

    override val viewType: Int
        get() = type

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<*> {
        return createHolder(parent)
    }

    fun createHolder(parent: ViewGroup): MapHolder {
        val holder = MapHolder(parent)
        // The controller gets only a weak reference, so holding it does not keep the holder from
        // being garbage collected.
        locationController.setHolder(WeakReference(holder))
        return holder
    }

    class MapHolder(parent: ViewGroup) : RecyclerHolder<AddressMapInfoItem>(R.layout.address_info_list_item, parent), UsableRecyclerView.DisableableClickable {
        private val countView: TextView
        private val mapContainer: FrameLayout
        private val addressView: TextView
        private val workInfoView: TextView
        private val logo: VKImageView
        private val logoContainer: View
        private val shade: SolidColorView
        private val progress: View
        private val showAllButton: View
        private val workRow: View

        /**
         * Prefers the nearest address the controller found and falls back to the profile's own
         * address. The !! throws only if both are null.
         */
        val address: Address
            get() = (if (item.locationController.nearestAddress != null) item.locationController.nearestAddress else item.profile.address)!!

        /**
         * True only while the controller has no location and the community does not have exactly
         * one address. For example, no location with addressesCount 3 gives true, while
         * addressesCount 1 gives false whatever the location. In that state onBind hides the map
         * and onClick asks for location permission.
         */
        private val canShowMap: Boolean
            get() = !item.locationController.hasLocation() && item.profile.addressesCount != 1

        init {
            // Each required view is looked up once with !!, so a layout missing any of these ids
            // throws while the holder is being built.
            countView = itemView.findViewById<TextView>(R.id.count_view)!!
            mapContainer = itemView.findViewById<FrameLayout>(R.id.map)!!
            addressView = itemView.findViewById<TextView>(R.id.address_view)!!
            workInfoView = itemView.findViewById<TextView>(R.id.work_info_view)!!
            logo = itemView.findViewById<VKImageView>(R.id.logo)!!
            logoContainer = itemView.findViewById<View>(R.id.logo_container)!!
            shade = itemView.findViewById<SolidColorView>(R.id.shade)!!
            progress = itemView.findViewById<View>(R.id.progress)!!
            val ratioContainer = itemView.findViewById<RatioFrameLayout>(R.id.ratio_container)
            showAllButton = itemView.findViewById<View>(R.id.show_all_button)!!
            workRow = itemView.findViewById<View>(R.id.work_info_row)!!
            ratioContainer.setRatio(0.35f)
            ratioContainer.setOrientation(0)
            val addressInfoIcon = itemView.findViewById<ImageView>(R.id.address_info_icon)
            // Both row icons are tinted with the theme's light gray attribute, resolved through
            // the parent's context.
            addressInfoIcon.setImageDrawable(ContextExt.getTintedDrawable(parent.context, R.drawable.ic_pin_24, com.vk.theme.R.attr.light_gray))
            val workIcon = itemView.findViewById<ImageView>(R.id.work_info_icon)
            workIcon.setImageDrawable(ContextExt.getTintedDrawable(parent.context, R.drawable.ic_time_24, com.vk.theme.R.attr.light_gray))
            val roundingParams = RoundingParams.fromCornersRadius(Screen.dp(2).toFloat())
            roundingParams.setBorder(0x14000000, Screen.dpFloat(0.5f))
            logo.hierarchy.setRoundingParams(RoundingParams.asCircle())
            shade.setCornerRadius(Screen.dp(2))
            shade.setColor(ContextExt.getAttrColor(parent.context, com.vk.theme.R.attr.black_opacity_36))
            // Opens the full addresses list with the address currently shown and logs a show_all
            // action. The activity!! throws if the controller has no activity.
            showAllButton.setOnClickListener {
                AddressesLauncher(
                    item.locationController.groupId, item.profile.bigPhoto, address
                )
                    .open(item.locationController.activity!!)
                CommunityScreenEvent(item.profile.userProfile.uid)
                    .setScreen(CommunityScreenTracker.getScreen(35))
                    .setAction("show_all")
                    .send()
            }
        }

        override fun onClick() {
            // Without a location, the click first requests fine location. The permission event is
            // sent as soon as the request is made, not after the user answers.
            if (canShowMap) {
                // On grant, rebind reruns onBind so the permission flag and view mode refresh. The
                // controller is then told about the grant, the addresses screen opens, an address
                // action is logged and the grant is tracked.
                PermissionHelper.requestPermissions(item.locationController.activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), R.string.location_access_for_address_item, R.string.location_access_for_address_item, {
                    rebind()
                    item.locationController.onPermissionGranted(item.profile)
                    AddressesLauncher(
                        item.locationController.groupId, item.profile.bigPhoto, address
                    ).open(item.locationController.activity!!)
                    CommunityScreenEvent(item.profile.userProfile.uid)
                        .setScreen(CommunityScreenTracker.getScreen(35))
                        .setAction("address")
                        .send()
                    ProfileTracker.trackLocationPermission(true)
                }) {
                }
                CommunityScreenEvent(item.profile.userProfile.uid)
                    .setScreen(CommunityScreenTracker.getScreen(35))
                    .setAction("permission")
                    .send()
            } else {
                // With a location, or with exactly one address, the addresses screen opens
                // directly in map mode and no permission request is made.
                AddressesLauncher(
                    item.locationController.groupId, item.profile.bigPhoto, address
                ).showOnMap().open(item.locationController.activity!!)
                CommunityScreenEvent(item.profile.userProfile.uid)
                    .setScreen(CommunityScreenTracker.getScreen(35))
                    .setAction("address")
                    .send()
            }
        }

        override fun isEnabled(): Boolean {
            return true
        }

        /**
         * Each use of address re-runs the nearest-or-profile choice. The map fragment is
         * reattached here because it belongs to the item, not to this holder.
         */
        private fun bindAddressInfo() {
            val item = item
            if (item != null) {
                val items = item
                items.mapFragment.attach(mapContainer)
                items.mapFragment.setLocation(address.latitude, address.longitude)
                addressView.text = address.getAddressText()
                // Status 5 hides the work-status row. Any other status shows the row with text
                // built from the address.
                if (address.workInfoStatus != 5) {
                    workRow.visibility = View.VISIBLE
                    workInfoView.text = address.getWorkStatusText(workInfoView.context, true)
                } else {
                    workRow.visibility = View.GONE
                }
            }
        }

        /**
         * Binds the current item again, so onBind runs once more; the permission grant path relies
         * on this to refresh the row.
         */
        override fun rebind() {
            bind(item)
        }

        override fun onBind(item: AddressMapInfoItem) {
            // Address info is bound before the permission flag is reported, so it uses whatever
            // nearest address the controller already holds at this point.
            bindAddressInfo()
            // Tell the controller whether the location permission is granted
            item.locationController.setPermissionGranted(PermissionHelper.hasPermissions(itemView.context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)))

            // canShowMap is read only after the permission flag is reported. In the no-location
            // case the map is hidden under a progress view and shade, and the logo is removed.
            // Otherwise the controller is asked to load the nearest address, and the map and logo
            // are shown.
            if (canShowMap) {
                progress.visibility = View.VISIBLE
                shade.visibility = View.VISIBLE
                item.mapFragment.hideMap()
                logoContainer.visibility = View.GONE
                logo.visibility = View.GONE
            } else {
                item.locationController.loadNearestAddress(item.profile)
                shade.visibility = View.GONE
                progress.visibility = View.GONE
                item.mapFragment.showMap()
                logoContainer.visibility = View.VISIBLE
                logo.visibility = View.VISIBLE
                logo.load(item.profile.bigPhoto)
            }
            // A missing addresses counter shows as 0. For example, counters without an addresses
            // key show 0, and a counter of 4 shows 4.
            val addressCount = item.profile.counters["addresses"]
            val addressesCountText = if (addressCount != null) addressCount.toString() else "0"
            countView.text = addressesCountText
        }
    }
}
