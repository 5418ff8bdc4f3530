/*
 * Builds the post editor view from its arguments and publishes on demand. The text and media URIs
 * come from the Builder arguments, and the chosen place arrives through onActivityResult and is
 * kept in a field. Publish hands the text, media and place to a PostPublisher, with a callback
 * that closes the screen on success or shows the API error on failure. The poster path first
 * fetches an upload server and maps it to an attachment before sending.
 */
package com.vk.newsfeed.posting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.utils.PostPublisher
import com.vk.api.base.ApiUtils
import com.vk.api.poster.PosterGetUploadServer
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.GeoLocation
import com.vk.extensions.setVisible
import com.vk.mediastore.system.MediaStoreEntry
import com.vk.navigation.Navigator
import com.vk.newsfeed.posting.attachments.PostingAttachLocationFragment
import com.vk.newsfeed.posting.dto.PostingRequestParams

/**
 * The post editor: the text and media it was opened with; "Place" picks a place
 * (PostingAttachLocationFragment), shown under the text; "Publish" posts it all through the
 * PostPublisher that opened the editor, then closes. A text without media may go as a poster: the
 * text on a background, uploaded first, whose photo is the post.
 */
class PostingFragment : FragmentImpl() {
    class Builder(text: String?, media: List<MediaStoreEntry>) : Navigator(PostingFragment::class.java) {
        init {
            args.putString("text", text)
            // Only each entry's media URI is stored, as a parcelable list that onCreateView reads
            // back under the "media" key.
            args.putParcelableArrayList("media", ArrayList(media.map { it.media }))
        }
    }

    /**
     * The last picked place; it stays null until a pick succeeds, and is sent as it is when
     * publishing.
     */
    private var place: GeoLocation? = null
    private var placeView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.posting_fragment, container, false)
        val message = view.findViewById<EditText>(R.id.posting_text)
        // Missing arguments give an empty media list, which hides the media count and shows the
        // poster option.
        val media = arguments?.getParcelableArrayList<Uri>("media").orEmpty()
        message.setText(arguments?.getString("text"))
        view.findViewById<TextView>(R.id.posting_media).apply {
            text = resources.getQuantityString(R.plurals.posting_media, media.size, media.size)
            setVisible(media.isNotEmpty())
        }
        placeView = view.findViewById(R.id.posting_place)
        view.findViewById<View>(R.id.posting_place_button).setOnClickListener {
            // The picker is opened for a result with REQUEST_PLACE, and its answer comes back in
            // onActivityResult below.
            Navigator(PostingAttachLocationFragment::class.java).startForResult(this, REQUEST_PLACE)
        }
        val poster = view.findViewById<CheckBox>(R.id.posting_poster)
        poster.setVisible(media.isEmpty())
        view.findViewById<View>(R.id.posting_publish).setOnClickListener {
            // Uses the waiting publisher if one is set, or else a new one built with null. pending
            // is cleared only after a successful send.
            val publisher = PostPublisher.pending ?: PostPublisher(null)
            val onDone: (VKApiExecutionException?) -> Unit = { ex ->
                if (ex == null) {
                    PostPublisher.pending = null
                    finish()
                } else {
                    activity?.let { ApiUtils.showError(it, ex) }
                }
            }
            // Both conditions are checked, so a poster is never sent together with media.
            if (poster.isChecked && media.isEmpty()) {
                // The message text goes into the poster upload, so the post itself is sent with
                // empty text and the poster attachment. A failure that is not an API error is
                // wrapped with code -1 so that onDone can show it.
                PosterGetUploadServer().toObservable().flatMap(UploadLinkMapper(PostingRequestParams(message.text.toString(), POSTER_BACKGROUND), 0))
                        .subscribe({ publisher.send("", it.toAttachment(), place, onDone) }, { onDone(it as? VKApiExecutionException ?: VKApiExecutionException(-1, it.message)) })
            } else {
                // The media URIs are joined with commas into one string; for example, URIs a and b
                // give a,b.
                publisher.send(message.text.toString(), media.joinToString(","), place, onDone)
            }
        }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes, cancelled picks and results without data are ignored.
        if (requestCode == REQUEST_PLACE && resultCode == Activity.RESULT_OK && data != null) {
            val picked = data.getParcelableExtra<GeoLocation>("place")
            place = picked
            // Shows the place's title, or the address extra when no place came back or its title
            // is null.
            placeView?.text = picked?.title ?: data.getStringExtra("address")
            placeView?.setVisible(true)
        }
    }

    companion object {
        private const val REQUEST_PLACE = 15
        private const val POSTER_BACKGROUND = 1
    }
}
