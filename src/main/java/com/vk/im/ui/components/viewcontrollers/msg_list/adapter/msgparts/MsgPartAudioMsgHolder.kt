/*
 * Draws a voice-message attachment with a play icon, a waveform, its duration and the send time,
 * and turns taps and drags into callback events. createView inflates the layout once, caches the
 * child views, the icons and their accessibility strings, and wires all listeners. The listeners
 * read the fields that bind fills, and they force-unwrap msg and attach, so no listener may fire
 * before the first bind. bind shows the static data and then calls updateView for the playback
 * state, and setTrack reruns only updateView when playback changes. The companion maps a duration
 * to a bubble width.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.audio.AudioMsgTrack
import com.vk.core.extensions.onClick
import com.vk.core.util.DurationFormatter
import com.vk.core.util.Screen
import com.vk.im.engine.models.attaches.AttachAudioMsg
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.engine.models.messages.WithUserContent
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs
import com.vk.im.ui.views.WaveFormView
import kotlin.math.roundToInt

class MsgPartAudioMsgHolder : MsgPartHolderBase() {

    private lateinit var iconView: ImageView
    private lateinit var waveFormView: WaveFormView
    private lateinit var durationView: TextView
    private lateinit var timeView: TextView

    private lateinit var playDrawable: Drawable
    private lateinit var playContentDescription: String
    private lateinit var pauseDrawable: Drawable
    private lateinit var pauseContentDescription: String
    private lateinit var durationFormatter: DurationFormatter
    /**
     * One builder is reused by every bind and emptied with setLength(0) first, so no text from an
     * earlier message is left in it.
     */
    private lateinit var durationSb: StringBuilder

    private var callback: MsgListAdapterCallback? = null
    private var msg: Msg? = null
    private var nestedMsg: NestedMsg? = null
    private var userContent: WithUserContent? = null
    private var attach: AttachAudioMsg? = null
    private var track: AudioMsgTrack? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val context = parent.context
        val view = inflater.inflate(R.layout.vkim_msg_part_audiomsg, parent, false)
        iconView = view.findViewById(R.id.icon)
        waveFormView = view.findViewById(R.id.waveform)
        durationView = view.findViewById(R.id.duration)
        timeView = view.findViewById(R.id.time)
        playDrawable = ContextCompat.getDrawable(context, R.drawable.vkim_ic_attach_audio_play)!!
        playContentDescription = context.getString(R.string.vkim_accessibility_icon_play)
        pauseDrawable = ContextCompat.getDrawable(context, R.drawable.vkim_ic_attach_audio_pause)!!
        pauseContentDescription = context.getString(R.string.vkim_accessibility_icon_pause)
        durationFormatter = DurationFormatter()
        durationSb = StringBuilder()

        // Click
        view.onClick { callback?.onAttachClick(msg!!, nestedMsg, attach!!) }
        // The long click counts as handled only when a callback exists, so with no callback the
        // event passes on.
        view.setOnLongClickListener { callback?.onAttachLongClick(msg!!, nestedMsg, attach!!); callback != null }
        iconView.onClick { callback?.onAudioMsgPlayClick(msg!!, nestedMsg, attach!!) }
        // Dragging the waveform sends the new progress fraction along with this view, so the
        // callback can seek the right track.
        waveFormView.setOnWaveFormChangeListener(object : WaveFormView.OnWaveFormChangeListener {
            override fun onWaveFormChanged(progress: Float) {
                callback?.onAudioMsgSeek(progress, waveFormView, msg!!, nestedMsg, attach!!)
            }
        })

        return view
    }

    override fun bind(bindArgs: MsgPartHolderBindArgs) {
        this.callback = bindArgs.callback
        this.msg = bindArgs.msg
        this.nestedMsg = bindArgs.nestedMsg
        // Takes the nested message when there is one and the outer message otherwise; the cast
        // throws if the chosen message is not WithUserContent.
        this.userContent = (nestedMsg ?: msg) as WithUserContent
        // Throws ClassCastException if this holder is bound to another attach type.
        this.attach = bindArgs.attach as AttachAudioMsg
        this.track = bindArgs.audioMsgTrack

        waveFormView.setWaveForm(attach!!.waveForm)

        durationSb.setLength(0)
        durationFormatter.format(attach!!.duration, durationSb)
        durationView.text = durationSb
        bindTimeView(bindArgs, timeView)
        updateView()
    }

    /**
     * Updates the playback state without rebinding, for example when progress or play state
     * changes while the row stays on screen.
     */
    override fun setTrack(track: AudioMsgTrack?) {
        this.track = track
        updateView()
    }

    /**
     * Before the first bind, attach is null, so this returns false for every id.
     */
    override fun matchesAttachId(attachId: Int) = attach?.id == attachId

    /**
     * True only when the track belongs to this attach and is playing; with both ids null they
     * compare equal, but isPlaying then fails.
     */
    private fun isPlayingCurrent(): Boolean {
        val trackAttachId = track?.attachId
        val currentAttachId = attach?.id
        return trackAttachId == currentAttachId && track?.isPlaying == true
    }

    private fun updateView() {
        val track = this.track
        val attach = this.attach

        // Only a track whose attachId matches this attach drives the icon and waveform; any other
        // track, or none, leaves this row in its idle state.
        if (track != null && attach != null && track.attachId == attach.id) {
            if (track.isPlaying) {
                iconView.setImageDrawable(pauseDrawable)
                iconView.contentDescription = pauseContentDescription
            } else {
                iconView.setImageDrawable(playDrawable)
                iconView.contentDescription = playContentDescription
            }

            // While the track loads, the waveform spins and is disabled so no seek can be sent;
            // after that it shows track.progress and accepts drags.
            if (track.isLoading) {
                waveFormView.setIndeterminate(true)
                waveFormView.setEnabled(false)
            } else {
                waveFormView.setIndeterminate(false)
                waveFormView.setProgress(track.progress)
                waveFormView.setEnabled(true)
            }
        } else {
            iconView.setImageDrawable(playDrawable)
            iconView.contentDescription = playContentDescription
            waveFormView.setIndeterminate(false)
            // Idle rows show the whole waveform filled and disabled, so seeking works only on the
            // current track.
            waveFormView.setProgress(1f)
            waveFormView.setEnabled(false)
        }
    }

    companion object {
        private val minWidth = Screen.dp(80)
        /**
         * Three fifths of the screen width, kept as a Float so the interpolation below keeps its
         * fractions until it is rounded.
         */
        private val maxWidth = Screen.width() * 3 / 5f

        @JvmStatic
        fun getWidthForDuration(duration: Int): Int {
            // Rounds the interpolated width to the nearest whole Int.
            return getScaleForDuration(duration).roundToInt()
        }

        fun getScaleForDuration(duration: Int): Float {
            // k rises linearly up to 30 and is then capped at 1. If minWidth were 200 and maxWidth
            // 600, a duration of 15 would give k = 0.5 and a width of 400; 45 would give k = 1 and
            // a width of 600; 0 would give 200.
            val k = Math.min(duration / 30f, 1f)
            return minWidth + (maxWidth - minWidth) * k
        }
    }
}
