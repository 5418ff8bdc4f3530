/*
 * One shared instance decides whether an add button should be offered. Both checks read flags that
 * AddButtonPresenter sets on success (friendStatus to 1, isMember to true). After an add, canAdd
 * therefore returns false for the same object.
 */
package com.dalsaza.lite.live.a;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.models.Group;
import com.dalsaza.lite.auth.VKAccountManager;

/** Whom the current user can still add from a live video: a stranger to friends, a community to join. */
public class LiveUsersController {
    private static final LiveUsersController instance = new LiveUsersController();

    public static LiveUsersController getInstance() {
        return instance;
    }

    /** Someone else with no friendship or request between them. */
    public boolean canAdd(UserProfile profile) {
        return profile != null && profile.uid != VKAccountManager.getCurrent().getUid() && profile.friendStatus == 0;
    }

    public boolean canAdd(Group group) {
        return group != null && !group.isMember;
    }
}
