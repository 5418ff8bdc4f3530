/*
 * Holds the state of one video and carries out user actions on it: adding it to or deleting it
 * from the user's videos, liking, reporting, sharing, following or leaving its owner, and opening
 * or copying its link. Each action that changes state updates the shared video object and then
 * calls onVideoChanged on every registered Callback. Changes from elsewhere arrive through feed
 * events of type 102 and through the local broadcast receiver. A registerReceiver call must be
 * paired with release, which also drops the listeners and the feed subscription.
 */
package com.vk.video

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.SystemClock
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.widget.Toast

import com.vk.api.friends.FriendsDelete
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.attachpicker.events.NotificationListener
import com.vk.audio.R
import com.vk.bridges.AuthBridgeHolder
import com.vk.bridges.PostsBridgeHolder
import com.vk.bridges.SharingBridgeHolder
import com.vk.bridges.UsersBridgeHolder
import com.vk.common.subscription.SubscribeHelper
import com.vk.core.util.ContextExt
import com.vk.core.util.ToastUtils
import com.vk.dto.common.VideoFile
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.fave.FaveController
import com.vk.fave.entities.FaveMetaInfo
import com.vk.navigation.VKNavigationDelegateProvider
import com.vk.newsfeed.controllers.NewsfeedController
import com.vk.newsfeed.controllers.PostsController
import com.vk.video.view.VideoView.AdsDataProvider
import com.vk.wall.post.PostViewFragment
import com.dalsaza.lite.ReportContentActivity
import com.dalsaza.lite.api.execute.ContentReport
import com.dalsaza.lite.api.groups.GroupsLeave
import com.dalsaza.lite.api.video.VideoAdd
import com.dalsaza.lite.api.video.VideoDelete
import com.dalsaza.lite.api.video.VideoIsAdded
import com.dalsaza.lite.attachments.VideoAttachment
import com.dalsaza.lite.cache.Videos
import com.dalsaza.lite.data.Friends
import com.dalsaza.lite.data.Groups

import java.lang.ref.WeakReference
import kotlin.math.abs

class VideoFileController(video: VideoFile, private val referrer: String?) {

    companion object {
        /**
         * Read once when the class loads, so every controller shares this cap, and a later change
         * to Videos.maxQuality() does not reach the quality menus.
         */
        private val qualityLevel = Videos.maxQuality()
    }

    /**
     * Listeners get onVideoChanged after each state change, and dismiss when a report is sent.
     */
    interface Callback {
        fun dismiss()
        fun onVideoChanged(video: VideoFile)
    }

    /**
     * A set, so adding the same Callback twice keeps one entry, and that Callback is notified once
     * per change.
     */
    val listeners = hashSetOf<Callback>()
    /**
     * Each assignment, the constructor's included (init passes it through), runs this setter.
     */
    var video = video
        set(updated) {
            field = updated
            // the initial state is only taken from a freshly loaded video
            if (SystemClock.elapsedRealtime() - updated.loadedTime() < 30000 && initialAdState == null) {
                initialAdState = updated.subscribed.not()
            }
        }

    /**
     * Stays null until a video loaded within the last 30 seconds is assigned; only the setter of
     * video writes it.
     */
    var initialAdState: Boolean? = null
        private set
    /**
     * Set while an add or delete request is in flight. addVideo and deleteVideo return early while
     * it is true, and both request paths clear it on success and on error.
     */
    var busy = false
    /**
     * Quality menu entries in display order: -2 for auto first, then levels from 8 down to 2.
     * Filled once in init from the initial video.
     */
    val menuItems = arrayListOf<Int>()

    /**
     * Registered for event 102 in init; this check repeats that filter, so any other event
     * delivered here is ignored.
     */
    private val newsListener = NotificationListener<NewsEntry> nlistener@{ event, opt, entry ->
        if (event != 102) return@nlistener
        updateFromEntry(entry)
    }

