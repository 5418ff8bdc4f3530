package com.dalsaza.lite.live.views.spectators;

import android.os.Handler;
import android.os.Looper;

import com.dalsaza.lite.api.models.LiveSpectators;
import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.live.base.LiveStatNew;
import com.vk.media.recorder.Analytics;
import com.vk.dto.common.VerifyInfo;

/** The streamer's overlay: their avatar, how many watch and, once on air, the time on air ticking. */
public class SpectatorsPresenter implements SpectatorsContract.SpectatorsPresenter {
    private final SpectatorsBroadcastView view;
    private final Analytics clock;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            view.setTimeText(clock.getSecondsOnAir());
            handler.postDelayed(this, 1000);
        }
    };
    private boolean live;
    private LiveStatNew stat;
    private LiveSpectators spectators;

    public SpectatorsPresenter(SpectatorsBroadcastView view, Analytics clock) {
        this.view = view;
        this.clock = clock;
    }

    public void bindOwner(VideoOwner owner) {
        view.bind(owner.getName(), owner.getPhoto(), true, false, owner.user != null ? new VerifyInfo(owner.user.isVerified, false) : null);
    }

    /** On air: the time shows and ticks. */
    public void setLive(boolean live) {
        this.live = live;
        if (live) {
            view.showTime();
            onResume();
        } else {
            pause();
        }
    }

    @Override
    public void pause() {
        handler.removeCallbacks(tick);
    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public void onStop() {
        pause();
    }

    @Override
    public void onResume() {
        if (live) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public void bindStat(LiveStatNew liveStat) {
        stat = liveStat;
    }

    @Override
    public void bindSpectators(LiveSpectators spectators) {
        this.spectators = spectators;
    }

    /** The last spectators bound: how many watched, and some of their ids. */
    public LiveSpectators getSpectators() {
        return spectators;
    }

    @Override
    public void onCountChanged(int count) {
        view.setCurrentViewers(count);
    }
}
