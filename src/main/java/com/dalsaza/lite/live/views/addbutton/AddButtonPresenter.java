/*
 * Holds one added flag and at most one pending request, shared by two sets of views: those
 * attached through AddButtonContract and the end views added through AddButtonPresenterContract.
 * start and bind both repaint all of them from the flag. On success, add marks the model objects,
 * repaints and posts an AddedEvent on the event bus. On failure it shows a toast and leaves the
 * state unchanged, so the user can try again.
 */
package com.dalsaza.lite.live.views.addbutton;

import android.content.Context;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.friends.FriendsAdd;
import com.dalsaza.lite.api.groups.GroupsJoin;
import com.dalsaza.lite.api.models.Group;
import com.dalsaza.lite.live.a.EventBusController;
import com.dalsaza.lite.live.views.e.AddButtonPresenterContract;
import com.dalsaza.lite.live.views.e.AddButtonViewContract;
import com.vk.core.util.ToastUtils;
import com.vk.dto.live.AddedEvent;
import com.vk.dto.common.VideoFile;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Adds the user to friends (a friend request), or joins the group when one is given; every view
 * it drives shows the result.
 */
public class AddButtonPresenter implements AddButtonContract.Presenter, AddButtonPresenterContract {
    private final VideoFile video;
    private final UserProfile profile;
    private final Group group;
    private final List<AddButtonContract.View> views = new ArrayList<>();
    private final List<AddButtonViewContract> endViews = new ArrayList<>();
    private Context context;
    /**
     * Only a successful add sets it, and nothing here resets it, so once added the button stays
     * added.
     */
    private boolean added;
    /**
     * Non-null while a request is pending; both callbacks clear it.
     */
    private Disposable request;

    public AddButtonPresenter(VideoFile video, UserProfile profile, Group group) {
        this.video = video;
        this.profile = profile;
        this.group = group;
    }

    @Override
    public void attachView(AddButtonContract.View view) {
        views.add(view);
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public void addView(AddButtonViewContract view) {
        endViews.add(view);
    }

    @Override
    public void start() {
        show();
    }

    @Override
    public void bind() {
        show();
    }

    private void show() {
        for (AddButtonContract.View view : views) {
            view.setAdded(added);
        }
        for (AddButtonViewContract view : endViews) {
            view.setAdded(added);
        }
    }

    @Override
    public void add() {
        // Repeated taps send nothing while a request is pending or after a success.
        if (added || request != null) {
            return;
        }
        // The group is used when both a group and a profile are given. Without a group, profile
        // must be non-null.
        Observable<?> send = group != null ? new GroupsJoin(group.id, false).toObservable() : new FriendsAdd(profile.uid, null).toObservable();
        request = send.subscribe(result -> {
            request = null;
            added = true;
            if (group != null) {
                group.isMember = true;
            } else {
                profile.friendStatus = 1;
            }
            show();
            // Groups are posted with a negated id and users with their uid, so subscribers can
            // tell them apart by sign. Example: group 42 gives -42, and user 7 gives 7.
            EventBusController.getInstance().post(new AddedEvent(group != null ? -group.id : profile.uid));
        }, e -> {
            request = null;
            ToastUtils.showToast(R.string.live_add_error);
        });
    }
}
