/*
 * Receives the result of a friend request or group join started by MenuButtonPresenter.follow. Its
 * items carry nothing it uses. The owner's name for the message comes from the presenter's owner
 * through static accessors, and clearing the request lets follow, which returns early while one is
 * stored, start another.
 */
package com.dalsaza.lite.live.views.h;

import android.content.res.Resources;

import com.vk.core.util.ToastUtils;
import com.dalsaza.lite.utils.L;

import io.reactivex.observers.DisposableObserver;

/**
 * Feedback comes only from completion and error, each showing a toast and clearing the presenter's
 * stored request.
 */
class FollowObserver extends DisposableObserver<Boolean> {
    final MenuButtonPresenter presenter;

    FollowObserver(MenuButtonPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Does nothing: the presenter's map step has already marked the owner as joined or friended
     * before any item gets here.
     */
    public void handleResult(Boolean result) {
    }

    @Override
    public void onComplete() {
        String messageText;
        Resources resources = MenuButtonPresenter.getView(this.presenter).getContext().getResources();
        // A positive owner id is a user, otherwise a group.
        int stringRes = MenuButtonPresenter.getOwner(this.presenter).ownerId > 0 ? 2131821994 : 2131821930;
        Object[] formatArgs = new Object[1];
        // The format argument follows the same owner split as the string: full name for a user,
        // group name otherwise.
        if (MenuButtonPresenter.getOwner(this.presenter).ownerId > 0) {
            // Reads owner.user, which must be non-null for a positive owner id; the other branch
            // likewise needs owner.group.
            messageText = MenuButtonPresenter.getUserProfile(this.presenter).fullName;
        } else {
            messageText = MenuButtonPresenter.getGroup(this.presenter).name;
        }
        formatArgs[0] = messageText;
        // The chosen string takes one format argument, the name picked above.
        ToastUtils.showToast(resources.getString(stringRes, formatArgs));
        // Cleared on both terminal paths, so the presenter never keeps a finished request.
        MenuButtonPresenter.setRequest(this.presenter, null);
    }

    @Override
    public void onError(Throwable e) {
        L.d(e);
        // A failure shows one fixed message with no owner name.
        ToastUtils.showToast(MenuButtonPresenter.getView(this.presenter).getContext().getResources().getString(2131821528));
        // Clearing here means that after a failed request the button can be tapped again.
        MenuButtonPresenter.setRequest(this.presenter, null);
    }

    @Override
    public void onNext(Boolean result) {
        handleResult(result);
    }
}