    init {
        // The property initializer stores the value without running the setter, and initialAdState
        // is then reset to null by its own initializer. This reassignment comes after both
        // declarations, so it is what lets the setter compute initialAdState.
        this.video = video
        NewsfeedController.notifications.register(102, newsListener)
        if (video.supportsAutoQuality() && !video.isRestricted()) {
            menuItems.add(-2)
        }
        // Levels 3 to 8 are offered only for unrestricted videos, and only up to qualityLevel.
        // Example: with qualityLevel 5, all URLs set, no restriction and auto supported, the list
        // is [-2, 5, 4, 3, 2].
        if (!video.isRestricted()) {
            if (!TextUtils.isEmpty(video.qualityUrl8) && qualityLevel >= 8) {
                menuItems.add(8)
            }
            if (!TextUtils.isEmpty(video.qualityUrl7) && qualityLevel >= 7) {
                menuItems.add(7)
            }
            if (!TextUtils.isEmpty(video.qualityUrl6) && qualityLevel >= 6) {
                menuItems.add(6)
            }
            if (!TextUtils.isEmpty(video.qualityUrl5) && qualityLevel >= 5) {
                menuItems.add(5)
            }
            if (!TextUtils.isEmpty(video.qualityUrl4) && qualityLevel >= 4) {
                menuItems.add(4)
            }
            if (!TextUtils.isEmpty(video.qualityUrl3) && qualityLevel >= 3) {
                menuItems.add(3)
            }
        }
        // Level 2 sits outside the restriction check, so a restricted video with a level-2 URL
        // still gets [2].
        if (!TextUtils.isEmpty(video.qualityUrl2) && qualityLevel >= 2) {
            menuItems.add(2)
        }
    }

    private fun updateFromEntry(entry: NewsEntry) {
        // Only Videos entries carry a video; any other entry type, or a missing attachment, ends
        // the update.
        val videos = entry as? com.vk.dto.newsfeed.entries.Videos ?: return
        val newVideo = videos.attachment()?.videoFile() ?: return
        // Entries about other videos are ignored; the match uses VideoFile's equals.
        if (!(newVideo == video)) return
        if (newVideo.liked != video.liked) {
            video.liked = newVideo.liked
            // The count is moved by one from the local value rather than copied. Example:
            // likesCount 10 and a like event give 11.
            video.likesCount = video.likesCount + if (newVideo.liked) 1 else -1
        }
        if (newVideo.reposted != video.reposted) {
            video.reposted = newVideo.reposted
            // Unlike likes, the repost count is taken from the event as it stands.
            video.repostsCount = newVideo.repostsCount
        }
        // A negative count in the event is treated as unknown and does not overwrite the local
        // value.
        if (newVideo.commentsCount >= 0 && newVideo.commentsCount != video.commentsCount) {
            video.commentsCount = newVideo.commentsCount
        }
        // Listeners are notified even when none of the fields changed.
        listeners.forEach {
            it.onVideoChanged(video)
        }
    }

    fun registerReceiver(context: Context) {
        // Must be balanced by release, using the LocalBroadcastManager of the same context; the
        // filter matches only the VIDEO_MOVED action.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter("com.vkontakte.android.VIDEO_MOVED"))
    }

    fun release(context: Context) {
        // Any exception from clearing or unregistering is swallowed, so the feed listener below is
        // unregistered in every case.
        try {
            listeners.clear()
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        } catch (ignored: Exception) {
        }
        NewsfeedController.notifications.unregister(newsListener)
    }

    /**
     * Asks the server whether the current user has this video. On success it writes video.added
     * and notifies listeners; on error it leaves added unchanged and stays silent.
     */
    private fun loadAddedState(context: Context) {
        VideoIsAdded(AuthBridgeHolder.get().userId(), video.ownerId, video.videoId).toObservable()
                .subscribe(object : VideoDisposableObserver<Boolean>(context) {
                    override fun onNext(result: Boolean) {
                        video.added = result
                        listeners.forEach {
                            it.onVideoChanged(video)
                        }
                    }

                    override fun onError(throwable: Throwable) {}
                })
    }

