/*
 * Lets screens reach the users and share helpers through the interface, always backed by the
 * ImBridge singleton.
 */
package com.vk.im.ui.bridges

/** What the messenger's screens take from the app. */
interface ImUiBridges {
    fun getUsersBridge(): ImBridge.UsersBridge

    fun share(): ImBridge.ShareBridge
}

/** The app's bridges. */
object ImUiBridgesHolder {
    @JvmStatic
    fun get(): ImUiBridges = ImBridge.getInstance()
}
