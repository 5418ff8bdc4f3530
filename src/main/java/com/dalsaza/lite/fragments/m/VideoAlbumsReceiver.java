package com.dalsaza.lite.fragments.m;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalsaza.lite.api.VideoAlbum;

class VideoAlbumsReceiver
  extends BroadcastReceiver
{
  final VideoAlbumsFragment fragment;
  
  VideoAlbumsReceiver(VideoAlbumsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onReceive(Context context, Intent intent)
  {
    // A reload runs only when target_id equals ag. A missing target_id reads as 0.
    if (("com.vkontakte.android.RELOAD_VIDEO_ALBUMS".equals(intent.getAction())) && (intent.getIntExtra("target_id", 0) == fragment.ag)) {
      VideoAlbumsFragment.a(fragment);
    }
    // A created album is added only while aX is set and its d matches ag. A null album is ignored.
    if (("com.vkontakte.android.VIDEO_ALBUM_CREATED".equals(intent.getAction())) && (fragment.aX))
    {
      VideoAlbum album = Videos.b(intent);
      if ((album != null) && (fragment.ag == album.d))
      {
        // Inserting at index 0 and then notifying position 0 keep the list and the adapter in
        // step.
        VideoAlbumsFragment.b(fragment).add(0, album);
        VideoAlbumsFragment.c(fragment).notifyItemInserted(0);
      }
    }
  }
}
