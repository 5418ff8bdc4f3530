/*
 * Column names for user rows, in order: id, full name, avatar URL.
 */
package com.dalsaza.lite.im.bridge.contentprovider;

interface ImContentProviderConstants {
    String USER_COLUMNS[] = new String[]{
            "user_id",
            "user_full_name",
            "user_avatar_url"
    };
}
