/*
 * Pager adapter that builds one LiveView, with its own LivePresenter, for each VideoOwner in the
 * owner list. It wires in the close provider and lifecycle handler from the swipe presenter, the
 * window from the swipe view, and the pager, provider, start time and referrer set on it
 * beforehand. The presenter, view and pager must be set before the pager asks for a page. Only the
 * first creation of page 0 starts playback; every other page is prepared muted. Every page
 * currently instantiated is kept in a set, so the group pause, resume and stop calls reach exactly
 * those pages.
 */
package com.dalsaza.lite.live.views.liveswipe;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.live.views.live.LivePresenter;
import com.dalsaza.lite.live.views.live.LiveVideoState;
import com.dalsaza.lite.live.views.live.LiveView;
import com.dalsaza.lite.live.views.recommended.RecommendedDataProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiveSwipePagerAdapter extends PagerAdapter{
    private List<VideoOwner> owners = new ArrayList<>();
    LiveSwipeContract.LiveSwipePresenter presenter;
    LiveSwipeContract.LiveSwipeView view;
    private boolean firstPageShown = false;
    /**
     * Holds pages from instantiateItem until destroyItem, so it matches what the pager currently
     * holds.
     */
    private Set<LiveView> liveViews = new HashSet<>();
    /**
     * Consumed by the first page built for this owner id, then cleared.
     */
    private String pendingOwnerId;
    private long startTime;
    private String referrer;
    private boolean autoPlay;
    private LiveViewPager pager;
    private RecommendedDataProvider recommendedProvider;

    /**
     * Looks up the page's owner id in the current list. With owners [a, b, c], the page for b
     * returns 1; after the list becomes [a, c], it returns POSITION_NONE, so the pager drops that
     * page.
     */
    @Override
    public int getItemPosition(Object object) {
        LiveView liveView = (LiveView)object;
        int index = 0;
        for (VideoOwner owner:owners) {
            if (owner.id.equals(liveView.getPresenter().getOwner().id)) {
                return index;
            }
            index++;
        }
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        VideoOwner owner = owners.get(position);
        LiveView liveView = new LiveView(container.getContext());
        liveView.setTag(owner.id);
        LivePresenter presenter = new LivePresenter(liveView);
        presenter.setVideoState(new LiveVideoState(liveView,pager));
        presenter.setCloseProvider(this.presenter.getCloseProvider());
        presenter.setLifecycleHandler(this.presenter.getLifecycleHandler());
        presenter.setRecommendedDataProvider(recommendedProvider);
        presenter.setStartTime(startTime);
        // Cleared on match so that a later re-creation of this owner's page is not marked pending
        // again.
        if ((pendingOwnerId != null) && (pendingOwnerId.equals(owner.id))){
            presenter.setPending(true);
            pendingOwnerId = null;
        }
        liveView.setPresenter(presenter);
        liveView.setWindow(view.getWindow());
        // The page fills the pager in both directions.
        liveView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        liveView.getPresenter().setOwner(owner);
        liveView.getPresenter().setReferrer(referrer);
        // firstPageShown keeps this to a single time, so page 0 rebuilt after being swiped away
        // only prepares muted.
        if ((position == 0) && (!firstPageShown)){
            pager.setCurLiveView(liveView);
            liveView.getPresenter().setCurrent(true);
            liveView.getPresenter().setMuted(autoPlay);
            liveView.getPresenter().setActive(true);
            liveView.getPresenter().prepare();
            liveView.getPresenter().start();
            firstPageShown = true;
        }
        else {
            liveView.getPresenter().setMuted(true);
            liveView.getPresenter().setCurrent(false);
            liveView.getPresenter().prepare();
        }
        // Recorded in liveViews so pauseOthers and the group calls below reach this page.
        container.addView(liveView);
        liveViews.add(liveView);
        return liveView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        LiveView liveView = (LiveView) object;
        liveView.stop();
        liveViews.remove(liveView);
        container.removeView(liveView);
    }


    /**
     * Compares by identity; every other tracked page is deactivated, paused, reset and its
     * presenter released.
     */
    public void pauseOthers(LiveView liveView){
        for (LiveView view:liveViews){
            if (liveView != view) {
                view.getPresenter().setActive(false);
                view.pause();
                view.reset();
                view.getPresenter().release();
            }
        }
    }

    public void setPresenter(LiveSwipeContract.LiveSwipePresenter presenter) {
        this.presenter = presenter;
    }

    public void setView(LiveSwipeContract.LiveSwipeView view) {
        this.view = view;
    }


    public void setPager(LiveViewPager pager){
        this.pager = pager;
    }

    public void setRecommendedProvider(RecommendedDataProvider provider){
        recommendedProvider = provider;
    }

    /**
     * playing must not be null, since it is unboxed into the primitive field.
     */
    public void setAutoPlay(Boolean playing){
        autoPlay = playing;
    }

    /**
     * Like the start time and provider, this reaches only pages created after the call.
     */
    public void setReferrer(String referrer) {this.referrer = referrer;}

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    @Override
    public int getCount() {
        return owners.size();
    }

    /**
     * Keeps the given list itself; the pager sees a changed list only after notifyDataSetChanged,
     * which consults getItemPosition.
     */
    public void setOwners(List<VideoOwner> owners) {
        this.owners = owners;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPendingOwnerId(String pendingOwnerId) {
        this.pendingOwnerId = pendingOwnerId;
    }

    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public List<VideoOwner> getOwners() {
        return owners;
    }

    /**
     * Stops every tracked page but leaves it in the set until destroyItem removes it.
     */
    public void recycleViews(){
        for (LiveView liveView:liveViews){
            liveView.stop();
        }
    }

    public void pauseViews(){
        for (LiveView liveView:liveViews){
            liveView.pause();
        }
    }

    public void resumeViews(){
        for (LiveView liveView:liveViews){
            liveView.resume();
        }
    }
}
