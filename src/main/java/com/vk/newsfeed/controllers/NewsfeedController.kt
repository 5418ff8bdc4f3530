package com.vk.newsfeed.controllers

import com.vk.attachpicker.events.NotificationCenter

/** The news feed's events that screens showing the same entries follow (102: an entry changed). */
object NewsfeedController {
    @JvmStatic
    val notifier = NotificationCenter()
}
