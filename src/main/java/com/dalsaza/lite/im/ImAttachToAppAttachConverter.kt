package com.dalsaza.lite.im

import android.util.SparseArray

import com.vk.auth.api.VKAccount
import com.vk.dto.articles.Article
import com.vk.dto.common.Attachment
import com.vk.dto.common.ImageSize
import com.vk.dto.common.VideoFile
import com.vk.dto.music.Artist
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.dto.music.Thumb
import com.vk.dto.newsfeed.Owner
import com.vk.dto.photo.Photo
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachArticle
import com.vk.im.engine.models.attaches.AttachArtist
import com.vk.im.engine.models.attaches.AttachAudio
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachLink
import com.vk.im.engine.models.attaches.AttachLinkAmp
import com.vk.im.engine.models.attaches.AttachMap
import com.vk.im.engine.models.attaches.AttachPlaylist
import com.vk.im.engine.models.attaches.AttachPodcastEpisode
import com.vk.im.engine.models.attaches.AttachPoll
import com.vk.im.engine.models.attaches.AttachSyncState
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.attaches.AttachWall
import com.vk.im.engine.models.attaches.AttachWallReply
import com.vk.im.engine.models.content.PodcastEpisode
import com.vk.im.engine.utils.ImAttachUtils
import com.vk.im.engine.utils.ImVideoPreviewUtils
import com.dalsaza.lite.api.Document
import com.dalsaza.lite.api.video.VideoSave
import com.dalsaza.lite.attachments.ArticleAttachment
import com.dalsaza.lite.attachments.AudioArtistAttachment
import com.dalsaza.lite.attachments.AudioAttachment
import com.dalsaza.lite.attachments.AudioPlaylistAttachment
import com.dalsaza.lite.attachments.DocumentAttachment
import com.dalsaza.lite.attachments.GeoAttachment
import com.dalsaza.lite.attachments.LinkAttachment
import com.dalsaza.lite.attachments.PendingDocumentAttachment
import com.dalsaza.lite.attachments.PendingPhotoAttachment
import com.dalsaza.lite.attachments.PendingVideoAttachment
import com.dalsaza.lite.attachments.PhotoAttachment
import com.dalsaza.lite.attachments.PodcastAttachment
import com.dalsaza.lite.attachments.PollAttachment
import com.dalsaza.lite.attachments.PostAttachment
import com.dalsaza.lite.attachments.PostReplyAttachment
import com.dalsaza.lite.attachments.VideoAttachment
import com.dalsaza.lite.data.Friends
import com.dalsaza.lite.data.Groups
import com.dalsaza.lite.upload.Upload

import kotlin.math.max

object ImAttachToAppAttachConverter {

    /**
     * Returns null for any attach type without a branch below, so callers must handle null. Any
     * non-null result carries the source attach's localId.
     */
    fun toAppAttachment(attach: Attach): Attachment? {
        // The when picks the first `is` check that matches, and ?.also runs only on a non-null
        // result, so a null is returned as is.
        return when (attach) {
            is AttachImage -> toAttachmentFromImage(attach)
            is AttachVideo -> toVideoAttachment(attach)
            is AttachDoc -> toDocumentAttachment(attach)
            is AttachWall -> toPostAttachment(attach)
            is AttachWallReply -> toPostReplyAttachment(attach)
            is AttachPlaylist -> toPlaylistAttachment(attach)
            is AttachArtist -> toArtistAttachment(attach)
            is AttachMap -> toGeoAttachment(attach)
            is AttachAudio -> toAudioAttachment(attach)
            is AttachLink -> toLinkAttachment(attach)
            is AttachArticle -> toArticleAttachment(attach)
            is AttachPoll -> toPollAttachment(attach)
            is AttachPodcastEpisode -> toPodcastAttachment(attach)
            else -> null
        }?.also { it.setLocalId(attach.localId) }
    }

