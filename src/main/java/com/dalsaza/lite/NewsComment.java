/*
 * Extends Comment with a display text built in the constructor and rebuilt by updateText. getText
 * returns that cached text instead of parsing the raw text again. The Show more span is created
 * without a listener, so clicking it does nothing until one is set on the ExpandTextSpan.
 */
package com.dalsaza.lite;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.vk.core.util.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** A comment on a news post: a long text shows cut, with "Show more" to expand it. */
public class NewsComment extends Comment {
    /**
     * Counted in characters of the parsed text, after mentions have become names, not in
     * characters of the raw text.
     */
    private static final int PREVIEW_LENGTH = 200;

    private String sourceText;
    private CharSequence displayText;

    public NewsComment(JSONObject json, Map<Integer, JSONObject> profiles) throws JSONException {
        super(json, profiles);
        updateText(rawText, true);
    }

    /** Shows the text, cut to its first 200 characters and "Show more" when truncate is set and it is longer. */
    public void updateText(String text, boolean truncate) {
        // Kept uncut, whatever truncate is.
        sourceText = text;
        CharSequence parsed = LinkParser.parseLinks(text);
        if (truncate && parsed.length() > PREVIEW_LENGTH) {
            // A 250-character text becomes its first 200 characters, then "… " and the Show more
            // string, with the span over that string only. Links inside the first 200 characters
            // keep their spans in the copy.
            SpannableStringBuilder cut = new SpannableStringBuilder(parsed, 0, PREVIEW_LENGTH).append("… ");
            int start = cut.length();
            // Reads the string through AppContextHolder.context, which App.onCreate sets.
            cut.append(AppContextHolder.context.getString(R.string.comment_show_more));
            cut.setSpan(new ExpandTextSpan(), start, cut.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            displayText = cut;
        } else {
            displayText = parsed;
        }
    }

    public String getSourceText() {
        return sourceText;
    }

    public CharSequence getDisplayText() {
        return displayText;
    }

    @Override
    public CharSequence getText() {
        return displayText;
    }
}
