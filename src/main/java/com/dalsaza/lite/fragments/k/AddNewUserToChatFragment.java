/*
 * Reuses FriendsFragment's list with two overrides. isShown hides the users already in the
 * conversation, then defers to the base filter. onFriendClick creates a chat with those users plus
 * the picked friend, and only when the server succeeds returns the new chat id and the friend as
 * the result.
 */
package com.dalsaza.lite.fragments.k;

import android.app.Activity;
import android.content.Intent;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.messages.MessagesCreateChat;
import com.dalsaza.lite.fragments.friends.FriendsFragment;

import java.util.Arrays;

/**
 * Friends to add to a conversation with the users "ids" (who are not listed): the picked friend
 * and those users make a new chat, whose id is the result ("chat_id", with the friend as "user").
 */
public class AddNewUserToChatFragment extends FriendsFragment {
    @Override
    protected boolean isShown(UserProfile friend) {
        // A linear scan for each friend. "ids" must be present, because getIntArray gives null for
        // a missing key.
        for (int id : getArguments().getIntArray("ids")) {
            if (id == friend.uid) {
                return false;
            }
        }
        return super.isShown(friend);
    }

    @Override
    protected void onFriendClick(UserProfile friend) {
        int[] ids = getArguments().getIntArray("ids");
        // Example: ids {5, 9} and friend 12 give members {5, 9, 12}; copyOf adds a zero slot that
        // the next line fills.
        int[] members = Arrays.copyOf(ids, ids.length + 1);
        members[ids.length] = friend.uid;
        new MessagesCreateChat(members).setCallback(new SimpleCallback<Integer>(this) {
            @Override
            public void onSuccess(Integer chatId) {
                // A progress indicator covers the wait, and the screen finishes only when the
                // server succeeds.
                finishWithResult(Activity.RESULT_OK, new Intent().putExtra("chat_id", chatId).putExtra("user", friend));
            }
        }).wrapProgress(getActivity()).exec();
    }
}
