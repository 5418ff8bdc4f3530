/*
 * Builder chains setters into the args; onCreateView turns them into query parameters on the
 * report URL and loads it in a fresh WebView, which it returns as the screen.
 */
package com.vk.webapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.newsfeed.entries.ShitAttachment
import com.vk.navigation.Navigator

/** The report form of the site for something (type "ad": an ad, by its network data; else an item by owner and id), in a web view. */
class ReportFragment : FragmentImpl() {
    class Builder : Navigator(ReportFragment::class.java) {
        fun setType(type: String) = apply { args.putString("type", type) }

        fun setEntry(adData: String, ad: ShitAttachment) = apply {
            args.putString("ad_data", adData)
            args.putInt("ad_id", ad.id)
        }

        fun setItem(ownerId: Int, itemId: Int) = apply {
            args.putInt("owner_id", ownerId)
            args.putInt("item_id", itemId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val web = WebView(inflater.context)
        // With no args an empty Bundle is read, so no ad_data or item parameter is added.
        val args = arguments ?: Bundle()
        val url = android.net.Uri.parse(URL).buildUpon().appendQueryParameter("type", args.getString("type"))
        args.getString("ad_data")?.let { url.appendQueryParameter("ad_data", it) }
        // The item goes as owner_item, both parts set by setItem; owner -5 with item 42 gives
        // item=-5_42.
        if (args.containsKey("item_id")) url.appendQueryParameter("item", "${args.getInt("owner_id")}_${args.getInt("item_id")}")
        web.loadUrl(url.build().toString())
        return web
    }

    companion object {
        const val URL = "https://vk.com/report"
    }
}
