/*
 * Fetches a page of an owner's playlists by cursor: the answer's next_from is stored on the list
 * for the following call, and the owner's details come along when the server sends them.
 */
package com.vk.api.audio

import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import com.vk.dto.music.Playlist
import com.vk.dto.music.PlaylistOwner
import com.vk.dto.music.UserPlaylists
import org.json.JSONObject

/** A page of the owner's playlists (owner 0: the current user), from startFrom ("" for the first). */
class AudioGetPlaylists(ownerId: Int, startFrom: String, count: Int) : ApiRequest<UserPlaylists>("audio.getPlaylists") {
    init {
        paramInt("owner_id", ownerId)
        paramString("start_from", startFrom)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject): UserPlaylists {
        val response = json.getJSONObject("response")
        val playlists = VKList(response) { Playlist(it) }
        playlists.nextFrom = response.optString("next_from")
        // An answer without an owner object gives a null owner rather than a parse error.
        return UserPlaylists(response.optJSONObject("owner")?.let { PlaylistOwner(it) }, playlists)
    }
}
