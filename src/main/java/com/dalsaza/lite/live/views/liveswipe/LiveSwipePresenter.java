package com.dalsaza.lite.live.views.liveswipe;

import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.api.video.VideoGetLiveVideos;
import com.dalsaza.lite.live.LiveCloseProvider;
import com.dalsaza.lite.live.views.live.LivePresenter;
import com.dalsaza.lite.live.views.live.LiveView;
import com.dalsaza.lite.live.views.recommended.RecommendedContract;
import com.dalsaza.lite.live.views.recommended.RecommendedDataProvider;
import com.vk.core.widget.LifecycleHandler;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Loads the live videos into the pager (the one the screen was opened for first) and makes the
 * selected page the one that plays; the pages' end screens hear of the loaded videos.
 */
public class LiveSwipePresenter implements LiveSwipeContract.LiveSwipePresenter, RecommendedDataProvider {
    public interface ErrorListener {
        void onLoadError();
    }

    private final LiveSwipePagerAdapter adapter;
    private final LiveViewPager pager;
    private final LiveCloseProvider closeProvider;
    private final ErrorListener errorListener;
    private final int ownerId;
    private final String firstId;
    private final LifecycleHandler lifecycleHandler = new LifecycleHandler();
    private final List<RecommendedContract.Listener> listeners = new ArrayList<>();
    private List<VideoOwner> lives;
    private Disposable request;

    public LiveSwipePresenter(LiveSwipePagerAdapter adapter, LiveViewPager pager, LiveCloseProvider closeProvider, ErrorListener errorListener, int ownerId, String firstId) {
        this.adapter = adapter;
        this.pager = pager;
        this.closeProvider = closeProvider;
        this.errorListener = errorListener;
        this.ownerId = ownerId;
        this.firstId = firstId;
    }

    @Override
    public void attach() {
        request = new VideoGetLiveVideos(ownerId).toObservable().subscribe(this::onLoaded, e -> errorListener.onLoadError());
    }

    private void onLoaded(List<VideoOwner> owners) {
        lives = new ArrayList<>(owners);
        for (int i = 0; i < lives.size(); i++) {
            if (lives.get(i).id.equals(firstId)) {
                lives.add(0, lives.remove(i));
            }
        }
        adapter.setOwners(lives);
        adapter.notifyDataSetChanged();
        for (RecommendedContract.Listener listener : listeners) {
            listener.onLivesLoaded(lives);
        }
    }

    /** The selected page plays with sound; every other page stops. */
    @Override
    public void onPageSelected(int position) {
        LiveView view = pager.findViewWithTag(adapter.getOwners().get(position).id);
        if (view == null || view == pager.getCurLiveView()) {
            return;
        }
        if (pager.getCurLiveView() != null) {
            pager.getCurLiveView().getPresenter().setCurrent(false);
        }
        pager.setCurLiveView(view);
        adapter.pauseOthers(view);
        LivePresenter presenter = view.getPresenter();
        presenter.setCurrent(true);
        presenter.setActive(true);
        presenter.setMuted(false);
        presenter.prepare();
        presenter.start();
    }

    @Override
    public void stop() {
        adapter.pauseViews();
    }

    @Override
    public void resume() {
        adapter.resumeViews();
    }

    @Override
    public void release() {
        if (request != null) {
            request.dispose();
        }
        adapter.recycleViews();
        lifecycleHandler.onDestroy();
    }

    @Override
    public LifecycleHandler getLifecycleHandler() {
        return lifecycleHandler;
    }

    @Override
    public LiveCloseProvider getCloseProvider() {
        return closeProvider;
    }

    @Override
    public void addListener(RecommendedContract.Listener listener) {
        listeners.add(listener);
        if (lives != null) {
            listener.onLivesLoaded(lives);
        }
    }

    @Override
    public void removeListener(RecommendedContract.Listener listener) {
        listeners.remove(listener);
    }
}
