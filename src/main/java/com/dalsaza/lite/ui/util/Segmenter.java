/*
 * Base arrangement of items into two parallel lists, titles and sections, indexed together by
 * section number. setItems rebuilds both through addSection, and callers read them through the
 * getters.
 */
package com.dalsaza.lite.ui.util;

import java.util.ArrayList;
import java.util.List;

/** Arranges a list's items into sections, each with a title (null: no header); here one section of all the items. */
public class Segmenter<T> {
    /**
     * Kept the same length by addSection: title i belongs to section i.
     */
    protected final List<String> titles = new ArrayList<>();
    protected final List<List<T>> sections = new ArrayList<>();

    /** The items to arrange. */
    public void setItems(List<T> items) {
        titles.clear();
        sections.clear();
        // Empty items give no section, so getSectionCount returns 0.
        if (!items.isEmpty()) {
            addSection(null, new ArrayList<>(items));
        }
    }

    protected void addSection(String title, List<T> items) {
        titles.add(title);
        sections.add(items);
    }

    public int getSectionCount() {
        return sections.size();
    }

    public String getSectionTitle(int section) {
        // Throws IndexOutOfBoundsException for a section outside 0 to getSectionCount() - 1, as
        // List.get does.
        return titles.get(section);
    }

    public List<T> getSectionItems(int section) {
        return sections.get(section);
    }
}
