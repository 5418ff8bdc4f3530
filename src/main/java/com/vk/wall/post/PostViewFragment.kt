/*
 * Shows the entry as a single TextView. Builder puts the entry and, through setReferrer, a
 * referrer; build returns the same builder as a Navigator, which lets the calls chain.
 */
package com.vk.wall.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Videos
import com.vk.navigation.Navigator

/** One feed entry on its own screen (arg "entry"): for a video, its title. */
class PostViewFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing arg, or an entry that is not Videos, leaves the text empty, as does any null
        // on the way to the title.
        val entry = arguments?.get("entry") as? Videos
        return TextView(inflater.context).apply { text = entry?.attachment()?.videoFile()?.title }
    }

    class Builder(entry: NewsEntry) : Navigator(PostViewFragment::class.java) {
        init {
            args.putSerializable("entry", entry)
        }

        /** The screen the post is opened from. */
        fun setReferrer(referrer: String?): Builder {
            args.putString("referrer", referrer)
            return this
        }

        fun build(): Navigator = this
    }
}
