package com.vk.profile.data

/** The profile section counters made so far, by tag and by tracker id. */
object ProfileCounters1 {
    private val byTag = HashMap<String, ProfileCounters>()
    private val byId = HashMap<Int, ProfileCounters>()

    fun countersByTag(): MutableMap<String, ProfileCounters> = byTag

    fun countersById(): MutableMap<Int, ProfileCounters> = byId
}
