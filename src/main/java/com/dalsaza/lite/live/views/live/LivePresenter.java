package com.dalsaza.lite.live.views.live;

import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.api.video.VideoLiveHeartbeat;
import com.dalsaza.lite.live.LiveCloseProvider;
import com.dalsaza.lite.live.a.LiveVideoController;
import com.dalsaza.lite.live.base.BasePresenter;
import com.dalsaza.lite.live.base.LiveStatNew;
import com.dalsaza.lite.live.views.recommended.RecommendedDataProvider;
import com.dalsaza.lite.utils.L;
import com.vk.core.widget.LifecycleHandler;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Runs one page of the live pager: its playback, the spectator count and the state of the video,
 * polled while the page is current; a video that went off air shows its end screen.
 */
public class LivePresenter implements BasePresenter, LifecycleHandler.Listener {
    /** Seconds between two status requests. */
    static final int STATUS_PERIOD = 10;

    private final LiveView view;
    private final LiveVideoController videoController = LiveVideoController.getInstance();
    private final CompositeDisposable requests = new CompositeDisposable();
    private LiveVideoState videoState;
    private LiveCloseProvider closeProvider;
    private LifecycleHandler lifecycleHandler;
    private RecommendedDataProvider recommendedDataProvider;
    private long startTime;
    private boolean pending;
    private boolean current;
    private boolean active;
    private boolean ended;
    private VideoOwner owner;
    private String referrer;
    private LiveStatNew stat;

    public LivePresenter(LiveView view) {
        this.view = view;
    }

    public void setVideoState(LiveVideoState videoState) {
        this.videoState = videoState;
    }

    public LiveVideoState getVideoState() {
        return videoState;
    }

    public void setCloseProvider(LiveCloseProvider closeProvider) {
        this.closeProvider = closeProvider;
    }

    /** The page lets go of its player when the screen is destroyed. */
    public void setLifecycleHandler(LifecycleHandler lifecycleHandler) {
        this.lifecycleHandler = lifecycleHandler;
        lifecycleHandler.addListener(this);
    }

    public void setRecommendedDataProvider(RecommendedDataProvider recommendedDataProvider) {
        this.recommendedDataProvider = recommendedDataProvider;
    }

    /** When the screen opened, in elapsed milliseconds. */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** The page of the video the screen was opened for. */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setOwner(VideoOwner owner) {
        this.owner = owner;
        view.bind(owner);
    }

    public VideoOwner getOwner() {
        return owner;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
        stat = new LiveStatNew(owner, referrer);
        stat.count(pending ? "open" : "swipe");
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMuted(boolean muted) {
        videoState.setMuted(muted);
    }

    public void prepare() {
        if (!ended) {
            videoState.prepare(owner.url);
        }
    }

    /** Plays the page and, while it stays active, counts the user among the spectators and polls the video's state. */
    public void start() {
        if (!active) {
            return;
        }
        videoState.play();
        view.setPlaying(true);
        requests.clear();
        requests.add(new VideoLiveHeartbeat(owner.videoId, owner.ownerId).toObservable()
                .subscribe(spectators -> view.setSpectators(spectators.currentCount), L::error));
        requests.add(videoController.getLiveStatus(owner.ownerId, owner.videoId)
                .repeatWhen(done -> done.delay(STATUS_PERIOD, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStatus, L::error));
    }

    private void onStatus(Map<String, Integer> status) {
        Integer spectators = status.get("spectators");
        if (spectators != null) {
            view.setSpectators(spectators);
        }
        Integer live = status.get("live");
        if (live != null && live == 0) {
            showEnd();
        }
    }

    /** The video went off air: playback stops for good and the end screen shows. */
    void showEnd() {
        ended = true;
        onStop();
        view.showEnd();
    }

    public boolean isEnded() {
        return ended;
    }

    public void close() {
        closeProvider.close();
    }

    @Override
    public void onPause() {
        requests.clear();
        videoState.pause();
        view.setPlaying(false);
    }

    @Override
    public void onResume() {
        if (current && active && !ended) {
            prepare();
            start();
        }
    }

    @Override
    public void onStop() {
        requests.clear();
        videoState.stop();
        view.setPlaying(false);
    }

    public void release() {
        onStop();
    }

    @Override
    public void onDestroy() {
        release();
        lifecycleHandler.removeListener(this);
    }
}
