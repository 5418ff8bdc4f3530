/*
 * Sets up a FriendsFragment$Builder that opens AddNewUserToChatFragment, storing ids under "ids"
 * and then calling markOnline(false) and select().
 */
package com.dalsaza.lite.fragments.k;

import com.dalsaza.lite.fragments.friends.FriendsFragment$Builder;

public class AddNewUserToChatNavigator
  extends FriendsFragment$Builder
{
  public AddNewUserToChatNavigator(int[] ids)
  {
    super(AddNewUserToChatFragment.class);
    args.putIntArray("ids", ids);
    markOnline(false);
    select();
  }
}
