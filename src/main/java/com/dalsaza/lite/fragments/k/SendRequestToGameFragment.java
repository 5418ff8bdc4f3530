/*
 * A FriendsFragment list where a tap sends one AppsSendRequest for the "appId" argument and the
 * friend's uid. On success a short toast confirms it; the returned request id isn't used.
 */
package com.dalsaza.lite.fragments.k;

import android.widget.Toast;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.apps.AppsSendRequest;
import com.dalsaza.lite.fragments.friends.FriendsFragment;

/** Friends to invite to the game "appId": a tap sends the friend the game's request. */
public class SendRequestToGameFragment extends FriendsFragment {
    @Override
    protected void onFriendClick(UserProfile friend) {
        new AppsSendRequest(getArguments().getInt("appId"), friend.uid).setCallback(new SimpleCallback<Integer>(this) {
            @Override
            public void onSuccess(Integer requestId) {
                // The reply can arrive after the screen has gone, so the toast is skipped when
                // there is no activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.game_request_sent, Toast.LENGTH_SHORT).show();
                }
            }
        }).exec();
    }
}