    fun deleteVideo(context: Context, callback: (() -> Unit)? = null) {
        // Nothing happens unless the video is added, is not in the download manager, and no other
        // add or delete is running.
        if (!video.added || VideoAttachment.inDownloadManager(video) || busy) {
            return
        }
        listeners.forEach {
            it.onVideoChanged(video)
        }
        busy = true
        VideoDelete(video.ownerId, video.videoId, AuthBridgeHolder.get().userId()).setTrackCode(video.trackCode).toObservable()
                .subscribe(object : VideoDisposableObserver<Boolean>(context) {
                    override fun onNext(result: Boolean) {
                        // added is not set to false directly but re-read from the server, so
                        // listeners are notified now and again when that answer arrives.
                        loadAddedState(context)
                        listeners.forEach {
                            it.onVideoChanged(video)
                        }
                        busy = false
                        // The optional callback runs only on success.
                        callback?.invoke()
                        ToastUtils.showToast(context.getString(2131823843, video.title))
                    }

                    override fun onError(throwable: Throwable) {
                        // busy is cleared on failure too; otherwise later add and delete calls
                        // would keep returning at the guard.
                        super.onError(throwable)
                        busy = false
                        listeners.forEach {
                            it.onVideoChanged(video)
                        }
                    }
                })
    }

    fun addVideo(context: Context) {
        if (video.added || VideoAttachment.inDownloadManager(video) || busy) {
            return
        }
        listeners.forEach {
            it.onVideoChanged(video)
        }
        busy = true
        VideoAdd(video.ownerId, video.videoId).setTrackCode(video.trackCode).toObservable().subscribe(object : VideoDisposableObserver<Int>(context) {

            override fun onNext(result: Int) {
                // Any non-zero result from the server counts as added.
                video.added = result != 0
                busy = false
                listeners.forEach {
                    it.onVideoChanged(video)
                }
                ToastUtils.showToast(context.getString(2131823786, video.title))
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                // On failure the real added state is fetched again instead of being assumed.
                loadAddedState(context)
                busy = false
                listeners.forEach {
                    it.onVideoChanged(video)
                }

            }
        })
    }

    fun like(context: Context) {
        val attachment = com.vk.dto.newsfeed.entries.Videos.fromVideo(video)
        // Asks PostsController to set the opposite of the current liked flag. Listeners are
        // notified at once with the video as it is now.
        PostsController.like(attachment, video.liked.not(), context, video.trackCode)
        listeners.forEach {
            it.onVideoChanged(video)
        }
    }

    fun sendToChat(context: Context): Boolean {
        val activity = ContextExt.toActivity(context)
        // Returns false without opening anything only when the current fragment is a
        // PostViewFragment whose entry argument equals an attachment built from this video. In
        // every other case, including a context that is not an activity, it opens the post and
        // returns true.
        if (activity != null) {
            val provider = activity as? VKNavigationDelegateProvider
            if (provider != null) {
                val innerFragment = provider.navigationDelegate().currentFragment()
                val fragment = innerFragment as? PostViewFragment
                val attachment = com.vk.dto.newsfeed.entries.Videos.fromVideo(video)
                if (attachment == fragment?.arguments?.get("entry"))
                    return false
            }
        }
        PostsBridgeHolder.get().forVideo(video).setReferrer(referrer).build().open(context)
        return true
    }

    fun share(context: Context) {
        SharingBridgeHolder.get().share(context, VideoAttachment(video))
    }

    fun addListener(callback: Callback) = listeners.add(callback)

    fun removeListener(callback: Callback) = listeners.remove(callback)

    fun favorite(activity: Activity) {
        FaveController.toggleFave(activity, VideoAttachment(video), FaveMetaInfo(video.faveSource, referrer))
    }

