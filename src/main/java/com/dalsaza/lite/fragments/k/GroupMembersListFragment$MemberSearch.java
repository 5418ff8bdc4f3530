/*
 * A provider that SearchSegmenter calls for each query. It runs a UsersSearch scoped to community
 * gid and fromList, limited to count results, and hands the users found to the results callback.
 * The returned Disposable is the running request, so the caller can cancel it.
 */
package com.dalsaza.lite.fragments.k;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.users.UsersSearch;
import com.dalsaza.lite.data.VKList;
import com.dalsaza.lite.functions.VoidF1;
import com.dalsaza.lite.ui.util.SearchSegmenter;

import java.util.List;

import io.reactivex.disposables.Disposable;

/** Searches the server for the community's members by name (among the user's friends with fromList "friends"). */
class GroupMembersListFragment$MemberSearch implements SearchSegmenter.Provider<UserProfile> {
    final GroupMembersListFragment owner;
    final String fromList;
    final int gid;

    GroupMembersListFragment$MemberSearch(GroupMembersListFragment fragment, String fromList, int gid) {
        this.owner = fragment;
        this.fromList = fromList;
        this.gid = gid;
    }

    @Override
    public Disposable search(String query, int count, VoidF1<List<UserProfile>> results) {
        return new UsersSearch(query, gid, fromList, count).setCallback(new SimpleCallback<VKList<UserProfile>>(owner) {
            @Override
            public void onSuccess(VKList<UserProfile> found) {
                // The VKList goes out as the List the caller expects; here only onSuccess calls
                // results.
                results.invoke(found);
            }
        }).exec();
    }
}
