/*
 * Keeps the accessory messaging settings in static fields: the device vendor check, carrier
 * feature flags, the SIM slot layout, the transport type and, per message type, whether the SIM
 * columns exist. init must run first. It loads the CSC and floating feature interfaces, then the
 * multi-SIM manager, then reads the carrier flags, using literal keys on API 28 and up and tag
 * names read by reflection below that. Only when the manufacturer and brand checks pass does it go
 * on to read preferences and start a background scan of the database columns. The getters return
 * the cached values, while the SmsManager and subscription helpers look up framework classes by
 * reflection on every call.
 */
package com.samsung.accessory.saproviders.samessage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.utils.SAAccessoryPreference;
import com.samsung.accessory.saproviders.samessage.utils.SAAmMessagePreference;
import com.samsung.accessory.saproviders.samessage.utils.SAEasySignUpManager;
import com.samsung.accessory.saproviders.samessage.utils.SAMessagePermissionCheck;
import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.CscFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.telephony.PhoneNumberUtilsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.CscFeatureInterface;
import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.FloatingFeatureInterface;
import com.samsung.android.app.watchmanager.plugin.libinterface.sim.MultiSimManagerInterface;
import com.samsung.android.coreapps.sdk.easysignup.EasySignUpManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Accessory config
 *
 */
public class SAAccessoryConfig {
    public static final String GROUP_ID = "group_id";
    /**
     * Column names that fillExistSimSlotColumn and fillExistSimSlotByMessageType look for in the
     * table of each message type.
     */
    public static final String SIM_IMSI = "sim_imsi", SIM_SLOT = "sim_slot";
    public static final String HIDDEN = "hidden";
    /**
     * Positions in the sSimSlotInserted list. isOneSIMcardsInsertedInSlot2 reads both, so that
     * list needs at least two entries.
     */
    public final static int SIMSLOT1 = 0;
    public final static int SIMSLOT2 = 1;
    /**
     * Values for sTranportType. isScsConnected returns true only for TRANSPORT_TYPE_SCS and treats
     * every other int as BT.
     */
    public static final int TRANSPORT_TYPE_BT = 0;
    public static final int TRANSPORT_TYPE_SCS = 1;
    /**
     * Default passed to the system property reads. Reading it back means the property was never
     * set, so the slot counts as unknown or not inserted.
     */
    public static final String NOTSET = "notSet";
    private static final String TAG = "GM/AccessoryConfig";
    /**
     * 5120 bytes that setMaxAllowedDataSize takes off the size it is given.
     */
    private static final int SIZE_GAP = 1024 * 5;
    public static final String TAG_FLOATING_FEATURE_COMMON_SUPPORTED_ESIM = "SEC_FLOATING_FEATURE_COMMON_SUPPORT_EMBEDDED_SIM";
    /**
     * Filled from the default locale on the first getCurrentCountryIso call and never refreshed
     * after that.
     */
    private static String sCountryIso = null;
    /**
     * Stays 0 unless the CSC matching-digit rules in the init paths pick a length.
     */
    private static int sContactMatchCliDigit = 0;
    private static boolean sEngineerBinary = false;
    /**
     * Boxed because it holds the Boolean returned by getEnableStatus. The getter unboxes it.
     */
    private static Boolean sEnableUnknownAddressToNullInDB = Boolean.valueOf(false);
    private static boolean sEnableDualNumber4Korea = false;
    /**
     * Holds the raw CSC string for the detailed send-error setting, not a boolean.
     */
    private static String sEnableRTSReject = "";
    private static boolean sEnableDocomoAccountAsDefault = false;
    private static boolean sEnableAttachmentFilenameEncoding = false;
    private static boolean sEnableOMA13NameEncoding = false;
    private static boolean sEnableSupportCallLogs = true;
    private static boolean sDiableMms = false;
    /**
     * The init paths only ever set this to true, so a true value from an earlier init stays true.
     */
    private static boolean sConfigOpBackupSync = false;
    private static boolean sEnableJansky = false;
    private static boolean sEnableSingleChatSend = true;
    private static boolean sConfigOpGroupMsg = false;
    private static boolean sEnableSupportGroupMMS = false;
    private static boolean sEnableSupportDeleteSync = false;
    private static boolean sEnableResetMsg = false;
    private static boolean sSupportReadDeleteAck = false;
    private static String sConnectedDevice = "";
    private static boolean sSupportFreeMessage = false;
    private static String sBuildcarrier;
    /**
     * The default equals what setMaxAllowedDataSize(2097152) would store: 2097152 - 5120 =
     * 2092032.
     */
    private static int sMaxAllowedDataSize = 0x1FEC00; // 2043 * 1024
    private static int sTranportType = TRANSPORT_TYPE_BT;
    /**
     * Set by init. getSimSlotInserted(int) and getCallDefaultSimSlot need it to get a
     * TelephonyManager or a slot id, so it is null until init has run.
     */
    private static Context sContext = null;
    /**
     * Starts as true. init sets it to false when no CSC interface loads or when the manufacturer
     * and brand checks fail.
     */
    private static boolean sSecDevice = true;
    public static final int CMAS_PROVIDER_GENERAL = 0 ;
    public static final int CMAS_PROVIDER_TMO = 1 ;
    public static final int CMAS_PROVIDER_ATT = 2 ;
    public static final int CMAS_PROVIDER_VZW = 3 ;
    public static final int CMAS_PROVIDER_SPR = 4 ;
    public static final int CMAS_PROVIDER_USC = 5 ;
    public static final int CMAS_PROVIDER_CHO = 6 ;
    public static final int CMAS_PROVIDER_TFG = 7 ;
    public static final int CMAS_PROVIDER_SKT = 8 ;
    public static final int CMAS_PROVIDER_KT = 9 ;
    public static final int CMAS_PROVIDER_LGU = 10 ;
    /**
     * Set by setCmasProvider. It keeps its default of 0, which is CMAS_PROVIDER_GENERAL, when the
     * CSC value is null.
     */
    private static int sCmasProvider;
    /**
     * Raw CSC string. "TRUE" in any case turns on sConfigOpBackupSync, and "3" makes
     * getEnableCloudService return true.
     */
    private static String sConfigOpBackupSyncVersion;
    /**
     * Shared by the three SmsManager getters. Each one sets it to null and then fills it, so it
     * only holds the result of the most recent call.
     */
    private static SmsManager smsManager = null;
    private static boolean sMultiSimDevice = false;
    private static int sSimSlotCount = 0;
    private static int sInsertedSimNum = 0;
    /**
     * Filled by loadMultiSimManager, or by setSimSlotInsertedListFromProperties. It is set to null
     * when neither the reflected methods nor the properties give an answer.
     */
    private static ArrayList<Boolean> sSimSlotInserted = new ArrayList<Boolean>();//if insert , slot true, or slot  false
    private static ArrayList<String> sSimSlotImsi = new ArrayList<String>();
    /**
     * Set to true only after setSimSlotInsertedListFromProperties has filled the list.
     * loadMultiSimManager then keeps that list and does not null it.
     */
    private static boolean sHasListSimSlotInserted = false;
    /**
     * Indexed by message type, with 11 entries for indexes 0 to 10. The scan only ever sets
     * entries to true. An index of 11 or more throws ArrayIndexOutOfBoundsException.
     */
    private static boolean[] sExistSimSlotColumn = {false, false, false, false, false, false, false, false, false, false, false};
    private static boolean[] sExistSimImsiColumn = {false, false, false, false, false, false, false, false, false, false, false};

