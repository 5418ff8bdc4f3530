/*
 * Holds one shared NotificationCenter for feed events, plus the event ids it is sent with. Senders
 * pass an id and an object, as RecommendedProfilesHolder does with ENTRY_HIDDEN.
 */
package com.vk.newsfeed.controllers

import com.vk.attachpicker.events.NotificationCenter

/** The feed's event bus. */
object NewsfeedController {
    /** An entry the user hid (ad, notification, card): the feed drops it. */
    const val ENTRY_HIDDEN = 100

    /** A post was published: the feed looks for fresh news. */
    const val POST_PUBLISHED = 101

    /** An article's fave state changed (a FaveEntry). */
    const val FAVE_CHANGED = 117

    @JvmField
    val notifications = NotificationCenter()
}
