/*
 * Shared argument key constants, so that the screens sending and receiving arguments agree on the
 * names.
 */
package com.vk.navigation;

/** Names of the arguments screens are opened with. */
public final class NavigatorKeys {
    public static final String OWNER_ID = "owner_id";
    public static final String TYPE = "type";

    private NavigatorKeys() {
    }
}