    /**
     * Uses the width of each size to choose URLs: the narrowest becomes thumbUrl and the widest
     * becomes fullUrl. For widths 130, 604 and 1280, the thumb is the 130 URL and the full URL is
     * the 1280 one. An empty size list gives "" for both.
     */
    fun toPhoto(image: com.vk.dto.common.Image): Photo {
        return Photo(image).apply {
            isLiked = false
            canComment = false
            canRepost = false
            isFromIm = true
            thumbUrl = image.images.minByOrNull { it.width }?.url.orEmpty()
            fullUrl = image.images.maxByOrNull { it.width }?.url.orEmpty()
        }
    }

    /**
     * Keeps the input order and gives one Photo per AttachImage through toPhotoFromImage.
     */
    @JvmStatic
    fun toPhotos(attachList: List<AttachImage>): List<Photo> {
        return attachList.map { toPhotoFromImage(it) }
    }

    /**
     * Keeps the input order through toPhotoFromDoc. Each doc must have either a local image or a
     * remote image, because that converter dereferences one of them with !!.
     */
    @JvmStatic
    fun toPhotosFromDocs(attachList: List<AttachDoc>): List<Photo> {
        return attachList.map { toPhotoFromDoc(it) }
    }

    /**
     * A negative id means a group, looked up by its absolute value: -42 reads Groups.getById(42),
     * while 42 reads Friends.getById(42).
     */
    @JvmStatic
    fun toOwner(id: Int): Owner {
        val isGroup = id < 0
        // Starts with an empty name and photo. If the lookup finds nothing, setLoaded(false) is
        // applied and the name and photo stay "".
        return Owner(id, "", "", null).apply {
            if (isGroup) {
                Groups.getById(-id).let { group ->
                    setLoaded(group != null)
                    setName(if (group != null) group.name else "")
                    setPhoto(if (group != null) group.photo else "")
                }
            } else {
                Friends.getById(id).also { profile ->
                    setLoaded(profile != null)
                    setName(if (profile != null) VKAccount.getFullName(profile) else "")
                    setPhoto(if (profile != null) profile.photo else "")
                }
            }
        }
    }

    /**
     * Builds an Article from a link that has an AMP version. The id, owner, title, date and url
     * are placeholders. The link's title goes into subtitle and its url into viewUrl, the AMP URLs
     * come from amp, and needCheckUrl is always true.
     */
    @JvmStatic
    fun toArticleFromLink(attach: AttachLink, amp: AttachLinkAmp): Article {
        val id = 0
        val ownerId = 0
        val title = ""
        val date = 0L
        val subtitle = attach.title
        val url = ""
        val owner: Owner? = null
        val viewUrl = attach.url
        val accessKey = attach.accessKey
        val state = "available"
        val stateTitle: String? = null
        val ampUrl = amp.url
        val ampRawUrl = amp.rawUrl
        val needCheckUrl = true
        return Article(id, ownerId, title, date, subtitle, url, owner, viewUrl, accessKey, state, stateTitle, ampUrl, ampRawUrl, needCheckUrl)
    }

    /**
     * Copies the article fields, but date is always 0, state is always "available" and stateTitle
     * is null. The owner is resolved from the local group and friend lookups through toOwner, so
     * it may come back with loaded set to false.
     */
    @JvmStatic
    fun toArticle(attach: AttachArticle): Article {
        val id = attach.id
        val ownerId = attach.ownerId
        val title = attach.title
        val date = 0L
        val subtitle = attach.subtitle
        val url = attach.url
        val owner = toOwner(attach.ownerId)
        val viewUrl = attach.viewUrl
        val accessKey = attach.accessKey
        val state = "available"
        val stateTitle: String? = null
        val ampUrl = attach.ampUrl
        val ampRawUrl = attach.ampRawUrl
        val needCheckUrl = attach.needCheckUrl
        return Article(id, ownerId, title, date, subtitle, url, owner, viewUrl, accessKey, state, stateTitle, ampUrl, ampRawUrl, needCheckUrl)
    }

