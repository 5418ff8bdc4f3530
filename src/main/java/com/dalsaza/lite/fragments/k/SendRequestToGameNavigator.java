/*
 * Sets up a FriendsFragment$Builder that opens SendRequestToGameFragment, storing the given appId
 * under "appId".
 */
package com.dalsaza.lite.fragments.k;

import com.dalsaza.lite.fragments.friends.FriendsFragment$Builder;

public class SendRequestToGameNavigator
  extends FriendsFragment$Builder
{
  public SendRequestToGameNavigator(int appId)
  {
    super(SendRequestToGameFragment.class);
    args.putInt("appId", appId);
  }
}
