/*
 * Runs the streamer's side of a live video in three stages. While nothing is on air, a
 * NowPresenter fills the screen. startBroadcastAt asks the server to start a stream and hands its
 * URL and the stream options to a LiveStreamer, whose callbacks come back to this class. The first
 * connection builds the spectators, donation and chat presenters and starts a poll every
 * POLL_PERIOD seconds. stopBroadcast tears these down and opens an EndBroadcastPresenter, which
 * reads the viewers back through this class as its StatProvider; release drops every request and
 * the stream whatever the stage.
 */
package com.dalsaza.lite.live.views.broadcast;

import android.location.Location;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.models.LiveSpectators;
import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.api.video.VideoLiveHeartbeat;
import com.dalsaza.lite.api.video.VideoStartStreaming;
import com.dalsaza.lite.live.LiveBroadcastProvider;
import com.dalsaza.lite.live.LiveStreamer;
import com.dalsaza.lite.live.StatProvider;
import com.dalsaza.lite.live.views.chat.ChatPresenter;
import com.dalsaza.lite.live.views.d.DonationPresenter;
import com.dalsaza.lite.live.views.f.EndBroadcastPresenter;
import com.dalsaza.lite.live.views.f.EndBroadcastViewContract;
import com.dalsaza.lite.live.views.i.NowPresenter;
import com.dalsaza.lite.live.views.spectators.SpectatorsBroadcastView;
import com.dalsaza.lite.live.views.spectators.SpectatorsPresenter;
import com.dalsaza.lite.live.views.stat.StatPresenter;
import com.dalsaza.lite.live.views.stat.ToUserListMapper;
import com.dalsaza.lite.utils.L;
import com.vk.api.video.VideoLiveGetSpectators;
import com.vk.core.util.ToastUtils;
import com.vk.dto.video.VideoStreamOptions;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The own broadcast: before it, the lives on air; started, a live video of the user streamed to
 * its server, with who watches, the time on air, the messages and the statistics; stopped, the end
 * screen with who watched.
 */
public class BroadcastPresenter implements BroadcastContract.BroadcastPresenter, LiveStreamer.Listener, StatProvider {
    /** Seconds between two updates of who watches and what they wrote. */
    static final int POLL_PERIOD = 10;

    private final BroadcastContract.BroadcastView view;
    private final LiveBroadcastProvider provider;
    private final Runnable close;
    /**
     * Shared with the streamer through startStream and exposed by getOptions; sound only, bitrate,
     * size and camera are all set on this one object.
     */
    private final VideoStreamOptions options = new VideoStreamOptions();
    /**
     * Holds the server request that starts the stream; only release clears it.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Holds the poll timer; clearing it on stop or release ends the polling.
     */
    private final CompositeDisposable polls = new CompositeDisposable();
    /** The requests of the last poll; a new poll drops what an older one has not brought yet. */
    private final CompositeDisposable pollRequests = new CompositeDisposable();
    /**
     * The viewers from the last successful poll, in the order the mapper gave them and without
     * duplicates; empty until a poll brings them.
     */
    private final Set<UserProfile> viewers = new LinkedHashSet<>();
    private NowPresenter now;
    private SpectatorsPresenter spectators;
    private DonationPresenter donations;
    private ChatPresenter chat;
    private VideoOwner video;
    /**
     * Set on the first connection and reset on stop; it keeps the live presenters from being built
     * twice and makes stopBroadcast and showStat do nothing off air.
     */
    private boolean live;
    /**
     * Follows the streamer's onRecordingChanged callback rather than recordWanted; stopBroadcast
     * stops recording only when it is true.
     */
    private boolean recording;
    /**
     * The record choice from startBroadcastAt, kept until the first connection, when recording is
     * started.
     */
    private boolean recordWanted;

    public BroadcastPresenter(BroadcastContract.BroadcastView view, Runnable close) {
        this.view = view;
        this.close = close;
        // LiveStreamer gets this presenter as its listener, so its connection, recording and
        // failure events arrive in the callbacks below.
        this.provider = new LiveStreamer(view.getContext(), this);
    }

