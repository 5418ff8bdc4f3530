/*
 * Binds an ad attachment's title and text into an ad card and wires taps to the AdHolder base: a
 * tap on the card opens the ad, and the more button shows its overflow menu anchored to that
 * button.
 */
package com.vk.newsfeed.holders

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.dto.newsfeed.entries.ShitAttachment

/** An ad card: its title and text; a tap opens the ad, the more button its menu. */
class AdPostHolder(parent: ViewGroup) : AdHolder(R.layout.news_ad, parent) {
    private val title = findView(R.id.news_ad_title) as TextView
    private val text = findView(R.id.news_ad_text) as TextView

    init {
        itemView.setOnClickListener { openAd() }
        findView(R.id.news_ad_more).setOnClickListener { showOverflowMenu(it) }
    }

    override fun onBind(item: ShitAttachment) {
        title.text = item.title
        text.text = item.text
    }
}
