/*
 * Builds the broadcast screen from its layout and hands it to a BroadcastPresenter, which drives
 * it through BroadcastContract.BroadcastView. The buttons call the presenter to start with the
 * title and the record box, to stop and to switch the camera; statistics go through the concrete
 * presenter. The presenter gets its overlays through the get...View methods, which mostly return
 * views from the layout. It toggles them through the set...Visibility methods, all of which end in
 * show. The masks widget is wired to this fragment, which supplies its masks, serves as its camera
 * view and stores the chosen mask's model path in the presenter's options.
 */
package com.dalsaza.lite.live.views.broadcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalsaza.lite.R;
import com.dalsaza.lite.live.MasksProvider;
import com.dalsaza.lite.live.views.chat.ChatContract;
import com.dalsaza.lite.live.views.counter.CounterContract;
import com.dalsaza.lite.live.views.d.DonationContract;
import com.dalsaza.lite.live.views.error.ErrorContract;
import com.dalsaza.lite.live.views.f.EndBroadcastView;
import com.dalsaza.lite.live.views.f.EndBroadcastViewContract;
import com.dalsaza.lite.live.views.g.FlyContract;
import com.dalsaza.lite.live.views.i.NowContract;
import com.dalsaza.lite.live.views.spectators.SpectatorsContract;
import com.dalsaza.lite.live.views.stat.StatContract;
import com.dalsaza.lite.live.views.write.WriteContract;
import com.vk.cameraui.utils.CameraAnalytics;
import com.vk.cameraui.widgets.MasksCatalogType;
import com.vk.cameraui.widgets.MasksWrap;
import com.vk.core.fragments.FragmentImpl;
import com.vk.dto.masks.Mask;
import com.vk.navigation.Navigator;

/** The own broadcast screen: its title and masks, then on air with its overlays, then its end screen. */
public class BroadcastFragment extends FragmentImpl implements BroadcastContract.BroadcastView, MasksProvider, MasksWrap.MaskApplyListener {
    /**
     * Navigator that opens this fragment.
     */
    public static class Builder extends Navigator {
        public Builder() {
            super(BroadcastFragment.class);
        }
    }

