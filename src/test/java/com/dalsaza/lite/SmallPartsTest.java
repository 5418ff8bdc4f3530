/*
 * Robolectric unit tests of small helpers: the ids pinned in code checked against the resource
 * table, JsonObj's conversion of values to JSON, the flags CardPositionHelper gives, and
 * SpannableFromMaskBuilder's replacement of mask tokens with text and spans.
 */
package com.dalsaza.lite;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.dalsaza.lite.api.AppResources;
import com.dalsaza.lite.data.JsonObj;
import com.dalsaza.lite.ui.recyclerview.CardWrapProvider;
import com.vk.im.ui.utils.SpannableFromMaskBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    @Test
    public void pinnedIdsMatchTheResourceTable() throws Exception {
        for (Class<?> type : new Class<?>[]{AppResources.StringResources.class, ru.ok.android.sdk.R.id.class, ru.ok.android.sdk.R.layout.class, ru.ok.android.sdk.R.string.class}) {
            // The resource type is the class's simple name (id, layout or string), except
            // StringResources, which maps to string.
            String typeName = type == AppResources.StringResources.class ? "string" : type.getSimpleName();
            for (Field field : type.getFields()) {
                // Looks the name up in the app's own package; getIdentifier gives 0 for a name it
                // cannot find.
                int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(field.getName(), typeName, "com.dalsaza.lite");
                // The field name is the failure message, so a mismatch names the id; getInt(null)
                // reads the static field.
                assertEquals(field.getName(), id, field.getInt(null));
            }
        }
    }

    @Test
    public void jsonObjNestsContainersAndSkipsEmptyValues() throws Exception {
        JsonObj obj = new JsonObj();
        Bundle bundle = new Bundle();
        bundle.putString("s", "v");
        bundle.putInt("i", 1);
        obj.putInt("n", 5);
        obj.putInt("none", null);
        obj.putBoolean("b", true);
        obj.putAny("map", Collections.singletonMap("k", 2));
        obj.putAny("list", Arrays.asList(1, "two"));
        obj.putAny("bundle", bundle);
        obj.putAny("empty", new JSONObject());
        obj.putAny("full", new JSONObject().put("x", 1));
        JSONObject json = obj.getJson();
        // Expected output: keys in put order, no entry for the null int none or for the empty
        // object, the map and list nested as they are, and from the bundle only its string s.
        assertEquals("{\"n\":5,\"b\":true,\"map\":{\"k\":2},\"list\":[1,\"two\"],\"bundle\":{\"s\":\"v\"},\"full\":{\"x\":1}}", json.toString());
    }

    @Test
    public void cardPositions() {
        CardWrapProvider three = () -> 3;
        // Pins the first, middle and last of three cards to distinct flags.
        assertEquals(2, CardWrapProvider.CardPositionHelper.getPositionFlags(three, 0));
        assertEquals(1, CardWrapProvider.CardPositionHelper.getPositionFlags(three, 1));
        assertEquals(4, CardWrapProvider.CardPositionHelper.getPositionFlags(three, 2));
    }

    @Test
    public void maskedTextSpansTheReplacements() {
        StyleSpan bold = new StyleSpan(1);
        CharSequence text = new SpannableFromMaskBuilder().buildMaskedText("by %n at %t", Arrays.asList(
                new SpannableFromMaskBuilder.MaskReplacement("%t", "10:30", Collections.singletonList(bold)),
                new SpannableFromMaskBuilder.MaskReplacement("%x", "none", Collections.singletonList(new StyleSpan(2))),
                new SpannableFromMaskBuilder.MaskReplacement("%n", "Ann", Collections.emptyList())));
        // Replacements are found by token wherever they sit, so list order does not matter; %x has
        // no match and adds nothing.
        assertEquals("by Ann at 10:30", text.toString());
        Spanned spanned = (Spanned) text;
        assertEquals(1, spanned.getSpans(0, text.length(), Object.class).length);
        // Only bold is attached, over "10:30", which is characters 10 to 15 of the result.
        assertEquals(10, spanned.getSpanStart(bold));
        assertEquals(15, spanned.getSpanEnd(bold));
    }
}
