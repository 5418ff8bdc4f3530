/*
 * Drives an end screen for a video and its owner. bind() fills the owner summary from the group or
 * the user profile, chosen by the sign of the video's owner id. It then either wires one
 * add-button presenter to both add-button views or hides them, and wires a recommended presenter
 * to the recommended view. The close provider, stat and recommended data provider come through
 * setters and must be set before bind() or closeLive() use them. onDetach() undoes the data
 * provider listener registration; the other actions open the owner profile, share the video or
 * open the lives carousel.
 */
package com.dalsaza.lite.live.views.e;

import com.vk.core.util.ContextExt;
import com.vk.dto.common.VideoFile;
import com.vk.profile.ui.BaseProfileFragment;
import com.vk.sharing.Sharing;
import com.vk.sharing.action.Actions;
import com.vk.sharing.attachment.Attachments;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.models.Group;
import com.dalsaza.lite.live.LiveCloseProvider;
import com.dalsaza.lite.live.base.LiveStatNew;
import com.dalsaza.lite.live.a.LiveUsersController;
import com.dalsaza.lite.live.views.addbutton.AddButtonPresenter;
import com.dalsaza.lite.live.views.e.AddButtonPresenterContract;
import com.dalsaza.lite.live.views.e.EndContract.EndContractView;
import com.dalsaza.lite.live.views.recommended.RecommendedDataProvider;
import com.dalsaza.lite.live.views.recommended.RecommendedPresenter;
import com.dalsaza.lite.live.views.e.RecommendedPresenterContract;
import com.dalsaza.lite.utils.VKLiveUtils;

public class EndPresenter implements EndPresenterContract {

    /**
     * Shared singleton that decides whether the add button is offered for the group or profile.
     */
    private final LiveUsersController usersController = LiveUsersController.getInstance();
    private final UserProfile profile;
    private final Group group;
    private final EndContractView view;
    private final VideoFile video;
    /**
     * Created in bind() only when adding is allowed; otherwise it stays null.
     */
    private AddButtonPresenterContract addButtonPresenter;
    private RecommendedDataProvider recommendedDataProvider;
    /**
     * Created in bind() only when the view has a recommended view.
     */
    private RecommendedPresenterContract recommendedPresenter;
    /**
     * Set through setCloseProvider; closeLive() calls it with no null check, so it must be set
     * first.
     */
    private LiveCloseProvider closeProvider;
    /**
     * Passed to the recommended presenter inside bind(), so it only takes effect if set before
     * bind().
     */
    private LiveStatNew stat;

    public EndPresenter(VideoFile video, UserProfile profile, Group group, EndContractView endContractView) {
        this.profile = profile;
        this.group = group;
        this.video = video;
        this.view = endContractView;
    }

    @Override
    public void closeLive() {
        closeProvider.close();
    }

    @Override
    public void setCloseProvider(LiveCloseProvider liveCloseProvider) {
        this.closeProvider = liveCloseProvider;
    }

    @Override
    public void setStat(LiveStatNew liveStatNew) {
        this.stat = liveStatNew;
    }

    @Override
    public void setRecommendedDataProvider(RecommendedDataProvider recommendedDataProvider) {
        this.recommendedDataProvider = recommendedDataProvider;
    }

    @Override
    public void bind() {
        // Taken from whichever owner the video belongs to: the group when the owner id is
        // negative, the profile otherwise.
        boolean showAddButton;
        // Negative owner ids belong to groups
        if (this.video.ownerId < 0) {
            showAddButton = this.usersController.canAdd(this.group);
            // Group summaries are never marked verified and pass true for the bell flag; profile
            // summaries use the profile's own verified flag and false for the bell flag.
            this.view.showSummary(this.group.name, false, true, this.group.photo, this.video.summary);
        } else {
            showAddButton = this.usersController.canAdd(this.profile);
            this.view.showSummary(this.profile.fullName, this.profile.isVerified, false, this.profile.photo, this.video.summary);
        }
        if (showAddButton) {
            // One presenter serves both the text and the image add button; each view is registered
            // with it and also gets it as its presenter.
            this.addButtonPresenter = new AddButtonPresenter(this.video, this.profile, this.group);
            if (this.view.getAddButton() != null) {
                this.addButtonPresenter.addView(this.view.getAddButton());
                this.view.getAddButton().setPresenter(this.addButtonPresenter);
            }
            if (this.view.getImgAddButton() != null) {
                this.addButtonPresenter.addView(this.view.getImgAddButton());
                this.view.getImgAddButton().setPresenter(this.addButtonPresenter);
            }
            // Bound only after every present add-button view has been registered with it.
            this.addButtonPresenter.bind();
        } else {
            // When adding is not allowed, no presenter is created and whichever add-button views
            // exist are hidden.
            if (this.view.getAddButton() != null) {
                this.view.getAddButton().setVisible(false);
            }
            if (this.view.getImgAddButton() != null) {
                this.view.getImgAddButton().setVisible(false);
            }
        }
        if (this.view.getRecommendedView() != null) {
            this.recommendedPresenter = new RecommendedPresenter(this.video, true, true, this.view.getRecommendedView());
            // If setStat was not called before bind(), the recommended presenter receives null
            // here.
            this.recommendedPresenter.setStat(this.stat);
            this.view.getRecommendedView().setPresenter(this.recommendedPresenter);
            this.recommendedPresenter.bind();
            // The data provider is optional; when present, the recommended presenter is added as
            // its listener until onDetach().
            if (this.recommendedDataProvider != null) {
                this.recommendedDataProvider.addListener(this.recommendedPresenter);
            }
        }
    }

    public void onDetach() {
        // Removes the same listener that bind() added, when a data provider is set.
        if (this.recommendedDataProvider != null) {
            this.recommendedDataProvider.removeListener(this.recommendedPresenter);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void openProfile() {
        if (this.video != null) {
            // Opens the profile screen for the raw owner id, which is negative for a group owner.
            new BaseProfileFragment.Builder(this.video.ownerId).open(view.getContext());
        }
    }

    public void share() {
        // Shares the video as an attachment, flagged as live, with the actions built from the same
        // video.
        Sharing.from(this.view.getContext()).withAttachment(Attachments.fromVideo(this.video)).setLive(true).withActions(Actions.fromVideo(this.video)).share();
    }

    public void openLiveCarousel() {
        // Opens the lives list from the activity behind the view's context, passing 0, null and
        // two fixed source tags.
        VKLiveUtils.openLives(ContextExt.toActivity(this.view.getContext()), 0, null, "story_live_finished", "live_carousel");
    }
}
