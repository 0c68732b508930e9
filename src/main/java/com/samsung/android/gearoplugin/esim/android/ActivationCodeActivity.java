/*
 * Fragment where the user types an eSIM activation code by hand. When it is created it reads a
 * device id and a source from the host activity's intent. Setting up the view adds an input
 * filter, forces the soft keyboard open and listens for the keyboard's Next action. On Next with a
 * non-empty code, the text is split on '$' and its second piece must match the platform web-URL
 * pattern; if it fails, an error message shows and the field is emptied.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.StringTokenizer;

public class ActivationCodeActivity extends BaseFragment {
    private static final String TAG = ActivationCodeActivity.class.getSimpleName();
    private String from;
    private TextView invalidCodeMsg;
    private String mDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads from the hosting activity's intent, so the launcher must put "deviceid" and "from"
        // extras there; if they are missing, both fields stay null.
        this.mDeviceId = getActivity().getIntent().getStringExtra("deviceid");
        this.from = getActivity().getIntent().getStringExtra("from");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activation_code_layout, container, false);
        final EditText activation_code_edittext = (EditText) v.findViewById(R.id.activation_code_text);
        activation_code_edittext.setPrivateImeOptions("inputType=PredictionOff;disableImage=true;disableSticker=true;disableGifKeyboard=true;disableEmoticonInput=true");
        // Returning "" drops the whole inserted chunk, so pasting letters mixed with one emoji
        // inserts nothing; returning null accepts the input unchanged.
        activation_code_edittext.setFilters(new InputFilter[]{new InputFilter() {
            // Rejects input containing surrogate (19) or other-symbol (28) characters, e.g. emoji
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    System.out.println("Type : " + type);
                    if (type == 19 || type == 28) {
                        return "";
                    }
                }
                return null;
            }
        }});
        this.invalidCodeMsg = (TextView) v.findViewById(R.id.invalid_code);
        activation_code_edittext.requestFocus();
        ((InputMethodManager) getActivity().getSystemService("input_method")).toggleSoftInput(2, 1);
        activation_code_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int id, KeyEvent arg2) {
                // 5 is EditorInfo.IME_ACTION_NEXT; for any other action this returns false and
                // default handling runs.
                if (id != 5) {
                    return false;
                }
                EsimLog.dw(ActivationCodeActivity.TAG, "setOkBtnListener()::next onClick()");
                Editable activation_code = activation_code_edittext.getText();
                if (!TextUtils.isEmpty(activation_code)) {
                    if (ActivationCodeActivity.this.isValidQRcode(activation_code.toString())) {
                        // INVISIBLE, so the message keeps its layout space.
                        ActivationCodeActivity.this.invalidCodeMsg.setVisibility(View.INVISIBLE);
                    } else {
                        ActivationCodeActivity.this.invalidCodeMsg.setVisibility(View.VISIBLE);
                        activation_code_edittext.setText("");
                    }
                }
                // Returns true even for empty text, so Next is consumed: focus does not move on
                // and the message is left as it was.
                return true;
            }
        });
        return v;
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * StringTokenizer skips empty tokens. "A$B" gives tokens A and B, and B is checked; "$$B"
     * gives only B, so the count is 1 and the result is false. Any tokens after the second are
     * ignored.
     */
    private boolean isValidQRcode(String s) {
        StringTokenizer st = new StringTokenizer(s, "$");
        boolean isValid = false;
        EsimLog.dw(TAG, "isValidQRcode st.countTokens() : " + st.countTokens());
        if (st.countTokens() >= 2) {
            // The nextToken call inside this log line consumes the first token, and the next line
            // depends on that; removing it would test the first token instead of the second.
            EsimLog.dw(TAG, "isValidQRcode 1 " + st.nextToken());
            if (isValidUrl(st.nextToken())) {
                isValid = true;
            }
        }
        EsimLog.dw(TAG, "isValidQRcode " + isValid);
        return isValid;
    }

    private boolean isValidUrl(String url) {
        EsimLog.dw(TAG, "isValidUrl  " + url);
        return Patterns.WEB_URL.matcher(url).matches();
    }
}