    /**
     * loadMultiSimManager only tests these handles for null, to choose how slot presence is read.
     * The actual calls go through sMultiSimManagerInterface.
     */
    private static Method sIsInsertedSimSlot = null;
    private static Method sHasIccCard = null;
    private static Method sMultiSimSmsGetDefault = null;
    private static Method sGetSubId = null;
    private static Method sGetDefaultSubId = null;
    private static Method sSetDefaultSmsSubId = null;
    private static Method sSmsManagerGetDefault = null;
    private static Class<?> sMultiSimSmsManagerClass = null;
    private static Class<?> sSmsManagerClass = null;
    private static Class<?> sMultiSimManagerClass = null;
    private static Class<?> sSubscriptionManagerClass = null;
    private static Class<?> sCscFeatureTagContactsClass = null;
    private static Class<?> sCscFeatureTagMmsClass = null;
    private static Class<?> sCscFeatureTagRilClass = null;
    /**
     * Stays null unless a MultiSimManager class is found or SEM is supported. Many methods fall
     * back to system properties or default values while it is null.
     */
    private static MultiSimManagerInterface sMultiSimManagerInterface = null;
    private static CscFeatureInterface sCscFeatureInterface = null;
    private static FloatingFeatureInterface sFloatingFeatureInterface = null;

    private static final String CSCFEATURE_CONSTANT_JANSKY = "jansky";
    private static final String PHASE_AMBS_SERVICE = "3";

    public static void setTransportType(int type) {
        sTranportType = type;
    }

    public static int getTransportType() {
        return sTranportType;
    }

    /**
     * Any transport value other than TRANSPORT_TYPE_SCS, including values that are not defined
     * here, is reported as BT.
     */
    public static boolean isScsConnected() {
        Log.d(TAG, "check Connection(SCS/BT)");
        if (sTranportType == TRANSPORT_TYPE_SCS) {
            Log.d(TAG, "SCS connected");
            return true;
        } else {
            Log.d(TAG, "BT connected");
            return false;
        }
    }

    public static int getMaxAllowedDataSize() {
        return sMaxAllowedDataSize;
    }

    /**
     * Stores the peer's limit minus SIZE_GAP. For example, 2097152 becomes 2092032. A size below
     * 5120 gives a negative result.
     */
    public static void setMaxAllowedDataSize(int size) {
        Log.d(TAG, "setMaxAllowedDataSize : " + size);
        sMaxAllowedDataSize = size - SIZE_GAP;
    }

    /**
     * Gets the interface from the factory only when the matching framework class exists: the Sem
     * class on SEM devices, the older class otherwise. The tag classes are always looked up, with
     * their names depending on API 21. initCSCByGetFieldValue reads tag names from these classes.
     */
    public static void loadCscFeature() {
        if (FeatureUtil.supportSem()) {
            if (SAMethodReflector.getClass("com.samsung.android.feature.SemCscFeature") != null) {
                sCscFeatureInterface = CscFeatureFactory.get();
            }
        } else {
            if (SAMethodReflector.getClass("com.sec.android.app.CscFeature") != null) {
                sCscFeatureInterface = CscFeatureFactory.get();
            }
        }
        if (Build.VERSION.SDK_INT < 21) {
            sCscFeatureTagContactsClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagContacts");
            sCscFeatureTagMmsClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagMms");
        } else {
            sCscFeatureTagMmsClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagMessage");
            sCscFeatureTagContactsClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagContact");
        }
        sCscFeatureTagRilClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagRIL");
    }

    /**
     * Fills sFloatingFeatureInterface only when the framework class for the current API style
     * exists. Otherwise it stays null.
     */
    public static void loadSecFloatingFeature() {
        if (FeatureUtil.supportSem()) {
            if (SAMethodReflector.getClass("com.samsung.android.feature.SemFloatingFeature") != null) {
                sFloatingFeatureInterface = FloatingFeatureFactory.get();
            }
        } else {
            if (SAMethodReflector.getClass("com.samsung.android.feature.FloatingFeature") != null) {
                sFloatingFeatureInterface = FloatingFeatureFactory.get();
            }
        }
    }

    /**
     * Must run after loadCscFeature and loadSecFloatingFeature, because the API 28 path of
     * isSupportedDualSim reads both interfaces. Each call builds new lists and clears
     * sHasListSimSlotInserted. A class that is missing or a permission that is denied leaves
     * values at their defaults.
     */
    public static void loadMultiSimManager(Context context) {
        int index = 0;
        Log.d(TAG, "loadMultiSimManager()");
        // Below API 21 the internal class name is tried first. The other class name is used when
        // that lookup fails or on newer releases.
        if (!SAAccessoryConfig.isOverLollipopDevice()) {
            sMultiSimManagerClass = SAMethodReflector.getClass("com.android.internal.telephony.MultiSimManager");
        }
        if (sMultiSimManagerClass == null)
            sMultiSimManagerClass = SAMethodReflector.getClass("com.samsung.android.telephony.MultiSimManager");
        if (sMultiSimManagerClass != null || FeatureUtil.supportSem()) {
            sMultiSimManagerInterface = MultiSimManagerFactory.get();
        }
        if (sMultiSimManagerInterface != null) {
            TelephonyManager tmManager = sMultiSimManagerInterface.getTelephonyManager(context);
            SubscriptionManager subscriptionManager = sMultiSimManagerInterface.getSubscriptionManager(context);
            sSimSlotInserted = new ArrayList<Boolean>();
            sSimSlotImsi = new ArrayList<String>();
            sHasListSimSlotInserted = false;
            sSimSlotCount = sMultiSimManagerInterface.getSimSlotCount(tmManager);
            // On API 28 and up the phone count together with the eSIM flags decides the result.
            // Below that, the interface's answer is used, and a slot count above 1 forces true.
            if (Build.VERSION.SDK_INT >= 28) {
                sMultiSimDevice = isSupportedDualSim(sMultiSimManagerInterface.getTelephonyManager(context)
                        .getPhoneCount());
            } else {
                sMultiSimDevice = sMultiSimManagerInterface.isMultiSimSlot(tmManager);
                if (sSimSlotCount > 1) {
                    sMultiSimDevice = true;
                }
            }
            // The inserted SIM count and the IMSIs are read only with phone permission. Without
            // it, sInsertedSimNum keeps its old value and sSimSlotImsi stays empty.
            if (SAMessagePermissionCheck.hasPhonePermission()) {
                sInsertedSimNum = sMultiSimManagerInterface.getInsertedSimNum(subscriptionManager);
            }
            if (sMultiSimManagerClass != null) {
                sIsInsertedSimSlot = SAMethodReflector.getMethod(sMultiSimManagerClass, "isInsertedSimSlot", int.class);
            }
            // hasIccCard is looked up only when isInsertedSimSlot is missing. The properties
            // fallback runs only when both are missing, and it relies on sMultiSimDevice, which is
            // set above.
            if (null == sIsInsertedSimSlot && null != sMultiSimManagerClass) {
                sHasIccCard = SAMethodReflector.getMethod(sMultiSimManagerClass, "hasIccCard", int.class);
            }
            if (null == sIsInsertedSimSlot && null == sHasIccCard) {
                setSimSlotInsertedListFromProperties();
            }
            for (index = 0; index < sSimSlotCount; index++) {
                if (sIsInsertedSimSlot != null) {
                    sSimSlotInserted.add(Boolean.valueOf(sMultiSimManagerInterface.isInsertedSimSlot(index)));
                } else if (sHasIccCard != null) {
                    sSimSlotInserted.add(Boolean.valueOf(sMultiSimManagerInterface.hasIccCard(tmManager, index)));
                } else {
                    // No reflected method is available. If the properties did not fill the list,
                    // it becomes null to mean "unknown", so callers of getSimSlotInserted() must
                    // check for null.
                    if (!sHasListSimSlotInserted) {
                        sSimSlotInserted = null;
                    }
                }
                if (SAMessagePermissionCheck.hasPhonePermission()) {
                    sSimSlotImsi.add(sMultiSimManagerInterface.getSubscriberId(tmManager, index));
                }
            }
        }
    }

