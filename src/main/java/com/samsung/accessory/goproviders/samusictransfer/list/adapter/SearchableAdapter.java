/*
 * Binds search results as track rows whose first and second lines are MatchedTextView instances,
 * each given the current query string and a color resolved once from resources. The query is held
 * in a field set from outside through setQueryText and read at bind time. Everything else,
 * including the play button and format dimming, comes from TrackListAdapter.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.annotation.ColorInt;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.widget.MatchedTextView;

public class SearchableAdapter extends TrackListAdapter {
    private String mQueryText;
    @ColorInt private final int mMatchedTextColor;

    private SearchableAdapter(AbsBuilder<?> builder) {
        super(builder);
        final Resources res = mContext.getResources();
        // Resolved without a theme and applied to both text views on every bind.
        mMatchedTextColor = ResourcesCompat.getColor(res, R.color.list_item_matched_text_winset, null);
    }

    @Override
    protected void bindText1View(TextView v, Context context, Cursor c) {
        // The cast needs the layout's text1 to be a MatchedTextView; the raw column value is
        // passed, without the unknown-string translation the base class applies.
        MatchedTextView mtv = (MatchedTextView) v;
        mtv.setMatchedTextColor(mMatchedTextColor);
        mtv.setText(c.getString(mText1Index), mQueryText);
    }

    @Override
    protected void bindText2View(TextView v, Context context, Cursor c) {
        // The same cast and raw value apply to text2, whose index is read without a -1 check, so a
        // second column must be configured.
        MatchedTextView mtv = (MatchedTextView) v;
        mtv.setMatchedTextColor(mMatchedTextColor);
        mtv.setText(c.getString(mText2Index), mQueryText);
    }

    /**
     * Rows already on screen keep their old query until they are bound again.
     */
    public void setQueryText(String queryText) {
        mQueryText = queryText;
    }

    public static class Builder extends AbsBuilder<Builder> {
        public Builder(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public SearchableAdapter build() {
            return new SearchableAdapter(this);
        }
    }
}
