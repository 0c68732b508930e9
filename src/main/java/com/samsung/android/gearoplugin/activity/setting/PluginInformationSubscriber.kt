/*
 * Binds to the service that answers the PLUGIN_INFO_SERVICE action and asks it, over a Messenger,
 * for either the watch plugin list or a runtime update check, then turns the JSON reply into two
 * update flags for a listener. subscribe and runtimeUpdateRequest each store a request code (and,
 * for the update check, a package list) in fields before binding, and the ServiceConnection reads
 * those fields once connected to build the outgoing Message. Replies come back to
 * ClientCallbackHandler through the replyTo Messenger. The handler reports to appUpdateListener,
 * which lives in the companion object and so is shared by every instance, and removeRuntimeUpdate
 * ends the binding.
 */
package com.samsung.android.gearoplugin.activity.setting

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.samsung.android.gearoplugin.HostManagerApplication
import com.samsung.android.gearoplugin.activity.setting.textinput.IAppUpdateListener
import com.samsung.android.gearoplugin.util.Log
import org.json.JSONArray
import org.json.JSONException

class PluginInformationSubscriber(val mContext: Context) {
    /**
     * Set on connect and cleared on disconnect; holds the service's Messenger that the request is
     * sent through.
     */
    private var mServiceCallback: Messenger? = null
    /**
     * Replies from the service arrive here because this Messenger is attached as replyTo on every
     * outgoing request.
     */
    private val mClientCallback: Messenger
    /**
     * Read in onServiceConnected, so it must be set before bindService is called; it decides both
     * the message code and whether mRequestData is attached.
     */
    private var mRequestCode = 0
    /**
     * Only sent with the runtime update check; subscribe never clears it, and the plugin list
     * request does not attach it.
     */
    private var mRequestData = Bundle()
    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.d(TAG, "onServiceConnected")
            mServiceCallback = Messenger(service)
            if (mServiceCallback != null) {
                // The request code becomes Message.what, which is how the two requests are told
                // apart.
                val message = Message.obtain(null, mRequestCode)
                message.replyTo = mClientCallback
                try {
                    // Only the runtime update check carries a payload, the request_package array
                    // written by runtimeUpdateRequest.
                    if (mRequestCode == GET_RUNTIME_UPDATE_CHECK_REQUEST_MESSAGE_CODE) {
                        message.data = mRequestData
                    }
                    mServiceCallback!!.send(message)
                    Log.i(TAG, "Send $mRequestCode o Service")
                } catch (e: RemoteException) {
                    Log.e(TAG, "Send $mRequestCode to Service failed. Error: ${e.message}")
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.d(TAG, "onServiceDisconnected")
            mServiceCallback = null
        }
    }

    /**
     * Handler() binds to the Looper of the thread that creates it, here the thread constructing
     * PluginInformationSubscriber, so replies are handled on that thread.
     */
    private class ClientCallbackHandler(val mContext: Context) : Handler() {
        override fun handleMessage(message: Message) {
            val bundle = message.data
            // Both branches read the "result" string: the plugin list branch parses it as JSON,
            // and the update check branch compares it with "fail".
            val resultData = bundle.getString(RESPONSE_BUNDLE_KEY)
            when (message.what) {
                GET_WATCH_PLUGIN_INFO_LIST_RESPONSE_MESSAGE_CODE -> {
                    Log.d(TAG, "Received GET_WATCH_PLUGIN_INFO_LIST_RESPONSE_MESSAGE from service, value :"
                            + bundle.getString(RESPONSE_BUNDLE_KEY))
                    try {
                        val data = JSONArray(resultData)
                        // if an app is needed to update to the latest version
                        var isSamsungGearPluginNeedUpdate = false
                        var isTuhmNeedUpdate = false
                        // Flags only ever move from false to true, so one matching entry with an
                        // update is enough, and an empty array reports false, false.
                        for (i in 0 until data.length()) {
                            val `object` = data.getJSONObject(i)
                            val deviceId = `object`.getString("deviceId")
                            val packageName = `object`.getString("packageName")
                            val pluginType = `object`.getString("pluginType")
                            val isEnabled = `object`.getString("isEnabled")
                            val isConnected = `object`.getInt("isConnected")
                            val updateAvailable = `object`.getBoolean("updateAvailable")
                            Log.i(TAG, "deviceId: " + deviceId + " // packageName : " + packageName +
                                    " // pluginType :" + pluginType + " // isEnabled :" + isEnabled +
                                    " // isConnected :" + isConnected + " // updateAvailable :" + updateAvailable)
                            // This is a substring match, so an entry whose package name merely
                            // contains this app's package name, such as a longer name starting
                            // with it, also counts.
                            if (packageName.contains(mContext.packageName) && updateAvailable) {
                                isSamsungGearPluginNeedUpdate = updateAvailable
                            }
                            if (packageName.contains(HostManagerApplication.getTuhmPackageName().toString())
                                    && updateAvailable) {
                                isTuhmNeedUpdate = updateAvailable
                            }
                        }
                        // A JSONException from a bad array or a missing field skips this call, so
                        // the listener hears nothing for that reply.
                        appUpdateListener?.onUpdateInformationAvailable(isSamsungGearPluginNeedUpdate, isTuhmNeedUpdate)
                    } catch (e: JSONException) {
                        Log.d(TAG, "handleMessage : Error: " + e.message)
                    }
                }

                GET_RUNTIME_UPDATE_CHECK_RESPONSE_MESSAGE_CODE -> {
                    Log.i(TAG, "Received GET_RUNTIME_UPDATE_CHECK_RESPONSE_MESSAGE_CODE from service, " +
                                    "value :" + bundle.getString(RESPONSE_BUNDLE_KEY)
                    )
                    Log.i(TAG, "Received GET_RUNTIME_UPDATE_CHECK_RESPONSE_MESSAGE_CODE from service, " +
                                    "value :" + bundle.getString(DATA_BUNDLE_KEY)
                    )
                    // On "fail" the listener gets onUpdateCheckFail and the data array is not
                    // parsed.
                    if (resultData == UPDATE_CHECK_FAIL) {
                        appUpdateListener?.onUpdateCheckFail()
                        return
                    }
                    try {
                        // Here the JSON comes from the "data" key and uses snake_case field names,
                        // unlike the plugin list reply.
                        val data = JSONArray(bundle.getString(DATA_BUNDLE_KEY))
                        // if an app is needed to update to the latest version
                        var isSamsungGearPluginNeedUpdate = false
                        var isTuhmNeedUpdate = false
                        for (i in 0 until data.length()) {
                            val `object` = data.getJSONObject(i)
                            val packageName = `object`.getString("package_name")
                            val updateAvailable = `object`.getString("update_available")
                            // Only the exact string "2" marks an update; any other value leaves
                            // the flag unchanged. Unlike the plugin list branch, the package is
                            // matched against a fixed name rather than mContext.packageName.
                            if (packageName.contains("com.samsung.android.gearoplugin") && updateAvailable == "2") {
                                isSamsungGearPluginNeedUpdate = true
                            }
                            if (packageName.contains(HostManagerApplication.getTuhmPackageName().toString())
                                && updateAvailable == "2") {
                                isTuhmNeedUpdate = true
                            }
                        }
                        appUpdateListener?.onUpdateInformationAvailable(isSamsungGearPluginNeedUpdate, isTuhmNeedUpdate)
                    } catch (e: Exception) {
                        Log.e(TAG, "handleMessage : Error: ${e.message}")
                    }
                }
            }
        }
    }

