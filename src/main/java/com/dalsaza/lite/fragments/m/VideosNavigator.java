/*
 * Builds a Navigator for VideosFragment. setAlbum and setUid store the "album" and "uid" arguments
 * and return this, so calls can be chained.
 */
package com.dalsaza.lite.fragments.m;

import com.vk.navigation.Navigator;

public class VideosNavigator
  extends Navigator
{
  public VideosNavigator()
  {
    super(VideosFragment.class);
  }
  
  public VideosNavigator setAlbum(String album)
  {
    args.putString("album", album);
    return this;
  }
  
  public VideosNavigator setUid(int uid)
  {
    args.putInt("uid", uid);
    return this;
  }
}