    /**
     * The interface presenter that the buttons and view callbacks use; setPresenter can replace
     * it.
     */
    private BroadcastContract.BroadcastPresenter presenter;
    /**
     * Kept apart from presenter, so showStat and getOptions always reach the presenter built here,
     * even after setPresenter.
     */
    private BroadcastPresenter broadcast;
    private View root;
    private MasksWrap masks;
    private boolean masksEnabled = true;
    /**
     * Never cleared, so setupCatalog runs at most once for each fragment instance.
     */
    private boolean masksSetUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is assigned first because every getter and show() below read it.
        root = inflater.inflate(R.layout.live_broadcast, container, false);
        // Passes this fragment as the view and finish as a callback.
        broadcast = new BroadcastPresenter(this, this::finish);
        masks = root.findViewById(R.id.broadcast_masks);
        masks.setMasksProvider(this);
        masks.setCamera1View(this);
        masks.setCameraAnalytics(new CameraAnalytics());
        root.findViewById(R.id.broadcast_masks_button).setOnClickListener(v -> {
            // The button toggles: a visible catalog is hidden, and otherwise showMasks runs, which
            // does nothing while masks are disabled.
            if (masks.getVisibility() == View.VISIBLE) {
                hideMasks();
            } else {
                showMasks();
            }
        });
        // presenter starts as the concrete one. The listeners read the field at click time, so a
        // later setPresenter takes effect for them.
        presenter = broadcast;
        // The title text and the record box are read only when the button is tapped; the other two
        // arguments are fixed.
        root.findViewById(R.id.broadcast_start).setOnClickListener(v -> presenter.startBroadcastAt(
                ((EditText) root.findViewById(R.id.broadcast_title)).getText().toString(), 0, null, ((CheckBox) root.findViewById(R.id.broadcast_record)).isChecked()));
        root.findViewById(R.id.broadcast_stop).setOnClickListener(v -> presenter.stopBroadcast());
        root.findViewById(R.id.broadcast_switch).setOnClickListener(v -> presenter.switchCamera());
        root.findViewById(R.id.broadcast_stats).setOnClickListener(v -> broadcast.showStat());
        // Called after every listener is set and before the view is returned.
        presenter.onStart();
        return root;
    }

    @Override
    public void G() {
        presenter.pauseBroadcast();
    }

    @Override
    public void F() {
        presenter.resumeBroadcast();
    }

    @Override
    public void A_() {
        presenter.release();
        masks.release();
    }

    @Override
    public boolean isMasksEnabled() {
        // Both must hold: the flag set through setMasksEnabled, and the catalog being available.
        return masksEnabled && masks.isCatalogAvailable();
    }

    /** Null leaves masks on. */
    @Override
    public void setMasksEnabled(Boolean enabled) {
        // Example: false turns masks off and hides an open catalog; true or null turns them back
        // on without showing the catalog.
        masksEnabled = enabled == null || enabled;
        if (!masksEnabled) {
            hideMasks();
        }
    }

    /** The catalog, loaded the first time it shows. */
    @Override
    public void showMasks() {
        if (!isMasksEnabled()) {
            return;
        }
        if (!masksSetUp) {
            masksSetUp = true;
            masks.setupCatalog(MasksCatalogType.Default);
        }
        masks.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMasks() {
        masks.setVisibility(View.GONE);
    }

    @Override
    public void selectMask(String id) {
        masks.selectMaskById(id);
    }

    @Override
    public void clearMasks() {
        // Clears both the selected mask and the catalog's selection state.
        masks.setSelectedMask(null);
        masks.clearSelection();
    }

    /** The camera draws the mask into the stream. */
    @Override
    public void onMaskApplied(Mask mask, String modelFilePath) {
        // The path is written to the concrete presenter's options, so it reaches them even if
        // presenter was replaced.
        broadcast.getOptions().mask = modelFilePath;
    }

    @Override
    public BroadcastContract.BroadcastPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(BroadcastContract.BroadcastPresenter presenter) {
        this.presenter = presenter;
    }

    /** The camera's picture, streamed to the URL, fills the container (the screen's own when null). */
    @Override
    public void attachPreview(String url, ViewGroup container) {
        ViewGroup into = container != null ? container : root.findViewById(R.id.broadcast_preview);
        // Old children are removed, so each call leaves exactly one preview in the container.
        into.removeAllViews();
        TextureView preview = new TextureView(getContext());
        // The URL is kept only as the preview's tag.
        preview.setTag(url);
        into.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** No counter on this screen. */
    @Override
    public CounterContract.CounterView getCounterView(boolean create) {
        return null;
    }

    /** Errors show as messages, not as a view. */
    @Override
    public ErrorContract.ErrorViewContract getErrorView(boolean create) {
        return null;
    }

    @Override
    public ChatContract.ChatView getChatView(boolean create) {
        // create is ignored here and in the getters below: these views always come from the
        // layout.
        return root.findViewById(R.id.broadcast_chat);
    }

    @Override
    public EndBroadcastViewContract getEndBroadcastView(boolean create) {
        ViewGroup holder = root.findViewById(R.id.broadcast_end);
        // The view is created lazily: the first call with create true adds an EndBroadcastView. A
        // call with create false before that returns null.
        if (holder.getChildCount() == 0 && create) {
            holder.addView(new EndBroadcastView(getContext()));
        }
        // Every later call returns the holder's first child.
        return holder.getChildCount() > 0 ? (EndBroadcastViewContract) holder.getChildAt(0) : null;
    }

    @Override
    public DonationContract.DonationView getDonationView(boolean create) {
        return root.findViewById(R.id.broadcast_donations);
    }

    @Override
    public FlyContract.FlyView getFlyView(boolean create) {
        return root.findViewById(R.id.broadcast_fly);
    }

    @Override
    public NowContract.NowView getNowView(boolean create) {
        return root.findViewById(R.id.broadcast_now);
    }

    @Override
    public SpectatorsContract.SpectatorsView getSpectatorsView(boolean create) {
        return root.findViewById(R.id.broadcast_spectators);
    }

    @Override
    public StatContract.StatView getStatView(boolean create) {
        return root.findViewById(R.id.broadcast_stat);
    }

    /** Nobody writes from the own broadcast. */
    @Override
    public WriteContract.WriteView getWriteView(boolean create) {
        return null;
    }

    @Override
    public void hideLoading() {
        show(R.id.broadcast_loading, false);
    }

    @Override
    public void showLoading() {
        show(R.id.broadcast_loading, true);
    }

    @Override
    public void setChatVisibility(boolean visible) {
        show(R.id.broadcast_chat, visible);
    }

    /** Before the broadcast: the title and start; on air: stop, camera and statistics. */
    @Override
    public void setControlsEnabled(boolean enabled) {
        // Example: enabled and not live shows only the setup; enabled and live shows only the
        // controls; disabled hides both.
        boolean live = presenter.isLive();
        show(R.id.broadcast_setup, enabled && !live);
        show(R.id.broadcast_controls, enabled && live);
    }

    /**
     * Does nothing, matching getCounterView, which returns no counter.
     */
    @Override
    public void setCounterVisibility(boolean visible) {
    }

    @Override
    public void setDonationVisibility(boolean visible) {
        show(R.id.broadcast_donations, visible);
    }

    @Override
    public void setFlyVisibility(boolean visible) {
        show(R.id.broadcast_fly, visible);
    }

    @Override
    public void setNowVisibility(boolean visible) {
        show(R.id.broadcast_now, visible);
    }

    @Override
    public void setEndVisibility(boolean visible) {
        show(R.id.broadcast_end, visible);
    }

    @Override
    public void setStatVisibility(boolean visible) {
        show(R.id.broadcast_stat, visible);
    }

    @Override
    public void showEndScreen() {
        // Hides both control groups first. The end holder then shows whatever
        // getEndBroadcastView(true) has put in it, and stays empty otherwise.
        setControlsEnabled(false);
        setEndVisibility(true);
    }

    private void show(int id, boolean visible) {
        // GONE rather than INVISIBLE, so hidden parts take no layout space. An id missing from the
        // layout throws NullPointerException.
        root.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
