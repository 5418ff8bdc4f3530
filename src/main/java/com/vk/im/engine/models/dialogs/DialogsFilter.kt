/*
 * Maps numeric ids to the three dialog filters; fromId throws IllegalArgumentException on an
 * unknown id, while fromIdOrDefault returns the caller's default instead.
 */
package com.vk.im.engine.models.dialogs

enum class DialogsFilter(val id: Int) {

    MAIN(0),

    UNREAD(1),

    REQUESTS(2);

    companion object {
        fun fromId(id: Int): DialogsFilter {
            return values().find { it.id == id } ?: throw IllegalArgumentException("Illegal id value: $id")
        }

        fun fromIdOrDefault(id: Int, defaultValue: DialogsFilter): DialogsFilter {
            return values().find { it.id == id } ?: defaultValue
        }
    }

}
