/*
 * Holds the engine's plain value types: pictures and their sizes, members, weights and online
 * states. It also holds the wrappers through which screens read users and values that may be
 * unknown.
 */
package com.vk.im.engine.models

import android.util.SparseArray
import com.vk.im.engine.models.users.User

/** One size of a picture. */
class Image(val width: Int, val height: Int, val url: String)

/** The sizes a picture comes in. */
class ImageList(images: List<Image> = emptyList()) : Iterable<Image> {
    /**
     * Copied, so later changes to the given list do not reach this one.
     */
    private val images = ArrayList(images)

    constructor(image: Image) : this(listOf(image))

    constructor(other: ImageList) : this(other.images)

    override fun iterator() = images.iterator()

    fun hasNoImages() = images.isEmpty()

    /**
     * Largest and smallest are by area, width times height; both are null when the list is empty.
     */
    val largestImage: Image? get() = images.maxByOrNull { it.width * it.height }

    val smallestImage: Image? get() = images.minByOrNull { it.width * it.height }
}

enum class Online { NONE, WEB, MOBILE, VK_MOBILE }

enum class MemberType { USER, GROUP }

/** Who wrote a message or is mentioned: a user or a group. */
class Member(private val type: MemberType, private val id: Int) {
    fun memberType() = type

    fun memberId() = id
}

/** What the formatters read of a user. */
interface Profile {
    fun getOnline(): Online

    /** When the user was last online, in ms; 0 when not known. */
    fun getLastSeen(): Long
}

/** The users a screen shows, by id. */
class ProfilesInfo(users: Collection<User> = emptyList()) {
    /**
     * Users are kept by id, and a repeated id keeps the last user given.
     */
    private val users = Users().apply { users.forEach { put(it.id, it) } }

    fun getUsers() = users

    class Users : SparseArray<User>() {
        fun getCached(id: Int): User? = get(id)
    }
}

/** Where a command takes its data: what the engine keeps, or the server. */
enum class Source { CACHE, NETWORK }

/** How the engine stands with the server. */
enum class SyncState { DISCONNECTED, CONNECTING, REFRESHING, CONNECTED }

/** A value that may be unknown yet. */
class EntityValue<T>(val value: T?) {
    /**
     * Empty only for a null value; 0 counts as known.
     */
    fun isEmpty() = value == null
}

enum class Direction { BEFORE, AFTER }

/** The place of a message in its history: later messages weigh more. */
data class Weight(val value: Long) : Comparable<Weight> {
    /**
     * Ordered by value alone, which is what the history TreeMaps sort on.
     */
    override fun compareTo(other: Weight) = value.compareTo(other.value)
}
