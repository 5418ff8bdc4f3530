/*
 * Screen that owns one VideoFileController and one ExoVideoPlayer. b builds both from the
 * arguments, onCreateView wires the view's buttons to controller actions, and the controller calls
 * onVideoChanged to refresh the labels. F, G and H pass resume, pause and release on to the player
 * and controller, and the player is deactivated on its own thread.
 */
package com.vk.video

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.VideoFile
import com.vk.media.player.PlayerFactory
import com.vk.media.player.utils.PlayerUtils
import com.vk.media.player.video.ExoVideoPlayer
import com.vk.navigation.Navigator
import com.vk.video.view.VideoView

/**
 * The video player screen (args "video", "referrer"): the video through the app's player in the
 * best quality its controller offers, the controller's actions on its buttons and "more" menu.
 */
class VideoPlayerFragment : FragmentImpl(), VideoFileController.Callback {
    lateinit var controller: VideoFileController
    lateinit var player: ExoVideoPlayer
    /**
     * Null until onCreateView runs, so updates from the controller before then are skipped.
     */
    private var root: View? = null

    /**
     * Creates the controller from the args that Builder puts, registers its listener and receiver,
     * makes the player and starts the first quality in menuItems; play needs the player, so it
     * comes last.
     */
    override fun b(savedInstanceState: Bundle?) {
        controller = VideoFileController(arguments!!.getSerializable("video") as VideoFile, arguments!!.getString("referrer"))
        controller.addListener(this)
        controller.registerReceiver(context!!)
        player = PlayerFactory.createPlayer(context!!, PlayerUtils.PlayerOptions(PlayerUtils.VideoInfo(controller.video.duration))) as ExoVideoPlayer
        // With no quality in menuItems, nothing is opened.
        controller.menuItems.firstOrNull()?.let { play(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.video_player, container, false)
        root = view
        view.findViewById<VideoView>(R.id.video_view).bind(player)
        view.findViewById<View>(R.id.video_like).setOnClickListener { controller.like(it.context) }
        view.findViewById<View>(R.id.video_add).setOnClickListener {
            if (controller.video.added) controller.deleteVideo(it.context) else controller.addVideo(it.context)
        }
        view.findViewById<View>(R.id.video_owner).setOnClickListener {
            if (controller.video.subscribed) controller.toggleFriendship(it.context) else controller.toggleSubscription(it.context)
        }
        view.findViewById<View>(R.id.video_more).setOnClickListener { showMenu() }
        // Fills the labels once now, because changes made before root existed were skipped.
        onVideoChanged(controller.video)
        return view
    }

    /** Plays the quality (-2: the adaptive stream) from where the player is. */
    private fun play(quality: Int) {
        val video = controller.video
        // -2 takes hlsUrl; qualities 2 to 8 take qualityUrl2 to qualityUrl8 at index quality - 1,
        // so 4 gives index 3, qualityUrl4 and HEIGHTS[4] = 360.
        val url = listOf(video.hlsUrl, video.qualityUrl2, video.qualityUrl3, video.qualityUrl4, video.qualityUrl5, video.qualityUrl6,
                video.qualityUrl7, video.qualityUrl8)[if (quality == -2) 0 else quality - 1]
        player.open(url, video.title, if (quality == -2) -2 else HEIGHTS[quality], false, quality != -2, false, player.currentPosition.toLong())
    }

    private fun showMenu() {
        val activity = activity ?: return
        // Positions follow R.array.video_player_actions: 0 opens the quality list, and every
        // position past 6 opens R.array.video_report_reasons, whose chosen index goes to
        // reportVideo as it is.
        AlertDialog.Builder(activity).setItems(R.array.video_player_actions) { _, which ->
            when (which) {
                // Labels follow menuItems order: -2 reads as video_quality_auto and 5 as "480p";
                // the chosen position is mapped back through menuItems.
                0 -> AlertDialog.Builder(activity).setItems(controller.menuItems.map { if (it == -2) getString(R.string.video_quality_auto) else "${HEIGHTS[it]}p" }
                        .toTypedArray()) { _, at -> play(controller.menuItems[at]) }.show()
                1 -> controller.share(activity)
                2 -> controller.sendToChat(activity)
                3 -> controller.favorite(activity)
                4 -> controller.openInBrowser(activity)
                5 -> controller.copyLink(activity)
                6 -> controller.showLikers(activity)
                else -> AlertDialog.Builder(activity).setItems(R.array.video_report_reasons) { _, reason -> controller.reportVideo(activity, reason) }.show()
            }
        }.show()
    }

    override fun F() {
        player.onResume()
        player.onFocusChanged(true, false)
    }

    override fun G() {
        player.onPause()
    }

    override fun H() {
        // controller.release takes the same context that registerReceiver got in b.
        controller.release(context!!)
        // The holder lives on the player thread: it is let go there.
        PlayerFactory.runOnPlayerThread(Runnable { player.deactivate() })
    }

    /**
     * Controller listener callback; the same refresh also runs once from onCreateView.
     */
    override fun onVideoChanged(video: VideoFile) {
        val view = root ?: return
        view.findViewById<TextView>(R.id.video_title).text = video.title
        view.findViewById<TextView>(R.id.video_owner).text = getString(if (video.subscribed) R.string.video_owner_followed else R.string.video_owner, video.ownerName)
        view.findViewById<TextView>(R.id.video_like).text = getString(R.string.video_likes, video.likesCount)
        view.findViewById<View>(R.id.video_like).isSelected = video.liked
        view.findViewById<TextView>(R.id.video_add).setText(if (video.added) R.string.video_remove else R.string.video_add)
    }

    /** The screen leaves, as after a report. */
    override fun dismiss() = finish()

    /**
     * Puts the two args that b reads; referrer may be null.
     */
    class Builder(video: VideoFile, referrer: String?) : Navigator(VideoPlayerFragment::class.java) {
        init {
            args.putSerializable("video", video)
            args.putString("referrer", referrer)
        }
    }

    /**
     * Positions 0 and 1 hold 0, so real heights start at quality 2.
     */
    private companion object {
        /** The height of each quality, by its number. */
        val HEIGHTS = intArrayOf(0, 0, 240, 360, 480, 720, 1080, 1440, 2160)
    }
}
