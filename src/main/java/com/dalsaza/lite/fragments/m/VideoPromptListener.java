/*
 * Passes text entered in a PromptDialog to VideosFragment.addByLink as a String; the text must not
 * be null.
 */
package com.dalsaza.lite.fragments.m;

import com.dalsaza.lite.b.PromptDialog$Listener;

class VideoPromptListener
  implements PromptDialog$Listener
{
  final VideosFragment fragment;
  
  VideoPromptListener(VideosFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onText(CharSequence text)
  {
    fragment.addByLink(text.toString());
  }
}