    init {
        mClientCallback = Messenger(ClientCallbackHandler(mContext))
    }

    /**
     * The listener is stored in the companion object, so setting it on one instance replaces it
     * for all instances.
     */
    fun setAppUpdateListener(_appUpdateListener: IAppUpdateListener) {
        appUpdateListener = _appUpdateListener
    }

    fun subscribe() {
        try {
            mRequestCode = GET_WATCH_PLUGIN_INFO_LIST_REQUEST_MESSAGE_CODE
            // The action is turned into an explicit intent because bindService on newer Android
            // versions rejects implicit service intents.
            val implicitIntent = Intent(PLUGIN_INFO_SERVICE)
            val explicitIntent = convertImplicitToExplicitIntent(mContext, implicitIntent)
            mContext.bindService(explicitIntent, mServiceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            Log.d(TAG, "subscribe: Error: ${e.message}")
        }
    }

    fun runtimeUpdateRequest() {
        try {
            mRequestCode = GET_RUNTIME_UPDATE_CHECK_REQUEST_MESSAGE_CODE
            // The request code must be set before binding because onServiceConnected reads it; the
            // package array asks about this plugin and the Tuhm package.
            mRequestData.putStringArray(
                "request_package",
                arrayOf("com.samsung.android.gearoplugin",
                        HostManagerApplication.getTuhmPackageName())
            )
            val implicitIntent = Intent(PLUGIN_INFO_SERVICE)
            val explicitIntent = convertImplicitToExplicitIntent(mContext, implicitIntent)
            mContext.bindService(explicitIntent, mServiceConnection, Context.BIND_AUTO_CREATE)
            Log.i(TAG, "runtimeUpdateRequest() : bindService done")
        } catch (e: Exception) {
            Log.e(TAG, "runtimeUpdateRequest() : Error: ${e.message}")
        }
    }

    /**
     * unbindService throws when the connection is not bound, for example on a second call, and
     * that exception is logged here.
     */
    fun removeRuntimeUpdate() {
        try {
            mContext.unbindService(mServiceConnection)
            Log.i(TAG, "removeRuntimeUpdate() : unbindService done")
        } catch (e: Exception) {
            Log.e(TAG, "removeRuntimeUpdate: Error: ${e.message}")
        }
    }

    private fun convertImplicitToExplicitIntent(context: Context, implicitIntent: Intent): Intent? {
        val resolveInfoList = context.packageManager.queryIntentServices(implicitIntent, 0)
        // No matching service yields null; when several services match, the first resolved one is
        // used.
        if (resolveInfoList.let { it.size } == 0) return null
        val serviceInfo = resolveInfoList[0]
        val packageName = serviceInfo.serviceInfo.packageName
        val className = serviceInfo.serviceInfo.name
        val component = ComponentName(packageName, className)
        val explicitIntent = Intent(implicitIntent)
        explicitIntent.component = component
        return explicitIntent
    }

    companion object {
        private val TAG = PluginInformationSubscriber::class.java.simpleName
        private const val PLUGIN_INFO_SERVICE = "com.samsung.uhm.action.PLUGIN_INFO_SERVICE"
        private const val GET_WATCH_PLUGIN_INFO_LIST_REQUEST_MESSAGE_CODE = 1001
        private const val GET_WATCH_PLUGIN_INFO_LIST_RESPONSE_MESSAGE_CODE = 2001
        private const val GET_RUNTIME_UPDATE_CHECK_REQUEST_MESSAGE_CODE = 1003
        private const val GET_RUNTIME_UPDATE_CHECK_RESPONSE_MESSAGE_CODE = 2003
        private const val RESPONSE_BUNDLE_KEY = "result"
        private const val DATA_BUNDLE_KEY = "data"
        private const val UPDATE_CHECK_FAIL = "fail"
        private var appUpdateListener: IAppUpdateListener? = null
    }
}