    @Override
    public void onStart() {
        // The NowPresenter fills the screen before going live; onConnectionChanged hides it.
        now = new NowPresenter(view.getNowView(true));
        view.getNowView(true).setPresenter(now);
        now.onStart();
        view.setNowVisibility(true);
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    public VideoOwner getVideo() {
        return video;
    }

    @Override
    public void startBroadcast() {
        // Mode 0 gives video with sound; no location is sent and nothing is recorded.
        startBroadcastAt(view.getContext().getString(R.string.live_broadcast_default_title), 0, null, false);
    }

    /** Mode 1 sends sound only; record also keeps a copy on the device. */
    @Override
    public void startBroadcastAt(String title, int mode, Location location, boolean record) {
        // Set before the request so the options are ready when the streamer gets them in the
        // callback.
        options.audioOnly = mode == 1;
        recordWanted = record;
        // Controls stay disabled until the first connection or a failure enables them again.
        view.showLoading();
        view.setControlsEnabled(false);
        // The video is kept before the stream starts, since onConnectionChanged and every poll
        // read it; a failed request is handled like a failed stream.
        requests.add(new VideoStartStreaming(title, location).toObservable().subscribe(started -> {
            video = started.video;
            view.attachPreview(started.streamUrl, null);
            provider.startStream(started.streamUrl, options);
        }, e -> onStreamFailed()));
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Lost connections and later reconnections change nothing; only the first connection of a
        // broadcast builds the live views, so the presenters and the poll timer exist once.
        if (!connected || live) {
            return;
        }
        live = true;
        view.hideLoading();
        view.setControlsEnabled(true);
        view.setNowVisibility(false);
        // The cast requires this screen's spectators view to be a SpectatorsBroadcastView; the
        // analytics come from the streamer.
        spectators = new SpectatorsPresenter((SpectatorsBroadcastView) view.getSpectatorsView(true), provider.getAnalytics());
        view.getSpectatorsView(true).setPresenter(spectators);
        spectators.bindOwner(video);
        spectators.setLive(true);
        // Donations are built before chat because ChatPresenter passes each new message to this
        // DonationPresenter to show as a card.
        donations = new DonationPresenter(video.video, view.getDonationView(true));
        view.getDonationView(true).setPresenter(donations);
        view.setDonationVisibility(true);
        chat = new ChatPresenter(view.getChatView(true), video, donations);
        view.getChatView(true).setPresenter(chat);
        view.setChatVisibility(true);
        // Recording starts only once the stream is connected; onRecordingChanged reports when it
        // has begun.
        if (recordWanted) {
            provider.startRecording();
        }
        // With an initial delay of 0 the first poll runs at once, then one every 10 seconds; ticks
        // arrive on the main thread, so poll starts its requests from there.
        polls.add(Observable.interval(0, POLL_PERIOD, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(tick -> poll()));
    }

    /** Who watches now, who watched, and the messages. */
    private void poll() {
        pollRequests.clear();
        // The heartbeat brings only the number watching now, passed to the spectators view; on
        // failure it is logged and the old count stays.
        pollRequests.add(new VideoLiveHeartbeat(video.videoId, video.ownerId).toObservable()
                .subscribe(counts -> spectators.onCountChanged(counts.currentCount), L::error));
        // The full answer goes to the spectators view first; its user ids are then turned into
        // profiles for the end screen.
        pollRequests.add(new VideoLiveGetSpectators(video.ownerId, video.videoId, 3).toObservable()
                .doOnNext(spectators::bindSpectators)
                .map(watched -> watched.userIds)
                .flatMap(ToUserListMapper.instance)
                .subscribe(users -> {
                    // Replaced as a whole, so the set holds the last successful poll's viewers
                    // rather than a sum over all polls.
                    viewers.clear();
                    viewers.addAll(users);
                }, L::error));
        // ChatPresenter drops its own unfinished load, so at most one message load per chat is in
        // flight.
        chat.load();
    }

    @Override
    public void onRecordingChanged(boolean recording) {
        this.recording = recording;
    }

    @Override
    public void onStreamFailed() {
        // live stays false, so startBroadcastAt can be tried again and stopBroadcast does nothing.
        view.hideLoading();
        view.setControlsEnabled(true);
        ToastUtils.showToast(R.string.live_broadcast_error);
    }

    /** Off air: the stream and the recording stop and the end screen shows who watched. */
    @Override
    public void stopBroadcast() {
        // Before the first connection the spectators, chat and donation presenters used below do
        // not exist, so stopping then does nothing.
        if (!live) {
            return;
        }
        // Polling ends first so no poll reaches the chat or spectators after they are detached
        // below.
        polls.clear();
        pollRequests.clear();
        // Recording is stopped before the provider is released.
        if (recording) {
            provider.stopRecording();
        }
        provider.release();
        live = false;
        spectators.setLive(false);
        chat.onDetach();
        donations.cancelPending();
        view.setChatVisibility(false);
        view.setDonationVisibility(false);
        view.setStatVisibility(false);
        EndBroadcastViewContract end = view.getEndBroadcastView(true);
        // close goes along so the end screen can close the whole broadcast screen once the video
        // is published or deleted.
        EndBroadcastPresenter presenter = new EndBroadcastPresenter(end, video, close);
        end.setPresenter(presenter);
        // Must come before presenter.onStart, which calls getViewersCount and getViewers on this
        // provider.
        presenter.setStatProvider(this);
        view.showEndScreen();
        presenter.onStart();
    }

    /** The statistics of the broadcast, loaded when shown. */
    public void showStat() {
        // Off air nothing shows; the like count is the one in the video returned when the stream
        // started.
        if (live) {
            StatPresenter stat = new StatPresenter(video, video.likes, null, view.getStatView(true));
            view.setStatVisibility(true);
            stat.onStart();
        }
    }

    @Override
    public int getViewersCount() {
        // 0 before the first connection or before the first spectators answer; otherwise the count
        // from the latest answer.
        LiveSpectators watched = spectators != null ? spectators.getSpectators() : null;
        return watched != null ? watched.count : 0;
    }

    @Override
    public Set<UserProfile> getViewers() {
        // The set itself, not a copy; polling has ended by the time the end screen reads it, so it
        // no longer changes then.
        return viewers;
    }

    @Override
    public void pauseBroadcast() {
        // Before going live there is no spectators presenter, so pausing and resuming do nothing.
        if (spectators != null) {
            spectators.onPause();
        }
    }

    @Override
    public void resumeBroadcast() {
        if (spectators != null) {
            spectators.onResume();
        }
    }

    @Override
    public void setBitrate(int bitrate) {
        options.bitrate = bitrate;
    }

    @Override
    public void setResolution(int width, int height) {
        options.width = width;
        options.height = height;
    }

    /** For the next stream: the other camera. */
    @Override
    public void switchCamera() {
        // Flips 0 to 1 and 1 to 0.
        options.camera = 1 - options.camera;
    }

    public VideoStreamOptions getOptions() {
        return options;
    }

    @Override
    public void release() {
        // Works in any stage: the start request, the timer and the poll requests are cancelled, so
        // no late answer touches the views after release.
        requests.clear();
        polls.clear();
        pollRequests.clear();
        provider.release();
        // now exists only after onStart and spectators only after going live, hence the null
        // checks.
        if (now != null) {
            now.onDetach();
        }
        if (spectators != null) {
            spectators.onStop();
        }
    }
}
