/*
 * Checks that a PlaylistMeta's compact flag survives its JSON form and the Serializer byte form.
 * True writes a view of compact and parses back equal. False writes an empty object. A view of
 * full parses as not compact. The byte round trip relies on CREATOR reading back what
 * Serializer.toBytes wrote.
 */
package com.vk.dto.music;

import static org.junit.Assert.*;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The compact flag of a playlist through its JSON and Serializer forms. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistMetaTest {
    @Test
    public void compactGoesThroughJsonAndTheSerializer() throws Exception {
        JSONObject json = new PlaylistMeta(true).toJSONObject();
        assertEquals("{\"view\":\"compact\"}", json.toString());
        assertEquals(new PlaylistMeta(true), PlaylistMeta.PARSER.parse(json));
        assertEquals("{}", new PlaylistMeta(false).toJSONObject().toString());
        assertFalse(PlaylistMeta.PARSER.parse(new JSONObject("{\"view\":\"full\"}")).getCompact());

        byte[] bytes = Serializer.toBytes(new PlaylistMeta(true));
        assertEquals(new PlaylistMeta(true), PlaylistMeta.CREATOR.createFromStream(Serializer.of(bytes)));
    }
}