    /**
     * Returns false below two phones. With two or more it returns true when the CSC eSIM flag is
     * true. Otherwise it returns true when the floating eSIM flag is false and false when that
     * flag is true. For example, phoneCount 2 with the CSC flag unset and the floating flag true
     * gives false.
     */
    private static boolean isSupportedDualSim(int phoneCount) {
        Log.d(TAG, "isSupportedDualSim - phoneCount : " + phoneCount);
        if (phoneCount < 2) {
            return false;
        }

        // Reloads either feature interface that is still null before it is used. The reload does
        // nothing if the framework class is missing.
        if (sCscFeatureInterface == null) {
            Log.e(TAG, "sCscFeatureInterface is NULL!");
            loadCscFeature();
        }
        if (sFloatingFeatureInterface == null) {
            Log.e(TAG, "sFloatingFeatureInterface is NULL!");
            loadSecFloatingFeature();
        }

        Boolean isSupportedEsimOnCsc = sCscFeatureInterface.getEnableStatus("CscFeature_RIL_SupportEsim");
        Log.d(TAG, "isSupportedEsimOnCsc : " + isSupportedEsimOnCsc);
        if (isSupportedEsimOnCsc != null && isSupportedEsimOnCsc.booleanValue()) {
            return true;
        }

        boolean isSupportedEsimOnFloating = sFloatingFeatureInterface
                .getEnableStatus(TAG_FLOATING_FEATURE_COMMON_SUPPORTED_ESIM, false);
        Log.d(TAG, "isSupportedEsimOnFloating : " + isSupportedEsimOnFloating);
        if (!isSupportedEsimOnFloating) {
            return true;
        }

        return false;
    }

    /**
     * Asks the multi-SIM interface when one is loaded. Otherwise it reads the ICC type property
     * for the slot. Index 0 uses the first key. Any other index tries the second key and then the
     * alternative spelling. A type of "0", or no value at all, means not inserted.
     */
    public static boolean getSimSlotInserted(int index) {
        boolean isInserted = false;
        if (sMultiSimManagerInterface != null) {
            TelephonyManager tmManager = sMultiSimManagerInterface.getTelephonyManager(sContext);
            isInserted = sMultiSimManagerInterface.hasIccCard(tmManager, index);
            Log.d(TAG, "getSimSlotInserted simSlot = " + index + " isInserted = " + isInserted);
        } else {
            try {
                String type = NOTSET;

                if (index == 0) {
                    type = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC_TYPE", NOTSET);
                } else {
                    type = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC_TYPE2", NOTSET);
                    if (NOTSET.equals(type)) {
                        type = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC2_TYPE", NOTSET);
                    }
                }

                if (NOTSET.equals(type) || "0".equals(type)) {
                    isInserted = false;
                } else {
                    isInserted = true;
                }
            } catch (Exception e) {
                Log.d(TAG, "getSimSlotInserted Exception = " + e.getMessage());
            }
        }

        return isInserted;
    }

    /**
     * Null input leaves sCmasProvider unchanged, and an unknown string maps to GENERAL. Several
     * strings share one constant. For example, "kor_open" stores CMAS_PROVIDER_SKT (8), which
     * makes isKORCMASFeatureEnabled return true.
     */
    private static void setCmasProvider(String cmasProvider) {
        if (cmasProvider != null) {
            if (cmasProvider.equals("us-vzw"))
                sCmasProvider = CMAS_PROVIDER_VZW;
            else if (cmasProvider.equals("us-usc"))
                sCmasProvider = CMAS_PROVIDER_USC;
            else if (cmasProvider.equals("us-spr"))
                sCmasProvider = CMAS_PROVIDER_SPR;
            else if (cmasProvider.equals("us-att-lte"))
                sCmasProvider = CMAS_PROVIDER_ATT;
            else if (cmasProvider.equals("us-att-3g"))
                sCmasProvider = CMAS_PROVIDER_ATT;
            else if (cmasProvider.equals("us-att"))
                sCmasProvider = CMAS_PROVIDER_ATT;
            else if (cmasProvider.equals("us-tmo"))
                sCmasProvider = CMAS_PROVIDER_TMO;
            else if (cmasProvider.equals("la-cho"))
                sCmasProvider = CMAS_PROVIDER_CHO;
            else if (cmasProvider.equals("la-tfg"))
                sCmasProvider = CMAS_PROVIDER_TFG;
            else if ("skt".equals(cmasProvider))
                sCmasProvider = CMAS_PROVIDER_SKT;
            else if ("kt".equals(cmasProvider))
                sCmasProvider = CMAS_PROVIDER_KT;
            else if ("lgu".equals(cmasProvider))
                sCmasProvider = CMAS_PROVIDER_LGU;
            else if ("kor_open".equals(cmasProvider))
                sCmasProvider = CMAS_PROVIDER_SKT;
            else
                sCmasProvider = CMAS_PROVIDER_GENERAL;
        }
    }

