package com.dalsaza.lite.fragments.m;

import android.content.Context;
import android.content.Intent;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.dalsaza.lite.api.ResultlessCallback;

class AlbumSaveCallback
  extends ResultlessCallback
{
  final AlbumEditorFragment fragment;
  final String title;
  
  AlbumSaveCallback(AlbumEditorFragment fragment, Context context, String title)
  {
    super(context);
    this.fragment = fragment;
    this.title = title;
  }
  
  @Override
  public void onSuccess()
  {
    // Only after a successful save is the title copied into ao. The album is then returned as the
    // "album" extra with result code -1.
    fragment.ao.b = title;
    fragment.ao.h = fragment.ae.d;
    Intent intent = new Intent().putExtra("album", fragment.ao);
    fragment.b(-1, intent);
  }
  
  @Override
  public void onError(VKApiExecutionException e)
  {
    super.onError(e);
  }
}
