package com.dalsaza.lite.fragments.m;

import android.app.Activity;

import com.vk.dto.common.VideoFile;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.data.Friends$a;

import java.util.ArrayList;

class FriendsSelectedCallback
  implements Friends$a
{
  final VideoFile file;
  final AddedVideosFragment$1 listener;
  
  FriendsSelectedCallback(AddedVideosFragment$1 listener, VideoFile file)
  {
    this.listener = listener;
    this.file = file;
  }
  
  public void a(ArrayList<UserProfile> users)
  {
    Activity activity = listener.a.p();
    // The users are handled on the UI thread. When listener.a.p() is null, the result is dropped.
    if (activity != null) {
      activity.runOnUiThread(new AddedVideosFragment$1$1$1(this, users));
    }
  }
}
