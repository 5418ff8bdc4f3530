/*
 * Setters configure each page's presenter, then the pager and the screen's lifecycle drive it.
 * setOwner must run before setReferrer and before any start or stop, because it creates the child
 * presenters those methods use (menu, fly, donations, and gifts only for a user owner). start
 * plays the video, sends one heartbeat, polls status every STATUS_PERIOD seconds and listens for
 * sent gifts. onPause and onStop cancel those requests, and onStop also releases the children and
 * stops the player. The ended flag, set by showEnd, blocks any later prepare or resume.
 */
package com.dalsaza.lite.live.views.live;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.api.video.VideoLiveHeartbeat;
import com.dalsaza.lite.live.LiveCloseProvider;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.live.a.EventBusController;
import com.dalsaza.lite.live.a.EventsProcessor;
import com.dalsaza.lite.live.a.LiveVideoController;
import com.dalsaza.lite.live.base.BasePresenter;
import com.dalsaza.lite.live.base.LiveStatNew;
import com.dalsaza.lite.live.views.d.DonationPresenter;
import com.dalsaza.lite.live.views.e.EndPresenter;
import com.dalsaza.lite.live.views.e.EndView;
import com.dalsaza.lite.live.views.g.FlyPresenter;
import com.dalsaza.lite.live.views.gifts.GiftsPresenter;
import com.dalsaza.lite.live.views.h.MenuButtonPresenter;
import com.dalsaza.lite.live.views.recommended.RecommendedDataProvider;
import com.dalsaza.lite.utils.L;
import com.vk.core.widget.LifecycleHandler;
import com.vk.dto.live.GiftSentEvent;
import com.vk.dto.live.ShowGiftsEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Runs one page of the live pager: its playback, the spectator count and the state of the video,
 * polled while the page is current; a video that went off air shows its end screen. A user's video
 * has a gifts panel; the gifts sent show as donation cards with the sender's profile.
 */
public class LivePresenter implements BasePresenter, LifecycleHandler.Listener, EventsProcessor.Listener {
    /** Seconds between two status requests. */
    static final int STATUS_PERIOD = 10;

