package com.vk.dto.common

/** Something the user may keep in bookmarks. */
interface Favable {
    var isFaved: Boolean
}