    /**
     * Any syncState other than DONE, not only a failed one, gives a pending photo.
     */
    private fun toAttachmentFromImage(image: AttachImage): Attachment {
        return if (image.syncState != AttachSyncState.DONE) {
            // Uses the first local image's URL, or "" when the local list is empty.
            val url = image.localImageList.firstOrNull()?.url.orEmpty()
            PendingPhotoAttachment(url)
        } else {
            PhotoAttachment(toPhotoFromImage(image))
        }
    }

    /**
     * Builds a Photo from an image-type document. The id is 0 and the date is the moment of
     * conversion, so two calls can give different dates.
     */
    @JvmStatic
    fun toPhotoFromDoc(attach: AttachDoc): Photo {
        return Photo(ImAttachUtils.toImage(ImageList(attach.imageList))).apply {
            id = 0
            ownerId = attach.ownerId
            // Milliseconds are turned into epoch seconds, so 1_700_000_000_123 ms becomes
            // 1_700_000_000.
            date = (System.currentTimeMillis() / 1000).toInt()
            likes = 0
            comments = 0
            reposts = 0
            isLiked = false
            canComment = false
            canRepost = false
            isFromIm = true
            // A local image wins. Without one, remoteImage must be non-null or the !! throws.
            thumbUrl = if (attach.hasLocalImage()) {
                attach.localImage!!.url
            } else {
                attach.remoteImage!!.url
            }
            // Without a local image, the full-size URL is the document's own url rather than a
            // preview image.
            fullUrl = if (attach.hasLocalImage()) {
                attach.localImage!!.url
            } else {
                attach.url
            }
            text = ""
            accessKey = attach.accessKey
            userId = attach.ownerId
        }
    }

    /**
     * Turns each engine Image into an ImageSize whose type comes from its width and height, then
     * fills in the Photo metadata.
     */
    @JvmStatic
    fun toPhotoFromImage(attach: AttachImage): Photo {
        return Photo(
                com.vk.dto.common.Image(attach.imageList.map { it: Image ->
                    ImageSize(it.url, it.width, it.height, ImageSize.typeFor(it.width, it.height))
                })
        ).apply {
            id = attach.id
            albumId = attach.albumId
            ownerId = attach.ownerId
            // attach.date is divided by 1000, so it is treated as milliseconds: 1_650_000_000_000
            // gives 1_650_000_000 seconds.
            date = (attach.date / 1000).toInt()
            likes = 0
            comments = 0
            reposts = 0
            isLiked = false
            canComment = false
            canRepost = false
            isFromIm = true
            // thumbUrl and fullUrl get the same URL: the local image if there is one, otherwise
            // the remote image, or "" when neither exists.
            thumbUrl = if (attach.hasLocalImage()) {
                attach.localImage!!.url
            } else {
                attach.remoteImage?.url.orEmpty()
            }
            fullUrl = if (attach.hasLocalImage()) {
                attach.localImage!!.url
            } else {
                attach.remoteImage?.url.orEmpty()
            }
            text = attach.description
            accessKey = attach.accessKey
            userId = attach.ownerId
        }
    }

    /**
     * Only id, name and images are copied. Both null arguments leave the artist's other fields
     * empty.
     */
    private fun toArtistAttachment(artist: AttachArtist): AudioArtistAttachment {
        return AudioArtistAttachment(
                Artist(
                        artist.id,
                        artist.name,
                        null,
                        null,
                        com.vk.dto.common.Image(artist.imageList.let { toImageSizes(it) })
                )
        )
    }

    /**
     * Copies only identity, artist, title, duration and stream url. Every other MusicTrack field
     * keeps its default.
     */
    private fun toAudioAttachment(audio: AttachAudio): AudioAttachment {
        return AudioAttachment(
                MusicTrack(
                        audio.id,
                        audio.ownerId,
                        audio.artist,
                        title = audio.title,
                        duration = audio.duration,
                        url = audio.url
                )
        )
    }

