/*
 * Maps one page of friend recommendations to paged list items. On the first page it passes the
 * result's info to the fragment. When that page has profiles, it heads the list with a title: one
 * carrying the count of leading incoming profiles if the page opens with incoming ones, otherwise
 * the others title. Each profile then becomes a request item, and an others title marks where the
 * leading incoming run ends.
 */
package com.vk.friends.recommendations

import com.vk.api.friends.FriendsGetRecommendationsWithMutual
import com.vk.lists.PaginationHelper
import com.dalsaza.lite.R
import com.dalsaza.lite.data.VKFromList
import io.reactivex.functions.Function

internal class RecommendationsMapper : Function<FriendsGetRecommendationsWithMutual.Result, VKFromList<Item>> {
    private lateinit var fragment: FriendsRecommendationsFragment
    private lateinit var startFrom: String
    private var helper: PaginationHelper? = null

    constructor(fragment: FriendsRecommendationsFragment, helper: PaginationHelper?, startFrom: String) {
        this.fragment = fragment
        this.helper = helper
        this.startFrom = startFrom
    }

    @Throws(Exception::class)
    override fun apply(result: FriendsGetRecommendationsWithMutual.Result): VKFromList<Item> {
        // the info is only taken from the first page
        if (helper == null || helper!!.nextFrom.isNullOrEmpty() || helper!!.nextFrom == "0")
            // This runs only when there is no helper, or when its next-from token is empty or "0",
            // so later pages leave the first page's info in place.
            FriendsRecommendationsFragment.setInfo(fragment, result.info)
        val responseWithoutInfo = result.profiles
        val list = VKFromList<Item>(responseWithoutInfo.from)
        // An empty startFrom marks the first page; later pages get no titles at all, not even the
        // others title in the loop below.
        if (startFrom.isNullOrEmpty() && !responseWithoutInfo.isEmpty()) {
            if (responseWithoutInfo[0].isIncoming) {
                // count the leading incoming profiles
                var incoming = 0
                for ((counter, i) in responseWithoutInfo.withIndex()) {
                    if (i.isIncoming) {
                        incoming++
                    }
                    if (!i.isIncoming) {
                        // Setting incoming to the index of the first non-incoming profile gives
                        // the same count; for example, flags in, in, out, in give 2, while a page
                        // of only incoming profiles keeps the full size from the increments.
                        incoming = counter
                        break
                    }
                }
                list.add(Item(Item.Type.TITLE, titleRes = R.string.section_title_recommendations, count = incoming))
            } else {
                list.add(Item(Item.Type.TITLE, titleRes = R.string.section_title_others))
            }
        }
        // This is true only on a first page that opens with incoming profiles, so the others title
        // below can be added just once.
        var isIncoming = startFrom.isNullOrEmpty() && !responseWithoutInfo.isEmpty() && responseWithoutInfo[0].isIncoming
        for (i in responseWithoutInfo) {
            if (isIncoming && !i.isIncoming) {
                isIncoming = false
                list.add(Item(Item.Type.TITLE, titleRes = R.string.section_title_others))
            }
            list.add(Item(Item.Type.REQUEST, profile = i))
        }
        return list
    }
}
