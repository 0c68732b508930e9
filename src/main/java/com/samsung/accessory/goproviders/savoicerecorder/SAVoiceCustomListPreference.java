/*
 * A ListPreference whose bound row shows the preference summary in its own text view and passes
 * the value given to setEnabled on to a background view's enabled, focusable and clickable flags.
 * onBindView caches that background view, so a setEnabled call made before the first bind only
 * stores the flag, and the flag is applied once the row is bound.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class SAVoiceCustomListPreference extends ListPreference {

    /**
     * Null until onBindView finds the background view, and changeClickAble does nothing while it
     * is null.
     */
    private View bindedView;
    private String mSummary;
    private boolean enabled;

    public SAVoiceCustomListPreference(final Context context, final AttributeSet attributes) {
        super(context, attributes);
    }

    public SAVoiceCustomListPreference(final Context context) {
        super(context);
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);
        this.bindedView = view.findViewById(R.id.voicerecorder_transfer_background);
        final TextView mTextView = (TextView) view.findViewById(R.id.text_summary);
        mTextView.setText(this.getSummary());
        this.changeClickAble();
    }

    private void changeClickAble() {
        if (this.bindedView != null) {
            this.bindedView.setEnabled(this.enabled);
            this.bindedView.setFocusable(!this.enabled);
            this.bindedView.setClickable(!this.enabled);
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        this.enabled = enabled;
        this.changeClickAble();
    }
}
