package com.dalsaza.lite.fragments.m;

import com.vk.navigation.Navigator;

public class VideosNavigator
  extends Navigator
{
  public VideosNavigator()
  {
    super(VideosFragment.class);
  }
  
  /**
   * The setters return this, so arguments can be chained.
   */
  public VideosNavigator setAlbum(String album)
  {
    b_3.putString("album", album);
    return this;
  }
  
  public VideosNavigator setUid(int uid)
  {
    b_3.putInt("uid", uid);
    return this;
  }
}
