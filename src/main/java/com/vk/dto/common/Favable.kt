/*
 * Exposes a mutable bookmarked flag that implementing types read and set.
 */
package com.vk.dto.common

/** Something the user can keep in their bookmarks. */
interface Favable {
    var isFaved: Boolean
}
