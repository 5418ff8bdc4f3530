package com.dalsaza.lite.fragments.m;

import android.widget.RadioGroup;

import com.dalsaza.lite.R;

/** The privacy chosen in the album editor's radio group: d is "all", "friends" or "only_me". */
class AlbumPrivacy {
    String d;

    AlbumPrivacy(RadioGroup group, String privacy) {
        d = privacy;
        group.check("friends".equals(privacy) ? R.id.privacy_friends : "only_me".equals(privacy) ? R.id.privacy_only_me : R.id.privacy_all);
        group.setOnCheckedChangeListener((g, id) -> d = id == R.id.privacy_friends ? "friends" : id == R.id.privacy_only_me ? "only_me" : "all");
    }
}