    /**
     * Path for API levels below 28. It reads each feature key name from a static field of the tag
     * classes by reflection, then queries the CSC interface with that name. It needs both the
     * interface and the Mms tag class. If either is missing, the device is marked as not a sec
     * device.
     */
    private static void initCSCByGetFieldValue(Context context) {
        if (sCscFeatureInterface != null && null != sCscFeatureTagMmsClass) {

            String TAG_CSCFEATURE_MESSAGE_CMASOPERATOR = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass,
                    null, "TAG_CSCFEATURE_MESSAGE_CMASOPERATOR");

            String cmasProvider = sCscFeatureInterface.getString(TAG_CSCFEATURE_MESSAGE_CMASOPERATOR);
            Log.d(TAG, "operator = " + TAG_CSCFEATURE_MESSAGE_CMASOPERATOR + " cmasProvider " + cmasProvider);

            setCmasProvider(cmasProvider);

            // Only this lookup is wrapped, so its failure keeps the previous value. A failure in
            // any other lookup below propagates out of init.
            try {
                String TAG_CSCFEATURE_MESSAGE_CREATENULLDB4EMPTYORIGINATOR = (String) SAMethodReflector.getFieldValue(
                        sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_CREATENULLDB4EMPTYORIGINATOR");

                sEnableUnknownAddressToNullInDB = sCscFeatureInterface
                        .getEnableStatus(TAG_CSCFEATURE_MESSAGE_CREATENULLDB4EMPTYORIGINATOR);

            } catch (Exception e) {

                Log.d(TAG, "TAG_CSCFEATURE_MESSAGE_CREATENULLDB4EMPTYORIGINATOR e = " + e.getMessage());
            }


            String TAG_CSCFEATURE_MESSAGE_ENABLEDUALNUMBER4KOREA = (String) SAMethodReflector.getFieldValue(
                    sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_ENABLEDUALNUMBER4KOREA");
            sEnableDualNumber4Korea = sCscFeatureInterface.getEnableStatus(TAG_CSCFEATURE_MESSAGE_ENABLEDUALNUMBER4KOREA);
            String TAG_CSCFEATURE_MESSAGE_ENABLEDETAILERRORPOPUPWHENSENDING = (String) SAMethodReflector.getFieldValue(
                    sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_ENABLEDETAILERRORPOPUPWHENSENDING");
            sEnableRTSReject = sCscFeatureInterface.getString(TAG_CSCFEATURE_MESSAGE_ENABLEDETAILERRORPOPUPWHENSENDING);

            // The caller-ID digit key comes from the RIL tag class and the auto-SIM key from the
            // Contacts tag class, so those classes must have loaded as well.
            String TAG_CSCFEATURE_RIL_CALLERIDMATCHINGDIGIT = (String) SAMethodReflector.getFieldValue(sCscFeatureTagRilClass,
                    null, "TAG_CSCFEATURE_RIL_CALLERIDMATCHINGDIGIT");
            Integer numberOfDigit = Integer.valueOf(sCscFeatureInterface.getInt(TAG_CSCFEATURE_RIL_CALLERIDMATCHINGDIGIT));

            String TAG_CSCFEATURE_CONTACT_ENABLEDYNCALLERIDMATCHINGDIGITWITHAUTOSIM = (String) SAMethodReflector.getFieldValue(
                    sCscFeatureTagContactsClass, null, "TAG_CSCFEATURE_CONTACT_ENABLEDYNCALLERIDMATCHINGDIGITWITHAUTOSIM");
            Boolean isAutoSimMatchingDigit = sCscFeatureInterface
                    .getEnableStatus(TAG_CSCFEATURE_CONTACT_ENABLEDYNCALLERIDMATCHINGDIGITWITHAUTOSIM);

            String TAG_CSCFEATURE_CONTACT_ENABLEDOCOMOACCOUNTASDEFAULT = (String) SAMethodReflector.getFieldValue(
                    sCscFeatureTagContactsClass, null, "TAG_CSCFEATURE_CONTACT_ENABLEDOCOMOACCOUNTASDEFAULT");
            sEnableDocomoAccountAsDefault = sCscFeatureInterface.getEnableStatus(TAG_CSCFEATURE_CONTACT_ENABLEDOCOMOACCOUNTASDEFAULT);

            String TAG_CSCFEATURE_MESSAGE_ENABLEMMSUNICODEFILENAMEENCODING = (String) SAMethodReflector.getFieldValue(
                    sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_ENABLEMMSUNICODEFILENAMEENCODING");
            sEnableAttachmentFilenameEncoding = sCscFeatureInterface
                    .getEnableStatus(TAG_CSCFEATURE_MESSAGE_ENABLEMMSUNICODEFILENAMEENCODING);

            String TAG_CSCFEATURE_MESSAGE_ENABLEOMA13NAMEENCODING = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass,
                    null, "TAG_CSCFEATURE_MESSAGE_ENABLEOMA13NAMEENCODING");
            sEnableOMA13NameEncoding = sCscFeatureInterface.getEnableStatus(TAG_CSCFEATURE_MESSAGE_ENABLEOMA13NAMEENCODING);

            String TAG_CSCFEATURE_MESSAGE_DISABLEMMS = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null,
                    "TAG_CSCFEATURE_MESSAGE_DISABLEMMS");
            sDiableMms = sCscFeatureInterface.getEnableStatus(TAG_CSCFEATURE_MESSAGE_DISABLEMMS);

            String TAG_CSCFEATURE_MESSAGE_CONFIGOPBACKUPSYNC = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass,
                    null, "TAG_CSCFEATURE_MESSAGE_CONFIGOPBACKUPSYNC");
            sConfigOpBackupSyncVersion = sCscFeatureInterface.getString(TAG_CSCFEATURE_MESSAGE_CONFIGOPBACKUPSYNC);
            Log.v(TAG, "sConfigOpBackupSyncVersion = " + sConfigOpBackupSyncVersion);
            // The string is kept as it is for getEnableCloudService. Only "TRUE", in any case,
            // sets the backup-sync flag here, and nothing in this method sets it back to false.
            if ("TRUE".equalsIgnoreCase(sConfigOpBackupSyncVersion)) {
                sConfigOpBackupSync = true;
            }

            // The IMS type is lowercased before the substring test, so the match ignores case. It
            // turns sEnableJansky on even when the CSC flag is off.
            boolean mdmnType = false;
            String ConfigMdmnType = sCscFeatureInterface.getString("CscFeature_IMS_ConfigMdmnType");
            if (!TextUtils.isEmpty(ConfigMdmnType)) {
                ConfigMdmnType = ConfigMdmnType.toLowerCase();
                if (ConfigMdmnType.contains(CSCFEATURE_CONSTANT_JANSKY))
                    mdmnType = true;
            }
            sEnableJansky = sCscFeatureInterface.getEnableStatus("CscFeature_IMS_SupportJansky")
                    || mdmnType;

            String TAG_CSCFEATURE_MESSAGE_CONFIGOPGROUPMSG = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass,
                    null, "TAG_CSCFEATURE_MESSAGE_CONFIGOPGROUPMSG");
            String ConfigOpGroupMsg = sCscFeatureInterface.getString(TAG_CSCFEATURE_MESSAGE_CONFIGOPGROUPMSG);
            // The comparison is exact and case-sensitive, so a value in a different case leaves
            // group messaging off.
            sConfigOpGroupMsg = "VZW".equals(ConfigOpGroupMsg);

            // Runs after the tag classes are loaded, because on older APIs it reads the
            // DISABLELOGS tag name from sCscFeatureTagMmsClass.
            initEnableSupportCallLogs();

            // Any configured digit count other than -1 selects the platform minimum match length,
            // not the configured number. For example, 7 still gives getMinMatch(). With -1, the
            // auto-SIM flag decides whether the LTN length is used. Otherwise the previous value
            // stays.
            if (Integer.valueOf(numberOfDigit.intValue()).intValue() != -1) {
                sContactMatchCliDigit = PhoneNumberUtilsFactory.get().getMinMatch();
            } else if (isAutoSimMatchingDigit.booleanValue()) {
                sContactMatchCliDigit = PhoneNumberUtilsFactory.get().getLTNContactsMatchLength(context);
            }
        } else {
            Log.d(TAG, "Cannot load CscFeature");
            sSecDevice = false;
        }
    }

    /**
     * Path for API 28 and up. It uses literal CSC key strings instead of reflected tag fields, and
     * otherwise applies the same rules and the same order as initCSCByGetFieldValue.
     */
    private static void initCSCByDefinedString(Context context) {
        if (sCscFeatureInterface == null) {
            Log.d(TAG, "Cannot load CscFeature");
            sSecDevice = false;
        } else {
            String cmasProvider = sCscFeatureInterface.getString("CscFeature_Message_CMASOperator");
            Log.d(TAG, " cmasProvider " + cmasProvider);
            setCmasProvider(cmasProvider);

            // Only this lookup is guarded, so its failure keeps the previous null-originator
            // setting.
            try {
                sEnableUnknownAddressToNullInDB = sCscFeatureInterface.getEnableStatus("CscFeature_Message_CreateNullDB4EmptyOriginator");
            } catch (Exception e) {
                Log.d(TAG, "TAG_CSCFEATURE_MESSAGE_CREATENULLDB4EMPTYORIGINATOR e = " + e.getMessage());
            }
            sEnableDualNumber4Korea = sCscFeatureInterface.getEnableStatus("CscFeature_Message_EnableDualNumber4Korea");
            sEnableRTSReject = sCscFeatureInterface.getString("CscFeature_Message_ConfigDetailErrorPopupWhenSending");
            Integer numberOfDigit = Integer.valueOf(sCscFeatureInterface.getInt("CscFeature_RIL_CallerIdMatchingDigit"));
            Boolean isAutoSimMatchingDigit = sCscFeatureInterface.getEnableStatus("CscFeature_Contact_EnableDynCallerIdMatchingDigitWithAutoSim");
            sEnableDocomoAccountAsDefault = sCscFeatureInterface.getEnableStatus("CscFeature_Contact_EnableDocomoAccountAsDefault");
            sEnableAttachmentFilenameEncoding = sCscFeatureInterface.getEnableStatus("CscFeature_Message_EnableMmsUnicodeFilenameEncoding");
            sEnableOMA13NameEncoding = sCscFeatureInterface.getEnableStatus("CscFeature_Message_EnableOMA13NameEncoding");
            sDiableMms = sCscFeatureInterface.getEnableStatus("CscFeature_Message_DisableMMS");

            sConfigOpBackupSyncVersion = sCscFeatureInterface.getString("CscFeature_Message_ConfigOpBackupSync");
            Log.v(TAG, "sConfigOpBackupSyncVersion = " + sConfigOpBackupSyncVersion);
            if ("TRUE".equalsIgnoreCase(sConfigOpBackupSyncVersion)) {
                sConfigOpBackupSync = true;
            }

            boolean mdmnType = false;
            String ConfigMdmnType = sCscFeatureInterface.getString("CscFeature_IMS_ConfigMdmnType");
            if (!TextUtils.isEmpty(ConfigMdmnType)) {
                ConfigMdmnType = ConfigMdmnType.toLowerCase();
                if (ConfigMdmnType.contains(CSCFEATURE_CONSTANT_JANSKY))
                    mdmnType = true;
            }

            sEnableJansky = sCscFeatureInterface.getEnableStatus("CscFeature_IMS_SupportJansky")
                    || mdmnType;

            sConfigOpGroupMsg = "VZW".equals(sCscFeatureInterface.getString("CscFeature_Message_ConfigOpGroupMsg"));

            initEnableSupportCallLogs();

            // A configured digit count other than -1 selects getMinMatch(). With -1 and the
            // auto-SIM flag set, the LTN contacts match length is used. With -1 and the flag
            // unset, the current value stays.
            if (Integer.valueOf(numberOfDigit.intValue()).intValue() != -1) {
                sContactMatchCliDigit = PhoneNumberUtilsFactory.get().getMinMatch();
            } else if (isAutoSimMatchingDigit.booleanValue()) {
                sContactMatchCliDigit = PhoneNumberUtilsFactory.get().getLTNContactsMatchLength(context);
            }
        }
    }

    /**
     * Sets up all static state in a fixed order. Feature interfaces come before the multi-SIM
     * load, and both come before the flag reads. The loop body runs once, so break is only an
     * early exit.
     */
    public static void init(Context context, boolean isEnableSCoverView) {
        sContext = context;
        do {
            if (sCscFeatureInterface == null) {
                loadCscFeature();
            }
            if (sFloatingFeatureInterface == null) {
                loadSecFloatingFeature();
            }
            loadMultiSimManager(context);
            if (Build.VERSION.SDK_INT >= 28) {
                initCSCByDefinedString(context);
            } else {
                initCSCByGetFieldValue(context);
            }

            String manufacturer = SystemPropertyFactory.getAndroidSystemProperty().get("ro.product.manufacturer");
            String brand = SystemPropertyFactory.getAndroidSystemProperty().get("ro.product.brand");
            Log.d(TAG, "manufacturer : " + manufacturer + " , brand : " + brand);
            // A manufacturer that does not match, or a brand that is excluded, ends init here.
            // sSecDevice becomes false, and the carrier code, preferences, column scan and build
            // type are left as they were.
            if (!"samsung".equalsIgnoreCase(manufacturer) || "google".equalsIgnoreCase(brand)) {
                Log.d(TAG, "product is not samsung");
                sSecDevice = false;
                break;
            }
            sBuildcarrier = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
            SASyncStateManager.setEnableSCoverView(isEnableSCoverView);
            SASyncStateManager.getAttachedState();
            // Scans every message type in the background, so the column flags may still be false
            // right after init returns.
            fillExistSimSlotColumn(context, sExistSimSlotColumn.length);

            if (Build.VERSION.SDK_INT >= 24) {
                // Free-message support is checked only on API 24 and up. Below that it stays
                // false, and getEnableFreeMessage then uses the older sign-up manager.
                sSupportFreeMessage = SAEasySignUpManager.getSupportedFeatures(context, 1) >= 0;
            }

            int mNewNotiSyncConcept = SAAccessoryPreference.initNewNotiSyncConcept(context);
            SASapNotificationCheckManager.getInstance().setNewNotiSyncConcept(
                    mNewNotiSyncConcept);

            sEnableSingleChatSend = SAAccessoryPreference.initEnableSingleChatSend(context);
            sEnableSupportGroupMMS = SAAccessoryPreference.initSupportGroupMMS(context);
            sEnableSupportDeleteSync = SAAccessoryPreference.initSupportDeleteSync(context);
            sEnableResetMsg = SAAccessoryPreference.initSupportResetMsg(context);
            sSupportReadDeleteAck = SAAccessoryPreference.initSupportReadDeleteACK(context);
            SAAmMessagePreference.loadSentMessageIds(context);
            // Clears any device address left from an earlier session.
            sConnectedDevice = "";

            try {
                // Only a Build.TYPE of exactly "eng" counts as an engineering build.
                sEngineerBinary = Build.TYPE.equals("eng");
            } catch (Exception e) {
                Log.v(TAG, "get Build.Type fail e :  " + e.getMessage());
            }
            return;

        } while (true);
    }

    /**
     * Synchronous check for one message type. Types already marked are skipped, and a missing
     * column leaves the flag false so that a later call checks again.
     */
    public static void fillExistSimSlotByMessageType(Context context, final int messageType) {
        if (!getExistSimSlotColumn(messageType)) {
            if (SAMsgDbHelper.findExistColumnInTable(context, SAEventType.URI[messageType], SIM_SLOT)) {
                Log.d(TAG, "fillExistSimSlotByMessageType(): setExistSimSlotColumn");
                setExistSimSlotColumn(true, messageType);
            }
        }
        if (!getExistSimImsiColumn(messageType)) {
            if (SAMsgDbHelper.findExistColumnInTable(context, SAEventType.URI[messageType], SIM_IMSI)) {
                Log.d(TAG, "fillExistSimSlotByMessageType(): setExistSimImsiColumn");
                setExistSimImsiColumn(true, messageType);
            }
        }
    }

    /**
     * Runs the same column checks as fillExistSimSlotByMessageType for indexes 0 up to
     * messageTypes - 1 on an AsyncTask thread. The thread is renamed while the checks run. Flags
     * are only ever raised to true, never cleared.
     */
    private static void fillExistSimSlotColumn(final Context context, final int messageTypes) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Thread.currentThread().setName("AST:MSG:fillExistSimSlotColumn");
                for (int i = 0; i < messageTypes; i++) {
                    Log.d(TAG, "fillExistSimSlotColumn(): messageType=" + i);
                    if (!getExistSimSlotColumn(i)) {
                        if (SAMsgDbHelper.findExistColumnInTable(context, SAEventType.URI[i], SIM_SLOT)) {
                            Log.d(TAG, "fillExistSimSlotColumn(): setExistSimSlotColumn");
                            setExistSimSlotColumn(true, i);
                        }
                    }
                    if (!getExistSimImsiColumn(i)) {
                        if (SAMsgDbHelper.findExistColumnInTable(context, SAEventType.URI[i], SIM_IMSI)) {
                            Log.d(TAG, "fillExistSimSlotColumn(): setExistSimImsiColumn");
                            setExistSimImsiColumn(true, i);
                        }
                    }
                }
                Thread.currentThread().setName("AST:MSG");
                return null;
            }
        }.execute();
    }

    public static boolean isSecDevice() {
        return sSecDevice;
    }

    public static boolean isEngBuild() {
        return sEngineerBinary;
    }

    /**
     * Returns true from API 21 on. loadMultiSimManager and getCallDefaultSimSlot use it to choose
     * the newer telephony paths.
     */
    public static boolean isOverLollipopDevice() {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= 21) {
            ret = true;
        }
        Log.d(TAG, "isOverLollipopDevice: " + ret);
        return ret;
    }

    /**
     * Returns true from API 22 on. setSimSlotInsertedListFromProperties uses it to choose
     * per-phone telephony properties over global system properties.
     */
    public static boolean isOverLollipopMR1Device() {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= 22) {
            ret = true;
        }
        Log.d(TAG, "isOverLollipopDevice: " + ret);
        return ret;
    }

    public static boolean isOverPeaceDevice() {
        if (Build.VERSION.SDK_INT >= 28) return true;
        else return false;
    }

    /**
     * Returns true when setCmasProvider mapped the CSC value to one of the three Korean constants,
     * including "kor_open", which maps to SKT.
     */
    public static boolean isKORCMASFeatureEnabled() {
        return getCMASProvider() == CMAS_PROVIDER_SKT || getCMASProvider() == CMAS_PROVIDER_KT || getCMASProvider() == CMAS_PROVIDER_LGU;
    }

    public static boolean isUSA() {
        return is("VZW", "ATT", "TMB", "SPR", "BST", "VMU", "XAS", "USC", "ACG", "AIO", "LRA", "TFN", "TMK", "XAR", "GUM", "XAA", "XAG", "CCT", "TFO", "TFA", "TFV", "TFC", "CHA", "ATC");
    }

    /**
     * Returns true when any given code equals sBuildcarrier. A null or empty argument list returns
     * false, and so does a null sBuildcarrier, because equals(null) is false.
     */
    private static boolean is(String... supported) {
        if (supported == null || supported.length <= 0)
            return false;
        for (String item : supported)
            if (item.equals(sBuildcarrier))
                return true;
        return false;
    }

    public static void setExistSimSlotColumn(boolean exist, int messageType) {
        sExistSimSlotColumn[messageType] = exist;
    }

    public static boolean getExistSimSlotColumn(int messageType) {
        return sExistSimSlotColumn[messageType];
    }

    public static void setExistSimImsiColumn(boolean exist, int messageType) {
        sExistSimImsiColumn[messageType] = exist;
    }

    public static boolean getExistSimImsiColumn(int messageType) {
        return sExistSimImsiColumn[messageType];
    }

    public static int getCMASProvider() {
        return sCmasProvider;
    }

    public static boolean getEnableUnknownAddressToNullInDB() {
        return sEnableUnknownAddressToNullInDB.booleanValue();
    }

    /**
     * Reads the locale only once. Later changes to the default locale are not seen.
     */
    public static String getCurrentCountryIso() {
        if (sCountryIso == null)
            sCountryIso = Locale.getDefault().getCountry();
        return sCountryIso;
    }

    public static int getContactMatchCliDigit() {
        return sContactMatchCliDigit;
    }

    public static boolean getEnableDualNumber4Korea() {
        return sEnableDualNumber4Korea;
    }

    public static String getEnableRTSReject() {
        return sEnableRTSReject;
    }

    public static boolean getEnableDocomoAccountAsDefault() {
        return sEnableDocomoAccountAsDefault;
    }

    public static boolean getEnableAttachmentFilenameEncoding() {
        return sEnableAttachmentFilenameEncoding;
    }

    public static boolean getEnableOma13NameEncoding() {
        return sEnableOMA13NameEncoding;
    }

    public static boolean getDisableMms() {
        return sDiableMms;
    }

    /**
     * Returns the flag that only a CSC backup-sync value of "TRUE" turns on.
     */
    public static boolean getEnableAttAcms() {
        return sConfigOpBackupSync;
    }

    /**
     * Returns true when either the Jansky flag or the cloud-service phase is active.
     */
    public static boolean getmStoreEnabled() {
        return getEnableJansky() || getEnableCloudService();
    }

    public static boolean getEnableJansky() {
        return sEnableJansky;
    }

    /**
     * Backup-sync "TRUE" takes priority and gives false. Otherwise only the version string "3"
     * (case ignored) gives true. For example, "TRUE" returns false, "3" returns true, and null
     * returns false.
     */
    public static boolean getEnableCloudService() {
        if (getEnableAttAcms())
            return false;
        else if (PHASE_AMBS_SERVICE.equalsIgnoreCase(sConfigOpBackupSyncVersion))
            return true;
        else
            return false;
    }

    /**
     * Looks up the multi-SIM SMS class again on every call and invokes its static getDefault(int).
     * It returns null when the class is missing.
     */
    public static SmsManager getMultiSimSmsGetDefault(int simSlot) {
        smsManager = null;
        sMultiSimSmsManagerClass = SAMethodReflector.getClass("android.telephony.MultiSimSmsManager");
        if (sMultiSimSmsManagerClass != null) {
            sMultiSimSmsGetDefault = SAMethodReflector.getMethod(sMultiSimSmsManagerClass, "getDefault", new Class[]{int.class});
            smsManager = (SmsManager) SAMethodReflector.invoke(null, sMultiSimSmsGetDefault, new Object[]{simSlot});
        } else {
            Log.d(TAG, "sMultiSimSmsManagerClass is null!!");
        }
        return smsManager;
    }

    /**
     * Asks SubscriptionManager.getSubId(int) for the slot and uses the first id. A null or empty
     * array falls back to getDefaultSubId. For example, slot 1 returning [3] gives 3. If the class
     * is missing, the result is 0.
     */
    public static long getSubId(int simSlot) {
        long[] subID = null;
        long ret = 0;
        sSubscriptionManagerClass = SAMethodReflector.getClass("android.telephony.SubscriptionManager");
        if (sSubscriptionManagerClass != null) {
            sGetSubId = SAMethodReflector.getMethod(sSubscriptionManagerClass, "getSubId", new Class[]{int.class});
            sGetDefaultSubId = SAMethodReflector.getMethod(sSubscriptionManagerClass, "getDefaultSubId");
            subID = (long[]) SAMethodReflector.invoke(null, sGetSubId, new Object[]{simSlot});
            if (subID == null || subID.length <= 0) {
                ret = (Long) (SAMethodReflector.invoke(null, sGetDefaultSubId));
                Log.e(TAG, "subID is null or 0 length, so get DefaultSubId!!!, result = " + ret);
            } else {
                ret = subID[0];
            }
        }
        Log.d(TAG, "getSubId from simSlot " + simSlot + ", return Value = " + ret);

        return ret;
    }

    /**
     * Invokes the hidden static setter only when it is found. The log line is written whenever the
     * class exists, even if the setter was not found.
     */
    public static void setDefaultSmsSubId(long subID) {
        sSubscriptionManagerClass = SAMethodReflector.getClass("android.telephony.SubscriptionManager");
        if (sSubscriptionManagerClass != null) {
            sSetDefaultSmsSubId = SAMethodReflector.getMethod(sSubscriptionManagerClass, "setDefaultSmsSubId", long.class);
            if (sSetDefaultSmsSubId != null)
                SAMethodReflector.invoke(null, sSetDefaultSmsSubId, subID);

            Log.d(TAG, "setDefaultSmsSubId set as subID = " + subID);
        }

    }

    /**
     * Returns the default SmsManager and, as a side effect, makes the slot's subscription the
     * default SMS subscription before returning. Callers that only want a manager still change
     * that default.
     */
    public static SmsManager getSmsManagerGetDefault(int simSlot) {
        smsManager = null;
        sSmsManagerClass = SAMethodReflector.getClass("android.telephony.SmsManager");
        if (sSmsManagerClass != null) {
            sSmsManagerGetDefault = SAMethodReflector.getMethod(sSmsManagerClass, "getDefault");
            smsManager = (SmsManager) SAMethodReflector.invoke(null, sSmsManagerGetDefault);
            setDefaultSmsSubId(getSubId(simSlot));
        } else {
            Log.d(TAG, "sMultiSimSmsManagerClass is null!!");
        }
        return smsManager;
    }

    /**
     * Reflectively calls SmsManager.getSmsManagerForSubscriptionId(int), and returns null when the
     * class lookup fails.
     */
    public static SmsManager getSmsManagerForSubscriptionId(int subscriptionId) {
        smsManager = null;
        sSmsManagerClass = SAMethodReflector.getClass("android.telephony.SmsManager");
        if (sSmsManagerClass != null) {
            sSmsManagerGetDefault = SAMethodReflector.getMethod(sSmsManagerClass, "getSmsManagerForSubscriptionId", int.class);
            smsManager = (SmsManager) SAMethodReflector.invoke(null, sSmsManagerGetDefault, subscriptionId);
        } else {
            Log.d(TAG, "sMultiSimSmsManagerClass is null!!");
        }
        return smsManager;
    }

    public static boolean isInitMultiSimManagerInterface() {
        boolean isMultiSimManagerInitSucccess = false;

        if (sMultiSimManagerInterface != null) {
            isMultiSimManagerInitSucccess = true;
        } else {
            isMultiSimManagerInitSucccess = false;
        }

        Log.d(TAG, "isInitMultiSimManagerInterface : " + isMultiSimManagerInitSucccess);
        return isMultiSimManagerInitSucccess;
    }

    /**
     * Reports the value cached by loadMultiSimManager. It is false until that method has run.
     */
    public static boolean isMultiSimDevice() {
        Log.d(TAG, "isMultiSimDevice: " + sMultiSimDevice);
        return sMultiSimDevice;
    }

    public static int getSimSlotCount() {
        Log.d(TAG, "getSimSlotCount: " + sSimSlotCount);
        return sSimSlotCount;
    }

    public static int getInsertedSimNum() {
        Log.d(TAG, "getInsertedSimNum: " + sInsertedSimNum);
        return sInsertedSimNum;
    }

    /**
     * Returns true only when the list exists, slot 1 is empty and slot 2 is inserted. A null list
     * gives false. A list with fewer than two entries throws.
     */
    public static boolean isOneSIMcardsInsertedInSlot2() {
        boolean ret = true;
        if (getSimSlotInserted() == null || getSimSlotInserted().get(SIMSLOT1).booleanValue() || getSimSlotInserted().get(SIMSLOT2).booleanValue() == false) {
            ret = false;
        }
        Log.d(TAG, "isOneSIMcardsInsertedInSlot2: " + ret);
        return ret;
    }

    /**
     * Fills sSimSlotInserted from ICC type properties. It handles only multi-SIM devices and reads
     * exactly slots 0 and 1. If either slot reads back unset, it returns without setting
     * sHasListSimSlotInserted, so the caller then sets the list to null.
     */
    public static void setSimSlotInsertedListFromProperties() {
        String[] iccType = null;

        Log.d(TAG, "setSimSlotInsertedListFromProperties()");
        iccType = new String[sSimSlotCount];

        if (isMultiSimDevice()) {
            // From API 22 on, the per-phone telephony property is read through the interface.
            // Older releases read global properties, trying the second key for slot 2 and then the
            // alternative spelling.
            if (isOverLollipopMR1Device()) {
                if (sMultiSimManagerInterface != null) {
                    iccType[0] = sMultiSimManagerInterface.getTelephonyProperty("ril.ICC_TYPE", 0, NOTSET);
                    iccType[1] = sMultiSimManagerInterface.getTelephonyProperty("ril.ICC_TYPE", 1, NOTSET);
                }
            } else {
                iccType[0] = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC_TYPE", NOTSET);
                iccType[1] = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC_TYPE2", NOTSET);
                if (NOTSET.equals(iccType[1])) {
                    iccType[1] = SystemPropertyFactory.getAndroidSystemProperty().get("ril.ICC2_TYPE", NOTSET);
                }
            }

            if (NOTSET.equals(iccType[0]) || NOTSET.equals(iccType[1]))
                return;

            for (int i = 0; i < sSimSlotCount; i++) {
                // A type of "0" means the slot is empty. Any other value counts as inserted.
                if ("0".equals(iccType[i])) {
                    sSimSlotInserted.add(false);
                } else {
                    sSimSlotInserted.add(true);
                }
            }
            sHasListSimSlotInserted = true;
        }
    }

    /**
     * May return null after loadMultiSimManager when no source could tell which slots are
     * inserted.
     */
    public static ArrayList<Boolean> getSimSlotInserted() {
        return sSimSlotInserted;
    }

    public static ArrayList<String> getSimSlotImsi() {
        return sSimSlotImsi;
    }

    public static boolean isCTCDevice() {
        boolean ret = "CTC".equals(sBuildcarrier);
        Log.d(TAG, "isCTCDevice : " + ret);
        return ret;
    }

    /**
     * Returns the boxed Integer -1 when no multi-SIM interface has loaded.
     */
    public static Object getDefaultSmsSubId() {
        if (sMultiSimManagerInterface != null) {
            return sMultiSimManagerInterface.getDefaultSmsSubId();
        } else {
            Log.e(TAG, "getDefaultSmsSubId()  failed. sMultiSimManagerInterface is null");
            return -1;
        }
    }

    /**
     * Single-SIM devices always get slot 0. On API 21 and up the default SMS subscription is
     * mapped to a slot, using SATelephonyUtils on API 26 and up and the interface's getPhoneId
     * below that. Older releases read a system property that defaults to 0. A missing interface
     * leaves 0.
     */
    public static int getCallDefaultSimSlot() {
        int callDefaultSimSlot = 0;
        if (isMultiSimDevice()) {
            if (isOverLollipopDevice()) {
                Object subId = Integer.valueOf(-1);
                if (sMultiSimManagerInterface != null) {
                    subId = getDefaultSmsSubId();
                    if (Build.VERSION.SDK_INT >= 26) {
                        callDefaultSimSlot = SATelephonyUtils.getSlotId(sContext, (Integer) subId);
                    } else {
                        callDefaultSimSlot = sMultiSimManagerInterface.getPhoneId(subId);
                    }
                } else {
                    Log.e(TAG, "getSmsDefaultSimSlot() failed. sMultiSimManagerInterface is null");
                }
                Log.d(TAG, "getCallDefaultSimSlot : " + callDefaultSimSlot);
            } else {
                callDefaultSimSlot = SystemPropertyFactory.getAndroidSystemProperty().getInt("persist.radio.calldefault.simid", 0);
            }
        }
        Log.d(TAG, "getCallDefaultSimSlot, callDefaultSimSlot = " + callDefaultSimSlot);
        return callDefaultSimSlot;
    }

    /**
     * Reloads the feature interfaces if needed, then needs the floating interface, otherwise
     * nothing changes. The floating flag defaults to true. On API 28 and up the CSC DisableLogs
     * flag overwrites it. Below that, the reflected DISABLELOGS tag is checked when the flag is on
     * or the API is 19 or higher.
     */
    private static void initEnableSupportCallLogs() {
        Log.d(TAG, "initEnableSupportCallLogs");
        if (sCscFeatureInterface == null) {
            loadCscFeature();
        }
        if (sFloatingFeatureInterface == null) {
            loadSecFloatingFeature();
        }

        if (sFloatingFeatureInterface != null) {
            sEnableSupportCallLogs = sFloatingFeatureInterface.getEnableStatus("SEC_FLOATING_FEATURE_MESSAGE_SUPPORT_CLOGS", true);

            if (Build.VERSION.SDK_INT >= 28) {
                sEnableSupportCallLogs = !sCscFeatureInterface.getEnableStatus("CscFeature_Message_DisableLogs", false);
            } else {
                if (sEnableSupportCallLogs || Build.VERSION.SDK_INT >= 19) {
                    String TAG_CSCFEATURE_MESSAGE_DISABLELOGS = (String) SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass,
                            null, "TAG_CSCFEATURE_MESSAGE_DISABLELOGS");
                    sEnableSupportCallLogs = !(sCscFeatureInterface.getEnableStatus(TAG_CSCFEATURE_MESSAGE_DISABLELOGS, false));
                }
            }
        }
    }

    /**
     * Runs the call-log setup again whenever either feature interface is still missing, so it can
     * be called before init.
     */
    public static boolean getEnableSupportCallLogs() {
        if (sCscFeatureInterface == null || sFloatingFeatureInterface == null) {
            initEnableSupportCallLogs();
        }
        return sEnableSupportCallLogs;
    }

    /**
     * Returns true when the peer supports messaging protocol version 2 or 3.
     */
    public static boolean isScsRetrySupported() {
        return SASapNotificationCheckManager.getInstance().isSupport(
                "Messaging/ProtocolVer",
                2)
                || SASapNotificationCheckManager.getInstance().isSupport(
                "Messaging/ProtocolVer",
                3);

    }

    public static boolean getSupportFreeMessage() {
        return sSupportFreeMessage;
    }

    /**
     * Returns false on non-sec devices, and on API 24 and up without free-message support. The
     * status comes from the newer sign-up manager when it is supported, or the library one
     * otherwise. Only a status of 1 means enabled. A missing class or any exception gives false.
     */
    public static boolean getEnableFreeMessage(Context context) {
        if (!isSecDevice()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            if (!sSupportFreeMessage) {
                return false;
            }
        }

        int status = 0;
        try {
            if (sSupportFreeMessage) {
                status = SAEasySignUpManager.getServiceStatus(context, 1);
            } else {
                status = EasySignUpManager.getServiceStatus(context, 1);
            }
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "getEnableFreeMessage NoClassDefFoundError = " + e);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "getEnableFreeMessage Exception = " + e);
            return false;
        }

        return (status == 1);
    }

    public static boolean getEnableSingleChatSend() {
        return sEnableSingleChatSend;
    }

    /**
     * Updates the cached flag and stores it in preferences, so the next init reads the same value
     * back.
     */
    public static void setEnableSingleChatSend(Context context, boolean enable) {
        sEnableSingleChatSend = enable;
        SAAccessoryPreference.setEnableSingleChatSend(context, enable);
    }

    public static boolean getEnableNewNotiSyncConcpet() {
        boolean bRet = SASapNotificationCheckManager.getInstance().isSupportNewSyncConcept(
                "Messaging/Support/MessageSyncWONotification",
                0);
        Log.d(TAG, "getEnableNewNotiSyncConcpet = " + bRet);
        return bRet;
    }

    public static boolean getEnableNGMGroupMessage() {
        return sConfigOpGroupMsg;
    }

    public static boolean getEnableSupportGroupMMS() {
        Log.d(TAG, "getEnableSupportGroupMMS : " + sEnableSupportGroupMMS);
        return sEnableSupportGroupMMS;
    }

    /**
     * Keeps the cached flag and the stored preference in step for the next init.
     */
    public static void setEnableSupportGroupMMS(Context context, boolean enable) {
        Log.d(TAG, "setEnableSupportGroupMMS : " + enable);
        sEnableSupportGroupMMS = enable;
        SAAccessoryPreference.setEnableSupportGroupMMS(context, enable);
    }

    /**
     * Returns false whatever sEnableSupportDeleteSync holds. That stored flag is only reached
     * through getEnableDeletedMsgSync.
     */
    public static boolean isSupportDeleteSync() {
        return false;//disable sync delete feature
    }

    /**
     * Updates the cached delete-sync flag and the stored preference together.
     */
    public static void setEnableDeletedMsgSync(Context context, boolean enable) {
        sEnableSupportDeleteSync = enable;
        SAAccessoryPreference.setSupportDeleteSync(context, enable);
    }

    public static boolean getEnableDeletedMsgSync() {
        return sEnableSupportDeleteSync;
    }

    /**
     * Updates the reset flag in memory and in preferences, so init sees it later.
     */
    public static void setEnableResetMsg(Context context, boolean enable) {
        sEnableResetMsg = enable;
        SAAccessoryPreference.setSupportResetMsg(context, enable);
    }

    public static boolean getEnableResetMsg() {
        return sEnableResetMsg;
    }

    /**
     * init resets this to an empty string on every run.
     */
    public static void setCurrentConnectedDevice(String address) {
        Log.d(TAG, "setCurrentConnectedDevice : " + address);
        sConnectedDevice = address;
    }

    public static String getCurrentConnectedDevice() {
        Log.d(TAG, "getCurrentConnectedDevice " + sConnectedDevice);
        return sConnectedDevice;
    }

    public static boolean getSupportReadDeleteACK() {
        return sSupportReadDeleteAck;
    }

    /**
     * Stores the ack flag in memory and in preferences, so it survives a restart.
     */
    public static void setSupportReadDeleteACK(Context context, boolean enable) {
        sSupportReadDeleteAck = enable;
        SAAccessoryPreference.setSupportReadDeleteACK(context, enable);
    }

    public static boolean getEnableMDC() {
        return true;
    }

    public static boolean getEnableSendImsiInfo() {
        return false;
    }

    public static boolean getEnableSendMultiSimInfo() {
        return false;
    }


}
