/*
 * Collects launch arguments for HtmlGameFragment, shown inside FragmentWrapperActivity, in the
 * Navigator's args bundle. The constructor always stores the URL, owner, app id and
 * fullscreen=true, and each optional setter adds one key and returns this for chaining.
 */
package com.dalsaza.lite.fragments;

import com.vk.navigation.Navigator;
import com.dalsaza.lite.FragmentWrapperActivity;

public class HtmlGameFragment$Builder extends Navigator {
  public HtmlGameFragment$Builder(String uri, int ownerId, int appId) {
    super(HtmlGameFragment.class, FragmentWrapperActivity.class);
    this.args.putString("key_url", uri);
    this.args.putInt("owner_id", ownerId);
    this.args.putInt("app_id", appId);
    this.args.putBoolean("fullscreen", true);
  }
  
  /**
   * Maps 1 to 0, 2 to 1 and any other input, such as 0 or 3, to -1.
   */
  private static int toOrientationCode(int orientation) {
    return (orientation != 1) ? ((orientation != 2) ? -1 : 1) : 0;
  }
  
  public HtmlGameFragment$Builder setOrientation(int orientation) {
    this.args.putInt("orientation", toOrientationCode(orientation));
    return this;
  }
  
  public HtmlGameFragment$Builder setUrlToCopy(String uriToCopy) {
    this.args.putString("url_to_copy", uriToCopy);
    return this;
  }
  
  public HtmlGameFragment$Builder setScreenTitle(String screenTitle) {
    this.args.putString("screen_title", screenTitle);
    return this;
  }
}
