/*
 * Builds arguments for NewsSearchFragment through chained setters that each write one key into the
 * Navigator's args bundle and return this.
 */
package com.dalsaza.lite.fragments;

import android.text.TextUtils;

import com.vk.navigation.Navigator;

public class NewsSearchFragment$Builder extends Navigator {
    public NewsSearchFragment$Builder() {
        super(NewsSearchFragment.class);
    }

    public NewsSearchFragment$Builder setOwner(int owner) {
        this.args.putInt("owner", owner);
        return this;
    }

    /**
     * Null and empty strings are skipped, so an earlier "q" value stays in place. setQuery, by
     * contrast, writes whatever it gets.
     */
    public NewsSearchFragment$Builder setQueryIfNotEmpty(String q) {
        if (!TextUtils.isEmpty(q)) {
            this.args.putString("q", q);
        }
        return this;
    }

    public NewsSearchFragment$Builder setOwnerNameGen(String ownerName) {
        this.args.putString("owner_name_gen", ownerName);
        return this;
    }

    public NewsSearchFragment$Builder setQuery(String query) {
        this.args.putString("q", query);
        return this;
    }

    public NewsSearchFragment$Builder setDomain(String domain) {
        this.args.putString("domain", domain);
        return this;
    }
}
