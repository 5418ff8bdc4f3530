/*
 * Pairs a mask with its section; only the mask has an accessor.
 */
package com.vk.dto.masks;

/** A mask in the catalog's list, with its section. */
public class MasksListItem {
    private final Mask mask;
    private final MaskSection section;

    public MasksListItem(Mask mask, MaskSection section) {
        this.mask = mask;
        this.section = section;
    }

    public Mask getMask() {
        return mask;
    }
}
