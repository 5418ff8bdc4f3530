/*
 * Describes one row of the recommendations list: titles use titleRes and count, person rows use
 * profile.
 */
package com.vk.friends.recommendations

import com.vk.api.friends.FriendsGetRecommendationsWithMutual

/** A row of the recommendations: a section title (with a count, 0: none) or a person. */
class Item(val type: Type, val titleRes: Int = 0, val count: Int = 0, val profile: FriendsGetRecommendationsWithMutual.Profile? = null) {
    /**
     * The ordinals serve as view types, so reordering the constants changes them.
     */
    enum class Type { TITLE, REQUEST }
}