    fun openInBrowser(activity: Activity) {
        // Example: ownerId -5 and videoId 7 end the path in video-5_7.
        val uri = Uri.parse("https://vk.com/video" + video.ownerId + "_" + video.videoId)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun showLikers(context: Context) {
        // Falls back to ownerId when userId is 0.
        UsersBridgeHolder.get().openProfile(context, if (video.userId != 0) video.userId else video.ownerId, ref = referrer)
    }

    fun reportVideo(context: Context, reportType: Int) {
        // reportType indexes ReportContentActivity.reasons, and the chosen value is sent as the
        // report type.
        val type = ReportContentActivity.reasons[reportType]
        ContentReport(video.ownerId, video.videoId, "video", referrer, type, null).toObservable()
                .subscribe(ReportObserver(context, context))
        // Listeners are dismissed right away, without waiting for the response. A copy is iterated
        // so that a dismiss which removes its own listener does not change the set being walked.
        for (callback in HashSet(listeners)) {
            callback.dismiss()
        }
    }

    fun toggleSubscription(context: Context) {
        // Positive owner ids take the SubscribeHelper path, and the result goes to
        // SubscribeObserver along with this controller. Zero or negative ids are joined as
        // communities by absolute id, so -123 joins 123, and only that branch sets subscribed
        // here.
        if (video.ownerId > 0)
            SubscribeHelper
                    .subscribe(video.ownerId, null).setTrackCode(video.trackCode).toObservable()
                    .subscribe(SubscribeObserver(this, context, context))
        else
            Groups.join(abs(video.ownerId), false).setSource(video.trackCode).toUiObservable()
                    .subscribe(object : VideoDisposableObserver<Any>(context) {
                        override fun onNext(result: Any) {
                            video.subscribed = true
                            listeners.forEach { it.onVideoChanged(video) }
                            ToastUtils.showToast(context.getString(2131823820, video.ownerName))
                        }

                        override fun onError(throwable: Throwable) {
                            // An API execution error shows the access error text; any other
                            // failure shows the generic one.
                            ToastUtils.showToast(if (throwable is VKApiExecutionException) com.vk.im.ui.R.string.err_access else com.vk.im.ui.R.string.err_text)
                        }
                    })
    }


    fun toggleFriendship(context: Context) {
        // Positive ids are removed from friends and from the local Friends cache; other ids leave
        // the community with the absolute id. Both success paths set subscribed to false.
        if (video.ownerId > 0)
            FriendsDelete(video.ownerId).setRef(video.trackCode).toObservable()
                    .subscribe(object : VideoDisposableObserver<Int>(context) {
                        override fun onNext(result: Int) {
                            Friends.remove(video.ownerId)
                            video.subscribed = false
                            listeners.forEach { it.onVideoChanged(video) }
                            ToastUtils.showToast(context.getString(2131823821, video.ownerName))
                        }

                        override fun onError(throwable: Throwable) {
                            ToastUtils.showToast(com.vk.im.ui.R.string.err_text)
                        }
                    })
        else
            GroupsLeave(abs(video.ownerId)).setTrackCode(video.trackCode).toUiObservable()
                    .subscribe(object : VideoDisposableObserver<Any>(context) {
                        override fun onNext(result: Any) {
                            video.subscribed = false
                            listeners.forEach { it.onVideoChanged(video) }
                            ToastUtils.showToast(context.getString(2131823821, video.ownerName))
                        }

                        override fun onError(throwable: Throwable) {
                            ToastUtils.showToast(com.vk.im.ui.R.string.err_text)
                        }
                    })
    }

    fun copyLink(context: Context) {
        val link = "https://vk.com/video${video.ownerId}_${video.videoId}"
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The link serves as both the clip label and its text, in the same path form as
        // openInBrowser.
        clipboardManager.primaryClip = ClipData.newPlainText(link, link)
        Toast.makeText(context, R.string.link_copied, Toast.LENGTH_SHORT).show()
    }

    /**
     * Declared after init, so it is initialized only once the init block has run; registerReceiver
     * and release hand it to LocalBroadcastManager.
     */
    private val receiver = Receiver(WeakReference(this))

    /**
     * Only forwards to the provider; the controller keeps no ads state.
     */
    fun showAdsFor(context: Context, shit: AdsDataProvider) = shit.showAds(context)

}
