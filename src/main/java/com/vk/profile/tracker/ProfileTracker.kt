package com.vk.profile.tracker

/** Analytics of profile pages. */
object ProfileTracker {
    @JvmStatic
    fun trackAppClick(ownerId: Int, appId: Int) = CommunityScreenEvent(ownerId).setAction("app_click").setValue(appId.toString()).send()

    @JvmStatic
    fun trackLocationPermission(granted: Boolean) = CommunityScreenEvent(0).setAction("location_permission").setValue(granted.toString()).send()
}
