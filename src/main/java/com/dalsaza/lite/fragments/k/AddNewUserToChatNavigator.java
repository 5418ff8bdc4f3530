package com.dalsaza.lite.fragments.k;

import com.dalsaza.lite.fragments.friends.FriendsFragment$a;

public class AddNewUserToChatNavigator
  extends FriendsFragment$a
{
  /**
   * The ids array reaches AddNewUserToChatFragment under the "ids" argument.
   */
  public AddNewUserToChatNavigator(int[] ids)
  {
    super(AddNewUserToChatFragment.class);
    args.putIntArray("ids", ids);
    c(false);
    d();
  }
}
