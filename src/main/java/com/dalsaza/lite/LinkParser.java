/*
 * Finds mentions of the form [id<digits>|<name>] with one regex. It either reduces them to plain
 * names or turns them into clickable spans.
 */
package com.dalsaza.lite;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.vk.profile.ui.BaseProfileFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Mentions in texts: "[id2|Boris]" shows as "Boris", a link to that user's profile. */
public class LinkParser {
    /**
     * Group 1 is the user id and group 2 the shown name, which cannot contain ']'.
     */
    private static final Pattern MENTION = Pattern.compile("\\[id(\\d+)\\|([^\\]]+)\\]");

    /** The text with each mention replaced by its name. */
    public static String stripLinks(String text) {
        return text == null ? null : MENTION.matcher(text).replaceAll("$2");
    }

    /** The text with each mention replaced by its name, which opens the user's profile. */
    public static CharSequence parseLinks(String text) {
        // Copies the text between matches unchanged and appends each name with a span over just
        // its characters. For "Hi [id2|Boris]!" the result is "Hi Boris!" with a link over
        // "Boris".
        SpannableStringBuilder out = new SpannableStringBuilder();
        Matcher m = MENTION.matcher(text);
        int last = 0;
        while (m.find()) {
            out.append(text, last, m.start());
            // An id with too many digits for an int makes parseInt throw NumberFormatException.
            final int uid = Integer.parseInt(m.group(1));
            int start = out.length();
            out.append(m.group(2));
            out.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new BaseProfileFragment.Builder(uid).open(widget.getContext());
                }
            }, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = m.end();
        }
        // Appends the tail after the last mention, or the whole text when there is no mention.
        return out.append(text, last, text.length());
    }
}
