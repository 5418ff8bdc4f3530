/*
 * Compound view that shows a broadcast's avatar, viewer count and elapsed time. The constructor
 * inflates the layout into this view, caches its children and hides the time until showTime is
 * called. Pause, stop and resume are forwarded to the presenter only when one is set. bind loads
 * the avatar and, when verify info is present, picks one mask and background drawable from the
 * online-badge and album flags, plus a white verify icon.
 */
package com.dalsaza.lite.live.views.spectators;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.core.utils.VerifyInfoHelper;
import com.vk.dto.common.VerifyInfo;
import com.vk.imageloader.view.VKCircleImageView;
import com.dalsaza.lite.R;
import com.dalsaza.lite.live.base.DelimiterDigits;
import com.dalsaza.lite.live.base.MaskableFrameLayout;

public class SpectatorsBroadcastView extends FrameLayout implements SpectatorsContract.SpectatorsView {

    private final VKCircleImageView avatar;
    private final TextView viewersCount;
    private final TextView timeText;
    private final ImageView timeIcon;
    private final View verifyBackground;
    private SpectatorsContract.SpectatorsPresenter presenter;
    private final MaskableFrameLayout maskLayout;

    /**
     * Delegates with no attributes and a zero style, ending in the three-argument constructor.
     */
    public SpectatorsBroadcastView(Context context) {
        this(context,null);
    }

    public SpectatorsBroadcastView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SpectatorsBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // With attachToRoot true, inflate returns this view, so the lookups below search its own
        // children.
        View rootView = inflater.inflate(R.layout.live_spectators_view,this,true);
        avatar = rootView.findViewById(R.id.avatar);
        viewersCount = rootView.findViewById(R.id.views_count);
        timeText = rootView.findViewById(R.id.time_text);
        timeIcon = rootView.findViewById(R.id.time_icon);
        verifyBackground = rootView.findViewById(R.id.verify_background);
        maskLayout = rootView.findViewById(R.id.mask_layout);
        maskLayout.setPorterMode(5);
        // Time text and icon start hidden and stay so until showTime.
        timeText.setVisibility(GONE);
        timeIcon.setVisibility(GONE);

    }

    public void showTime() {
            timeText.setVisibility(VISIBLE);
            timeIcon.setVisibility(VISIBLE);
    }

    public void onStateChanged(boolean isActive, int state) {

    }

    public void clear() {

    }

    public void pause() {
        // The null check lets lifecycle calls arrive before setPresenter without failing.
        if (presenter != null) {
            presenter.onPause();
        }
    }

    public void stop() {
        if (presenter != null) {
            presenter.onStop();
        }
    }

    public void resume() {
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public SpectatorsContract.SpectatorsPresenter getPresenter() {
        return presenter;
    }

    public void setCurrentViewers(int count){
        viewersCount.setText(DelimiterDigits.format(count).replace(" ","\u00A0"));
    }

    @Override
    public void setPresenter(SpectatorsContract.SpectatorsPresenter presenter) {
        this.presenter = presenter;
    }

    public void bind(String owner, String avatarUrl,boolean hasOnlineBadge, boolean hasAlbum, VerifyInfo verifyInfo){
        avatar.load(avatarUrl);
        // Without verify info only the avatar changes; the mask, background and verify icon keep
        // their earlier drawables.
        if (verifyInfo != null){
            // Both flags pick the verify drawable, online badge alone the plain one, album alone
            // the gone one; with neither flag nothing changes.
            if (hasOnlineBadge && hasAlbum) {
                // The same drawable serves as both mask and background.
                maskLayout.setMask(ContextCompat.getDrawable(getContext(),R.drawable.live_avatar_background_verify));
                maskLayout.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.live_avatar_background_verify));
                verifyBackground.setBackground(VerifyInfoHelper.INSTANCE.getVerifyIcon(verifyInfo,getContext(), VerifyInfoHelper.ColorTheme.white));
            }
            else if (hasOnlineBadge){
                maskLayout.setMask(ContextCompat.getDrawable(getContext(),R.drawable.live_avatar_background));
                maskLayout.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.live_avatar_background));
                verifyBackground.setBackground(VerifyInfoHelper.INSTANCE.getVerifyIcon(verifyInfo,getContext(), VerifyInfoHelper.ColorTheme.white));
            }
            else if (hasAlbum){
                maskLayout.setMask(ContextCompat.getDrawable(getContext(),R.drawable.live_avatar_background_gone));
                maskLayout.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.live_avatar_background_gone));
                verifyBackground.setBackground(VerifyInfoHelper.INSTANCE.getVerifyIcon(verifyInfo,getContext(), VerifyInfoHelper.ColorTheme.white));
            }
        }

    }

    public void setTimeText(int seconds){
        // Formats as MM:SS or H:MM:SS, so 125 shows "02:05" and 3725 shows "1:02:05".
        timeText.setText( DateUtils.formatElapsedTime(seconds));
    }
}
