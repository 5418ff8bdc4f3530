/*
 * Collects an event's fields in the order they were first set, and writes them with the owner id
 * to the log on send; each setter returns the event for chaining.
 */
package com.vk.profile.tracker

import android.util.Log

/** One analytics event of a community page (uid: the page's owner); send() logs it, as the app keeps no statistics server. */
class CommunityScreenEvent(private val uid: Int) {
    /**
     * Setting a key twice replaces its value but keeps its first position. For example, owner -5
     * with action app_click and value 7 logs "owner -5 {action=app_click, value=7}".
     */
    private val fields = LinkedHashMap<String, String?>()

    fun setScreen(screen: String?) = apply { fields["screen"] = screen }

    fun setAction(action: String?) = apply { fields["action"] = action }

    fun setTarget(target: String?) = apply { fields["target"] = target }

    fun setId(id: String?) = apply { fields["id"] = id }

    fun setValue(value: String?) = apply { fields["value"] = value }

    fun send() {
        Log.i("CommunityScreen", "owner $uid $fields")
    }
}
