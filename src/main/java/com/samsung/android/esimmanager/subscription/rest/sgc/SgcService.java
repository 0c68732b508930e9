package com.samsung.android.esimmanager.subscription.rest.sgc;

import com.samsung.android.esimmanager.subscription.rest.MixedConverter;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

/**
 * The operator lookup service: /{version}/{operators}/{mcc}/{mnc} gives the operator's eSIM
 * configuration.
 */
public interface SgcService {
    @MixedConverter.Json
    @GET("{version}/{operators}/{mcc}/{mnc}")
    Call<List<SgcGetOperatorInfoResponse>> SgcGetOperatorInfoRequest(@HeaderMap Map<String, String> headers,
            @Path("version") String version, @Path("operators") String operators,
            @Path("mcc") String mcc, @Path("mnc") String mnc);
}
