/*
 * Carries the id of the user or community that was added, as an immutable event.
 */
package com.vk.dto.live;

/** The current user added a user to friends or joined a community (negative id) from a live video. */
public class AddedEvent {
    public final int ownerId;

    public AddedEvent(int ownerId) {
        this.ownerId = ownerId;
    }
}
