/*
 * Holds one PostsBridge that wraps a video in a feed entry and returns the post screen's builder,
 * unopened, for the caller to configure and open.
 */
package com.vk.bridges

import com.vk.dto.common.VideoFile
import com.vk.dto.newsfeed.entries.Videos
import com.vk.wall.post.PostViewFragment

/** Opens posts for the shared modules. */
interface PostsBridge {
    /** The post screen of the video's entry. */
    fun forVideo(video: VideoFile): PostViewFragment.Builder
}

object PostsBridgeHolder {
    private val bridge = object : PostsBridge {
        override fun forVideo(video: VideoFile) = PostViewFragment.Builder(Videos.fromVideo(video))
    }

    @JvmStatic
    fun get(): PostsBridge = bridge
}