    private final LiveView view;
    /**
     * The shared controller used for likes and for the status request.
     */
    private final LiveVideoController videoController = LiveVideoController.getInstance();
    /**
     * Holds the like, heartbeat and status, and gift bus subscriptions; clear disposes them but
     * keeps the container usable, so start can add new ones.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Must be set before prepare, start, onPause, onStop or setMuted.
     */
    private LiveVideoState videoState;
    private LiveCloseProvider closeProvider;
    private LifecycleHandler lifecycleHandler;
    private RecommendedDataProvider recommendedDataProvider;
    private long startTime;
    /**
     * Used only to pick the stat label in setReferrer.
     */
    private boolean pending;
    /**
     * current means the pager shows this page, and active means it may play; onResume restarts
     * only when both hold and the video has not ended.
     */
    private boolean current;
    private boolean active;
    /**
     * Set by showEnd and never reset, so prepare and onResume never restart an ended video.
     */
    private boolean ended;
    private VideoOwner owner;
    private String referrer;
    private LiveStatNew stat;
    private DonationPresenter donations;
    private GiftsPresenter gifts;
    /**
     * Limits requestGifts to the first start; later starts only resume the gifts presenter.
     */
    private boolean giftsRequested;
    private MenuButtonPresenter menu;
    private EndPresenter end;
    private FlyPresenter fly;
    /**
     * Loads sender profiles and reports each one back through onProfileLoaded.
     */
    private final EventsProcessor events = new EventsProcessor();
    /**
     * Sent gift events waiting for their profile, keyed by "gift" plus the response id; an entry
     * leaves when its profile arrives.
     */
    private final Map<String, GiftSentEvent> sentGifts = new HashMap<>();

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
        // Registers right away, so the lifecycle can call onPause, onResume, onStop and onDestroy
        // from this point on.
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
        // The menu, fly and donation presenters are created here, so every method that uses them
        // needs setOwner first.
        view.bind(owner);
        menu = new MenuButtonPresenter(view.menu, owner);
        view.menu.setPresenter(menu);
        fly = new FlyPresenter(view.fly);
        donations = new DonationPresenter(owner.video, view.donations);
        view.donations.setPresenter(donations);
        // Only a user owner gets a gifts presenter; for a group it stays null, and every gifts
        // call checks for that.
        if (owner.user != null) {
            gifts = new GiftsPresenter(owner.video, owner.user, view.gifts);
            view.gifts.setPresenter(gifts);
        }
    }

    public VideoOwner getOwner() {
        return owner;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
        // Uses owner, so setOwner must come first; this stat is the one handed to the gifts and
        // end presenters.
        stat = new LiveStatNew(owner, referrer);
        // Example: the page the screen opened with counts "open", and a page reached by swiping
        // counts "swipe".
        stat.count(pending ? "open" : "swipe");
        if (gifts != null) {
            gifts.setStat(stat);
        }
    }

    public DonationPresenter getDonations() {
        return donations;
    }

    /** Likes the video; a heart flies once the like counts. */
    public void like() {
        // The request joins requests, so a pause before the answer comes drops the heart.
        requests.add(videoController.like(owner.ownerId, owner.videoId).subscribe(liked -> {
            if (liked) {
                fly.flyHeart(view.getContext());
            }
        }, L::error));
    }

    /** Opens the gifts panel. */
    public void showGifts() {
        // Posts on the bus instead of calling the gifts presenter, so whatever listens for
        // ShowGiftsEvent opens the panel for this video.
        EventBusController.getInstance().post(ShowGiftsEvent.create().withVideo(owner.video));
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
            // An ended page stays unprepared; LiveVideoState itself also ignores a second prepare
            // while open, and a null url.
            videoState.prepare(owner.url);
        }
    }

    /** Plays the page and, while it stays active, counts the user among the spectators and polls the video's state. */
    public void start() {
        // An inactive page neither plays nor polls.
        if (!active) {
            return;
        }
        videoState.play();
        view.setPlaying(true);
        // Drops earlier subscriptions before adding the chain below. Heartbeat errors turn into
        // completion, so status polling starts anyway. repeatWhen subscribes to the status request
        // again STATUS_PERIOD seconds after each completion. An error from a status request goes
        // to the error handler and ends the polling.
        requests.clear();
        // The state is asked after the heartbeat, so it counts the user already.
        requests.add(new VideoLiveHeartbeat(owner.videoId, owner.ownerId).toObservable()
                .doOnNext(spectators -> view.setSpectators(spectators.currentCount))
                .doOnError(L::error)
                .ignoreElements()
                .onErrorComplete()
                .andThen(videoController.getLiveStatus(owner.ownerId, owner.videoId)
                        .repeatWhen(done -> done.delay(STATUS_PERIOD, TimeUnit.SECONDS)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStatus, L::error));
        // The menu subscribes to the bus only once, even across repeated starts; onStop detaches
        // it.
        menu.onStart();
        // Profile results come back to onProfileLoaded.
        events.setListener(this);
        // Gift events from the bus are narrowed to this page in onGiftSent.
        requests.add(EventBusController.getInstance().subscribe(GiftSentEvent.class, this::onGiftSent));
        if (gifts != null) {
            gifts.resume();
            // The gift catalog loads once per presenter, even after pause and resume.
            if (!giftsRequested) {
                giftsRequested = true;
                gifts.requestGifts();
            }
        }
    }

    /** A gift the user sent here shows as their donation card, with their profile. */
    private void onGiftSent(GiftSentEvent event) {
        // Compares by reference: only the exact owner object this page holds matches, not an equal
        // object from elsewhere.
        if (event.owner == owner) {
            // Example: response id 17 gives the key "gift17".
            String key = "gift" + event.response.id;
            sentGifts.put(key, event);
            // Asks for the current account's profile, since that user sent the gift.
            events.loadProfile(key, VKAccountManager.getCurrent().getUid());
        }
    }

    @Override
    public void onProfileLoaded(String key, UserProfile profile) {
        // remove uses each event only once; a profile for an unknown or already used key adds
        // nothing.
        GiftSentEvent event = sentGifts.remove(key);
        if (event != null) {
            donations.addGift(event.gift, profile, event.response.price);
        }
    }

    private void onStatus(Map<String, Integer> status) {
        // Either key may be missing, and each is applied only when present.
        Integer spectators = status.get("spectators");
        if (spectators != null) {
            view.setSpectators(spectators);
        }
        Integer live = status.get("live");
        // Only an explicit 0 ends the video; a status with no "live" key keeps polling.
        if (live != null && live == 0) {
            showEnd();
        }
    }

    /** The video went off air: playback stops for good and the end screen shows. */
    void showEnd() {
        // Set before onStop, so any later onResume or prepare is refused.
        ended = true;
        onStop();
        // The end screen is built only once per presenter.
        if (end == null) {
            EndView endView = view.showEnd();
            // Gets the close provider, stat and recommendations provider set on this presenter, so
            // those setters must run before the video can end.
            end = new EndPresenter(owner.video, owner.user, owner.group, endView);
            endView.setPresenter(end);
            end.setCloseProvider(closeProvider);
            end.setStat(stat);
            end.setRecommendedDataProvider(recommendedDataProvider);
            end.bind();
        }
    }

    public void close() {
        // Requires setCloseProvider to have run.
        closeProvider.close();
    }

    @Override
    public void onPause() {
        // Pausing cancels polling and bus subscriptions but keeps the menu, fly and event
        // processor, unlike onStop.
        requests.clear();
        if (gifts != null) {
            gifts.pause();
        }
        // The stream stays open on pause; only stop lets the player go.
        videoState.pause();
        view.setPlaying(false);
    }

    @Override
    public void onResume() {
        // Example: a page that is current and active and has not ended prepares and starts again,
        // while a page the user swiped away stays paused.
        if (current && active && !ended) {
            prepare();
            start();
        }
    }

    @Override
    public void onStop() {
        // Stops everything start began and detaches the children; because the player stops, a
        // later start needs prepare first.
        requests.clear();
        menu.onDetach();
        fly.release();
        events.release();
        donations.cancelPending();
        if (gifts != null) {
            gifts.pause();
        }
        videoState.stop();
        view.setPlaying(false);
    }

    public void release() {
        onStop();
        // On top of onStop, release also clears the donation cards already shown.
        donations.clearAll();
    }

    @Override
    public void onDestroy() {
        // Tears down the children and unregisters, so no more lifecycle calls reach this page;
        // needs setLifecycleHandler to have run.
        release();
        if (end != null) {
            end.onDetach();
        }
        if (gifts != null) {
            gifts.destroy();
        }
        lifecycleHandler.removeListener(this);
    }
}
