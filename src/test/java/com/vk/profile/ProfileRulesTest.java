/*
 * Pins the formatting rules in AddressesUtils and the cover's auto-swipe throttle. Opening-hours
 * status lines are read at chosen moments: status sets ServerClock's private static offset by
 * reflection so the clock reads the wanted minute, while the default zone is forced to UTC. Both
 * are reset before the distance, minute and work-status checks. Map checks use a MapView laid out
 * at a fixed size and move the main looper on by exact durations to catch each animation step.
 */
package com.vk.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.vk.dto.profile.Address;
import com.vk.dto.profile.Timetable;
import com.vk.profile.data.cover.model.CommunityCoverModel;
import com.vk.profile.ui.cover.CoverPager;
import com.vk.profile.ui.cover.CoverViewPager;
import com.vk.profile.utils.AddressesUtils;
import com.vk.utils.time.ServerClock;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    private final Context context = Robolectric.buildActivity(Activity.class).setup().get();

    /** The status at minute m of day d (0: Monday 1 January 2024, UTC). */
    private String status(Timetable timetable, int day, int minute) throws Exception {
        java.lang.reflect.Field offset = ServerClock.class.getDeclaredField("offset");
        offset.setAccessible(true);
        // The offset is the target time minus the current time, so now plus offset lands on it.
        // For example, day 1 at minute 1320 is the base plus 86,400,000 plus 79,200,000 ms.
        // setLong takes null because the field is static.
        offset.setLong(null, 1704067200000L + day * 86400000L + minute * 60000L - System.currentTimeMillis());
        return AddressesUtils.getTimetableStatusText(timetable, context, 0, false).toString();
    }

    private static Address address(String json) throws Exception {
        return new Address(new JSONObject(json));
    }

    @Test
    public void formattersPinTheTexts() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Times are minutes from midnight: Monday is 540 to 1260 (09:00 to 21:00) with a break
        // from 780 to 840. Friday closes at 120, below its opening of 1320, so it runs past
        // midnight.
        Timetable week = new Timetable(new JSONObject("{mon: {open_time: 540, close_time: 1260, break_open_time: 780, break_close_time: 840},"
                + " tue: {open_time: 540, close_time: 1260}, fri: {open_time: 1320, close_time: 120}}"));
        assertEquals("Open · closes at 21:00", status(week, 0, 600));
        // 1230 is 30 minutes before closing, so the text turns relative; 600 is further away and
        // gets the clock time.
        assertEquals("Open · closes in 30 min", status(week, 0, 1230));
        assertEquals("Break · opens at 14:00", status(week, 0, 800));
        assertEquals("Closed · opens in 30 min", status(week, 0, 510));
        // 510 is 30 minutes before opening and reads relative; 420 is two hours before and reads
        // 09:00.
        assertEquals("Closed · opens at 09:00", status(week, 0, 420));
        assertEquals("Closed · opens tomorrow", status(week, 0, 1320));
        // Tuesday at 22:00 is past closing, and Wednesday and Thursday have no entry, so the next
        // opening is named by its day.
        assertEquals("Closed · Fri", status(week, 1, 1320));
        Timetable overnight = new Timetable(new JSONObject("{sun: {open_time: 1200, close_time: 240, break_open_time: 60, break_close_time: 120}}"));
        // Sunday's 20:00 to 04:00 session runs into Monday, so at Monday 01:30 its 01:00 to 02:00
        // break applies.
        assertEquals("Break · opens at 02:00", status(overnight, 0, 90));
        ServerClock.clear();
        TimeZone.setDefault(zone);

        assertEquals("Open · open 24 hours", AddressesUtils.getWorkStatusText(address("{work_info_status: 4}"), context, false).toString());
        assertEquals("00:00", AddressesUtils.formatMinutes(1440));
        // 999.9 m is cut down to 999 m rather than rounded up to a kilometre; 1234 shows one
        // decimal, while 123456 shows none.
        assertEquals("999 m", AddressesUtils.formatDistance(context, 999.9f));
        assertEquals("1.2 km", AddressesUtils.formatDistance(context, 1234));
        assertEquals("123 km", AddressesUtils.formatDistance(context, 123456));
    }

    @Test
    public void mapShowsTheNearbyAddressesAndResetsTheBearingFirst() throws Exception {
        MapView view = new MapView(context);
        view.layout(0, 0, 800, 400);
        GoogleMap[] map = new GoogleMap[1];
        // The result is used on the next line, so the callback must run synchronously here.
        view.getMapAsync(m -> map[0] = (GoogleMap) m);
        Address near = address("{latitude: 55.75, longitude: 37.61}");
        AddressesUtils.showAddressesOnMap(map[0], Arrays.asList(near, address("{latitude: 55.77, longitude: 37.63}"), address("{latitude: 59.9, longitude: 30.3}")), null, near);
        // The far address is left out: 55.76 is the midpoint of the two nearby latitudes.
        assertEquals(55.76, map[0].a().target.a, 1e-9);
        AddressesUtils.showAddressesOnMap(map[0], Arrays.asList(address("{latitude: 59.9, longitude: 30.3}")), null, near);
        // With nothing near the focus address, the camera falls back to zoom 13.
        assertEquals(13f, map[0].a().zoom, 0);

        // Starts from bearing 30. The bearing must still read 30 at 349 ms and 0 at 350 ms, and
        // only after that does the target reach the bounds' centre latitude, 51.
        map[0].b(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(55, 37), 10, 0, 30)));
        AddressesUtils.animateCameraToBounds(new LatLngBounds(new LatLng(50, 30), new LatLng(52, 32)), map[0], null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(349));
        assertEquals(30f, map[0].a().d, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(0f, map[0].a().d, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(51, map[0].a().target.a, 1e-9);
    }

    @Test
    public void coverSwipesItselfOnlyAfter600Ms() throws Exception {
        CoverViewPager cover = new CoverViewPager(context, null);
        new CommunityCoverModel(Arrays.asList("a", "b", "c")).bind(cover);
        CoverPager pager = (CoverPager) cover.getChildAt(0);
        int first = pager.getAdapterCurrentItem();
        cover.autoSwipe();
        // One autoSwipe moves one page; a second straight after is ignored until more than 600 ms
        // have passed.
        assertEquals(first + 1, pager.getAdapterCurrentItem());
        cover.autoSwipe();
        assertEquals(first + 1, pager.getAdapterCurrentItem());
        Thread.sleep(601);
        cover.autoSwipe();
        assertEquals(2, pager.getCurrentItem());
    }
}
