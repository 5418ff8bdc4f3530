/*
 * Builds an account.getBanned call for one page of blocked users and turns the reply into
 * UserProfile objects plus the server's full count.
 */
package com.dalsaza.lite.api.account

import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** A page of the signed-in account's blacklist. */
class AccountGetBanned(offset: Int, count: Int) : ApiRequest<`AccountGetBanned$Result`>("account.getBanned") {
    init {
        paramInt("offset", offset)
        paramInt("count", count)
        paramString("fields", "photo_100,online")
    }

    override fun parseResponse(json: JSONObject): `AccountGetBanned$Result` {
        val response = json.getJSONObject("response")
        val profiles = response.getJSONArray("profiles")
        val users = VKList<UserProfile>()
        for (i in 0 until profiles.length()) {
            users.add(UserProfile(profiles.getJSONObject(i)))
        }
        // total is the server's count of all blocked users, not this page's size: with offset 0,
        // count 20 and 45 blocked, the list holds 20 and total is 45.
        users.total = response.getInt("count")
        return `AccountGetBanned$Result`(users)
    }
}