    /**
     * The constructor gets id 0, and apply then sets the real id.
     */
    private fun toPlaylistAttachment(playlist: AttachPlaylist): AudioPlaylistAttachment {
        return AudioPlaylistAttachment(
                Playlist(0, playlist.ownerId, playlist.type, title = playlist.title).apply {
                    id = playlist.id
                    url = playlist.url
                    count = playlist.count
                    duration = playlist.duration
                    // Each cover becomes a Thumb whose SparseArray holds only the cover URL,
                    // stored under key 0.
                    coverList = playlist.coverImages.map { thumb -> Thumb(thumb.width, thumb.height, SparseArray<String>().apply { put(0, thumb.url) }) }.toMutableList()
                }
        )
    }

    /**
     * The engine localId is passed into the geo attachment. The other non-text arguments get "" or
     * 0.
     */
    private fun toGeoAttachment(map: AttachMap): GeoAttachment {
        return GeoAttachment(
                map.title,
                map.subTitle,
                map.details,
                "",
                map.localId,
                "",
                0
        )
    }

    /**
     * Only url and title are carried over. The two text slots are empty and the last argument is
     * null.
     */
    private fun toLinkAttachment(attach: AttachLink): LinkAttachment {
        return LinkAttachment(
                attach.url,
                attach.title,
                "",
                "",
                null
        )
    }

    /**
     * The episode's URL is set to "" and no duration is passed.
     */
    private fun toPodcastAttachment(episode: AttachPodcastEpisode): PodcastAttachment {
        val podcastEpisode: PodcastEpisode = episode.episode
        return PodcastAttachment(
                MusicTrack(
                        podcastEpisode.id,
                        podcastEpisode.ownerId,
                        podcastEpisode.artist,
                        title = podcastEpisode.title,
                        url = ""
                )
        )
    }

    /**
     * Wraps the engine's poll object as is, with no conversion.
     */
    private fun toPollAttachment(poll: AttachPoll): PollAttachment {
        return PollAttachment(poll.poll)
    }

    /**
     * Keeps only the ids and date needed to point at the post.
     */
    private fun toPostAttachment(wall: AttachWall): PostAttachment {
        return PostAttachment(
                wall.ownerId,
                wall.postId,
                wall.fromId,
                wall.date
        )
    }

    /**
     * Like toPostAttachment, but adds the reply id and its text.
     */
    private fun toPostReplyAttachment(reply: AttachWallReply): PostReplyAttachment {
        return PostReplyAttachment(
                reply.ownerId,
                reply.postId,
                reply.fromId,
                reply.replyId,
                reply.date,
                reply.text
        )
    }

    /**
     * Both date and duration are always set to the same fixed values, and local paths and thumb
     * bytes are cleared.
     */
    @JvmStatic
    fun toDocument(attach: AttachDoc): Document {
        return Document().apply {
            id = attach.id
            ownerId = attach.ownerId
            size = attach.size
            date = 0
            title = attach.title
            // The extension is lowercased, so "PDF" is stored as "pdf".
            ext = attach.extension.toLowerCase()
            url = attach.url
            accessKey = attach.accessKey
            localPath = ""
            localThumbPath = ""
            thumbBytes = null

            when {
                // The else branch relies on largestImage and smallestImage being non-null once the
                // list has images. The size comes from the largest image and the thumb from the
                // smallest.
                attach.imageList.hasNoImages() -> {
                    width = 0
                    height = 0
                    thumb = ""
                }
                else -> {
                    width = attach.imageList.largestImage!!.width
                    height = attach.imageList.largestImage!!.height
                    thumb = attach.imageList.smallestImage!!.url
                }
            }

            when {
                // Runs after the image block, so a selected video preview replaces the width and
                // height taken from the images.
                attach.videoPreviews.isEmpty() -> {
                    duration = -1
                    videoPreviewUrl = ""
                }
                else -> {
                    // ImVideoPreviewUtils.selectPreview picks one preview from the list. Its
                    // width, height and url are used.
                    attach.videoPreviews.let(ImVideoPreviewUtils::selectPreview).also { preview ->
                        duration = -1
                        width = preview.width
                        height = preview.height
                        videoPreviewUrl = preview.url
                    }
                }
            }
        }
    }

