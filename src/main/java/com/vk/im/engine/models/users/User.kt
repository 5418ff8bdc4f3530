/*
 * Models a user with the names, picture and presence the messenger reads, and serves formatters
 * through Profile.
 */
package com.vk.im.engine.models.users

import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.Online
import com.vk.im.engine.models.Profile

enum class UserSex { FEMALE, MALE }

/** A user as the messenger shows one; the arguments it has no use for yet are taken and left. */
class User(
    val id: Int,
    firstNameGen: String?,
    lastNameGen: String?,
    val domain: String,
    val sex: UserSex,
    val imageList: ImageList,
    isBlocked: Boolean,
    isDeactivated: Boolean,
    val hasMobile: Boolean,
    isVerified: Boolean,
    private val online: Online,
    private var lastSeen: Long,
    val firstName: String,
    val lastName: String,
    firstNameAcc: String?,
    lastNameAcc: String?,
    isFriend: Boolean,
    isClosed: Boolean,
    birthday: Long,
    appId: Int,
    status: String?,
    canCall: Boolean,
    canWrite: Boolean,
    hash: Int,
    extra: Any?
) : Profile {
    /**
     * Trimmed so a missing name leaves no stray space: "Ann" and "" give "Ann".
     */
    val fullName get() = "$firstName $lastName".trim()

    override fun getOnline() = online

    override fun getLastSeen() = lastSeen

    /**
     * The parser sets it after building the user, in ms converted from the answer's seconds.
     */
    fun setLastSeen(time: Long) {
        lastSeen = time
    }
}
