/*
 * When run, calls onSaved on the listener's task with the result and activity that the listener
 * holds.
 */
package com.dalsaza.lite.fragments.m;

class VideoSaveResultRunnable
  implements Runnable
{
  final VideosFragment$LinkSaved listener;
  
  VideoSaveResultRunnable(VideosFragment$LinkSaved listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    listener.task.onSaved(listener.result, listener.activity);
  }
}
