/*
 * Chooses and builds the flow object for the entitlement server vendor code read from the shared
 * InfoManager. Codes 1, 3, 4 and 5 go to a versioned FlowSamsung picked from a map of reflected
 * constructors. Code 2 gives an Ericsson flow, with a separate class when the operator name is
 * "EE", and code 6 gives FlowMnoe. The Samsung choice takes the highest registered version not
 * above the requested entitlement version, and any failure there falls back to the 1.11 flow.
 */
package com.samsung.android.esimmanager.subscription.flow;

import android.content.Context;

import com.samsung.android.esimmanager.subscription.flow.ericsson.FlowEricsson;
import com.samsung.android.esimmanager.subscription.flow.ericsson.FlowEricssonEE;
import com.samsung.android.esimmanager.subscription.flow.mnoe.FlowMnoe;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

import java.lang.reflect.Constructor;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class FlowFactory {

  /**
   * The comparator swaps its arguments, so keys are kept in descending order and iteration visits
   * the highest version first; createSamsungFlow's search depends on that order. Lookups and
   * contains also go through this comparator, so a key matches whenever compareTo returns 0.
   */
  private Map<DefaultArtifactVersion, Constructor<?>> mFlowMap =
      new TreeMap<DefaultArtifactVersion, Constructor<?>>(new Comparator<DefaultArtifactVersion>() {
        @Override
        public int compare(DefaultArtifactVersion version, DefaultArtifactVersion anotherVersion) {
          return anotherVersion.compareTo(version);
        }
      });


  /**
   * Instantiates a new Flow factory.
   */
  public FlowFactory() {
    // Each entry maps a class's VERSION to its (Context, int, FlowManager, DefaultArtifactVersion)
    // constructor. If one getConstructor throws, the puts after it are skipped and the map keeps
    // only the entries added before it.
    try {
      // add flow class
      mFlowMap.put(com.samsung.android.esimmanager.subscription.flow.samsung.v1_11.FlowSamsung.VERSION,
              com.samsung.android.esimmanager.subscription.flow.samsung.v1_11.FlowSamsung.class
              .getConstructor(Context.class, int.class, FlowManager.class,
                  DefaultArtifactVersion.class));

      mFlowMap.put(com.samsung.android.esimmanager.subscription.flow.samsung.v1_12.FlowSamsung.VERSION,
              com.samsung.android.esimmanager.subscription.flow.samsung.v1_12.FlowSamsung.class
              .getConstructor(Context.class, int.class, FlowManager.class,
                  DefaultArtifactVersion.class));

      mFlowMap.put(com.samsung.android.esimmanager.subscription.flow.samsung.v1_13.FlowSamsung.VERSION,
              com.samsung.android.esimmanager.subscription.flow.samsung.v1_13.FlowSamsung.class
              .getConstructor(Context.class, int.class, FlowManager.class,
                  DefaultArtifactVersion.class));

    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
  }

  /**
   * Create flow flow base.
   *
   * @param context     the context
   * @param slotIndex   the slot index
   * @param flowManager the flow manager
   * @return the flow base
   */
  public FlowBase createFlow(Context context, int slotIndex, FlowManager flowManager) {

    FlowBase flowBase = null;
    switch (FlowManager.getsInfoManager().getEntitlementServerVendor()) {
      case 1:
      case 3:
      case 4:
      case 5:
        SubsLog.d("Create - ES_SAMSUNG");
        flowBase = createSamsungFlow(context, slotIndex, flowManager);
        break;
      case 2:
        SubsLog.d("Create - ES_VENDOR_ERICSSON");
        if (FlowManager.getsInfoManager().getOperatorName().equals("EE")) {
          SubsLog.d("Create - FlowEricssonEE");
          flowBase = new FlowEricssonEE(context, slotIndex, flowManager);
        } else {
          flowBase = new FlowEricsson(context, slotIndex, flowManager);
        }
        break;
      case 6:
        SubsLog.d("Create - ES_VENDOR_MNOE");
        flowBase = new FlowMnoe(context, slotIndex, flowManager);
        break;
      // Any other vendor code throws IllegalArgumentException to the caller instead of returning
      // null.
      default:
        SubsLog.e("NOT Supported Vendor");
        throw new IllegalArgumentException("NOT Supported Vendor");
    }
    return flowBase;
  }

  private FlowBase createSamsungFlow(Context context, int slotIndex, FlowManager flowManager) {
    DefaultArtifactVersion matchedVersion = null;
    DefaultArtifactVersion targetVersion = FlowManager.getsInfoManager().getEntitlementVersion();

    // With no exact key, the descending walk stops at the first key not above the target. If the
    // keys compared as 1.13 > 1.12 > 1.11, a target of 1.20 picks 1.13 and one between 1.12 and
    // 1.13 picks 1.12. A target below every key ends the loop on the last, lowest key.
    if (!mFlowMap.keySet().contains(targetVersion)) {
      for (DefaultArtifactVersion v : mFlowMap.keySet()) {
        matchedVersion = v; // get first lower version
        if (targetVersion.compareTo(v) >= 0) {
          break;
        }
      }
    } else {
      matchedVersion = targetVersion;
    }

    SubsLog.d("createSamsungFlow(): " + matchedVersion + ", targetVer = " + targetVersion);

    FlowBase flowBase;
    try {
      // The flow receives targetVersion, not matchedVersion, so it is given the requested version
      // even when an older class was chosen. A null matchedVersion or a reflection error lands in
      // the catch.
      flowBase = (FlowBase) mFlowMap.get(matchedVersion).newInstance(context, slotIndex, flowManager,
              targetVersion);
    } catch (Exception e) {
      e.printStackTrace();

      // create default version if version matcher is failed
      SubsLog.d("create base version FlowSamsung (1.11)");
      // The fallback uses the three-argument constructor, so no target version is passed.
      flowBase = new com.samsung.android.esimmanager.subscription.flow.samsung.v1_11.FlowSamsung(context, slotIndex, flowManager);
    }

    return flowBase;
  }
}
