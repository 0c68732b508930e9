/*
 * Keeps one lazily created instance of this class as the access point to the application's default
 * SharedPreferences, with typed get and set pairs for five keys. Each getter returns a fixed
 * default when its key is unset. Every setter writes synchronously with commit(). The period,
 * colour and show-date setters read the stored value first and write only when it differs.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

public class SharedPreferencesHelper
{
    /**
     * Null until the first getPrefs() call, then cached for the life of this instance.
     */
    private SharedPreferences prefs;

    private static SharedPreferencesHelper mSharedHelper = null;

    public static final String TEXT_COLOUR = "text_colour";
    public static final String SHOW_DATE = "show_date";
    public static final String AUTO_TRANSFER = "auto_transger";
    public static final String G3_AUTO_TRANSFER_CHECK = "g3_autoTransfer_check";
    public static final String FIRSTBEAT_ASCR_ACTIVATED = "firstbeat_ascr_activated";

    /**
     * Every getter and setter goes through here, so the application context must already be
     * available the first time any of them runs.
     */
    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(ShealthProvidersApplication.getAppContext());
        }
        return prefs;
    }

    private SharedPreferencesHelper()
    {
    }

    public static SharedPreferencesHelper getSharedHelper()
    {
        if( mSharedHelper == null )
        {
            mSharedHelper = new SharedPreferencesHelper();
        }
        return mSharedHelper;
    }

    //auto transfer period
    // if not set default value is -1
    public int getAutoPeriod()
    {
        return getPrefs().getInt( AUTO_TRANSFER, -1 );
    }

    public void SetAutoPeriod(final int item)
    {
        // An unset key reads as -1 here, so SetAutoPeriod(-1) on a fresh install writes nothing
        // and the key stays absent.
        int tmp = getAutoPeriod();
        if( tmp != item )
        {
            getPrefs().edit().putInt( AUTO_TRANSFER, item ).commit();
        }
    }

    public boolean getG3AutoTransferCheck()
    {
        // Unset reads as true, so the check counts as on until it is explicitly stored as false.
        return getPrefs().getBoolean( G3_AUTO_TRANSFER_CHECK, true );
    }

    public void SetG3AutoTransferCheck(boolean autotransferCheck)
    {
        // Unlike the period setter, this commits even when the value is unchanged.
        getPrefs().edit().putBoolean( G3_AUTO_TRANSFER_CHECK, autotransferCheck ).commit();
    }

    public int getTextColour()
    {
        // Unset reads as 1.
        return getPrefs().getInt( TEXT_COLOUR, 1 );
    }

    public void SetTextColour(final int item)
    {
        // Same write-only-on-change rule as SetAutoPeriod; the unset default 1 is what gets
        // compared.
        int tmp = getTextColour();
        if( tmp != item )
        {
            getPrefs().edit().putInt( TEXT_COLOUR, item ).commit();
        }
    }

    public boolean getShowDate()
    {
        return getPrefs().getBoolean( SHOW_DATE, true );
    }

    public void SetShowDate(final boolean item)
    {
        boolean tmp = getShowDate();
        if( tmp != item )
        {
            getPrefs().edit().putBoolean( SHOW_DATE, item ).commit();
        }
    }

    public boolean getFirstbeatAscrActivated() {
        return getPrefs().getBoolean( FIRSTBEAT_ASCR_ACTIVATED, false );
    }

    public void setFirstbeatAscrActivated(boolean activated)
    {
        // commit() writes synchronously; its boolean result is ignored here, as in the other
        // setters.
        getPrefs().edit().putBoolean(FIRSTBEAT_ASCR_ACTIVATED, activated).commit();
    }
}
