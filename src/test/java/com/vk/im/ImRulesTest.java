/*
 * Pins the rules by which the messenger turns app profiles into its own user and group models, and
 * how it formats dialog times, mentions and online status. user builds a UserProfile with id 5 and
 * converts it, so only its online and phone fields vary between calls. The time and status checks
 * compare against the current clock from TimeProvider and the system calendar. Their expected
 * strings are therefore computed at run time, not fixed.
 */
package com.vk.im;

import static org.junit.Assert.*;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.im.ImModelsConverter;
import com.vk.core.network.TimeProvider;
import com.vk.im.engine.models.Member;
import com.vk.im.engine.models.MemberType;
import com.vk.im.engine.models.Online;
import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.users.User;
import com.vk.im.ui.components.dialogs_list.formatters.MentionsFormatter;
import com.vk.im.ui.formatters.DialogTimeFormatter;
import com.vk.im.ui.formatters.OnlineFormatter;
import com.vk.im.ui.formatters.linkparser.spans.MentionSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The online field is a platform code. As profilesBecomeUsersAndGroups checks, 0 gives
     * Online.NONE, 1 gives WEB and 3 gives MOBILE.
     */
    private static User user(int platform, String phone) {
        UserProfile profile = new UserProfile();
        profile.uid = 5;
        profile.online = platform;
        profile.phone = phone;
        return ImModelsConverter.toUser(profile);
    }

    @Test
    public void profilesBecomeUsersAndGroups() {
        assertEquals(Online.NONE, user(0, null).getOnline());
        assertEquals(Online.WEB, user(1, null).getOnline());
        assertEquals(Online.MOBILE, user(3, null).getOnline());
        // A phone of just a space counts as no mobile, while a real number counts as having one.
        assertFalse(user(0, " ").getHasMobile());
        assertTrue(user(0, "+7 900").getHasMobile());
        // A profile with no photo gets the converter's default image as its largest image.
        assertEquals("http://vkontakte.ru/images/question_c.gif", user(0, null).getImageList().getLargestImage().getUrl());
        UserProfile group = new UserProfile();
        group.uid = 15;
        // Groups get negative ids, so uid 15 becomes -15. A null profile converts to a null user
        // rather than throwing.
        assertEquals(-15, ImModelsConverter.toGroup(group).getId());
        assertNull(ImModelsConverter.toUser(null));
    }

    /**
     * formatServerTime writes into the buffer it is given. A fresh buffer per call keeps the
     * results apart.
     */
    private String serverTime(long time) {
        StringBuffer out = new StringBuffer();
        new DialogTimeFormatter(context).formatServerTime(time, out);
        return out.toString();
    }

    @Test
    public void dialogTimesByDay() {
        long now = TimeProvider.now();
        // Today shows as H:mm and one day back as yesterday. Two days back shows d MMM, with the
        // year added only if it differs from now. A year further back always includes yyyy.
        assertEquals(new SimpleDateFormat("H:mm").format(new Date(now)), serverTime(now));
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("yesterday", serverTime(then.getTimeInMillis()));
        then.add(Calendar.DAY_OF_YEAR, -1);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(new SimpleDateFormat(thisYear ? "d MMM" : "d MMM yyyy").format(then.getTime()), serverTime(then.getTimeInMillis()));
        then.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("d MMM yyyy").format(then.getTime()), serverTime(then.getTimeInMillis()));
        // A negative time is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> serverTime(-1));
        // Local midnight is the edge of today. It still formats as 0:00, and exactly 86400000 ms
        // earlier formats as yesterday.
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals("0:00", serverTime(midnight));
        assertEquals("yesterday", serverTime(midnight - 86400000));

        StringBuffer out = new StringBuffer("old");
        // The buffer began as old and ends as only the last-seen text, so formatLastSeen replaces
        // what was there rather than appending.
        new DialogTimeFormatter(context).formatLastSeen(now - 5 * 60000, out);
        assertEquals(" · 5 minutes ago", out.toString());
    }

    @Test
    public void mentionsBetweenMarkupAndSpans() {
        // Each [type id|name] block becomes its plain name carrying a MentionSpan. spansToMarkup
        // turns those spans back into the same markup.
        CharSequence text = MentionsFormatter.INSTANCE.parseMentions("Hi [id3|Vera] and [club1|Cooks]");
        assertEquals("Hi Vera and Cooks", text.toString());
        MentionSpan[] spans = ((Spanned) text).getSpans(0, text.length(), MentionSpan.class);
        assertEquals(2, spans.length);
        assertEquals("Hi [id3|Vera] and [club1|Cooks]", MentionsFormatter.INSTANCE.spansToMarkup(text));

        // A mention followed by a name in parentheses takes that name.
        SpannableStringBuilder named = new SpannableStringBuilder("@ann (Anna) hi");
        // The span covers chars 0 to 4, the @ mention. The parenthesised name after it becomes the
        // markup's name and is consumed, leaving only hi.
        named.setSpan(new MentionSpan(new Member(MemberType.USER, 5)), 0, 4, 0);
        assertEquals("[id5|Anna] hi", MentionsFormatter.INSTANCE.spansToMarkup(named));
    }

    @Test
    public void onlineStatuses() {
        OnlineFormatter formatter = new OnlineFormatter(context);
        User online = user(1, null);
        User offline = user(0, null);
        assertEquals("online", formatter.getProfileStatus(online));
        // An offline user with no last-seen time gives an empty status. Once the last-seen time is
        // five minutes back, the status reads last seen 5 minutes ago.
        assertEquals("", formatter.getProfileStatus(offline));
        offline.setLastSeen(TimeProvider.now() - 5 * 60000);
        assertEquals("last seen 5 minutes ago", formatter.getProfileStatus(offline));
        ProfilesInfo info = new ProfilesInfo(Collections.singletonList(online));
        // getMemberStatus looks the member up in ProfilesInfo by type and id. User 5 is found and
        // online. Group 5 is not in the info, so the status is an empty string.
        assertEquals("online", formatter.getMemberStatus(new Member(MemberType.USER, 5), info));
        assertEquals("", formatter.getMemberStatus(new Member(MemberType.GROUP, 5), info));
    }
}
