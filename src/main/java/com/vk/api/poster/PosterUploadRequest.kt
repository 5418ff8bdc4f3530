/*
 * Uploads outside the ApiRequest base: a plain GET of the given link with the type appended,
 * parsed and error-checked as ApiManager does. The Observable does nothing until subscribed and
 * sets no scheduler, so it runs on the subscribing thread.
 */
package com.vk.api.poster

import com.vk.api.sdk.exceptions.VKApiExecutionException
import io.reactivex.Observable
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads a poster (a text on a background, both named in the upload link) of the type (0 a post)
 * to the link's server; the answer is the poster's photo.
 */
class PosterUploadRequest(private val link: String, private val type: Int) {
    fun toObservable(): Observable<PosterUpload.Result> = Observable.fromCallable {
        // The link must already carry a query, since type is appended with "&".
        val url = URL("$link&type=$type")
        val json = try {
            val connection = url.openConnection() as HttpURLConnection
            JSONObject(connection.inputStream.use { it.readBytes() }.toString(Charsets.UTF_8))
        } catch (e: IOException) {
            throw VKApiExecutionException(-1, e.message)
        }
        json.optJSONObject("error")?.let { throw VKApiExecutionException(it.optInt("error_code"), it.optString("error_msg")) }
        PosterUpload.Result(json.getJSONObject("response"))
    }
}
