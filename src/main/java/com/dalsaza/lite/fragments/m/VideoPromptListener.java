package com.dalsaza.lite.fragments.m;

import com.dalsaza.lite.b.PromptDialog$a;

class VideoPromptListener
  implements PromptDialog$a
{
  final VideosFragment fragment;
  
  VideoPromptListener(VideosFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void a(CharSequence text)
  {
    // text must be non-null, since toString() is called on it.
    fragment.c(text.toString());
  }
}
