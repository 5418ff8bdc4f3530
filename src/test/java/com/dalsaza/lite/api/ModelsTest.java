/*
 * Checks model classes built from JSON, copied through the app's Serializer, and written to an
 * Android Parcel. Settings sections take their active flag from the disabled field. Branding
 * images keep their URL and size across a byte round trip. Story attachments build share links
 * from owner, id and an optional access key, both before and after parceling.
 */
package com.dalsaza.lite.api;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.dalsaza.lite.api.models.a.SettingsSectionItem;
import com.dalsaza.lite.api.widget.WidgetBranding;
import com.dalsaza.lite.attachments.StoryAttachment;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;
import com.vk.dto.common.ImageSize;
import com.vk.dto.stories.model.StoryEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    @Test
    public void settingsSection() throws Exception {
        // disabled true makes the item inactive even though is_enabled is also true, so disabled
        // decides. An object with neither field is active.
        SettingsSectionItem item = new SettingsSectionItem(new JSONObject("{\"id\":4,\"name\":\"Privacy\",\"is_enabled\":true,\"disabled\":true}"));
        assertEquals("Privacy", item.getName());
        assertFalse(item.getActive());
        assertTrue(new SettingsSectionItem(new JSONObject("{\"id\":5}")).getActive());
    }

    @Test
    public void brandingSurvivesTheSerializer() {
        // Reading back a height of 3 rather than 2 shows the two size numbers are not swapped. The
        // null first argument must also survive the round trip.
        WidgetBranding branding = new WidgetBranding(null, new Image(Collections.singletonList(new ImageSize("u", 2, 3))));
        WidgetBranding copy = WidgetBranding.CREATOR.createFromStream(Serializer.of(Serializer.toBytes(branding)));
        assertEquals("u", copy.getImages().getSizes().get(0).getUrl());
        assertEquals(3, copy.getImages().getSizes().get(0).getHeight());
    }

    @Test
    public void storyLinkAndParcel() {
        // Entry id 5, owner 1 and key "ab" give story1_5_ab: owner first, then id, then the key
        // after an underscore.
        assertEquals("vk.com/story1_5_ab", new StoryAttachment(new StoryEntry(5, 1, "ab")).buildLink());
        // A negative owner keeps its minus sign, and a null key drops the trailing part.
        StoryAttachment story = new StoryAttachment(new StoryEntry(5, -7, null));
        assertEquals("vk.com/story-7_5", story.buildLink());
        Parcel parcel = Parcel.obtain();
        story.writeToParcel(parcel, 0);
        // Rewinding to position 0 is required, otherwise createFromParcel would start reading at
        // the end of the written data.
        parcel.setDataPosition(0);
        assertEquals("vk.com/story-7_5", StoryAttachment.CREATOR.createFromParcel(parcel).buildLink());
    }
}
