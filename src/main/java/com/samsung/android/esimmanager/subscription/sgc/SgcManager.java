/*
 * Chooses one operator profile from a JSON list sent with a set-operator-info request and reports
 * the outcome to the flow manager's handler. parseOperatorInfo decodes the list and asks
 * getMatchedOperator to pick an entry using the SIM's IMSI tail and GID1 for the request's slot.
 * It then fills the <MCC>/<MNC> placeholders in the chosen entry's URL lists through
 * replaceMccMnc, and stores the entry in the shared info manager and in preferences. Each outcome
 * is answered by one SET_OPERATOR_INFO_RESPONSE message posted to that handler, so the caller
 * learns the result asynchronously, not from a return value.
 */
package com.samsung.android.esimmanager.subscription.sgc;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.data.FlowManagerEvents;
import com.samsung.android.esimmanager.subscription.rest.sgc.RestSgc;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class SgcManager {

    private RestSgc mRestSgc;
    /**
     * Handler of the FlowManager given to the constructor; every result of parseOperatorInfo is
     * posted here.
     */
    private Handler mFlowManagerHandler;

    public SgcManager(FlowManager flowManager) {
        mRestSgc = new RestSgc(null);
        mFlowManagerHandler = flowManager.getHandler();
    }

    /**
     * Runs synchronously on the calling thread. Its only outputs are the message posted to
     * mFlowManagerHandler and the changes to the info manager and preferences.
     */
    public void parseOperatorInfo(Context context, SetOperatorInfoRequest requestData) {
        String sgcJsonRawData = requestData.getOperatorData();
        SubsLog.s("sgcJsonRawData : " + sgcJsonRawData);

        try {

            Gson gson = SgcGetOperatorInfoResponse.createGson();
            // A TypeToken is needed because the payload is a JSON array, and Gson cannot recover
            // the element type of a generic List from a Class object alone.
            Type listType = new TypeToken<List<SgcGetOperatorInfoResponse>>(){}.getType();
            List<SgcGetOperatorInfoResponse> items= gson.fromJson(sgcJsonRawData, listType);
            SgcGetOperatorInfoResponse operatorInfo = getMatchedOperator(context, items, requestData.getPrimaryMcc(), requestData.getPrimaryMnc(), requestData.getSlotIndex());
            // When nothing matches, any operator info the info manager already holds is cleared
            // before failure code 5001 is posted, so an earlier profile does not stay active.
            if (operatorInfo == null) {
                FlowManager.getsInfoManager().initOperatorInfo();
                mFlowManagerHandler.obtainMessage(FlowManagerEvents.SET_OPERATOR_INFO_RESPONSE, SetOperatorInfoResponse.builder().result(OperationResult.FAIL)
                        .resultCode(5001).build()).sendToTarget();
            } else {
                // The lists are edited in place, so the placeholders are already filled when
                // operatorInfo is stored and sent below.
                replaceMccMnc(requestData, operatorInfo.getSmdpUrl());
                replaceMccMnc(requestData, operatorInfo.getSmdpTestUrl());
                replaceMccMnc(requestData, operatorInfo.getEntitlementUrl());
                replaceMccMnc(requestData, operatorInfo.getEntitlementLabUrl());
                SubsLog.d("matched operatorInfo: " + operatorInfo.getName());
                FlowManager.getsInfoManager().setOperatorInfo(operatorInfo);

                final String esSenderId = operatorInfo.getEsSenderId();
                // A literal text value of "null", in any letter case, counts as no sender id: the
                // id is cleared and the stored preference is left as it was.
                if ("null".equalsIgnoreCase(esSenderId) == true) {
                    SubsLog.d("no EsSenderId");
                    FlowManager.getsInfoManager().setEsSenderId(null);
                } else {
                    FlowManager.getsInfoManager().setEsSenderId(esSenderId);
                    PreferenceHelper.putEsSenderId(esSenderId);
                }

                if (operatorInfo.isEntitlementSupported()) {
                    PreferenceHelper.putEsVendor(operatorInfo.getEntitlementServerVendor());
                } else {
                    // Vendor 0 is written when entitlement is unsupported, so a vendor from an
                    // earlier operator is not kept.
                    PreferenceHelper.putEsVendor(0);
                }

                mFlowManagerHandler.obtainMessage(FlowManagerEvents.SET_OPERATOR_INFO_RESPONSE,
                        new SetOperatorInfoResponse(OperationResult.SUCCESS, 1000, operatorInfo, null)).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in decoding, matching or storing ends here, for example malformed JSON
            // or a missing field that causes a NullPointerException, and failure code 5000 is
            // posted.
            SubsLog.e("JSONException: " + e.getMessage());
            mFlowManagerHandler.obtainMessage(FlowManagerEvents.SET_OPERATOR_INFO_RESPONSE, SetOperatorInfoResponse.builder().result(OperationResult.FAIL)
                    .resultCode(5000).build()).sendToTarget();

        }
    }

    /**
     * Puts the request's primary MCC and MNC in place of every <MCC> and <MNC> token in each
     * non-null URL, and writes each result back through the iterator so the caller's list changes.
     * With MCC 310 and MNC 260, "host/<MCC>-<MNC>" becomes "host/310-260". replaceAll treats its
     * first argument as a regex; these tokens contain no special characters, so they match
     * literally. A null MCC or MNC throws, and parseOperatorInfo reports that as failure 5000.
     */
    private void replaceMccMnc(SetOperatorInfoRequest operatorData, List<String> urlList) {
        if (urlList == null || urlList.isEmpty()) {
            return;
        }

        ListIterator<String> urlIterator = urlList.listIterator();
        String url = null;

        while (urlIterator.hasNext()) {
            url = urlIterator.next();
            if (url != null) {
                urlIterator.set(url.replaceAll("<MCC>", operatorData.getPrimaryMcc())
                    .replaceAll("<MNC>", operatorData.getPrimaryMnc()));
            }
        }
    }

    /**
     * Picks an entry in two tiers. A specific entry, one with a subset and/or a GID1, that
     * prefix-matches the SIM returns its operator at once, so the first such match in list order
     * wins. An entry with neither field is a wildcard and only adds one to its operator's count.
     * If no specific entry matches, the operator with the most wildcard entries is chosen, but the
     * first list entry wins a tie. Returns null for a null or empty list, or when there is neither
     * a specific match nor a wildcard.
     */
    private SgcGetOperatorInfoResponse getMatchedOperator(Context context, List<SgcGetOperatorInfoResponse> operatorInfos, String mcc, String mnc, final int slotId) {
        SubsLog.s("getMatchedOperator(): mcc = " + mcc + ", mnc = " + mnc);
        if (operatorInfos == null || operatorInfos.isEmpty()) {
            SubsLog.e("empty operatorInfos: return null");
            return null;
        }
        final ITelephonyManagerWrapper mTelephonyManager = new TelephonyManagerWrapper(context.getApplicationContext(), slotId);
        SgcGetOperatorInfoResponse defaultOperatorInfo = null;
        ConcurrentMap<SgcGetOperatorInfoResponse, AtomicInteger> candidates = new ConcurrentHashMap<>();
        String imsi = mTelephonyManager.getSubscriberId();
        // Stays null when no IMSI is available; startsWithIgnoreCase then returns false for every
        // non-empty prefix, so no subset entry can match.
        String subset = null;
        if (!TextUtils.isEmpty(imsi)) {
            String mccmnc = mcc + mnc;
            // The first mcc.length()+mnc.length() characters are dropped by length, not compared
            // with the IMSI. MCC "310", MNC "260" and IMSI "310260123456789" give "123456789". An
            // IMSI shorter than that prefix throws, which is reported as failure 5000.
            subset = imsi.substring(mccmnc.length(), imsi.length());
        }
        SubsLog.s("subset: " + subset);
        String gid1 = mTelephonyManager.getGroupIdLevel1();
        SubsLog.s("gid1: " + gid1);
        for (SgcGetOperatorInfoResponse operatorInfo : operatorInfos) {
            List<SgcGetOperatorInfoResponse.SupportedNetworkInfo> supportedNetworks = operatorInfo.getSupportedNetworkInfo();
            for (SgcGetOperatorInfoResponse.SupportedNetworkInfo networkInfo : supportedNetworks) {
                if (TextUtils.isEmpty(networkInfo.getSubset()) && TextUtils.isEmpty(networkInfo.getGid1())) {
                    SubsLog.d("add to candidates(empty gid1): " + operatorInfo.getName());
                    candidates.putIfAbsent(operatorInfo, new AtomicInteger());
                    candidates.get(operatorInfo).incrementAndGet();
                } else if (!TextUtils.isEmpty(networkInfo.getSubset())) {
                    // The test is a case-insensitive prefix match, so an entry subset "12" matches
                    // a device subset "123456789". An entry with both fields must match both; if
                    // its GID1 fails, the scan moves on to the next entry.
                    if (StringUtils.startsWithIgnoreCase(subset, networkInfo.getSubset())) {
                        if (TextUtils.isEmpty(networkInfo.getGid1())) {
                            SubsLog.d("matched subset: " + operatorInfo.getName());
                            return operatorInfo;
                        } else {
                            if (StringUtils.startsWithIgnoreCase(gid1, networkInfo.getGid1())) {
                                SubsLog.d("matched subset and gid1 : " + operatorInfo.getName());
                                return operatorInfo;
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(networkInfo.getGid1())) {
                    if (StringUtils.startsWithIgnoreCase(gid1, networkInfo.getGid1())) {
                        SubsLog.d("matched gid1: " + operatorInfo.getName());
                        return operatorInfo;
                    }
                }
            }
        }

        if (candidates.isEmpty()) {
            SubsLog.d("not found candidate operatorInfo!!");
            return null;
        }

        Set<SgcGetOperatorInfoResponse> candidateKeySet = candidates.keySet();
        Iterator<SgcGetOperatorInfoResponse> it = candidateKeySet.iterator();
        // At least one key exists here. ConcurrentHashMap does not iterate in list order, so among
        // operators tied for the highest count, which one is kept depends on hash order.
        SgcGetOperatorInfoResponse matchedOperatorInfo = it.next();
        while (it.hasNext()) {
            SgcGetOperatorInfoResponse compareOperatorInfo = it.next();
            if (candidates.get(matchedOperatorInfo).get() < candidates.get(compareOperatorInfo).get()) {
                matchedOperatorInfo = compareOperatorInfo;
            }
        }

        // The first list entry is kept unless some candidate has strictly more wildcard entries.
        // With counts A=1, where A is first, and B=1, A is returned; with A=0 or absent and B=1, B
        // is returned.
        defaultOperatorInfo = operatorInfos.get(0);
        int defaultOperatorInfoCount = 0;
        if (candidates.containsKey(defaultOperatorInfo)) {
            defaultOperatorInfoCount = candidates.get(defaultOperatorInfo).get();
        }
        if (defaultOperatorInfoCount < candidates.get(matchedOperatorInfo).get()) {
            return matchedOperatorInfo;
        }
        return defaultOperatorInfo;
    }
}
