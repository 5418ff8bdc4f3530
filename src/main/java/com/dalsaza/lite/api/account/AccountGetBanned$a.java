package com.dalsaza.lite.api.account;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.data.VKList;

/** A page of the blacklist: the banned users, with the count of all of them. */
public class AccountGetBanned$a {
    public final VKList<UserProfile> b;

    public AccountGetBanned$a(VKList<UserProfile> b) {
        this.b = b;
    }
}
