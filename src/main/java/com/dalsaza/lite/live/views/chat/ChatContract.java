package com.dalsaza.lite.live.views.chat;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.live.base.BaseView;

import java.util.List;

/**
 * The broadcast chat's contract: its view type.
 */
public interface ChatContract {
    /** The messages written to the broadcast, each with its author. */
    interface ChatView extends BaseView<ChatPresenter> {
        void showMessages(List<String> texts, List<UserProfile> authors);
    }
}
