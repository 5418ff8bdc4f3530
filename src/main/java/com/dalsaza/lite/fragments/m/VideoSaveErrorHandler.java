/*
 * Handles a failed save-by-link by showing a toast and then cancelling the save task's dialog.
 */
package com.dalsaza.lite.fragments.m;

import com.vk.core.util.ToastUtils;
import com.vk.dto.R;

import io.reactivex.functions.Consumer;

import java.net.MalformedURLException;

class VideoSaveErrorHandler
  implements Consumer<Throwable>
{
  final VideosFragment$AddByLink saveTask;
  
  VideoSaveErrorHandler(VideosFragment$AddByLink saveTask)
  {
    this.saveTask = saveTask;
  }
  
  @Override
  public void accept(Throwable error)
    throws Exception
  {
    int message;
    // A MalformedURLException, such as the one VideoSaveTask throws for error code 7, gets its own
    // message; any other error gets the generic one.
    if (error instanceof MalformedURLException) {
      message = 2131823860;
    } else {
      message = R.a_2.error;
    }
    ToastUtils.showToast(message);
    VideosFragment$AddByLink.getDialog(saveTask).cancel();
  }
}
