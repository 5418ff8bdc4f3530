/*
 * Sorts a copy of the items case-insensitively by toString and walks it once. A new section opens
 * whenever the upper-cased first letter differs from the last title. Names that are empty or do
 * not start with a letter share the title "#".
 */
package com.dalsaza.lite.ui.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Items in alphabetical order of their names (toString), one section for each first letter ("#" for others). */
public class SectionSegmenter<T> extends Segmenter<T> {
    @Override
    public void setItems(List<T> items) {
        titles.clear();
        sections.clear();
        List<T> sorted = new ArrayList<>(items);
        Collections.sort(sorted, (x, y) -> String.valueOf(x).compareToIgnoreCase(String.valueOf(y)));
        for (T item : sorted) {
            String name = String.valueOf(item);
            // Example: "apple" opens "A", while "3D" and an empty name go under "#".
            String letter = !name.isEmpty() && Character.isLetter(name.charAt(0)) ? name.substring(0, 1).toUpperCase() : "#";
            // Only the last title is compared, so a new section opens only when the title differs
            // from the one just before it in sorted order.
            if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(letter)) {
                addSection(letter, new ArrayList<>());
            }
            sections.get(sections.size() - 1).add(item);
        }
    }
}
