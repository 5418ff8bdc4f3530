package com.dalsaza.lite.live.views.chat;

/**
 * Declares no members or nested types; it is only a named type.
 */
public interface ChatContract {
}
