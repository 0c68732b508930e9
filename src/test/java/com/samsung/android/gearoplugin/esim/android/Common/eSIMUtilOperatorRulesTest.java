package com.samsung.android.gearoplugin.esim.android.Common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.model.PprType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The operator rules of the eSIM screens that need no host manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class eSIMUtilOperatorRulesTest {

    private static ProfileInfo profile(String mcc) {
        return new ProfileInfo("8901", "Plan", mcc, "01", false, PprType.NONE);
    }

    @Test
    public void northAmericanProfilesAreTheUnitedStatesAndCanada() {
        assertTrue(eSIMUtil.isProfileFromNorthAmericaOperator(profile("310")));
        assertTrue(eSIMUtil.isProfileFromNorthAmericaOperator(profile("316")));
        assertTrue(eSIMUtil.isProfileFromNorthAmericaOperator(profile("302")));
        assertFalse(eSIMUtil.isProfileFromNorthAmericaOperator(profile("317")));
        assertFalse(eSIMUtil.isProfileFromNorthAmericaOperator(profile("450")));
        assertFalse(eSIMUtil.isProfileFromNorthAmericaOperator(profile(null)));
        assertFalse(eSIMUtil.isProfileFromNorthAmericaOperator(null));
    }

    @Test
    public void anActivatedNetworkNeedsNoNoEnableMessage() {
        assertFalse(eSIMUtil.showPopupForNoEnable(null, "ACTIVATED", "Carrier"));
        assertFalse(eSIMUtil.showPopupForNoEnable(null, "DEACTIVATED", "Carrier"));
    }

    @Test
    public void noProfileNeedsNoOperatorRule() {
        assertFalse(eSIMUtil.needInstallOnlyOneProfile(null));
        assertFalse(eSIMUtil.shouldHideRemovingProfile(null));
    }
}
