/*
 * Holds a hint's id and text as immutable strings, both given by the caller and returned
 * unchanged.
 */
package com.vk.dto.hints;

/** A hint of the server's: its id (e.g. "newsfeed:custom_section") and text. */
public class Hint {
    private final String id;
    private final String text;

    public Hint(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
