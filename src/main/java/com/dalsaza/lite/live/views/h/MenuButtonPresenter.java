/*
 * Holds the view and owner of one live page and drives its follow button. onStart subscribes once
 * to the event bus through EventsObserver and redraws; onDetach drops that subscription. follow
 * starts a single group join or friend request, marks the owner locally and posts an AddedEvent,
 * and FollowObserver reports the outcome and clears the stored request. The static accessors let
 * the two observer classes in this package read and reset the presenter's private fields.
 */
package com.dalsaza.lite.live.views.h;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.friends.FriendsAdd;
import com.dalsaza.lite.api.groups.GroupsJoin;
import com.dalsaza.lite.api.models.Group;
import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.live.a.EventBusController;
import com.dalsaza.lite.live.a.LiveUsersController;
import com.dalsaza.lite.live.base.BasePresenter;
import com.vk.dto.live.AddedEvent;

import io.reactivex.disposables.Disposable;

/**
 * The follow button of a live video: a friend request to its author, or joining its community. The
 * button is drawn anew on every event of the live screens, so an owner added elsewhere hides it.
 */
public class MenuButtonPresenter implements MenuButtonContract$MenuButtonPresenterContract, BasePresenter {
    private final MenuButtonContract.MenuButtonView view;
    private final VideoOwner owner;
    /**
     * Non-null while a follow request runs; follow ignores taps until FollowObserver clears it.
     */
    private Disposable request;
    /**
     * The bus subscription; null when not subscribed, which stops onStart from subscribing twice.
     */
    private Disposable events;

    public MenuButtonPresenter(MenuButtonContract.MenuButtonView view, VideoOwner owner) {
        this.view = view;
        this.owner = owner;
    }

    static MenuButtonContract.MenuButtonView getView(MenuButtonPresenter presenter) {
        return presenter.view;
    }

    static VideoOwner getOwner(MenuButtonPresenter presenter) {
        return presenter.owner;
    }

    static UserProfile getUserProfile(MenuButtonPresenter presenter) {
        return presenter.owner.user;
    }

    static Group getGroup(MenuButtonPresenter presenter) {
        return presenter.owner.group;
    }

    static void setRequest(MenuButtonPresenter presenter, Disposable request) {
        presenter.request = request;
    }

    @Override
    public void onStart() {
        if (events == null) {
            events = EventBusController.getInstance().events().subscribeWith(new EventsObserver(this));
        }
        // Redraws even when already subscribed, so the button matches the owner's state at each
        // start.
        view.refresh();
    }

    @Override
    public void onDetach() {
        if (events != null) {
            // Nulling the field lets a later onStart subscribe again.
            events.dispose();
            events = null;
        }
    }

    @Override
    public boolean canFollow() {
        // Asks LiveUsersController about the group or the user, depending on the owner id's sign;
        // the other field is never read.
        return isGroup() ? LiveUsersController.getInstance().canAdd(owner.group) : LiveUsersController.getInstance().canAdd(owner.user);
    }

    @Override
    public boolean isGroup() {
        // Example: ownerId -42 is a community and 42 is a user.
        return owner.ownerId < 0;
    }

    @Override
    public void follow() {
        // One request at a time: taps while one runs do nothing.
        if (request != null) {
            return;
        }
        // A group is joined by its own id; a user gets a friend request addressed by ownerId.
        request = (isGroup() ? new GroupsJoin(owner.group.id, false).toObservable() : new FriendsAdd(owner.ownerId, null).toObservable())
                .map(result -> {
                    // Runs only when the request emits, before FollowObserver sees the item; it
                    // marks the owner object itself as a member or sets its friend status, so
                    // canFollow can turn false at the next refresh.
                    if (isGroup()) {
                        owner.group.isMember = true;
                    } else {
                        owner.user.friendStatus = 1;
                    }
                    // Announces the added owner's id on the event bus; EventsObserver redraws its
                    // button on any item it receives.
                    EventBusController.getInstance().post(new AddedEvent(owner.ownerId));
                    return true;
                })
                .subscribeWith(new FollowObserver(this));
    }
}