    /**
     * Carries only metadata. Every stream and external URL is "", so playback needs the video to
     * be fetched again by id and owner.
     */
    @JvmStatic
    fun toVideoFile(attach: AttachVideo): VideoFile =
            VideoFile().also { videoFile ->
                videoFile.id = attach.id
                videoFile.ownerId = attach.ownerId
                videoFile.userId = attach.ownerId
                videoFile.duration = attach.duration
                videoFile.url360 = ""
                videoFile.url480 = ""
                videoFile.url720 = ""
                videoFile.url1080 = ""
                videoFile.externalUrl = ""
                videoFile.localFileUri = ""
                videoFile.hlsUrl = ""
                // Negative sizes are clamped to 0, so -1 × 720 becomes 0 × 720.
                videoFile.width = max(attach.width, 0)
                videoFile.height = max(attach.height, 0)

                when {
                    attach.imageList.hasNoImages() -> {
                        videoFile.thumbUrl = ""
                        videoFile.previewUrl = ""
                    }
                    else -> {
                        // The smallest image gives the thumbnail and the largest gives the
                        // preview.
                        videoFile.thumbUrl = attach.imageList.smallestImage!!.url
                        videoFile.previewUrl = attach.imageList.largestImage!!.url
                    }
                }

                videoFile.url240 = ""
                videoFile.title = attach.title
                videoFile.description = attach.description
                videoFile.date = attach.date
                videoFile.views = attach.views
                videoFile.isFromIm = true
                videoFile.contentRestricted = attach.contentRestricted
                videoFile.accessKey = attach.accessKey
                videoFile.canAdd = attach.canAdd
                videoFile.canEdit = attach.canEdit
                videoFile.canRepost = attach.canRepost
            }

    /**
     * The size type is derived from the dimensions alone through ImageSize.typeFor.
     */
    private fun toImageSize(image: Image): ImageSize {
        return ImageSize(
                image.url,
                image.width,
                image.height,
                ImageSize.typeFor(image.width, image.height)
        )
    }

    /**
     * Unlike images and documents, a video counts as pending only with a non-empty local URI and
     * an UPLOAD_REQUIRED or REJECTED state. Any other unfinished state gets a regular
     * VideoAttachment.
     */
    private fun toVideoAttachment(video: AttachVideo): VideoAttachment {
        // A local file that still has to be uploaded is shown as a pending upload
        val isPending = video.localFileUri.isNotEmpty() &&
                (video.syncState == AttachSyncState.UPLOAD_REQUIRED || video.syncState == AttachSyncState.REJECTED)
        return if (isPending) {
            PendingVideoAttachment(
                    VideoFile().apply {
                        localFileUri = video.localFileUri
                        duration = video.duration
                        title = video.title
                        // The pending file takes a fresh id from Upload.nextId() instead of the
                        // attach id.
                        id = Upload.nextId()
                        // The preview is the first local image, or null when there is none.
                        previewUrl = video.localImageList.firstOrNull()?.url
                    },
                    VideoSave.Target.MESSAGES,
                    video.ownerId
            )
        } else {
            VideoAttachment(toVideoFile(video))
        }
    }

    private fun toDocumentAttachment(doc: AttachDoc): DocumentAttachment {
        return if (doc.syncState != AttachSyncState.DONE) {
            PendingDocumentAttachment(
                    doc.title,
                    doc.localFileUri,
                    doc.size,
                    doc.localImageList.firstOrNull()?.url,
                    doc.ownerId,
                    doc.id,
                    doc.extension
            )
        } else {
            DocumentAttachment(toDocument(doc))
        }
    }

    /**
     * Keeps the list order, one ImageSize per image.
     */
    private fun toImageSizes(list: ImageList): List<ImageSize> {
        return list.map { toImageSize(it) }
    }

    /**
     * All field mapping happens in toArticle, including the owner lookup.
     */
    private fun toArticleAttachment(article: AttachArticle): ArticleAttachment {
        return ArticleAttachment(toArticle(article))
    }

    private val charSetOne = charArrayOf('s', 'm', 'x', 'y', 'z', 'w')
    private val charSetTwo = charArrayOf('o', 'p', 'q', 'r')
}
