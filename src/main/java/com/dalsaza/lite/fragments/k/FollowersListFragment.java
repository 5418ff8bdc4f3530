/*
 * Lists the followers of the user in the "uid" argument (0 if missing), fetching each offset/count
 * page with UsersGetFollowers and handing it to a SimpleListCallback.
 */
package com.dalsaza.lite.fragments.k;

import com.vk.api.users.UsersGetFollowers;
import com.dalsaza.lite.api.SimpleListCallback;
import com.dalsaza.lite.fragments.AbsUserListFragment;

public class FollowersListFragment
  extends AbsUserListFragment
{
  protected void loadPage(int offset, int count)
  {
    ba = new UsersGetFollowers(getArguments().getInt("uid", 0), offset, count).setCallback(new SimpleListCallback(this)).exec();
  }
}
