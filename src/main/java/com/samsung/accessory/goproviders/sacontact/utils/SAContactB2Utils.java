package com.samsung.accessory.goproviders.sacontact.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacontact.db.SAContactDBManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class SAContactB2Utils {
    private static final String TAG = "SAContactUtils";
    private static final String PREF_VALUE_NOT_EXIST = "NOT_EXIST";

    private static int sSDK;
    private static String sPackageName;
    private static SharedPreferences sPrefs;
    private static boolean sIsInitialized = false;

    private static double mGearOSVersion = 1000.0;
    private static boolean isFOTATo40 = false;
    private static boolean sEngineerBinary = false;

    public static final int JB43_SDK = 18;
    public static final String NO_DEFAULT_ACCOUNT = "EMPTY";
    public static final String CONTACTS_SHARED_PREFERENCE = "contacts_shared_preference";
    public static final String CONTACTS_DEFAULT_ACCOUNT = "contacts_default_account_preference";
    public static final int FAKE_QUERY_CNT = 30;
    private static final String SYNC_DEFAULT_ACCOUNT_COMPLETED = "sync_default_account_completed";
    private static final String SYNC_COMPLETED = "1";

    private static final Uri DEFAULT_STORAGE_URI = Uri.parse("content://com.samsung.android.provider.contacts.defaultstorage/getdefaultstorage");
    private static final String STRINGIFY_SEPARATOR = "\u0001";
    private static final Pattern STRINGIFY_SEPARATOR_PAT = Pattern.compile(Pattern.quote(STRINGIFY_SEPARATOR));

    private static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";

    private static void initialize() {
        sSDK = Build.VERSION.SDK_INT;

        if(HMApplication.getAppContext() != null)
        {
            sPackageName =  HMApplication.getAppContext().getApplicationContext().getPackageName();
            SAContactB2LogUtil.secI(TAG, "initialize sPackageName = " + sPackageName);

            if(FileEncryptionUtils.isUserUnlocked(HMApplication.getAppContext().getApplicationContext())) {
                sPrefs = HMApplication.getAppContext().getApplicationContext().getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
                sIsInitialized = true;
            }
        }
        try {
            sEngineerBinary = Build.TYPE.equals("eng");
        }  catch(Exception e) { SAContactB2LogUtil.E(TAG, "get Build.Type fail e :  "+e.getMessage());}

        registerPrefValueSALog(CONTACTS_SHARED_PREFERENCE, SA_LOGGING_SETTING_SAVE_CONTACTS_LOCATION);
    }

    public static int getSDK() {
        if (!sIsInitialized) {
            initialize();
        }

        return sSDK;
    }

    public static void cancelMissedCallsNotification() {
        // ITelephony is a hidden API, so it is reached through reflection
        try {
            Object serviceManagerObj = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class)
                    .invoke(null, Context.TELEPHONY_SERVICE);
            Class[] declaredClasses = Class.forName("com.android.internal.telephony.ITelephony").getDeclaredClasses();
            Class clsStub = null;
            int n = declaredClasses.length;
            for (int i = 0; i < n; i++) {
                Class declaredClass = declaredClasses[i];
                if (declaredClass.getSimpleName().equals("Stub")) {
                    clsStub = declaredClass;
                    break;
                }
            }
            // check stub class is not null
            if(clsStub != null) {
                Object telephonyService = clsStub
                        .getDeclaredMethod("asInterface", Class.forName("android.os.IBinder"))
                        .invoke(null, serviceManagerObj);
                // check telephony service is not null
                if (telephonyService != null) {
                    SAContactB2LogUtil.secF(TAG, " cancelMissedCallsNotification");
                    telephonyService
                            .getClass().getMethod("cancelMissedCallsNotification").invoke(telephonyService);
                } else {
                    SAContactB2LogUtil.secF(TAG, "Telephony service is null, can't call " +
                            "cancelMissedCallsNotification");
                }
            } else {
                SAContactB2LogUtil.secE(TAG, "Unable to locate ITelephony.Stub class!");
            }
        } catch (ClassNotFoundException ee) {
            SAContactB2LogUtil.secE(TAG, "Failed to clear missed calls notification due to " +
                    "ClassNotFoundException!", ee);
        } catch (InvocationTargetException ee) {
            SAContactB2LogUtil.secE(TAG, "Failed to clear missed calls notification due to " +
                    "InvocationTargetException!", ee);
        } catch (NoSuchMethodException ee) {
            SAContactB2LogUtil.secE(TAG, "Failed to clear missed calls notification due to " +
                    "NoSuchMethodException!", ee);
        } catch (Throwable ee) {
            SAContactB2LogUtil.E(TAG, "Failed to clear missed calls notification due to " +
                    "Throwable!" + ee.getMessage());
        }
    }

    public static boolean isSamsungDevice() {
        if (isSamsungGEDModel())
            return false;
        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    private static boolean isSamsungGEDModel() {
        String deviceModel = Build.MODEL;
        if (deviceModel == null)
            return false;

        if (deviceModel.contains("SM-G900FG") || deviceModel.contains("GT-I9505G"))
            return true;

        return false;
    }

    public static boolean isAndroidVersionBelow18() {
        int osVersion = Build.VERSION.SDK_INT;
        return (osVersion < JB43_SDK) ? true : false;
    }

    public static ArrayList<File> SortFiles(String backupFolder) {
        ArrayList<File> backupFilesList = new ArrayList<File>();
        SAContactB2LogUtil.secI(TAG, "Utils SortFiles: " + backupFolder);

        try {
            File sdCardFolder = new File(backupFolder);

            if (sdCardFolder.exists()) {
                File[] sdCardFolderList = sdCardFolder.listFiles() ;
                if(sdCardFolderList != null) {
                    FilesComparer[] filesCompArr = new FilesComparer[sdCardFolderList.length];

                    for (int i = 0; i < sdCardFolderList.length; i++) {
                        filesCompArr[i] = (FilesComparer) getFilesComparer(sdCardFolderList[i]);
                    }

                    Arrays.sort(filesCompArr);

                    for (int i = 0; i < filesCompArr.length; i++) {
                        backupFilesList.add(filesCompArr[i].file);
                        SAContactB2LogUtil.secI(TAG, i + " : " + filesCompArr[i].file.getName());
                    }
                }
            }
        } catch (ClassCastException e) {
            SAContactB2LogUtil.secE(TAG, "Exception ClassCastException: " + e.getMessage());
        }

        return backupFilesList;
    }

    private static class FilesComparer implements Comparable<FilesComparer> {
        File file;
        long timeStamp;

        public FilesComparer(File file) {
            this.file = file;
            this.timeStamp = file.lastModified();

            SAContactB2LogUtil.secI(TAG, file.getName() + ", " + timeStamp);
        }

        @Override
        public int compareTo(FilesComparer another) {
            long anotherTS = another.timeStamp;

            if (this.timeStamp < anotherTS) {
                return -1;
            } else if (this.timeStamp > anotherTS) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public static FilesComparer getFilesComparer(File file) {
        return new FilesComparer(file);
    }

    public static boolean isAPIVersionMoreThen20() {
        int osVersion = Build.VERSION.SDK_INT;
        return (osVersion > Build.VERSION_CODES.KITKAT_WATCH) ? true : false;
    }

    public static boolean isAPIVersionMoreThen22() {
        int osVersion = Build.VERSION.SDK_INT;
        return (osVersion > Build.VERSION_CODES.LOLLIPOP_MR1) ? true : false;
    }

    public static void cancelMissedCallNotificationsAboveL(Context aContext){
        final TelecomManager tm =
                (TelecomManager) aContext.getSystemService("telecom");
        tm.cancelMissedCallsNotification();
    }

    public static final class AccountType {
        // Accounts
        public static final String DEVICE = "vnd.sec.contact.phone";
        public static final String GOOGLE = "com.google";
        public static final String EXCHANGE_AOSP = "com.android.exchange";
        public static final String EXCHANGE_GOOGLE = "com.samsung.android.exchange";
        public static final String EXCHANGE_GOOGLE_GM = "com.google.android.gm.exchange";
        public static final String SHAREPOINT = "com.android.sharepoint";
        public static final String TMOACCOUNT = "vnd.tmobileus.contact.phone";
        public static final String SEVEN = "com.seven.Z7.work";
        public static final String SAMSUNG = "com.osp.app.signin";
        public static final String DOCOMO = "com.android.nttdocomo";
        public static final String AUID = "com.kddi.ast.auoneid";
    }

    public static class AccountItem {
        public String accountName;
        public String accountType;
        public String accountLabel;

        @Override
        public String toString() {
            return accountName + "/" + accountType;
        }
    }

    public static List<AccountItem> getAccountList(Context context) {
        if (context == null) {
            SAContactB2LogUtil.secE(TAG, "getAccountList context is NULL");
            return null;
        }
        long temp1 = System.nanoTime();
        // get all the accounts and authenticator types
        AccountManager am = AccountManager.get(context);
        final Account[] accounts = am.getAccounts();
        final AuthenticatorDescription[] descs = am.getAuthenticatorTypes();
        List<AccountItem> contactWritableAccounts = new ArrayList<>();
        AccountItem firstAccount;

        firstAccount = new AccountItem();
        int firstAccountCursor = -1;
        //add Device Account
        if (isSamsungDevice()) {
            firstAccount.accountName = AccountType.DEVICE;
            firstAccount.accountType = AccountType.DEVICE;
            firstAccount.accountLabel = context.getString(R.string.account_phone);
            contactWritableAccounts.add(firstAccount);
        } else {
            // add first account from contacts settings
            final Cursor cursor = context.getContentResolver().query(
                    ContactsContract.Settings.CONTENT_URI, new String[] { ContactsContract.Settings.ACCOUNT_NAME,
                            ContactsContract.Settings.ACCOUNT_TYPE }, null, null, null);
            if (cursor != null) {
                firstAccountCursor = cursor.getCount();
                if(firstAccountCursor > 0) {
                    cursor.moveToFirst();
                    final String firstAccountName = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Settings.ACCOUNT_NAME));
                    final String firstAccountType = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Settings.ACCOUNT_TYPE));
                    SAContactB2LogUtil.secI(TAG, "getAccountList firstAccountName ="+ firstAccountName);
                    SAContactB2LogUtil.secI(TAG, "getAccountList firstAccountType ="+ firstAccountType);
                    if(isGEDDeviceAccount(firstAccountType)){
                        SAContactB2LogUtil.secI(TAG, "getAccountList do not make OEM" );
                    }else{
                        firstAccount.accountName = firstAccountName;
                        firstAccount.accountType = firstAccountType;
                        firstAccount.accountLabel = context.getString(R.string.account_phone);
                        contactWritableAccounts.add(firstAccount);
                    }
                } else {
                    SAContactB2LogUtil.secI(TAG, "Cursor count is Zero");
                }
                cursor.close();
            }
        }

        for (int k = 0; k < accounts.length; k++) {
            final Account account = accounts[k];
            final AuthenticatorDescription authDesc = findAuthenticator(descs, account.type);
            if (authDesc == null) {
                SAContactB2LogUtil.secW(TAG, "No authenticator found for type="+account.type+", ignoring it.");
                continue;
            }

            if (isSamsungDevice()) {
                if (isSamsungDeviceAccount(account.type)) {
                    AccountItem accountItem = new AccountItem();
                    CharSequence temp = getResourceText(context, authDesc.packageName, authDesc.labelId, account.type);
                    if (temp != null) {
                        accountItem.accountLabel = temp. toString();
                    } else {
                        accountItem.accountLabel = null;
                    }
                    accountItem.accountName = account.name;
                    accountItem.accountType = account.type;
                    contactWritableAccounts.add(accountItem);
                }
            } else {
                if(isGEDDeviceAccount(account.type)){
                    AccountItem accountItem = new AccountItem();
                    CharSequence temp = getResourceText(context, authDesc.packageName, authDesc.labelId, account.type);
                    if (temp != null) {
                        accountItem.accountLabel = temp.toString();
                    } else {
                        accountItem.accountLabel = null;
                    }
                    accountItem.accountName = account.name;
                    accountItem.accountType = account.type;
                    contactWritableAccounts.add(accountItem);
                }
            }
        }
        if(firstAccountCursor == 0 && contactWritableAccounts.isEmpty()){
            SAContactB2LogUtil.secI(TAG, "getAccountList firstAccount is NULL");
            firstAccount.accountName = null;
            firstAccount.accountType = null;
            firstAccount.accountLabel = context.getString(R.string.account_phone);
            contactWritableAccounts.add(firstAccount);
        }
        for(int i=0; i < contactWritableAccounts.size(); i++) {
            SAContactB2LogUtil.secI(TAG, "contactWritableAccounts("+i+")="+contactWritableAccounts.get(i).accountName+", "
                    +contactWritableAccounts.get(i).accountType + ", " + contactWritableAccounts.get(i).accountLabel);
        }
        long temp2 = System.nanoTime();
        temp2 = (int)(temp2 - temp1)/1000000;
        SAContactB2LogUtil.secI(TAG, "Total time = " + temp2 + "ms");
        return contactWritableAccounts;
    }

    private static boolean isSamsungDeviceAccount(String accountType) {
        if (AccountType.GOOGLE.equals(accountType) ||
                AccountType.EXCHANGE_AOSP.equals(accountType) ||
                AccountType.EXCHANGE_GOOGLE.equals(accountType) ||
                AccountType.EXCHANGE_GOOGLE_GM.equals(accountType))
            return true;
        else if (AccountType.SHAREPOINT.equals(accountType))
            return true;
        else if (AccountType.TMOACCOUNT.equals(accountType))
            return true;
        else if (AccountType.SEVEN.equals(accountType))
            return true;
        else if (AccountType.SAMSUNG.equals(accountType))
            return true;
        else if (AccountType.DOCOMO.equals(accountType))
            return true;
        else if (AccountType.AUID.equals(accountType))
            return true;
        else
            return false;
    }

    private static boolean isGEDDeviceAccount(String accountType) {
        if (AccountType.GOOGLE.equals(accountType) ||
                AccountType.EXCHANGE_AOSP.equals(accountType) ||
                AccountType.EXCHANGE_GOOGLE.equals(accountType) ||
                AccountType.EXCHANGE_GOOGLE_GM.equals(accountType))
            return true;
        else
            return false;
    }

    private static AuthenticatorDescription findAuthenticator(
            final AuthenticatorDescription[] authDescs, String accountType) {
        for (final AuthenticatorDescription authDesc : authDescs) {
            if (accountType.equals(authDesc.type)) {
                return authDesc;
            }
        }
        return null;
    }

    private static CharSequence getResourceText(
            final Context context, String packageName, int resId, String type) {
        if (resId != -1 && packageName != null) {
            final PackageManager pm = context.getPackageManager();
            if (pm != null) {
                return pm.getText(packageName, resId, null);
            }
            return null;
        } else if (resId != -1) {
            return context.getText(resId);
        } else {
            return type;
        }
    }

    public static boolean isPowerSavingMode() {
        SharedPreferences preferences = HMApplication.getAppContext().getSharedPreferences(BNR_HM_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        int mode = Integer.parseInt(preferences.getString("ups_mode_status_pref", "0"));
        SAContactB2LogUtil.secI(TAG, "isPowerSavingMode value="+mode);
        return (mode > 1) ? true : false;
    }

    public static void initializeDefaultAccount(Context context){
        SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount");

        SharedPreferences preferences = context.getSharedPreferences(CONTACTS_SHARED_PREFERENCE, Context.MODE_PRIVATE);

        boolean isSamsungDevice = isSamsungDevice();

        if(isSamsungDevice) {
            String syncCompleted = preferences.getString(SYNC_DEFAULT_ACCOUNT_COMPLETED, null);
            if(TextUtils.isEmpty(syncCompleted)
                    || !SYNC_COMPLETED.equals(syncCompleted)) {
                readDefaultAccountFromContactsApp(context, preferences);
            }
        }

        String defaultAcc = preferences.getString(CONTACTS_DEFAULT_ACCOUNT, NO_DEFAULT_ACCOUNT);

        SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount defaultAccount = "+defaultAcc);

        if (!NO_DEFAULT_ACCOUNT.equals(defaultAcc)) {
            String defaultAccountName = null;
            String defaultAcountType = null;
            if (!TextUtils.isEmpty(defaultAcc)) {
                StringTokenizer token = new StringTokenizer(defaultAcc, "/");
                if (token.hasMoreElements())
                    defaultAccountName = token.nextToken();
                if (token.hasMoreElements())
                    defaultAcountType = token.nextToken();
            }

            if (!TextUtils.isEmpty(defaultAccountName) && !TextUtils.isEmpty(defaultAcountType)) {
                List<AccountItem> availableAccounts = getAccountList(context);
                for (Iterator<AccountItem> iter = availableAccounts.iterator(); iter != null && iter.hasNext(); ) {
                    AccountItem item = iter.next();
                    if (defaultAccountName.equals(item.accountName) && defaultAcountType.equals(item.accountType)) {
                        SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount - Find same account");
                        return;
                    }
                }
            }
        }
        if (isSamsungDevice()) {
            AccountItem device = new AccountItem();
            device.accountType = AccountType.DEVICE;
            device.accountName = AccountType.DEVICE;

            if (preferences.edit().putString(CONTACTS_DEFAULT_ACCOUNT, device.toString()).commit()) {
                updatePrefSALog(preferences, device.accountType);
                SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount DefaultAccount is DEVICE");
            } else {
                SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount Failed to set DefaultAccount");
            }
        } else {
            List<AccountItem> contactWritableAccounts = getAccountList(context);
            if(contactWritableAccounts != null && !contactWritableAccounts.isEmpty()) {
                if (preferences.edit().putString(CONTACTS_DEFAULT_ACCOUNT, contactWritableAccounts.get(0).toString()).commit()) {
                    updatePrefSALog(preferences, contactWritableAccounts.get(0).accountType);
                    SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount DefaultAccount is " + contactWritableAccounts.get(0).toString());
                } else {
                    SAContactB2LogUtil.secI(TAG, "initializeDefaultAccount Failed to set DefaultAccount");
                }
            }
        }
    }

    private static void readDefaultAccountFromContactsApp(Context context, SharedPreferences preferences) {
        SAContactB2LogUtil.secI(TAG, "readDefaultAccountFromContactsApp");

        Cursor cursor = null;
        String spValueFromContacts = null;
        try {
            cursor = context.getContentResolver().query(DEFAULT_STORAGE_URI, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                spValueFromContacts = cursor.getString(0);
                SAContactB2LogUtil.secI(TAG, "readDefaultAccountFromContactsApp spValueFromContacts="+spValueFromContacts);
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        if(!TextUtils.isEmpty(spValueFromContacts)) {
            String[] token = STRINGIFY_SEPARATOR_PAT.split(spValueFromContacts, 3);
            if (token.length < 3) {
                throw new IllegalArgumentException("Invalid string : " + spValueFromContacts);
            }
            AccountItem item = new AccountItem();
            item.accountType = token[1];
            item.accountName = token[0];
            preferences.edit().putString(CONTACTS_DEFAULT_ACCOUNT, item.toString()).apply();
        }
        preferences.edit().putString(SYNC_DEFAULT_ACCOUNT_COMPLETED, SYNC_COMPLETED).apply();
    }
    //////////////////// isGearO ////////////////////
    private static boolean isGearO() {
        if(!sIsInitialized)
            initialize();

        if(GEARO_NAME.equals(sPackageName)) {
            return true;
        } else {
            return false;
        }
    }

    //////////////////// is Support CacheDB ////////////////////
    public static boolean isSupportCacheDB() {
        if(!sIsInitialized)
            initialize();

        if(!isGearO()) {
            return true;
        } else {
            return (mGearOSVersion >= GEAR_OS_VERSION_4_0) ? true : false;
        }
    }

    //////////////////// is Support MDC Feature ////////////////////
    public static boolean isSupportMDCFeature() {
        if(!sIsInitialized)
            initialize();

        if(!isGearO()) {
            return true;
        } else {
            return (mGearOSVersion >= GEAR_OS_VERSION_4_0) ? true : false;
        }
    }

    ////////////////////////////////////////////////////////////////////
    private final static String GEARO_NAME = "com.samsung.android.gearoplugin";

    private final static double GEAR_OS_VERSION_4_0 = 4.0;
    ////////////////////////////////////////////////////////////////////

    //////////////////// pref contact sync log ////////////////////
    private static boolean getPrefLogSyncEnabled() {
        if(!sIsInitialized) {
            initialize();
        }

        if(sPrefs != null) {
            return sPrefs.getBoolean("sync_log_enabled", true);
        } else {
            SAContactB2LogUtil.secE(TAG, "getPrefLogSyncEnabled sPrefs is NULL");
            return true;
        }
    }

    public static void resetPrefSyncValue() {
        if(!sIsInitialized)
            initialize();

        if(sPrefs != null) {
            final SharedPreferences.Editor editor = sPrefs.edit();
            editor.remove("sync_log_enabled");
            editor.apply();
        } else {
            SAContactB2LogUtil.secE(TAG, "resetPrefSyncValue sPrefs is NULL");
        }
    }
    ////////////////////////////////////////////////////////////////////

    public static boolean isLogSyncEnabled() {
        if(isSupportMDCFeature()) {
            boolean result = getPrefLogSyncEnabled();
            SAContactB2LogUtil.secI(TAG, "isLogSyncEnabled : " + result);
            return result;
        } else {
            return true;
        }
    }

    //////////////////// insert SA Log ////////////////////
    public static void insertSALog(String screenID, String event) {
        SAContactB2LogUtil.secI(TAG, "screenID = " + screenID + " / event = " + event);

        if (screenID != null) {
            SamsungAnalytics.getInstance().sendLog(
                    new LogBuilders.EventBuilder()
                            .setScreenView(screenID)
                            .setEventName(event)
                            .build());
        }

    }

    public static void insertSALog(String screenID, String event, String detail) {
        SAContactB2LogUtil.secI(TAG, "screenID = " + screenID + " / event = " + event + " / detail = " + detail);

        if (screenID != null) {
            Map<String, String> detailMap = new HashMap<>();
            detailMap.put("det", detail);

            SamsungAnalytics.getInstance().sendLog(
                    new LogBuilders.EventBuilder()
                            .setScreenView(screenID)
                            .setEventName(event)
                            .setDimension(detailMap)
                            .build());
        }
    }

    private static void registerPrefValueSALog(String prefID, String key) {
        LogBuilders.SettingPrefBuilder builder = new LogBuilders.SettingPrefBuilder();
        builder.addKey(prefID,key);
        SamsungAnalytics.getInstance().registerSettingPref(builder.build());
    }

    public static void updatePrefSALog(SharedPreferences prefs, String accoutType) {
        String value = "d";

        if(TextUtils.isEmpty(accoutType) == false) {
            switch (accoutType) {
                case AccountType.DEVICE:
                    value = "a";
                    break;
                case AccountType.GOOGLE:
                    value = "b";
                    break;
                case AccountType.SAMSUNG:
                    value = "c";
                    break;
                default:
                    break;
            }
        }

        if(prefs != null) {
            prefs.edit().putString(SA_LOGGING_SETTING_SAVE_CONTACTS_LOCATION, value).apply();
        }
    }

    ////////////////////////////////////////////////////////////////////

    public static final String SA_LOGGING_SETTING_SCREEN_ID = "609";
    public static final String SA_LOGGING_SETTING_ADD_ACCOUNT = "6029";
    public static final String SA_LOGGING_SETTING_UPBUTTON = "1000";
    public static final String SA_LOGGING_SETTING_SELECT_LOCATION = "6028";
    public static final String SA_LOGGING_SETTING_SAVE_CONTACTS_LOCATION = "6030";

    //////////////////// check Gear O version for reset Time stamp ////////////////////
    public static void updateGearOSVesrion() {
        try {
            String gearOSVersion = CommonUtils.getGearOSVersion(CommonUtils.getConnectedGearID());
            if(TextUtils.isEmpty(gearOSVersion)) {
                mGearOSVersion = 1000.0;
            } else {
                mGearOSVersion = Double.valueOf(gearOSVersion.substring(0, 3));
            }
        } catch (NumberFormatException|StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            mGearOSVersion = 1000.0;
        }

        String prefVersion = getPrefGearOSVersion();
        SAContactB2LogUtil.I(TAG, "updateGearOSVesrion gearOSVersion(pref) = " + prefVersion);
        if(PREF_VALUE_NOT_EXIST.equals(prefVersion)) {
            if(mGearOSVersion >= GEAR_OS_VERSION_4_0 && mGearOSVersion < 1000.0) {
                SAContactB2LogUtil.secF(TAG, "updateGearOSVesrion isFOTATo40 is true");
                isFOTATo40 = true;
                setPrefGearOSVersion();
            }
        }
    }

    public static boolean isBTConnected() {
        int connectedState = ICHostManager.getInstance().getConnectedByDeviceID(CommonUtils.getConnectedGearID());
        return (connectedState == BluetoothProfile.STATE_CONNECTED) ? true : false;
    }

    private static void setPrefGearOSVersion() {
        if(!sIsInitialized) {
            initialize();
        }

        if(sPrefs != null) {
            final SharedPreferences.Editor editor = sPrefs.edit();
            editor.putString("pref_gear_os_version", String.valueOf(mGearOSVersion));
            editor.apply();
        } else {
            SAContactB2LogUtil.secE(TAG, "setPrefGearOSVersion sPrefs is NULL");
        }
    }

    private static String getPrefGearOSVersion() {
        if(!sIsInitialized) {
            initialize();
        }

        if(sPrefs != null) {
            return sPrefs.getString("pref_gear_os_version", PREF_VALUE_NOT_EXIST);
        } else {
            SAContactB2LogUtil.secE(TAG, "getPrefLogSyncEnabled sPrefs is NULL");
            return "";
        }
    }

    public static void setForceResetFlag(boolean need) {
        if(!sIsInitialized) {
            initialize();
        }

        if(sPrefs != null) {
            final SharedPreferences.Editor editor = sPrefs.edit();
            editor.putBoolean("pref_force_reset", need);
            editor.apply();
        } else {
            SAContactB2LogUtil.secE(TAG, "setforceResetFlag sPrefs is NULL");
        }
    }

    private static boolean getForceResetFlag() {
        if(!sIsInitialized) {
            initialize();
        }

        if(sPrefs != null) {
            return sPrefs.getBoolean("pref_force_reset", true);
        } else {
            SAContactB2LogUtil.secE(TAG, "getforceResetFlag sPrefs is NULL");
            return false;
        }
    }

    public static boolean needResetTimeStampForContacts() {
        if(isGearO()) {
            boolean needForceReset = getForceResetFlag();
            SAContactB2LogUtil.secF(TAG, "needResetTimeStampForContacts isFOTATo40 = "
                    + isFOTATo40 + ", mGearOSVersion = " + mGearOSVersion + ", needForceReset = " + needForceReset);
            if(isFOTATo40 || (needForceReset &&  mGearOSVersion >= GEAR_OS_VERSION_4_0)) {
                if(!sIsInitialized) {
                    initialize();
                }

                SAContactB2LogUtil.secF(TAG, "needResetTimeStampForContacts time stamp is reset");
                SAContactDBManager.getInstance().reset();
                if(sPrefs != null) {
                    final SharedPreferences.Editor editor = sPrefs.edit();
                    editor.remove("lastUpdatedTime");
                    editor.remove("lastUpdatedTime_contacts_db");
                    editor.remove("raw_contact_list");
                    editor.remove("raw_contact_list_sp");
                    editor.remove("raw_contact_list_sp_on_contactsdb");
                    editor.apply();
                } else {
                    SAContactB2LogUtil.secE(TAG, "needResetTimeStampForContacts sPrefs is NULL");
                }
                isFOTATo40 = false;
                setForceResetFlag(false);
                return true;
            }
        }
        return false;
    }
    ////////////////////////////////////////////////////////////////////
    public static void setIsFOTAto40(boolean fotaTo40) {
        isFOTATo40 = fotaTo40;
    }

    public static int getMissedCallCount(Context context) {
        int missedCallCount = -1;
        Cursor cursor = null;
        try {
            final String[] CALLS = new String[] {
                    CallLog.Calls._ID
            };
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    CALLS,
                    "type = " + CallLog.Calls.MISSED_TYPE + " AND " + "new = 1 ",
                    null,
                    null);
            if (cursor != null) {
                missedCallCount = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        SAContactB2LogUtil.secF(TAG, "missedCallCount : " + missedCallCount);

        return missedCallCount;
    }

    public static boolean isEngBuild() {
        return sEngineerBinary;
    }
}
