package com.dalsaza.lite.fragments.m;

import android.app.Activity;

import com.vk.dto.common.VideoFile;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.data.Friends$Listener;

import java.util.ArrayList;

class FriendsSelectedCallback
  implements Friends$Listener
{
  final VideoFile file;
  final AddedVideosFragment$PrivacyPicker listener;
  
  FriendsSelectedCallback(AddedVideosFragment$PrivacyPicker listener, VideoFile file)
  {
    this.listener = listener;
    this.file = file;
  }
  
  public void onPicked(ArrayList<UserProfile> users)
  {
    Activity activity = listener.fragment.getActivity();
    // The users are handled on the UI thread. When listener.fragment.getActivity() is null, the result is dropped.
    if (activity != null) {
      activity.runOnUiThread(new AddedVideosFragment$PrivacySaver(this, users));
    }
  }
}
