/*
 * Takes the photos fetched for a game's share request and finishes the share. An API error or an
 * unknown target reports "fail" to the page. "wall" posts every photo with the text, and "im"
 * sends the first photo to a messenger. The bridge's share call builds it with the target, link
 * and text it received, and these fields hold that request until the photos arrive.
 */
package com.dalsaza.lite.fragments;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.photo.Photo;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.utils.L;

import java.util.ArrayList;

/**
 * Receives the photos for a share request and routes them to the wall or to messages by
 * shareTarget.
 */
class HtmlGameFragment$PhotosCallback extends SimpleCallback<ArrayList<Photo>> {
  /**
   * Compared case-sensitively, so "Wall" or "IM" count as unknown and report "fail".
   */
  final String shareTarget;
  final String url;
  final String text;
  final HtmlGameFragment fragment;
  
  HtmlGameFragment$PhotosCallback(HtmlGameFragment fragment, String shareTarget, String url, String text) {
    super(fragment);
    this.fragment = fragment;
    this.shareTarget = shareTarget;
    this.url = url;
    this.text = text;
  }
  
  @Override
  public void onError(VKApiExecutionException exception) {
    // The inherited error handling runs before the page is told.
    super.onError(exception);
    // An API error is reported to the game as "fail".
    HtmlGameFragment.sendShareResult(this.fragment, "fail");
  }
  
  @Override
  public void onSuccess(ArrayList<Photo> photos) {
    // If the fragment is detached, it returns without sending any result.
    if (this.fragment.getActivity() == null)
      return; 
    String str = this.shareTarget;
    byte targetIndex = -1;
    // String switch: the hash picks a candidate and equals() rules out collisions. "wall" gives 0,
    // "im" gives 1, anything else -1. shareTarget must not be null.
    int hash = str.hashCode();
    if (hash != 3364) {
      if (hash == 3641802 && str.equals("wall"))
        targetIndex = 0; 
    } else if (str.equals("im")) {
      targetIndex = 1;
    } 
    if (targetIndex != 0) {
      if (targetIndex != 1) {
        L.d("vk", "Unknown share target " + this.shareTarget);
        HtmlGameFragment.sendShareResult(this.fragment, "fail");
        return;
      } 
      // Messages use only the first photo, so an empty list throws IndexOutOfBoundsException.
      HtmlGameFragment.shareToMessages(this.fragment, this.url, photos.get(0));
      return;
    } 
    // The wall gets every photo plus the text.
    HtmlGameFragment.shareToWall(this.fragment, this.url, photos, this.text);
  }
}
