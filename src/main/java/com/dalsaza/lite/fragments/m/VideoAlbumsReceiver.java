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
    // A reload runs only when target_id equals ownerId. A missing target_id reads as 0.
    if (("com.vkontakte.android.RELOAD_VIDEO_ALBUMS".equals(intent.getAction())) && (intent.getIntExtra("target_id", 0) == fragment.ownerId)) {
      VideoAlbumsFragment.reload(fragment);
    }
    // A created album is added only while loaded is set and its ownerId matches. A null album is ignored.
    if (("com.vkontakte.android.VIDEO_ALBUM_CREATED".equals(intent.getAction())) && (fragment.loaded))
    {
      VideoAlbum album = Videos.getAlbum(intent);
      if ((album != null) && (fragment.ownerId == album.ownerId))
      {
        // Inserting at index 0 and then notifying position 0 keep the list and the adapter in
        // step.
        VideoAlbumsFragment.getAlbums(fragment).add(0, album);
        VideoAlbumsFragment.getAdapter(fragment).notifyItemInserted(0);
      }
    }
  }
}
