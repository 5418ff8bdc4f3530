/*
 * Holds one page of banned users as a VKList set once in the constructor; the field is final, but
 * the list is shared with the caller, not copied.
 */
package com.dalsaza.lite.api.account;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.data.VKList;

/** A page of the blacklist: the banned users, with the count of all of them. */
public class AccountGetBanned$Result {
    public final VKList<UserProfile> users;

    public AccountGetBanned$Result(VKList<UserProfile> users) {
        this.users = users;
    }
}
