/*
 * Describes a catalog section with public immutable fields. The id -1, returned by getPrependedId,
 * marks the prepended section.
 */
package com.vk.dto.masks;

/** A section of the masks catalog; the prepended one holds the mask put first. */
public class MaskSection {
    private static final int PREPENDED_ID = -1;

    public final int id;
    public final String title;
    public final String icon;
    public final boolean isNew;
    public final int count;

    public MaskSection(int id, String title, String icon, boolean isNew, int count) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.isNew = isNew;
        this.count = count;
    }

    public static int getPrependedId() {
        return PREPENDED_ID;
    }
}
