package com.dalsaza.lite.live.views.liveswipe;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.dalsaza.lite.live.views.live.LiveView;

/** The pager of live videos; it knows the page that plays. */
public class LiveViewPager extends ViewPager {
    private LiveView curLiveView;

    public LiveViewPager(Context context) {
        super(context);
    }

    public LiveView getCurLiveView() {
        return curLiveView;
    }

    public void setCurLiveView(LiveView curLiveView) {
        this.curLiveView = curLiveView;
    }
}
