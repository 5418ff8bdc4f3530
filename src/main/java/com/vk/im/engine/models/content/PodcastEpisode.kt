/*
 * Holds a podcast episode for its attachment; the title and picture may be absent.
 */
package com.vk.im.engine.models.content

import com.vk.dto.common.Image

class PodcastEpisode(val id: Int, val ownerId: Int, val artist: String, val title: String?, val image: Image?)
