/*
 * Loads statistics for one live video and turns them into a flat list for StatAdapter. loadViewers
 * zips three API requests: spectators, heartbeat and the video itself. From these it stores three
 * counters and maps the spectator ids to profiles. The success path replaces viewers, rebuilds the
 * items and hides the overlays, while any failure shows the error state. Construction registers
 * this presenter on the view. onStart then attaches the adapter before the first load, so each
 * rebuild's notifyDataSetChanged reaches the list.
 */
package com.dalsaza.lite.live.views.stat

import com.dalsaza.lite.api.friends.FriendsAdd
import com.vk.api.video.VideoLiveGetSpectators
import com.vk.dto.common.VideoActionButton
import com.dalsaza.lite.R
import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.api.models.LiveSpectators
import com.dalsaza.lite.api.models.VideoOwner
import com.dalsaza.lite.api.video.VideoGetById
import com.dalsaza.lite.api.video.VideoLiveHeartbeat
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3

class StatPresenter(
    private val owner: VideoOwner,
    private val totalCount: Int,
    private val actionButton: VideoActionButton?,
    val view: StatContract.StatView
) : StatContract.StatPresenterContract {

    val adapter = StatAdapter(this)

    /**
     * Kept so that a reload can dispose the previous in-flight request.
     */
    private var requestDisposable: Disposable? = null

    /**
     * Cleared and refilled on each successful load, never appended across loads.
     */
    val viewers = ArrayList<UserProfile>()

    /**
     * Filled from the heartbeat response's currentCount.
     */
    private var heartbeatCount: Int = 0

    /**
     * Spectators counted by the heartbeat but not returned as ids, never below zero.
     */
    private var moreCount: Int = 0

    private var viewsCount: Int = 0

    override fun onDetach() = Unit

    init {
        view.presenter = this
    }

    /**
     * Rebuild RecyclerView list.
     */
    private fun buildItems() {
        // The list is rebuilt from scratch. With an action button, two viewers and moreCount 5,
        // the order is TITLE, STAT, STAT, STAT, DELIMITER, TITLE, USER, USER, MORE.
        adapter.items.clear()
        adapter.items.add(StatAdapter.StatItem(StatAdapter.Type.TITLE, null, view.getContext().getString(R.string.owner_live_viewers_title_statistics)))
        adapter.items.add(StatAdapter.StatItem(StatAdapter.Type.STAT, null, view.getContext().getString(R.string.owner_live_viewers_record_stat_watching_basic), viewsCount))
        adapter.items.add(StatAdapter.StatItem(StatAdapter.Type.STAT, null, view.getContext().getString(R.string.owner_live_viewers_record_stat_watching), heartbeatCount))
        if (actionButton != null) {
            // The extra row shows the constructor's totalCount, not a value from the load.
            adapter.items.add(StatAdapter.StatItem(StatAdapter.Type.STAT, null, view.getContext().getString(R.string.owner_live_viewers_record_stat_love), totalCount))
        }
        adapter.items.add(StatAdapter.StatItem(StatAdapter.Type.DELIMITER))
        adapter.items.add(StatAdapter.StatItem(StatAdapter.Type.TITLE, null, view.getContext().getString(R.string.owner_live_viewers_record_stat_people)))
        if (!viewers.isEmpty()) {
            viewers.forEach {
                adapter.items.add(StatAdapter.StatItem(StatAdapter.Type.USER, user = it))
            }
            // A MORE row can only follow real users; with an empty viewers list, EMPTY is shown
            // instead, whatever moreCount holds.
            if (moreCount != 0) {
                adapter.items.add(StatAdapter.StatItem(StatAdapter.Type.MORE, count = moreCount))
            }
        } else {
            adapter.items.add(StatAdapter.StatItem(StatAdapter.Type.EMPTY))
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Load viewers from API.
     */
    override fun loadViewers() {
        view.showProgress()
        // Disposing first stops a slower earlier request from overwriting newer results.
        requestDisposable?.dispose()
        // zip emits only once all three requests succeed; an error in any of them goes to the
        // error consumer.
        requestDisposable = Observable.zip(
            VideoLiveGetSpectators(owner.ownerId, owner.videoId, 300).toObservable(),
            VideoLiveHeartbeat(
                owner.videoId,
                owner.ownerId
            ).toObservable(),
            VideoGetById.create(
                owner.videoId,
                owner.ownerId,
                null,
                0
            ).toObservable(),
            object : Function3<LiveSpectators, LiveSpectators, VideoOwner, List<Int>> {
                override fun apply(
                    spectators: LiveSpectators,
                    heartbeat: LiveSpectators,
                    videoOwner: VideoOwner
                ): List<Int> {
                    setHeartbeatCount(heartbeat.currentCount)
                    // For example, heartbeat.count 310 with 300 returned ids gives 10, and 290
                    // with 300 ids gives 0.
                    setMoreCount(Math.max(heartbeat.count - spectators.userIds.size, 0))
                    setViewsCount(videoOwner.video.views)
                    // These ids feed the flatMap step, which yields the profile list that reaches
                    // the success consumer.
                    return spectators.userIds
                }
            }
        ).flatMap(ToUserListMapper.instance).subscribe(
            object : Consumer<List<UserProfile>> {
                // The counters were set inside the zip function just before this, so buildItems
                // reads the new values.
                override fun accept(t: List<UserProfile>) {
                    viewers.clear()
                    viewers.addAll(t)
                    buildItems()
                    view.hideAll()
                }
            },
            object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    // viewers and the adapter items keep their previous contents; only the overlay
                    // changes.
                    view.showError()
                }
            }
        )
    }

    /**
     * Set heartbeat viewers count.
     */
    fun setHeartbeatCount(heartbeatCount: Int) {
        this.heartbeatCount = heartbeatCount
    }

    /**
     * Send a friend request to [user].
     */
    override fun addFriend(user: UserProfile, position: Int) {
        // The subscription is not stored, so a reload or detach does not dispose it. The position
        // is passed so the callback can refer to the user's row.
        FriendsAdd(user.uid, "").toObservable().subscribe(
            FriendAddCallback(this, user, position),
            FriendAddErrorCallback.instance
        )
    }

    /**
     * Setup adapter and load viewers list.
     */
    override fun onStart() {
        view.setupAdapter(adapter)
        loadViewers()
    }

    /**
     * Size of hidden viewers.
     */
    fun setMoreCount(moreCount: Int) {
        this.moreCount = moreCount
    }

    override fun onPause() = Unit

    /**
     * Set viewers count.
     */
    fun setViewsCount(viewsCount: Int) {
        this.viewsCount = viewsCount
    }

    override fun onResume() = Unit
}
