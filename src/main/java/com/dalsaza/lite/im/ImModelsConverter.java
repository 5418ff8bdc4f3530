/*
 * Converts a UserProfile into the im-engine User or Group model. Fields the profile does not
 * supply are filled with empty strings, nulls, false or zero, and a missing photo falls back to a
 * fixed placeholder image URL, always sized as a 48dp square. The static entry points use INSTANCE
 * only to reach the private platform mapping, and both return null when the profile is null.
 */
package com.dalsaza.lite.im;

import com.vk.core.util.Screen;
import com.vk.im.engine.models.Image;
import com.vk.im.engine.models.ImageList;
import com.vk.im.engine.models.Online;
import com.vk.im.engine.models.groups.Group;
import com.vk.im.engine.models.groups.GroupType;
import com.vk.im.engine.models.users.User;
import com.vk.im.engine.models.users.UserSex;
import com.dalsaza.lite.UserProfile;

import kotlin.text.StringsKt;

/** Converter class for models of im-engine */
public final class ImModelsConverter {
    public static final ImModelsConverter INSTANCE = new ImModelsConverter();

    private ImModelsConverter() {

    }

    /**
     * Maps the profile's numeric platform code to an Online status: 0 and any unlisted value give
     * NONE, 1 gives WEB, and both 2 and 3 give MOBILE.
     */
    private final Online toOnline(int platform) {
        switch (platform) {
            case 0: return Online.NONE;
            case 1: return Online.WEB;
            case 2: return Online.MOBILE;
            case 3: return Online.MOBILE;
            default: return Online.NONE;
        }
    }

    public static final User toUser(UserProfile profile) {
        if(profile != null) {
            // 48dp converted to pixels for the current screen, used as both the width and the
            // height of the single avatar image.
            int size = Screen.dp(48);
            // The phone flag is true only when the phone is non-null and contains a non-whitespace
            // character, so a phone of "  " counts as absent.
            return new User(
                    profile.uid,
                    null,
                    null,
                    profile.domain != null ? profile.domain : "",
                    profile.female ? UserSex.FEMALE : UserSex.MALE,
                    new ImageList(new Image(size, size, profile.photo != null ? profile.photo :
                            "http://vkontakte.ru/images/question_c.gif")),
                    false,
                    false,
                    profile.phone != null && !StringsKt.isBlank(profile.phone),
                    false,
                    INSTANCE.toOnline(profile.online),
                    0L,
                    profile.firstName != null ? profile.firstName : "",
                    profile.lastName != null ? profile.lastName : "",
                    null,
                    null,
                    false,
                    false,
                    0L,
                    0,
                    null, false, false,
                    8374982,
                    null);
        }
        return null;
    }

    public static final Group toGroup(UserProfile profile) {
        if(profile != null) {
            int size = Screen.dp(48);
            // The group id is the negated profile uid, so uid 42 becomes -42. The name comes from
            // fullName, not from the first and last name fields that toUser reads.
            return new Group(
                    -profile.uid,
                    profile.fullName != null ? profile.fullName : "",
                    null,
                    new ImageList(new Image(size, size, profile.photo != null ? profile.photo :
                            "http://vkontakte.ru/images/question_c.gif")),
                    GroupType.GROUP,
                    false,
                    profile.verified,
                    0L,
                    null,
                    0,
                    932,
                    null);
        }
        return null;
    }
}
