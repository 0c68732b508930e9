/*
 * Runs an age check in a WebView and reports the outcome through the activity result. onCreate
 * styles the status bar and calls initWebViewInfo, which builds the request URL with a random
 * state value, sets up the WebView and loads it. When a page URL shows the flow closed with
 * success on the request's scheme and host, the page HTML is written to the console.
 * onConsoleMessage then strips the tags, reads birthDate and passes it to VerifyAgeManager, whose
 * callback sets success or failure and finishes. Any other close, a parse error or a load error
 * finishes with a failure code.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.verifyage

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils
import org.json.JSONObject

class SelfVerifyWebViewActivity: AppCompatActivity() {
    private val TAG = "OOB:" + SelfVerifyWebViewActivity::class.simpleName

    private val VERIFY_AGE_REQUEST_URL_EU = "https://account.example/accounts/dfltMobileHybrid/userVerifyServiceGate?"
    private val VERIFY_AGE_REQUEST_URL_US = "https://us.account.example/accounts/dfltMobileHybrid/userVerifyServiceGate?"
    private val VERIFY_AGE_REQUEST_URL_CHN = "https://account-cn.example/accounts/dfltMobileHybrid/userVerifyServiceGate?"
    /**
     * Filled once in initWebViewInfo and sent as the state query parameter.
     */
    private var mState = ""
    private lateinit var mServerUrl: String
    /**
     * Set only after the success page is seen, and cleared by the next console message, so only
     * that one message is parsed.
     */
    private var mResultRequested = false

    /**
     * The callback may arrive off the main thread, so the result and finish run on the UI thread.
     * An age of 19 or more counts as success; for example, 18 gives VERIFY_AGE_RESULT_FAIL.
     */
    private var mVerifyAgeListener: (age: Int) -> Unit = { age ->
        runOnUiThread {
            val isAdult = (age >= 19)
            HostManagerInterface.getInstance().logging(TAG, "mVerifyAgeListener, isAdult : " + isAdult)
            if (isAdult == true) {
                setResult(VERIFY_AGE_RESULT_SUCCESS)
            } else {
                setResult(VERIFY_AGE_RESULT_FAIL)
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.verify_age_webview_layout)

        // Keeps only the night-mode bits of uiMode. In light mode LIGHT_STATUS_BAR is added so the
        // status bar icons are drawn dark.
        val nightMode: Int = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        initWebViewInfo()
    }

    companion object {
        /**
         * -1 equals Activity.RESULT_OK. -100 means the check failed or the flow closed without
         * success, and -10 means the page failed to load.
         */
        val VERIFY_AGE_RESULT_SUCCESS = -1
        val VERIFY_AGE_RESULT_FAIL = -100
        val VERIFY_AGE_REQUEST_FAIL = -10
    }

    private fun initWebViewInfo() {
        // Four random 8-digit numbers are appended, giving a 32-digit state string.
        mState += (10000000..99999999).random()
        mState += (10000000..99999999).random()
        mState += (10000000..99999999).random()
        mState += (10000000..99999999).random()

        // The China region uses the CHN host, and every other region uses the US host.
        if (SetupWizardUtils.isChina(this)) {
            mServerUrl = VERIFY_AGE_REQUEST_URL_CHN + "locale=ko_KR&countryCode=KR&clientId=YOUR_CLIENT_ID&state=" + mState
        } else {
            mServerUrl = VERIFY_AGE_REQUEST_URL_US + "locale=ko_KR&countryCode=KR&clientId=YOUR_CLIENT_ID&state=" + mState
        }
        HostManagerInterface.getInstance().logging(TAG, "initWebViewInfo() mServerUrl : $mServerUrl")


        // JavaScript must be on because the result is read through javascript: URLs. LOAD_NO_CACHE
        // makes each load fetch fresh content.
        findViewById<WebView>(R.id.webv)?.apply {
            settings?.run {
                setJavaScriptEnabled(true)
                cacheMode = WebSettings.LOAD_NO_CACHE
                setRenderPriority(WebSettings.RenderPriority.HIGH)
            }
        }

        findViewById<WebView>(R.id.webv)?.apply {
            addJavascriptInterface(this, "android")
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            webChromeClient = object : WebChromeClient() {
                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    var msg = consoleMessage?.message()
                    HostManagerInterface.getInstance().logging(TAG, "onConsoleMessage() starts... consoleMsg : $msg")

                    // Console messages before the success page are ignored. The flag is reset
                    // before parsing, so at most one result is handled.
                    if (!mResultRequested) {
                        return false
                    }
                    mResultRequested = false

                    // Tags are removed so the JSON can be parsed; for example, "<pre>{...}</pre>"
                    // becomes "{...}".
                    msg = extractTextMsgfromHTML(msg)
                    try {
                        var birthDate = JSONObject(msg).getString("birthDate")
                        VerifyAgeManager.verifyAge(this@SelfVerifyWebViewActivity, birthDate, mVerifyAgeListener)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        setResult(VERIFY_AGE_RESULT_FAIL)
                        finish()
                    }

                    return false
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    if (newProgress == 100) {
                        // hide progress bar if page loading is completed
                        findViewById<ProgressBar>(R.id.page_loading_progress)?.visibility = View.GONE
                    }
                }
            }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    HostManagerInterface.getInstance().logging(TAG, "onPageFinished() starts... url : $url")
                    // Only URLs containing closedAction end the flow. Other page loads are
                    // intermediate steps and are left alone.
                    if (url.contains("closedAction")) {
                        // Success needs both the marker and a host match, so a success marker on
                        // any other host ends the flow as a failure.
                        if (url.contains("NameCheckSuccess") && isServerHost(url)) {
                            mResultRequested = true
                            // The first call writes the page HTML to the console for
                            // onConsoleMessage to read. The second hides the page so its raw
                            // content is not shown.
                            view.loadUrl("javascript:console.log(document.getElementsByTagName('html')[0].innerHTML);")
                            view.loadUrl("javascript:(function() { document.getElementsByTagName('html')[0].style.display = 'none'; })()")
                        } else {
                            setResult(VERIFY_AGE_RESULT_FAIL)
                            finish()
                        }
                    }
                }

                // Any load error ends the flow with VERIFY_AGE_REQUEST_FAIL.
                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                    setResult(VERIFY_AGE_REQUEST_FAIL)
                    finish()
                }
            }
            resumeTimers()
            loadUrl(mServerUrl)
        }
    }

    /**
     * Compares only the scheme and host with mServerUrl, so differences in path or query don't
     * matter. A URL with no host always gives false.
     */
    private fun isServerHost(url: String): Boolean {
        val serverUri = Uri.parse(mServerUrl)
        val uri = Uri.parse(url)
        return uri.scheme == serverUri.scheme && uri.host != null && uri.host == serverUri.host
    }

    /**
     * The non-greedy regex removes each tag separately, and a null message stays null.
     */
    fun extractTextMsgfromHTML(msg: String?): String? {
        return msg?.replace("\\<.*?>".toRegex(), "")
    }
}
