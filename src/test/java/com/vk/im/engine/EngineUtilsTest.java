/*
 * Checks three small engine helpers: how AbbreviationUtils.fillInitials writes initials into a
 * char buffer, how NamedThreadFactory names threads from a shared counter, and how DialogsFilter
 * maps ids to filters.
 */
package com.vk.im.engine;

import static org.junit.Assert.*;

import com.vk.im.engine.internal.NamedThreadFactory;
import com.vk.im.engine.models.dialogs.DialogsFilter;
import com.vk.im.engine.utils.b.AbbreviationUtils;

import kotlin.jvm.internal.Ref;

import org.junit.Test;

public class EngineUtilsTest {
    /**
     * The buffer is pre-filled with ? so slots fillInitials never touched stand apart from zero
     * chars it wrote.
     */
    private static String initials(String text, int size) {
        char[] out = new char[size];
        java.util.Arrays.fill(out, '?');
        AbbreviationUtils.fillInitials(text, out);
        return new String(out);
    }

    @Test
    public void fillInitials() {
        assertEquals("AC", initials("ab cd", 2));
        // A word starting with a digit or a missing second word yields a zero char in its slot.
        // With a buffer of 3 nothing is written at all, so every ? remains.
        assertEquals("A\0", initials("ann 7x", 2));
        assertEquals("A\0", initials("ann ", 2));
        assertEquals("A\0", initials("42 ab", 2));
        assertEquals("\0\0", initials("", 2));
        assertEquals("???", initials("ab cd", 3));
    }

    @Test
    public void threadsAreNumberedInOrder() {
        Ref.IntRef counter = new Ref.IntRef();
        NamedThreadFactory factory = new NamedThreadFactory(counter);
        // The first thread uses up one count from the shared counter, so the second is named with
        // 1.
        factory.newThread(() -> { });
        assertEquals("im-tasks-pool-thread-1", factory.newThread(() -> { }).getName());
    }

    @Test
    public void dialogsFilterById() {
        assertEquals(DialogsFilter.REQUESTS, DialogsFilter.Companion.fromId(2));
        // fromIdOrDefault returns the given default for an unknown id, where fromId throws.
        assertEquals(DialogsFilter.MAIN, DialogsFilter.Companion.fromIdOrDefault(9, DialogsFilter.MAIN));
        assertThrows(IllegalArgumentException.class, () -> DialogsFilter.Companion.fromId(9));
    }
}
