package com.dalsaza.lite.fragments.m;

import android.widget.RadioGroup;

import com.dalsaza.lite.R;

/** The privacy chosen in the album editor's radio group: "all", "friends" or "only_me". */
class AlbumPrivacy {
    String value;

    AlbumPrivacy(RadioGroup group, String privacy) {
        value = privacy;
        group.check("friends".equals(privacy) ? R.id.privacy_friends : "only_me".equals(privacy) ? R.id.privacy_only_me : R.id.privacy_all);
        group.setOnCheckedChangeListener((g, id) -> value = id == R.id.privacy_friends ? "friends" : id == R.id.privacy_only_me ? "only_me" : "all");
    }
}
