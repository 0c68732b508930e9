package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A text of a search result with each match of the search text in the matched colour.
 */
public class MatchedTextView extends TextView {
    private int mMatchedTextColor;

    public MatchedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMatchedTextColor(int color) {
        mMatchedTextColor = color;
    }

    public void setText(String text, String matchedText) {
        if (text == null || TextUtils.isEmpty(matchedText)) {
            setText(text);
            return;
        }
        final SpannableString spannable = new SpannableString(text);
        final String lowerText = text.toLowerCase(Locale.getDefault());
        final String lowerMatch = matchedText.toLowerCase(Locale.getDefault());
        int start = lowerText.indexOf(lowerMatch);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(mMatchedTextColor), start, start + lowerMatch.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerMatch, start + lowerMatch.length());
        }
        setText(spannable);
    }
}
