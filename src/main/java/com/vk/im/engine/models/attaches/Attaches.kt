/*
 * Models each kind of message attachment the parser builds. All share the Attach base, with its
 * server id and a localId set after parsing. Pictures come as ImageList, and dates are in ms.
 */
package com.vk.im.engine.models.attaches

import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.content.PodcastEpisode

/** Something attached to a message; localId tells the attachments of a screen apart. */
abstract class Attach {
    /**
     * Stays 0 until ImApiParser.attach gives a number from its shared counter.
     */
    var localId = 0
    abstract val id: Int
}

enum class AttachSyncState { DONE, UPLOAD_REQUIRED, REJECTED }

/** The kinds of attachments a dialog's history lists, by the server's names. */
enum class MediaType(val apiName: String) { PHOTO("photo"), DOC("doc"), AUDIO("audio") }

class AttachImage(override val id: Int, val ownerId: Int, val imageList: ImageList, val date: Long) : Attach()

/** A document; date in ms. */
class AttachDoc(override val id: Int, val ownerId: Int, val title: String, val extension: String, val size: Int,
                val date: Long, val url: String, val previewImage: ImageList) : Attach() {
    /**
     * True when the document has at least one preview size.
     */
    fun hasPreview() = !previewImage.hasNoImages()
}

class AttachAudio(override val id: Int, val ownerId: Int, val artist: String, val title: String, val duration: Int, val url: String) : Attach()

/** A voice message: its length in seconds, the loudness over it (0..31 each) and where it plays from. */
class AttachAudioMsg(override val id: Int, val ownerId: Int, val duration: Int, val waveForm: ByteArray, val url: String) : Attach()

class AttachSticker(override val id: Int, val imageList: ImageList) : Attach()

/**
 * ImApiParser passes null for the local picture.
 */
class AttachVideo(override val id: Int, val ownerId: Int, val title: String, val duration: Int,
                  val remoteImage: ImageList, val localImage: ImageList?) : Attach()

class AttachArticle(override val id: Int, val ownerId: Int, val title: String, val url: String) : Attach()

class AttachLinkAmp(val url: String, val rawUrl: String)

class AttachLink(val url: String, val title: String, val caption: String, val buttonText: String, val imageList: ImageList,
                 val article: AttachArticle?, val amp: AttachLinkAmp?) : Attach() {
    /**
     * Links have no server id here, so every link reports 0.
     */
    override val id get() = 0
}

class AttachGiftSimple(override val id: Int, val imageList: ImageList) : Attach()

class AttachGraffiti(override val id: Int, val remoteImageList: ImageList, val localImageList: ImageList?) : Attach()

/** An audio playlist, or an album when isAlbum. */
class AttachPlaylist(override val id: Int, val ownerId: Int, val title: String, val isAlbum: Boolean, val imageList: ImageList) : Attach()

class AttachPodcastEpisode(val episode: PodcastEpisode) : Attach() {
    /**
     * Taken from the wrapped episode, so the two ids never differ.
     */
    override val id get() = episode.id
}
