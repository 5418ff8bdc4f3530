package com.dalsaza.lite.live.views.recommended;

import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.live.base.LiveStatNew;
import com.dalsaza.lite.live.views.e.RecommendedPresenterContract;
import com.dalsaza.lite.live.views.e.RecommendedViewContract;
import com.dalsaza.lite.utils.VKLiveUtils;
import com.vk.core.util.ContextExt;
import com.vk.dto.common.VideoFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The live videos to watch next: of those the screen loaded, the others (withoutThis) that are
 * still on air (onAirOnly). A tap opens the chosen one.
 */
public class RecommendedPresenter implements RecommendedPresenterContract {
    private final VideoFile video;
    private final boolean withoutThis;
    private final boolean onAirOnly;
    private final RecommendedViewContract view;
    private final List<VideoOwner> lives = new ArrayList<>();
    private LiveStatNew stat;

    public RecommendedPresenter(VideoFile video, boolean withoutThis, boolean onAirOnly, RecommendedViewContract view) {
        this.video = video;
        this.withoutThis = withoutThis;
        this.onAirOnly = onAirOnly;
        this.view = view;
    }

    @Override
    public void setStat(LiveStatNew stat) {
        this.stat = stat;
    }

    @Override
    public void bind() {
        view.show(lives);
    }

    @Override
    public void onLivesLoaded(List<VideoOwner> loaded) {
        lives.clear();
        for (VideoOwner live : loaded) {
            boolean self = live.ownerId == video.ownerId && live.videoId == video.videoId;
            if (!(withoutThis && self) && !(onAirOnly && live.ended)) {
                lives.add(live);
            }
        }
        bind();
    }

    @Override
    public void open(VideoOwner live) {
        if (stat != null) {
            stat.count("recommended_open");
        }
        VKLiveUtils.openLives(ContextExt.toActivity(view.getContext()), 0, live.video, "live_end", "recommended");
    }
}
