package com.dalsaza.lite.fragments.m;

import com.vk.core.network.Network;
import com.dalsaza.lite.api.video.VideoSave;
import com.dalsaza.lite.api.video.VideoSave$Result;

import java.net.MalformedURLException;
import java.util.concurrent.Callable;

import org.json.JSONObject;

class VideoSaveTask
  implements Callable
{
  final VideosFragment$AddByLink saveTask;
  
  VideoSaveTask(VideosFragment$AddByLink saveTask)
  {
    this.saveTask = saveTask;
  }
  
  /**
   * Success requires the body fetched from result.uploadUrl to contain "response" equal to 1. The bytes
   * are decoded with the platform default charset.
   */
  public VideoSave$Result callVideoSave()
    throws Exception
  {
    VideoSave$Result result = new VideoSave(saveTask.fragment.ownerId, 0, null, null, VideosFragment$AddByLink.getLink(saveTask)).execSync();
    JSONObject response = new JSONObject(new String(Network.fetch(result.uploadUrl)));
    // A missing "response" reads as 0 and counts as failure. Only the MalformedURLException case
    // gets a distinct toast in VideoSaveErrorHandler.
    if (response.optInt("response", 0) != 1)
    {
      // Error code 7 is reported as a malformed link
      if (response.optInt("error_code", 0) == 7) {
        throw new MalformedURLException(response.optString("error_message"));
      }
      throw new Exception(response.optString("error_message"));
    }
    return result;
  }
  
  @Override
  public Object call()
    throws Exception
  {
    return callVideoSave();
  }
}
