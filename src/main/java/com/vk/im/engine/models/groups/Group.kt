/*
 * Holds a community's id, name, picture, type and verified flag; the other arguments are not
 * stored.
 */
package com.vk.im.engine.models.groups

import com.vk.im.engine.models.ImageList

enum class GroupType { GROUP }

/** A community as the messenger shows one; the arguments it has no use for yet are taken and left. */
class Group(
    val id: Int,
    val name: String,
    domain: String?,
    val imageList: ImageList,
    val type: GroupType,
    isClosed: Boolean,
    val isVerified: Boolean,
    updateTime: Long,
    status: String?,
    membersCount: Int,
    hash: Int,
    extra: Any?
)
