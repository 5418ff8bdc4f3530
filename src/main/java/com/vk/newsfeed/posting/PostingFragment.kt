package com.vk.newsfeed.posting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.utils.PostPublisher
import com.vk.api.base.ApiUtils
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.GeoLocation
import com.vk.extensions.setVisible
import com.vk.mediastore.system.MediaStoreEntry
import com.vk.navigation.Navigator
import com.vk.newsfeed.posting.attachments.PostingAttachLocationFragment

/**
 * The post editor: the text and media it was opened with; "Place" picks a place
 * (PostingAttachLocationFragment), shown under the text; "Publish" posts it all through the
 * PostPublisher that opened the editor, then closes.
 */
class PostingFragment : FragmentImpl() {
    class Builder(text: String?, media: List<MediaStoreEntry>) : Navigator(PostingFragment::class.java) {
        init {
            args.putString("text", text)
            args.putParcelableArrayList("media", ArrayList(media.map { it.media }))
        }
    }

    private var place: GeoLocation? = null
    private var placeView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.posting_fragment, container, false)
        val message = view.findViewById<EditText>(R.id.posting_text)
        val media = arguments?.getParcelableArrayList<Uri>("media").orEmpty()
        message.setText(arguments?.getString("text"))
        view.findViewById<TextView>(R.id.posting_media).apply {
            text = resources.getQuantityString(R.plurals.posting_media, media.size, media.size)
            setVisible(media.isNotEmpty())
        }
        placeView = view.findViewById(R.id.posting_place)
        view.findViewById<View>(R.id.posting_place_button).setOnClickListener {
            Navigator(PostingAttachLocationFragment::class.java).startForResult(this, REQUEST_PLACE)
        }
        view.findViewById<View>(R.id.posting_publish).setOnClickListener {
            (PostPublisher.pending ?: PostPublisher(null)).send(message.text.toString(), media.joinToString(","), place) { ex ->
                if (ex == null) {
                    PostPublisher.pending = null
                    finish()
                } else {
                    activity?.let { ApiUtils.showError(it, ex) }
                }
            }
        }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_PLACE && resultCode == Activity.RESULT_OK && data != null) {
            val picked = data.getParcelableExtra<GeoLocation>("place")
            place = picked
            placeView?.text = picked?.title ?: data.getStringExtra("address")
            placeView?.setVisible(true)
        }
    }

    companion object {
        private const val REQUEST_PLACE = 15
    }
}
