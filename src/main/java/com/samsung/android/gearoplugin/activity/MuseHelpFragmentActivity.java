package com.samsung.android.gearoplugin.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The drawer's Help screen: the help site's FAQ in a web view, shown by HMSecondFragmentActivity.
 * The static helpers build links to the help site's pages.
 */
public class MuseHelpFragmentActivity extends BaseFragment {
    private static final String TAG = MuseHelpFragmentActivity.class.getSimpleName();
    private static final String MUSE_BASE_URL = "https://help.content.example/csweb";
    private static final String FAQ_PATH = "/faq/searchFaq.do";
    private static MuseHelpFragmentActivity mInstance;

    public static MuseHelpFragmentActivity getInstance() {
        if (mInstance == null) {
            mInstance = new MuseHelpFragmentActivity();
        }
        return mInstance;
    }

    /** The help site's address of the page at path. */
    public static String makeMUSEUri(String path) {
        return MUSE_BASE_URL + path;
    }

    public static Uri makeUri(String path) {
        return Uri.parse(makeMUSEUri(path));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        String url = makeMUSEUri(FAQ_PATH);
        Log.d(TAG, "onCreateView() load " + url);
        webView.loadUrl(url);
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.menu_help));
    }
}
