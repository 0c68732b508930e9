/*
 * Works out the age of the user of a paired device and reports it through an integer callback,
 * where -1 means no age could be found. isVerifyAgeNeeded reads a stored birthday for the
 * Bluetooth address. If there is none, requestBirthdayProcess fetches it in one of two ways: on
 * Samsung devices it requests a token and waits for a broadcast, and on other devices it makes a
 * REST profile query on an IO coroutine. Each birthday it finds goes to verifyAge, which parses it
 * and gets today's date from the phone or, when automatic time is off, from an NTP server, then
 * counts whole years. The shared receiver and the main-looper handler link the broadcast path to
 * its 5000 ms timeout.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.verifyage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import com.samsung.android.gearoplugin.BuildConfig
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils

import java.net.InetAddress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.apache.commons.net.ntp.NTPUDPClient
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

object VerifyAgeManager {
    private val TAG = "OOB:" + VerifyAgeManager::class.java.getSimpleName()
    private const val TIME_SERVER = "pool.ntp.org"
    private const val REQUEST_TIMEOUT: Long = 5000
    /**
     * This is the entry point. The listener gets the age or -1, and may be called on a background
     * thread because verifyAge and the REST path call it from an IO coroutine.
     */
    fun isVerifyAgeNeeded(context: Context, btAddress: String, listener: (Int) -> Unit) {
        val birthday = HostManagerInterface.getInstance().getPreferenceWithFilename(btAddress, "scs_pref_HM", SamsungAccountData.PrefKeyList.BIRTHDAY.toString())
        HostManagerInterface.getInstance().logging(TAG, "isVerifyAgeNeeded() birthday empty ? " + birthday.isNullOrEmpty())
        if (birthday.isNullOrEmpty()) {
            // get birthday
            requestBirthdayProcess(context, btAddress, listener)
        } else {
            // verify age
            verifyAge(context, birthday, listener)
        }
    }

    /**
     * With no data network the listener gets -1 at once, and nothing is registered or scheduled.
     */
    fun requestBirthdayProcess(context: Context, btAddress: String, listener: (Int) -> Unit) {
        val dataNetworkConnected = SharedCommonUtils.isDataNetworkAvailable(context)
        HostManagerInterface.getInstance().logging(TAG, "requestBirthdayProcess() dataNetworkConnected : $dataNetworkConnected")
        if (dataNetworkConnected) {
            if (SharedCommonUtils.isSamsungDevice()) {
                HostManagerInterface.getInstance().logging(TAG, "requestBirthdayProcess() get birthdate with requesting token ...")
                val extraData = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL)
                // The token request is sent before the receiver is registered. The broadcast that
                // HMTokenReceiver handles is what signals that the birthday preference has been
                // filled.
                HostManagerInterface.getInstance().requestToken(extraData, btAddress)
                val intentFilter = IntentFilter()
                intentFilter.addAction("com.samsung.android.hostmanager.action.ACTION_HM_TOKEN_RECEIVED")
                try {
                    // Removes any receiver left from an earlier call so that only one is
                    // registered at a time. If that receiver is already gone, the exception is
                    // caught and printed.
                    if (mReceiver != null) context.unregisterReceiver(mReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // Kept in mReceiver so that the timeout and the next call can unregister it.
                    mReceiver = HMTokenReceiver(btAddress, listener)
                    context.registerReceiver(mReceiver, intentFilter)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    val accessToken = HostManagerInterface.getInstance().getPreferenceWithFilename(btAddress, "scs_pref_HM", SamsungAccountData.PrefKeyList.ACCESS_TOKEN.toString())
                    val clientId = HostManagerInterface.getInstance().getPreferenceWithFilename(btAddress, "scs_pref_HM", SamsungAccountData.PrefKeyList.USERID.toString())
                    val apiServerUrl = HostManagerInterface.getInstance().getPreferenceWithFilename(btAddress, "scs_pref_HM", SamsungAccountData.PrefKeyList.API_SERVER_URL.toString())
                    var userProfileInfo = ""
                    // The profile query needs all three stored values. If any is missing, the
                    // query is skipped and the empty result is reported as -1.
                    if (!accessToken.isNullOrEmpty() && !clientId.isNullOrEmpty() && !apiServerUrl.isNullOrEmpty()) {
                        HostManagerInterface.getInstance().logging(TAG, "requestBirthdayProcess() get birthdate using REST API ..")
                        userProfileInfo = SamsungAccountUtils.getUserProfileInfo(accessToken, apiServerUrl, clientId, "birthdate")
                    }
                    if (userProfileInfo.isEmpty()) {
                        // failed to get birthday
                        listener.invoke(-1)
                    } else {
                        verifyAge(context, userProfileInfo, listener)
                    }
                }
            }

            // On Samsung devices, after 5000 ms this unregisters the receiver and reports -1,
            // unless HMTokenReceiver has removed it first.
            if (SharedCommonUtils.isSamsungDevice()) mTimeOutHandler.postDelayed({
                try {
                    if (mReceiver != null) context.unregisterReceiver(mReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                listener.invoke(-1)
            }, REQUEST_TIMEOUT)
        } else {
            listener.invoke(-1)
        }
    }

    /**
     * Holds the last receiver registered by requestBirthdayProcess. It is not cleared after being
     * unregistered, so each unregister is wrapped in try/catch.
     */
    private var mReceiver: HMTokenReceiver? = null
    /**
     * Runs the token timeout on the main thread. The receiver cancels the timeout by clearing all
     * of this handler's callbacks.
     */
    private var mTimeOutHandler = Handler(Looper.getMainLooper())

    /**
     * Handles a single broadcast. On the first one it cancels the timeout and reads the birthday
     * the token request should have stored. It then reports -1 or starts verifyAge, and finally
     * unregisters itself.
     */
    class HMTokenReceiver(var mBtAddress: String, var mListener: (Int) -> Unit) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // This has to come first, so that the timeout cannot also report -1 after this
            // receiver has answered.
            mTimeOutHandler.removeCallbacksAndMessages(null)

            val birthday = HostManagerInterface.getInstance().getPreferenceWithFilename(mBtAddress, "scs_pref_HM", SamsungAccountData.PrefKeyList.BIRTHDAY.toString())

            if (birthday.isNullOrEmpty()) {
                mListener.invoke(-1)
            } else {
                HostManagerInterface.getInstance().logging(TAG, "HMTokenReceiver.onReceive() get birthdate successfully ..")
                // If the context is null, no age is computed and the listener is never called.
                context?.let {
                    verifyAge(it, birthday, mListener)
                }
            }

            try {
                context?.unregisterReceiver(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The work runs on an IO coroutine because getCurrentLocalDate may make a blocking NTP
     * request.
     */
    fun verifyAge(context: Context, birthday: String, listener: (Int) -> Unit) {
        // use coroutine
        if (BuildConfig.BUILD_TYPE == "debug") {
            HostManagerInterface.getInstance().logging(TAG, "verifyAge() birthday ? : $birthday")
        }
        if (birthday.isNullOrEmpty()) {
            listener.invoke(-1)
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                val birthdayLocalDate = birthStringToLocalDate(birthday)
                val currentLocalDate = getCurrentLocalDate(context)
                // A birthday that cannot be parsed gives a null date, which getAmericanAge turns
                // into -1.
                val result = getAmericanAge(birthdayLocalDate, currentLocalDate)
                if (BuildConfig.BUILD_TYPE == "debug") {
                    HostManagerInterface.getInstance().logging(TAG, "verifyAge() birthDate ? : $birthdayLocalDate now : $currentLocalDate")
                    HostManagerInterface.getInstance().logging(TAG, "verifyAge() age ? : $result")
                }
                listener.invoke(result)
            }
        }
    }

    /**
     * Calculates the age in full years: the year difference, minus one
     * if the birthday has not yet been reached in the current year.
     * @param birth, birth date of the person
     * @param now  , date of now
     * @return the age, or -1 if either date is missing
     */
    private fun getAmericanAge(birth: LocalDate?, now: LocalDate?): Int {
        var yearDiff = -1

        if (birth != null && now != null) {
            // Worked example: birth 2000-06-15, now 2024-03-01. Subtracting 2000 years leaves year
            // 24. Since 2000-06-15 plus 24 years is 2024-06-15, which is after now, the age is 23.
            val difference = now.minusYears(birth.year)
            yearDiff = difference.year
            if (birth.plusYears(yearDiff).isAfter(now)) {
                --yearDiff
            }
        }
        return yearDiff
    }

    private fun birthStringToLocalDate(birthdayInput: String): LocalDate? {
        val format = DateTimeFormat.forPattern("yyyyMMdd")
        // Only the first eight characters are kept, so "19900512" followed by more text parses as
        // 1990-05-12. Shorter or non-numeric input makes parse throw, and null is returned.
        val birthdayString = if (birthdayInput.length > 8) birthdayInput.substring(0, 8) else birthdayInput
        var localDate: LocalDate? = null
        try {
            localDate = LocalDate.parse(birthdayString, format)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return localDate
    }

    private fun getCurrentLocalDate(c: Context?): LocalDate {
        var localDate = LocalDate.now()
        // When automatic time is on, the device clock is used as it is. Otherwise the NTP date
        // replaces it, and the device date is kept if the network query fails.
        if (!isTimeSyncAutomatic(c)) {
            val resultFromNetwork = getCurrentNetworkDate(c)
            HostManagerInterface.getInstance().logging(TAG, "getCurrentLocalDate() resultFromNetwork ? : $resultFromNetwork")
            if (resultFromNetwork != null) {
                localDate = resultFromNetwork
            }
        }
        return localDate
    }

    private fun isTimeSyncAutomatic(c: Context?): Boolean {
        var result = false
        try {
            if (c != null) {
                val resolver = c.contentResolver
                // AUTO_TIME is 1 when the time is set from the network. A null context, a null
                // resolver or a failed read all count as not automatic, which sends
                // getCurrentLocalDate to NTP.
                result = if (resolver == null) false else Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME, 0) == 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HostManagerInterface.getInstance().logging(TAG, "isTimeSyncAutomatic() result ? : $result")
        return result
    }

    /**
     * get current date using NTP
     */
    private fun getCurrentNetworkDate(c: Context?): LocalDate? {
        // Each socket read waits at most 3000 ms.
        val client = NTPUDPClient().apply { defaultTimeout = 3000 }
        return try {
            client.open()
            val info = client.getTime(InetAddress.getByName(TIME_SERVER))
            // This is the server's transmit timestamp, converted to Java epoch milliseconds.
            val returnTime = info.message.transmitTimeStamp.time
            // The instant becomes a calendar date in Asia/Shanghai time for China and in
            // Asia/Seoul time otherwise. Near midnight this date can differ from the date in the
            // phone's own zone.
            DateTime(returnTime).withZone(DateTimeZone.forID(if (SetupWizardUtils.isChina(c)) "Asia/Shanghai" else "Asia/Seoul")).toLocalDate()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Closes the socket whether the query succeeded or failed.
            client.close()
        }
    }
}
