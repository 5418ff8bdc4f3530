/*
 * Each id is sent as the item type and compared with the saved tab.
 */
package com.vk.fave.entities

/** A kind of bookmark, by the server's item_type. */
enum class FaveType(val id: String) {
    PAGE("page"),
    LINK("link")
}
