/*
 * Chooses which country- and language-specific legal texts the setup wizard shows, and builds the
 * UI pieces that present them. The country comes from getCountryISO2: the SIM country when the SIM
 * is ready, otherwise the network country, otherwise the locale country. The country predicates,
 * the EULA assembly and the privacy-notice path selection all build on that value. Privacy text is
 * read from the privacy_notice asset folder, with an English fallback when the chosen file is
 * missing, and its version is parsed from the last line that matches. The span helpers turn format
 * placeholders into bold, underlined, clickable ranges on a TextView. The object keeps no mutable
 * state, and each country-dependent call queries the telephony service and the default locale
 * again.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.SetupWizardTncBaseFragment
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils

import java.io.IOException
import java.io.InputStream
import java.util.Locale

object SetupWizardUtils {
    val TAG = "OOB:" + SetupWizardUtils::class.java.simpleName
    /**
     * Holds uppercase two-letter country codes. isSupportGDPR uppercases the detected code before
     * the lookup, so a lowercase telephony value such as "de" still matches.
     */
    private val GDPR_EUR_SET = hashSetOf(
            "GR", "NL", "DK", "DE", "LV",
            "RO", "LU", "LT", "MT", "BE",
            "BG", "SE", "ES", "SK", "SI",
            "IE", "EE", "GB", "AT", "IT",
            "CZ", "HR", "CY", "PT", "PL",
            "FR", "FI", "HU", "IS", "LI",
            "NO", "CH")

    /**
     * Read by isLatinCountry, which selects the Latin notice in getPrivacyDataFilePath only after
     * the GDPR check has failed. A code found in both sets would therefore get the GDPR notice.
     */
    private val LATIN_SET = hashSetOf(
            "AI", "AG", "AR", "AW", "BS", "BB", "BZ", "BM", "BO", "VG", "KY", "CL", "CO",
            "CR", "CU", "DM", "DO", "EC", "SV", "GF", "GD", "GT", "GY", "HT", "HN", "JM", "MX", "MS", "AN",
            "NI", "PA", "PY", "PE", "PR", "KN", "LC", "VC", "SR", "TT", "TC", "UY", "VE")
    /**
     * This code is checked alongside GDPR_EUR_SET, so it also makes isSupportGDPR true.
     * getPrivacyDataFilePath then separates it out inside its GDPR branch.
     */
    private val GDPR_BRAZIL = "BR"


    /**
     * Returns false for a null context or a null or empty country. Otherwise it returns true when
     * the uppercased code is in GDPR_EUR_SET or equals GDPR_BRAZIL. The non-short-circuit or
     * evaluates both sides, which has no side effects here.
     */
    fun isSupportGDPR(context: Context?) :Boolean {
        context?.let {
            val country = getCountryISO2(context)
            Log.i(TAG, "isSupportGDPR() country : $country")
            country?.let {
                if(it.isNotEmpty()) {
                    return GDPR_EUR_SET.contains(it.uppercase(Locale.getDefault())) or (GDPR_BRAZIL == it.uppercase(Locale.getDefault()))
                }
            }
        }
        return false
    }

    /**
     * Uses the same null and empty handling as isSupportGDPR, but matches only against LATIN_SET.
     */
    fun isLatinCountry(context: Context?) :Boolean {
        context?.let {
            val country = getCountryISO2(context)
            Log.i(TAG, "isSupportGDPR() country : $country")
            country?.let {
                if(it.isNotEmpty()) {
                    return LATIN_SET.contains(it.uppercase(Locale.getDefault()))
                }
            }
        }
        return false
    }

    /**
     * Like the other single-country checks below, it compares without regard to case, so a
     * lowercase "tr" from telephony still counts. A null context or an empty code gives false.
     */
    fun isTurkey(context: Context?) :Boolean {
        context?.let {
            val country = getCountryISO2(it)
            Log.i(TAG, "isTurkey() country : $country")
            country?.let { country ->
                if(country.isNotEmpty()) {
                    return "TR".equals(country, ignoreCase = true)
                }
            }
        }
        return false
    }

    /**
     * Same pattern as isTurkey, for "KR". getCMCPrivacyPolicyUrl uses it to choose the Korean
     * address.
     */
    fun isKorea(context: Context?) :Boolean {
        context?.let {
            val country = getCountryISO2(it)
            Log.i(TAG, "isKorea() country : $country")
            country?.let { country ->
                if(country.isNotEmpty()) {
                    return "KR".equals(country, ignoreCase = true)
                }
            }
        }
        return false
    }

    /**
     * Same pattern as isTurkey, for "CN".
     */
    fun isChina(context: Context?): Boolean {
        context?.let {
            val country = getCountryISO2(it)
            Log.i(TAG, "isChina() country : $country")
            country?.let { country ->
                if(country.isNotEmpty()) {
                    return "CN".equals(country, ignoreCase = true)
                }
            }
        }
        return false
    }

    /**
     * Same pattern as isTurkey, for "US".
     */
    fun isUS(context: Context?): Boolean {
        context?.let {
            val country = getCountryISO2(it)
            Log.i(TAG, "isUS() country : $country")
            country?.let { country ->
                if(country.isNotEmpty()) {
                    return "US".equals(country, ignoreCase = true)
                }
            }
        }
        return false
    }


    /**
     * Starts from the network country and replaces it with the SIM country when the SIM is ready,
     * so the SIM value wins. If the result is still empty, it falls back to the default locale's
     * country. A null context yields an empty string. Callers compare ignoring case, or uppercase
     * first, because the telephony values need not be uppercase.
     */
    fun getCountryISO2(context: Context?): String? {
        var COUNTRY_ISO2: String? = ""
        context?.let {
            val manager = it.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            COUNTRY_ISO2 = manager.networkCountryIso.toString()
            // The SIM country counts only in SIM_STATE_READY. An absent or locked SIM leaves the
            // network value in place.
            if (manager.simState == TelephonyManager.SIM_STATE_READY) {
                COUNTRY_ISO2 = manager.simCountryIso.toString()
            }
            // Both telephony values can be empty. The locale country then gives the later lookups
            // something to match.
            if (COUNTRY_ISO2.isNullOrEmpty()) {
                COUNTRY_ISO2 = Locale.getDefault().country
            }
        }
        return COUNTRY_ISO2
    }

    /**
     * Concatenates the EULA sections from string resources in a fixed order. The section strings
     * carry their own spacing, except where "\n\n" is appended. The country changes only three
     * places: a US arbitration notice placed first, a Japanese version of section 12, and the
     * closing section 17. A null context returns an empty string.
     */
    fun getEulaDetailText(context: Context?): String {
        val result = StringBuilder()

        context?.let {
            val country = getCountryISO2(context)
            Log.i(TAG, "getEulaDetailText() countryCode : $country")

            if ("US".equals(country, ignoreCase = true)) {
                result.append("${context.getString(R.string.eula_arbitration_agreement)}\n\n")
            }

            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_intro_01))
            result.append("${context.getString(R.string.setupwizard_tnc_eula_detail_intro_02)}\n\n")
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_01_01))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_01_02))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_01_03))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_01_04))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_01_05))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_02))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_03))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_04))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_05_01))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_05_02))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_05_03))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_06_01))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_06_02))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_06_03))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_07))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_08))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_09))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_10))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_11))

            if ("JP".equals(country, ignoreCase = true)) {
                result.append("${context.getString(R.string.setupwizard_tnc_eula_detail_12_jpn)}\n\n")
            } else {
                result.append("${context.getString(R.string.setupwizard_tnc_eula_detail_12)}\n\n")
            }

            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_13_01))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_13_02))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_14))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_15))
            result.append(context.getString(R.string.setupwizard_tnc_eula_detail_16))
            // For the closing section, the US gets its own text, countries where isSupportGDPR is
            // true get no text, and all others get the generic text. isSupportGDPR reads the
            // country a second time.
            if ("US".equals(country, ignoreCase = true)) {
                result.append(context.getString(R.string.setupwizard_tnc_eula_detail_17_us))
            } else if(!isSupportGDPR(context)) {
                result.append(context.getString(R.string.setupwizard_tnc_eula_detail_17_except_us_gdpr))
            }
        }
        return result.toString()
    }

    /**
     * Resolves the asset path from the country, the display language and isOOBE, then reads that
     * file's text.
     */
    fun getPrivacyText(context: Context?, isOOBE :Boolean): String {
        var privacyDataPath = getPrivacyDataFilePath(context, isOOBE)

        // If the chosen file is not in the assets, the code falls back to the English US file: the
        // EU set when isSupportGDPR is true, otherwise the Global set. For example, a language
        // with no file of its own in an unlisted country builds a Global path for that language,
        // and if no such asset exists the Global English US text is read.
        if(!checkAssetExist(context, privacyDataPath)) {
            privacyDataPath = if(isSupportGDPR(context)) {
                "privacy_notice/[EU] Galaxy Wearable Privacy_Notice_P02.03.03_English_US.txt"
            } else {
                "privacy_notice/[Global] Galaxy Wearable Privacy Notice_20210219_English_US.txt"
            }
        }

        return getPrivacyTextFromPath(context, privacyDataPath)
    }

    /**
     * Reads the asset into a byte array sized by available() and decodes it with Kotlin's default
     * UTF-8. Any exception, including a missing asset, is logged and yields an empty string. A
     * null context also ends in an empty string, because the size falls back to 0. The stream is
     * closed in finally in every case.
     */
    fun getPrivacyTextFromPath(context: Context?, path: String): String {
        var `is`: InputStream? = null
        val assets = context?.assets

        return try {
            `is` = assets?.open(path)
            val size = `is`?.available() ?: 0
            val buffer = ByteArray(size)
            `is`?.read(buffer)
            String(buffer)
        }catch (e: Exception) {
            e.printStackTrace()
            ""
        } finally {
            try {
                `is`?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Extracts the version label from the same text the notice screen shows: China models read the
     * China notice, and all others read getPrivacyText. Exceptions are caught, so an empty string
     * means no version was found.
     */
    fun getPrivacyNoticeVersion(context: Context, isOOBE: Boolean): String {
        var version = ""
        try {
            val privacyAll = if(SharedCommonUtils.isChinaModel(context)) {
                getPrivacyNoticeForChina(context)
            } else {
                getPrivacyText(context, isOOBE)
            }
            // Searches from the end, so the last line containing one of the listed version
            // keywords is the one used. The keywords cover several languages and a lowercase
            // spelling.
            var lastline = privacyAll.lines().reversed().firstOrNull {
                (it.contains("Version")
                        || it.contains("Sürüm") || it.contains("版本") || it.contains("버전") || it.contains("version") )
            }

            // Elvis binds tighter than !=, so this reads as (lastline ?: "") != "", which is true
            // only when a line was found.
            if(lastline ?: "" != "") {
                // A line with exactly one colon yields the trimmed text after it. For example,
                // "Version : 6.3.2" gives "6.3.2".
                if(lastline!!.split(":").size == 2) {
                    version = lastline.split(":")[1].trimStart().trimEnd()
                }else if(lastline.split("P").size == 2) {
                    version = lastline.split("P")[1].trimStart().trimEnd()
                    Log.i(TAG, "getPrivacyVersion last line : $lastline version $version, delimeter P")
                    return "P$version"
                } else {
                    Log.i(TAG, "getPrivacyVersion last line : $lastline has wrong version format")
                    return version
                }
                Log.i(TAG, "getPrivacyVersion last line : $lastline version $version")
            } else {
                Log.i(TAG, "getPrivacyVersion version not found in the file")
            }
        } catch (e: Exception){
            e.printStackTrace()
            Log.i(TAG, "getPrivacyVersion error ${e.localizedMessage}")
        }
        return version
    }

    /**
     * Maps the country and display language to a file name under privacy_notice, and the branch
     * order decides the result. The GDPR check, which includes Brazil, comes first, then Latin,
     * then KR, TR, US and JP, and finally the Global set. languageName is the default locale's
     * language written in English, such as "German", and is pasted directly into the EU and Global
     * names. A null context leaves the name empty, so only the folder prefix is returned.
     */
    private fun getPrivacyDataFilePath(context: Context?, isOOBE: Boolean): String {
        var privacyData = ""
        context?.let {
            // GDPR
            val isGDPR = isSupportGDPR(context)
            // Latin
            val isLatinCountry = isLatinCountry(context)
            val countryCode = getCountryISO2(context)?.uppercase(Locale.getDefault())

            val languageName = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)

            Log.i(TAG, "getPrivacyDataFilePath() isGDPR : $isGDPR, isLatinCountry : $isLatinCountry" +
                    " countryCode : $countryCode, languageName : $languageName")

            privacyData = if(isGDPR) {
                // Brazil passes isSupportGDPR but has its own notice, in Portuguese or in English.
                if("BR".equals(countryCode, ignoreCase =  true)) {
                    if("Portuguese".equals(languageName, ignoreCase = true)) {
                        "[Brazil] Galaxy Wearable Privacy Notice_P060302_Brazil_Portuguese.txt"
                    } else {
                        "[Brazil] Galaxy Wearable Privacy Notice_P060302_English_US.txt"
                    }
                }
                else {
                    var path = "[EU] Galaxy Wearable Privacy_Notice_P02.03.03_" + languageName + ".txt"
                    // English readers get a region-specific file: the UK file for GB and the US
                    // file otherwise.
                    if("English".equals(languageName, ignoreCase = true)) {
                        path = if("GB".equals(countryCode, ignoreCase = true)) {
                            "[EU] Galaxy Wearable Privacy_Notice_P02.03.03_English_UK.txt"
                        } else {
                            "[EU] Galaxy Wearable Privacy_Notice_P02.03.03_English_US.txt"
                        }
                    }
                    path
                }
            } else if(isLatinCountry) {
                if("Spanish".equals(languageName, ignoreCase = true)) {
                    "[Latin] Galaxy Wearable Privacy Notice_P090301_LATIN_Spanish.txt"
                } else {
                    "[Latin] Galaxy Wearable Privacy Notice_P090301_English_US.txt"
                }
            } else if("KR".equals(countryCode, ignoreCase = true)) {
                // For Korea, the setup flow (isOOBE true) and the later policy view use two
                // different files.
                if(isOOBE) {
                    "[KOREA] Galaxy Wearable Consent 04.03.02.txt"
                } else {
                    "[KOREA] Galaxy Wearable Privacy Policy 04.03.02.txt"
                }
            } else if("TR".equals(countryCode, ignoreCase = true)) {
                "[Turkey] Galaxy Wearable Privacy Notice_P07.03.00_Turkish.txt"
            } else if("US".equals(countryCode, ignoreCase = true)) {
                if("Spanish".equals(languageName, ignoreCase = true)) {
                    "[US] Galaxy Wearable Privacy Notice_20210219_Spanish_Latin.txt"
                } else {
                    "[US] Galaxy Wearable Privacy Notice_20210219_English_US.txt"
                }
            } else if("JP".equals(countryCode, ignoreCase = true)) {
                if("English".equals(languageName, ignoreCase = true)) {
                    "[Japan] Galaxy Wearable Privacy Notice_20210930_English_US.txt"
                } else if("Korean".equals(languageName, ignoreCase = true)) {
                    "[Japan] Galaxy Wearable Privacy Notice_20210930_Korean.txt"
                } else {
                    "[Japan] Galaxy Wearable Privacy Notice_20210930_Japanese.txt"
                }
            } else {
                // The default Global name is built from the language, so Thai in TH becomes the
                // Global Thai name. English and French override it below for some countries.
                var path = "[Global] Galaxy Wearable Privacy Notice_20210219_" + languageName + ".txt"
                // Bengali gets the Bangladesh file only with country BD, and Bengali elsewhere
                // keeps the generic built name. The last expression of each branch becomes
                // privacyData.
                if("Bengali".equals(languageName, ignoreCase = true).and(("BD".equals(countryCode, ignoreCase =  true)))) {
                    "[Global] Galaxy Wearable Privacy Notice_20210219_Bengali_Bangladesh.txt"
                } else if("English".equals(languageName, ignoreCase = true)) {
                    path = if("CA".equals(countryCode, ignoreCase = true)) {
                        "[Global] Galaxy Wearable Privacy Notice_20210219_English_Canada.txt"

                    } else if("GB".equals(countryCode, ignoreCase = true)) {
                        "[Global] Galaxy Wearable Privacy Notice_20210219_English_UK.txt"
                    } else {
                        "[Global] Galaxy Wearable Privacy Notice_20210219_English_US.txt"
                    }
                    path
                } else if("French".equals(languageName, ignoreCase = true)) {
                    path = if("CA".equals(countryCode, ignoreCase = true)) {
                        "[Global] Galaxy Wearable Privacy Notice_20210219_French_Canada.txt"
                    } else {
                        "[Global] Galaxy Wearable Privacy Notice_20210219_French.txt"
                    }
                    path
                } else {
                    path
                }
            }
        }

        Log.i(TAG, "getPrivacyDataFilePath() return path : $privacyData")
        return "privacy_notice/$privacyData"
    }

    /**
     * Unlike the other selectors, this one uses only the locale's country and language, not
     * telephony, and reads the text right away. Chinese picks Traditional for HK and TW and
     * Simplified elsewhere. English and Korean have their own files, and any other language gets
     * Simplified Chinese.
     */
    fun getPrivacyNoticeForChina(context: Context?): String {
        val locale = Locale.getDefault()
        val countryCode = locale.country.uppercase(Locale.getDefault())
        val languageName = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)

        val privacyData = if("Chinese".equals(languageName, ignoreCase = true)) {
            if("HK".equals(countryCode, ignoreCase = true)) {
                "[China] Galaxy Wearable Privacy Consent_P05.05.02Chinese Traditional_HongKong.txt"
            } else if("TW".equals(countryCode, ignoreCase = true)) {
                "[China] Galaxy Wearable Privacy Consent_P05.05.02Chinese Traditional_Taiwan.txt"
            } else {
                "[China] Galaxy Wearable Privacy Consent_P05.05.02Chinese Simplified.txt"
            }

        } else if("English".equals(languageName, ignoreCase = true)) {
            "[China] Galaxy Wearable Privacy Consent_P05.05.02English_UK.txt"
        } else if("Korean".equals(languageName, ignoreCase = true)) {
            "[China] Galaxy Wearable Privacy Consent_P05.05.02Korean.txt"
        } else {
            "[China] Galaxy Wearable Privacy Consent_P05.05.02Chinese Simplified.txt"
        }

        Log.i(TAG, "getPrivacyNoticeForChina() return path : $privacyData")
        return getPrivacyTextFromPath(context, "privacy_notice/$privacyData")
    }

    /**
     * Applies the same selection rules as getPrivacyNoticeForChina, but over the policy files
     * instead of the consent files.
     */
    fun getPrivacyPolicyForChina(context: Context?): String {
        val locale = Locale.getDefault()
        val countryCode = locale.country.uppercase(Locale.getDefault())
        val languageName = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)

        val privacyData = if("Chinese".equals(languageName, ignoreCase = true)) {
            if("HK".equals(countryCode, ignoreCase = true)) {
                "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_Chinese Traditional_HongKong.txt"
            } else if("TW".equals(countryCode, ignoreCase = true)) {
                "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_Chinese Traditional_Taiwan.txt"
            } else {
                "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_Chinese Simplified.txt"
            }

        } else if("English".equals(languageName, ignoreCase = true)) {
            "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_English_UK.txt"
        } else if("Korean".equals(languageName, ignoreCase = true)) {
            "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_Korean.txt"
        } else {
            "[China]_Galaxy_Wearable_Privacy_Policy_P05.05.02_Chinese Simplified.txt"
        }

        Log.i(TAG, "getPrivacyPolicyForChina() return path : $privacyData")
        return getPrivacyTextFromPath(context, "privacy_notice/$privacyData")
    }

    /**
     * An asset counts as existing when it can be opened, and the stream is closed straight away. A
     * null context makes the open yield null, so the result is false. Only IOException is caught
     * around the open.
     */
    private fun checkAssetExist(context: Context?, filePath: String): Boolean {
        var isExist = false
        val `is`: InputStream?
        val assets = context?.assets
        `is` = try {
            assets?.open(filePath)
        }catch (e : IOException) {
            e.printStackTrace()
            null
        }
        if(`is` != null) {
            isExist = true
        }
        try {
            `is`?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.i(TAG, "checkAssetExist() result :  $isExist ** path : $filePath")

        return isExist
    }


    /**
     * Expects six placeholders, %1$s to %6$s, in ascending order, with each pair bracketing one
     * link. Formatting with empty strings deletes them, so each later index moves back 4
     * characters per earlier placeholder: 4 for %2$s, 8 for %3$s, up to 20 for %6$s. Example: in
     * "Read %1$sTerms%2$s", %1$s is at 5 and %2$s at 14, so the span is 5..10, which is "Terms" in
     * "Read Terms". A literal % in the text must be written %%, and a missing placeholder gives
     * negative bounds, so setSpan throws.
     */
    fun makeTripleClickableSpanText(resources: Resources?, underlineSpanView: TextView?, wholeText: String,
                                    doSomething1: () -> Unit, doSomething2: () -> Unit, doSomething3: () -> Unit) {

        val indexofMsg1Key = wholeText.indexOf("%1\$s")
        val indexofMsg2Key = wholeText.indexOf("%2\$s") - 4
        val indexofMsg3Key = wholeText.indexOf("%3\$s") - 4 - 4
        val indexofMsg4Key = wholeText.indexOf("%4\$s") - 4 - 4 - 4
        val indexofMsg5Key = wholeText.indexOf("%5\$s") - 12 - 4
        val indexofMsg6Key = wholeText.indexOf("%6\$s") - 14 - 4 - 2

        Log.i(TAG, "makeTripleClickableSpanText() wholeText : $wholeText")

        val strWholeText = String.format(wholeText, "", "", "", "", "", "")
        val spanTextBuilder = SpannableStringBuilder(strWholeText)
        initSpannableStringBuilder(resources, spanTextBuilder, indexofMsg1Key, indexofMsg2Key, doSomething1)
        initSpannableStringBuilder(resources, spanTextBuilder, indexofMsg3Key, indexofMsg4Key, doSomething2)
        initSpannableStringBuilder(resources, spanTextBuilder, indexofMsg5Key, indexofMsg6Key, doSomething3)
        // LinkMovementMethod routes taps to the ClickableSpans, and without it the links do
        // nothing. The transparent highlight stops the tapped range from flashing.
        underlineSpanView?.apply {
            text = spanTextBuilder
            isClickable = true
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Two-link version of makeTripleClickableSpanText, with four placeholders and the same offset
     * rule. Link 1 ends at %2$s minus 4, and link 2 runs from %3$s minus 8 to %4$s minus 12.
     */
    fun makeDoubleClickableSpanText(resources: Resources?, underlineSpanView: TextView?, wholeText: String, doSomething1: () -> Unit, doSomething2: () -> Unit) {

        val indexofMsg1Key = wholeText.indexOf("%1\$s")
        val indexofMsg2Key = wholeText.indexOf("%2\$s") - 4
        val indexofMsg3Key = wholeText.indexOf("%3\$s") - 4 - 4
        val indexofMsg4Key = wholeText.indexOf("%4\$s") - 4 - 4 - 4

        Log.i(TAG, "makeDoubleClickableSpanText() wholeText : $wholeText")

        val strWholeText = String.format(wholeText, "", "", "", "")
        val spanTextBuilder = SpannableStringBuilder(strWholeText)
        initSpannableStringBuilder(resources, spanTextBuilder, indexofMsg1Key, indexofMsg2Key, doSomething1)
        initSpannableStringBuilder(resources, spanTextBuilder, indexofMsg3Key, indexofMsg4Key, doSomething2)
        underlineSpanView?.apply {
            text = spanTextBuilder
            isClickable = true
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Makes one link bracketed by placeholder numbers the caller chooses. The tags are removed
     * with replace, not formatted, so other % characters stay as they are, and every occurrence of
     * a tag is removed. startTag must come before endTag. The end shift uses the end tag's length,
     * which equals the removed start tag's length when both numbers have the same digit count, as
     * with 1 and 2.
     */
    fun makeSingleClickableSpanText(resources: Resources?, underlineSpanView: TextView?, wholeText: String, startTag: Int, endTag: Int, doSomething: () -> Unit) {
        val indexofMsg1Key = wholeText.indexOf("%" + startTag + "\$s")
        val indexofMsg2Key = wholeText.indexOf("%" + endTag + "\$s") - ("%" + endTag + "\$s").length

        var strWholeText = wholeText
        strWholeText = strWholeText.replace("%" + startTag + "\$s", "")
        strWholeText = strWholeText.replace("%" + endTag + "\$s", "")

        val spanTextBuilder = SpannableStringBuilder(strWholeText)
        initSpannableStringBuilder(resources, spanTextBuilder, indexofMsg1Key, indexofMsg2Key, doSomething)
        underlineSpanView?.apply {
            text = spanTextBuilder
            isClickable = true
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Puts a ClickableSpan and a bold StyleSpan over the same [start, end) range.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
     */
    private fun initSpannableStringBuilder(resources: Resources?, spanTextBuilder: SpannableStringBuilder
                                           , indexofMsg1Key: Int, indexofMsg2Key: Int, doSomething: () -> Unit) {
        spanTextBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                doSomething()
            }

            // Colors the link with setupwizard_desc_text_color when resources are given, otherwise
            // keeps the paint's current color, and always underlines it.
            override fun updateDrawState(ds: TextPaint) {
                resources?.apply {
                    ds.color = getColor(
                            R.color.setupwizard_desc_text_color)
                }

                ds.isUnderlineText = true
            }
        }, indexofMsg1Key, indexofMsg2Key, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spanTextBuilder.setSpan(StyleSpan(Typeface.BOLD), indexofMsg1Key, indexofMsg2Key, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Chooses a legal-text width in pixels from screenWidthDp: 711dp or more gives 640dp, 589dp or
     * more gives 450dp, and anything narrower gives 300dp. For example, a 600dp screen at density
     * 2.0 gives 450dp, which is 900px. A null context reads as width 0, and the conversion then
     * returns 0.
     */
    fun getProperLegalWidth(context: Context?) : Int {
        val smallestScreenWidthDp = context?.resources?.configuration?.screenWidthDp ?: 0
        val result : Int
        if (smallestScreenWidthDp >= 711) {
            result = convertDpToPx(context, 640.0f)
        } else if(smallestScreenWidthDp >= 589) {
            result = convertDpToPx(context, 450.0f)
        } else {
            result = convertDpToPx(context, 300.0f)
        }
        Log.i(TAG, "getProperLegalWidth() sw-width = $smallestScreenWidthDp result : $result")
        return result
    }

    /**
     * applyDimension with COMPLEX_UNIT_DIP multiplies by the display density, and toInt truncates.
     * For example, 300dp at density 2.625 is 787.5, which becomes 787. A null context returns 0.
     */
    fun convertDpToPx(context: Context?, dp: Float): Int {
        // Get the screen's display metrics
        val scale = context?.resources?.displayMetrics ?: return 0
        // Convert the dps to pixels, based on density scale
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                scale
        ).toInt()
    }

    /**
     * True when the child plus the scroll view's top and bottom padding is taller than the scroll
     * view. For example, a height of 800 with a 760 child and 24 + 24 padding gives 808 > 800, so
     * it scrolls. The heights are read as laid out, so call this after layout.
     */
    fun isScrollable(scrollView: View, childView: View) : Boolean {
        childView.let {
            return (scrollView.height < (it.height + scrollView.paddingTop + scrollView.paddingBottom))
        }
    }

    /**
     * Korea gets a fixed address. Countries where isSupportGDPR is true get a template with {lang}
     * set to the locale language. All others also fill {region} with the locale country in
     * lowercase, so fr_CA gives lang "fr" and region "ca". The branch is chosen by the telephony
     * country, but the filled values come from the default locale, and an empty locale country
     * leaves the region segment empty.
     */
    fun getCMCPrivacyPolicyUrl(context: Context?) : String {
        return if(isKorea(context)) {
            "https://privacy-kr.example/kc/pn"
        } else {
            if(isSupportGDPR(context)) {
                val language = Locale.getDefault().language
                return "https://privacy-eu.example/{lang}/pn".replace("{lang}", language)
            } else {
                val language = Locale.getDefault().language
                val country = Locale.getDefault().country.lowercase(Locale.getDefault())
                return "https://legal.example/contents/legal/{region}/{lang}/globalpp.html".replace("{lang}", language).replace("{region}", country)
            }
        }
    }

    /**
     * Asks for confirmation before leaving setup, and does nothing when the fragment or its
     * activity is null. The device name comes from the Bluetooth address. It falls back to "Watch"
     * when the address is null or the name is null, empty or the generic "Bluetooth".
     */
    fun showExitPopup(fragment: SetupWizardTncBaseFragment?, btAddress: String?){
        fragment?.let {
            val activity = it.activity ?: return
            val defaultName = "Watch"
            val btName = btAddress?.let {
                SharedCommonUtils.getOriginalBTName(btAddress)
            } ?: defaultName

            val name = if (btName.isNullOrEmpty() || btName == "Bluetooth") defaultName else btName
            val builder = AlertDialog.Builder(activity, R.style.myDialogTheme)
            val message = String.format(activity.getString(R.string.stop_watch_setup), name)
            builder.setMessage(message)

            // The dialog is dismissed first, and then the fragment leaves the wizard. Cancel only
            // dismisses.
            builder.setPositiveButton(R.string.bnr_ok) { dialog, _ ->
                dialog?.dismiss()
                it.exitSetupWizard()
            }

            builder.setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog?.dismiss()
            }

            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    /**
     * Non-China models always return true. China models read a per-device preference whose key
     * includes the address, and a null preference keeps true. toBoolean gives true only for "true"
     * in any case, so any other stored text gives false.
     */
    fun checkSecondaryFunctionBnR(context: Context?, btAddress: String?): Boolean {
        var result = true
        if(SharedCommonUtils.isChinaModel(context)) {
            HostManagerInterface.getInstance().getPreference(btAddress, "SECONDARY_FUNCTION_BNR_$btAddress")?.let {result = try {
                it.toBoolean()
            } catch (e: Exception) {
                e.printStackTrace()
                true
            }}
        }
        return result
    }

}
