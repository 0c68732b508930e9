/*
 * Shows a string with a set of underlined, clickable ranges, each given by a start and end offset
 * and tied to its own listener. initSpannableText stores its inputs and builds a spannable with
 * one HighlightClickSpan per range plus a SpanChanger watcher. It also installs LinkMovementMethod
 * so that touches reach the spans. As the movement method moves the selection, SpanChanger finds
 * the span under it, sets the view's highlight color to that span's pressed color and marks the
 * span selected. A click runs the listener and then rebuilds the whole text, which resets that
 * selection state.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class LinkSpanTextView extends TextView {
    public static final String TAG = LinkSpanTextView.class.getSimpleName();
    /**
     * Read in updateDrawState on each draw, so a new value appears the next time the links are
     * redrawn; it starts as the link color resource.
     */
    public int linkColor;
    private String mText;
    private int mCount;
    /**
     * Start offsets of the links, kept together with mEndLn, mListeners and mCount so that a click
     * can rebuild the same text.
     */
    private int[] mStartLn;
    private int[] mEndLn;
    private ClickListener[] mListeners;

    public interface ClickListener {
        void onClick();
    }

    class HighlightClickSpan extends ClickableSpan {
        private int bg;
        private int index;
        /**
         * Set by SpanChanger when the selection lands on this span; while it is false,
         * updateDrawState clears the background.
         */
        private boolean selected;

        @Override // android.text.style.ClickableSpan
        public void onClick(View v) {
            v.playSoundEffect(SoundEffectConstants.CLICK);
            ((TextView) v).setHighlightColor(0);
            // Entries may be null; such a link still plays the sound and rebuilds the text.
            // mListeners must hold at least index+1 entries.
            if (LinkSpanTextView.this.mListeners[this.index] != null) {
                LinkSpanTextView.this.mListeners[this.index].onClick();
            }
            // Rebuilding creates fresh spans and a fresh SpanChanger, so every link starts
            // unselected again and the pressed background goes away.
            LinkSpanTextView.this.initSpannableText(LinkSpanTextView.this.mText, LinkSpanTextView.this.mStartLn, LinkSpanTextView.this.mEndLn, LinkSpanTextView.this.mListeners, LinkSpanTextView.this.mCount);
        }

        @Override // android.text.style.CharacterStyle
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(LinkSpanTextView.this.linkColor);
            ds.setUnderlineText(true);
            if (!this.selected) {
                ds.bgColor = 0;
            }
        }

        public HighlightClickSpan(int bg, TextView view, int index) {
            this.bg = bg;
            this.index = index;
        }
    }

    static class SpanChanger implements SpanWatcher {
        /**
         * The span last marked selected, kept so it can be unmarked when the selection moves to
         * another link.
         */
        private HighlightClickSpan selectedSpan = null;
        private TextView tv;

        public SpanChanger(TextView tv2) {
            this.tv = tv2;
        }

        @Override // android.text.SpanWatcher
        public void onSpanAdded(Spannable text, Object what, int start, int end) {
            changeColor(text, what, start, end);
        }

        @Override // android.text.SpanWatcher
        public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        }

        @Override // android.text.SpanWatcher
        public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
            changeColor(text, what, nstart, nend);
        }

        private void changeColor(Spannable text, Object what, int nstart, int nend) {
            HighlightClickSpan[] spans;
            // Only the selection end is watched. getSpans at its new position returns the link
            // spans covering it, and the first one found wins if ranges overlap. A selection
            // outside every link leaves the current highlight and selected span unchanged.
            if (what == Selection.SELECTION_END && (spans = (HighlightClickSpan[]) text.getSpans(nstart, nend, HighlightClickSpan.class)) != null && spans.length > 0) {
                this.tv.setHighlightColor(spans[0].bg);
                if (this.selectedSpan != null) {
                    this.selectedSpan.selected = false;
                }
                this.selectedSpan = spans[0];
                this.selectedSpan.selected = true;
            }
        }
    }

    public LinkSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mText = "";
        this.linkColor = getResources().getColor(R.color.learn_more_link_color);
        init(context, attrs);
    }

    public LinkSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mText = "";
        this.linkColor = getResources().getColor(R.color.learn_more_link_color);
        init(context, attrs);
    }

    public LinkSpanTextView(Context context) {
        super(context);
        this.mText = "";
        this.linkColor = getResources().getColor(R.color.learn_more_link_color);
    }

    /**
     * startLn, endLn and clickListeners must hold at least count entries, and each start/end pair
     * must lie within text, or setSpan throws. Example: text "Read terms", startLn {5}, endLn {10}
     * and count 1 make "terms" one link that calls clickListeners[0].
     */
    public void initSpannableText(String text, int[] startLn, int[] endLn, ClickListener[] clickListeners, int count) {
        this.mText = text;
        this.mCount = count;
        this.mStartLn = startLn;
        this.mEndLn = endLn;
        this.mListeners = clickListeners;
        setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The watcher is attached at 0..0 before the text is appended. With the
        // inclusive-inclusive flag (18) it widens over the appended text, so it receives span
        // events for the whole string.
        builder.setSpan(new SpanChanger(this), 0, 0, 18);
        builder.append((CharSequence) text);
        for (int i = 0; i < count; i++) {
            // Every link gets the same pressed background color; flag 33 is exclusive-exclusive,
            // so the span covers exactly startLn[i] to endLn[i].
            builder.setSpan(new HighlightClickSpan(getResources().getColor(R.color.link_pressed_bg_color), this, i), startLn[i], endLn[i], 33);
        }
        setText(builder);
    }

    protected void init(Context context, AttributeSet attrs) {
    }
}
