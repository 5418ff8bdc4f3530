/*
 * A catalog block model, built from a JSON object with an id, a title and an items array of
 * playlists.
 */
package com.vk.catalog.core.model

import com.vk.dto.music.Playlist
import org.json.JSONObject

/** A block of the catalog: its title and the playlists it offers, each with imagesCount images (its cover). */
class Block(val id: Long, val title: String, val playlists: List<Playlist>) {
    /**
     * getLong, getString and getJSONArray throw JSONException when a key is missing, so a
     * malformed block fails as a whole. An empty items array gives an empty list.
     */
    constructor(json: JSONObject) : this(json.getLong("id"), json.getString("title"),
            json.getJSONArray("items").let { items -> (0 until items.length()).map { Playlist(items.getJSONObject(it)) } })

    val itemsCount: Int
        get() = playlists.size

    /**
     * Each playlist has one image, so image index i maps straight to playlists[i]. For example,
     * index 2 gives playlists[2 / 1], which is playlists[2].
     */
    val imagesCount = 1

    /** Image index % imagesCount of item index / imagesCount, at the size in pixels. */
    fun getImageUrl(index: Int, size: Int): String? = playlists[index / imagesCount].getPhoto(size)
}
