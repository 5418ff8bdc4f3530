package com.vk.newsfeed;

import static com.vk.newsfeed.NewsfeedTest.*;
import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.vk.newsfeed.posting.PostingFragment;
import com.vk.newsfeed.posting.UploadLinkMapper;
import com.vk.newsfeed.posting.dto.PostingRequestParams;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.reactivex.observers.TestObserver;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UploadLinkMapperTest {
    @Test
    public void aPosterGoesUpWithItsTextAndBackgroundAndBecomesThePost() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new PostingFragment.Builder("Two\nlines", Collections.emptyList()).open(main);
        waitFor(() -> main.getNavigation().getCurrentFragment() instanceof PostingFragment);
        ((CheckBox) main.findViewById(R.id.posting_poster)).setChecked(true);
        main.findViewById(R.id.posting_publish).performClick();
        JSONArray photos = store().getJSONArray("photos"), posts = store().getJSONArray("posts");
        waitFor(() -> posts.length() == 7);
        assertEquals("{\"text\":\"Two\\nlines\",\"bkg_id\":1}", photos.getJSONObject(photos.length() - 1).getJSONObject("poster").toString());
        assertEquals("[\"photo1_102\"]", posts.getJSONObject(posts.length() - 1).getJSONArray("attachments").toString());
    }

    @Test
    public void anEmptyLinkOrAnUnknownBackgroundFails() throws Exception {
        try {
            new UploadLinkMapper(new PostingRequestParams("text", 1), 0).apply("");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        String link = "http://" + ApiServer.get().host() + "/upload/poster?owner_id=1";
        TestObserver<?> upload = new UploadLinkMapper(new PostingRequestParams("text", 9), 0).apply(link).test();
        waitFor(() -> upload.errorCount() == 1);
        upload.assertError(e -> e.getMessage().equals("One of the parameters specified was missing or invalid: bkg_id"));
    }
}
