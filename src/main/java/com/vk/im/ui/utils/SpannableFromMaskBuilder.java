/*
 * Builds styled text from a template. buildMaskedText first replaces every pattern and tracks
 * where each replacement begins, then copies the result into a SpannableStringBuilder. applySpans
 * then puts each pair's spans over that pair's replaced range.
 */
package com.vk.im.ui.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * Replaces masks in a string and applies spans to the inserted replacements.
 */
public class SpannableFromMaskBuilder
{
    /**
     * Marks the range in place when text is already Spannable and copies it otherwise; an empty
     * span list returns the text unchanged.
     */
    private CharSequence applySpans(CharSequence text, int start, int end, List<?> spans)
    {
        if (spans.size() > 0)
        {
            Spannable sb;
            if (text instanceof Spannable)
                sb = (Spannable) text;
            else
                sb = new SpannableStringBuilder(text);
            for (int j = 0; j < spans.size(); j++)
                sb.setSpan(spans.get(j), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return sb;

        }
        return text;
    }

    public CharSequence buildMaskedText(String str, List<MaskReplacement> pairs)
    {
        int[] indexes = new int[pairs.size()];

        /* all replace should be done before applying spans, otherwise they will be broken */
        for (int i = 0; i < pairs.size(); i++)
        {
            MaskReplacement pair = pairs.get(i);
            // indexOf records only the first occurrence, while replace swaps every occurrence; -1
            // marks a pattern that is absent, and that pair gets no spans.
            indexes[i] = str.indexOf(pair.pattern);
            if (indexes[i] >= 0)
            {
                str = str.replace(pair.pattern, pair.replacement);
                // Positions already recorded after this one move by the change in length. Example:
                // "%2 and %1" with %1→"one" and then %2→"three". %1 is found at 7, and the string
                // becomes "%2 and one". %2 is found at 0, the 7 moves by 5−2 to 10, and "one" is
                // at 10 in "three and one".
                for (int j = 0; j < i; j++)
                    if (indexes[j] > indexes[i])
                        indexes[j] += pair.replacement.length() - pair.pattern.length();
            }
        }

        CharSequence text = new SpannableStringBuilder(str);
        for (int i = 0; i < pairs.size(); i++)
        {
            MaskReplacement pair = pairs.get(i);
            if (indexes[i] >= 0)
                text = applySpans(text, indexes[i], indexes[i] + pair.replacement.length(), pair.spans);
        }

        return text;
    }

    public static class MaskReplacement
    {
        public MaskReplacement(String pattern, String replacement, List<?> spans)
        {
            this.pattern = pattern;
            this.replacement = replacement;
            this.spans = spans;
        }

        String pattern;
        String replacement;
        List<?> spans;
    }
}
