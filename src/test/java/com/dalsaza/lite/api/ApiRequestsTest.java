/*
 * Checks API request classes against the local API server. It covers scope maps keyed by name,
 * mutual friends parsed with their photos, recent stickers in the order returned, and the error an
 * observable reports when no server answers. Synchronous calls are asserted directly. The
 * observable form goes through await, which polls while running queued main-thread tasks.
 */
package com.dalsaza.lite.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.apps.AppsGetScopes;
import com.dalsaza.lite.api.e.FriendsGetMutual;
import com.dalsaza.lite.api.n.GetRecentStickers;
import com.vk.api.base.ApiConfig;
import com.vk.api.internal.ApiManager;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.stickers.StickerItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    /** Runs the main thread until the value arrives. */
    static <T> T await(AtomicReference<T> value) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep, so it gives up after about five seconds and
        // returns null. Each pass idles the main looper so that callbacks posted there can run.
        for (int i = 0; i < 500 && value.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }

    @Test
    public void scopesByKey() throws Exception {
        Map<String, ? extends String> scopes = new AppsGetScopes().execSync();
        assertEquals(3, scopes.size());
        assertEquals("Access to photos", scopes.get("photos"));

        // A second entry with the existing key "photos" replaces the first one in the map, so a
        // later duplicate wins.
        ApiServer.get().store().getJSONArray("scopes").put(new JSONObject().put("key", "photos").put("name", "Photos again"));
        assertEquals("Photos again", new AppsGetScopes().execSync().get("photos"));
    }

    @Test
    public void mutualFriendsWithTheirPhotos() throws Exception {
        List<? extends UserProfile> friends = new FriendsGetMutual(2).execSync();
        assertEquals(2, friends.size());
        assertEquals("Vera Lebedeva", friends.get(0).fullName);
        assertEquals(1, friends.get(0).online);
        assertEquals(4, friends.get(1).uid);
        assertEquals("https://img.example.org/u4_50.png", friends.get(1).photo);

        // The response array mixes a bare number with an object, and only one profile results, so
        // the number does not become a profile.
        assertEquals(1, new FriendsGetMutual(0).parseFriends(new JSONObject("{\"response\":[7,{\"id\":5}]}")).size());
    }

    @Test
    public void recentStickersInTheirOrder() throws Exception {
        List<? extends StickerItem> stickers = new GetRecentStickers().execSync();
        // 103 coming before 101 shows the list is not re-sorted by id.
        assertEquals(103, stickers.get(0).getId());
        assertEquals(101, stickers.get(1).getId());
        assertEquals(128, stickers.get(1).getImages().getSizes().get(1).getWidth());
    }

    @Test
    public void rxFormsAndAnUnreachableServer() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // Port 1 on the loopback address refuses connections, so the request fails in transport
        // and reports code -1.
        ApiConfig.setApiManager(new ApiManager("127.0.0.1:1"));
        // The success consumer ignores results. Only an error lands in result, which await then
        // waits for.
        new AppsGetScopes().toObservable().subscribe(r -> { }, result::set);
        assertEquals(-1, ((VKApiExecutionException) await(result)).getCode());
    }
}
