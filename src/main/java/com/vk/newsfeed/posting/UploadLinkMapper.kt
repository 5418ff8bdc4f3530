/*
 * Turns an upload link into a poster upload request. The posting text and background id are
 * appended to the link as query parameters. The request runs on the background scheduler, and its
 * results are delivered on the Android main thread.
 */
package com.vk.newsfeed.posting

import android.net.Uri
import com.vk.api.poster.PosterUpload
import com.vk.api.poster.PosterUploadRequest
import com.vk.core.executors.VkExecutors
import com.vk.newsfeed.posting.dto.PostingRequestParams

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers

internal class UploadLinkMapper(private val params: PostingRequestParams, private val type: Int) : Function<String, Observable<PosterUpload.Result>> {
    override fun apply(uploadLink: String): Observable<PosterUpload.Result> {
        // An empty link throws before any request is built or started.
        if (uploadLink.isEmpty()) {
            throw IllegalArgumentException("upload link is null or empty")
        }
        // Each line break in the text becomes the two characters backslash and n before it is
        // encoded and appended.
        val linkWithText = uploadLink + "&text=" + Uri.encode(params.text.replace("\n", "\\n")) + "&bkg_id=" + params.backgroundId
        return PosterUploadRequest(linkWithText, type).toObservable().subscribeOn(VkExecutors.backgroundScheduler).observeOn(AndroidSchedulers.mainThread())
    }
}
