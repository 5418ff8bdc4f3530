package com.vk.analytics.eventtracking

/** An analytics event: its name and values. */
class Event(val name: String, val params: Map<String, Any>)
