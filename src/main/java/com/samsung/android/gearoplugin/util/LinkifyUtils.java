package com.samsung.android.gearoplugin.util;

import com.samsung.android.gearoplugin.commonui.LinkSpanTextView;

/**
 * Turns part of a text into a tappable link of a LinkSpanTextView. The link is the part between
 * the markers %1$s and %2$s (which are removed); a text without both markers is a link as a whole.
 */
public class LinkifyUtils {
    private static final String START = "%1$s";
    private static final String END = "%2$s";

    public static void linkify(LinkSpanTextView view, StringBuilder text, LinkSpanTextView.ClickListener listener) {
        int start = text.indexOf(START);
        int end = text.indexOf(END);
        if (start >= 0 && end > start) {
            text.delete(end, end + END.length());
            text.delete(start, start + START.length());
            end -= START.length();
        } else {
            start = 0;
            end = text.length();
        }
        view.initSpannableText(text.toString(), new int[]{start}, new int[]{end},
                new LinkSpanTextView.ClickListener[]{listener}, 1);
    }
}
