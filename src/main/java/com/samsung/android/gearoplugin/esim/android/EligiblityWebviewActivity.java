/*
 * Shows the web page named by the "url" intent extra in a WebView, under a custom action bar that
 * holds only a back arrow. onCreate reads the URL, builds the action bar, then sets up and loads
 * the WebView, and finally hides the progress indicator. The back arrow and the system back key
 * both finish with RESULT_CANCELED and a "cancelled_by_user" extra, so the caller gets the same
 * result whichever one the user chose.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonCircleProgress;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

public class EligiblityWebviewActivity extends Activity {

    private final static String TAG = EligiblityWebviewActivity.class.getSimpleName();
    private WebView mWebView;
    private String mUrl;
    private ActionBar mActionBar = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initWebview runs, because initWebview loads this value; if the extra is
        // absent, mUrl is null.
        mUrl = getIntent().getStringExtra("url");
        setContentView(R.layout.mobile_network_subscription);
        initActionBar();
        mWebView = (WebView) findViewById(R.id.web_view);
        initWebview();
        CommonCircleProgress loadingBar = findViewById(R.id.loading_progressbar);
        // The indicator is hidden at once, right after loadUrl is called, so it is not tied to
        // page loading.
        loadingBar.setVisibility(View.GONE);
    }
    /**
     * Replaces the standard action bar content with the inflated plugin_custom_actionbar layout,
     * with its title hidden and only the back arrow visible.
     */
    void initActionBar() {
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM replaces every display flag, so only the
        // custom view is drawn.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        //set custom view
        View mActionBarLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.plugin_custom_actionbar, null);
        ActionBar.LayoutParams actionLayout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        if (mActionBar != null) {
            mActionBar.setCustomView(mActionBarLayout, actionLayout);
        }
        // On API 19 or lower only the icon is set. On API 21 and up, toolbar insets and elevation
        // are cleared so the custom view spans the full width with no shadow. API 20 takes neither
        // branch.
        if (Build.VERSION.SDK_INT <= 19) {
            if (mActionBar != null) {
                mActionBar.setIcon(getResources().getDrawable(R.drawable.root_activity_icon));
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            // After setCustomView the inflated layout has a parent; when that parent is a Toolbar,
            // its default start inset is removed.
            ViewParent parent = mActionBarLayout.getParent();
            if (parent != null && parent instanceof Toolbar) {
                ((Toolbar) parent).setContentInsetsAbsolute(0, 0);
            }

            if (mActionBar != null) {
                mActionBar.setElevation(0);
            }
        }
        ImageView mUpButton = (ImageView) mActionBarLayout.findViewById(R.id.action_up_button);
        LinearLayout mUpButtonLayout = mActionBarLayout.findViewById(R.id.layout_drawer);

        TextView title = (TextView) mActionBarLayout.findViewById(R.id.tvActionTitle);
        title.setVisibility(View.GONE);

        //set All action bar button
        mUpButton.setVisibility(View.VISIBLE);
        mUpButton.setBackground(null);
        mUpButton.setImageResource(R.drawable.plugin_winset_ic_ab_back);

        // The click listener is on the layout_drawer container rather than the image, so the whole
        // area around the arrow responds.
        mUpButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The extra's value is an empty string. onBackPressed uses the same key and result
                // code.
                intent.putExtra("cancelled_by_user", "");
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }
    private void initWebview() {
        EsimLog.dw(TAG,"initWebview() - mUrl : " + mUrl);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // This cache mode is overridden a few lines below; the last call wins, so LOAD_DEFAULT is
        // the mode that applies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setDefaultTextEncodingName("UTF-8");

        // A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
        // to another app.
        WebViewClient client = new WebViewClient();
        mWebView.setWebViewClient(client);
        mWebView.loadUrl(mUrl);
        // Remote debugging of page content is turned on only when the app is built debuggable and
        // runs on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("cancelled_by_user", "");
        setResult(RESULT_CANCELED, intent);
        finish();
    }

}
