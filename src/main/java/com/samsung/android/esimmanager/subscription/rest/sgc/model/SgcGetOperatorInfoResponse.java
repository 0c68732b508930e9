/*
 * Models the operator lookup reply. The deserializer from createJsonDeserializer, registered
 * through createGson, parses with a Gson that knows SgcArray, so extendedParam receives its
 * filtered name/value entries. It then calls applyExtendedParams, which writes each pair into the
 * same-named field of this class when that field is still null. Any failure on this path returns
 * null instead of throwing. The nested types hold priority values, optional name/value parameters
 * and network identifiers.
 */
package com.samsung.android.esimmanager.subscription.rest.sgc.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import lombok.ToString;

@ToString
public class SgcGetOperatorInfoResponse {
    @Expose @SerializedName("header") private JsonElement header;
    /**
     * Read from the JSON key entiltmentServer, which differs from the field name.
     */
    @Expose @SerializedName("entiltmentServer") private int entitlementServerVendor;
    @Expose @SerializedName("smdpUrl") private List<String> smdpUrl;
    @Expose @SerializedName("smdpTestUrl") private List<String> smdpTestUrl;
    @Expose @SerializedName("entitlementSupported") private boolean entitlementSupported;
    @Expose @SerializedName("entitlementUrl") private List<String> entitlementUrl;
    @Expose @SerializedName("entitlementLabUrl") private List<String> entitlementLabUrl;
    @Expose @SerializedName("statusCallFork") private int statusCallFork;
    @Expose @SerializedName("statusMsgSync") private int statusMsgSync;
    @Expose @SerializedName("statusLogSync") private int statusLogSync;
    @Expose @SerializedName("statusSSOperation") private int statusSSOperation;
    @Expose @SerializedName("carrierId") private String carrierId;
    @Expose @SerializedName("subscriptionIdPolicy") private String subscriptionIdPolicy;
    @Expose @SerializedName("subscriptionPriority") private SubscriptionPriority subscriptionPriority;
    @Expose @SerializedName("esSenderId") private String esSenderId;
    @Expose @SerializedName("oneNumberSupported") private boolean oneNumberSupported;
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("gmFeature") private JsonElement gmFeature;
    private List<EntitlementAuthentication> entitlementAuthentication;
    private List<EntitlementOptionalParam> entitlementOptionalParam;
    @Expose @SerializedName("id") private int id;
    @Expose @SerializedName("entitlementAuthenticationGenericParam") private boolean entitlementAuthenticationGenericParam;
    private String entitlementVersion;
    private List<SupportedNetworkInfo> supportedNetworkInfo;
    private List<String> issuerIdentifierNumbers;
    private List<String> smdsUrl;
    private String extendedPath;
    /**
     * Parsed by the SgcArray deserializer into filtered name/value entries, then applied to other
     * fields by applyExtendedParams right after parsing.
     */
    private SgcArray extendedParam;
    private String CnbHttpPort;
    private String CnbIPInsert;

    public int getEntitlementServerVendor() {
        return entitlementServerVendor;
    }

    public List<String> getSmdpUrl() {
        return smdpUrl;
    }

    public List<String> getSmdpTestUrl() {
        return smdpTestUrl;
    }

    public boolean isEntitlementSupported() {
        return entitlementSupported;
    }

    public List<String> getEntitlementUrl() {
        return entitlementUrl;
    }

    public void setEntitlementLabUrl(List<String> entitlementLabUrl) {
        this.entitlementLabUrl = entitlementLabUrl;
    }

    public List<String> getEntitlementLabUrl() {
        return entitlementLabUrl;
    }

    public int getStatusCallFork() {
        return statusCallFork;
    }

    public int getStatusMsgSync() {
        return statusMsgSync;
    }

    public int getStatusLogSync() {
        return statusLogSync;
    }

    public int getStatusSSOperation() {
        return statusSSOperation;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public String getSubscriptionIdPolicy() {
        return subscriptionIdPolicy;
    }

    public SubscriptionPriority getSubscriptionPriority() {
        return subscriptionPriority;
    }

    public String getEsSenderId() {
        return esSenderId;
    }

    public boolean isOneNumberSupported() {
        return oneNumberSupported;
    }

    public String getName() {
        return name;
    }

    public List<EntitlementAuthentication> getEntitlementAuthentication() {
        return entitlementAuthentication;
    }

    public List<EntitlementOptionalParam> getEntitlementOptionalParam() {
        return entitlementOptionalParam;
    }

    public int getId() {
        return id;
    }

    public boolean isEntitlementAuthenticationGenericParam() {
        return entitlementAuthenticationGenericParam;
    }

    public String getEntitlementVersion() {
        return entitlementVersion;
    }

    public List<SupportedNetworkInfo> getSupportedNetworkInfo() {
        return supportedNetworkInfo;
    }

    public List<String> getIssuerIdentifierNumbers() {
        return issuerIdentifierNumbers;
    }

    public List<String> getSmdsUrl() {
        return smdsUrl;
    }

    public void setExtendedPath(String extendedPath) {
        this.extendedPath = extendedPath;
    }

    public String getExtendedPath() {
        return extendedPath;
    }

    public SgcArray getExtendedParam() {
        return extendedParam;
    }

    public void setCnbHttpPort(String cnbHttpPort) {
        this.CnbHttpPort = cnbHttpPort;
    }

    public String getCnbHttpPort() {
        return CnbHttpPort;
    }

    public String getCnbIPInsert() {
        return CnbIPInsert;
    }

    // gmFeature may be a JSON object or a plain value; objects are returned as their JSON text.
    public String getGmFeature() {
        // For a value that is not an object, Gson converts the element to a String, so a JSON
        // number 1 yields "1" and a JSON null yields null.
        final String result;
        if (gmFeature == null) {
            result = null;
        } else {
            Gson gson = new Gson();
            if (gmFeature.isJsonObject()) {
                result = gson.toJson(gmFeature);
            } else {
                result = gson.fromJson(gmFeature, String.class);
            }
        }
        return result;
    }

    /**
     * Lets the extendedParam list supply values for fields the main JSON left unset. Each name is
     * looked up as a field declared on the runtime class. An unknown name throws
     * NoSuchFieldException, which is printed, and the name is skipped. Values are parsed as JSON
     * into the field's type: the pair ("CnbHttpPort", "8080") sets CnbHttpPort to "8080" when it
     * was null, while a list field needs JSON array text such as ["a","b"]. A conversion failure
     * is printed and leaves the field unchanged.
     */
    public void applyExtendedParams() {
        if (extendedParam == null) {
            return;
        }

        Map<String, String> extendedParams = extendedParam.asMap();
        for (String key: extendedParams.keySet()) {
            Field field = null;
            try {
                field = getClass().getDeclaredField(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (field != null) {
                field.setAccessible(true);
                try {
                    // Primitive fields such as id or entitlementSupported come back boxed and
                    // never null, so extended params cannot override them; a value already set by
                    // the main JSON is also kept.
                    if (field.get(this) == null) {
                        field.set(this, new Gson().fromJson(extendedParams.get(key), field.getType()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any Gson from this method applies the deserializer below to every SgcGetOperatorInfoResponse
     * it reads, including elements of a list.
     */
    public static Gson createGson() {
        return new GsonBuilder().
            registerTypeAdapter(SgcGetOperatorInfoResponse.class, createJsonDeserializer()).
            create();
    }

    public static JsonDeserializer<SgcGetOperatorInfoResponse> createJsonDeserializer() {
        return new JsonDeserializer<SgcGetOperatorInfoResponse>() {
            @Override
            public SgcGetOperatorInfoResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                SgcGetOperatorInfoResponse result;
                if (json == null) {
                    result = null;
                } else {
                    try {
                        // The Gson from SgcArray is used instead of the context, because it does
                        // not register this deserializer, so parsing does not call back into
                        // itself. It still handles the extendedParam field.
                        result = SgcArray.createGson().
                            fromJson(json, SgcGetOperatorInfoResponse.class);
                        result.applyExtendedParams();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A malformed body, or any exception from applyExtendedParams that
                        // escapes, gives null instead of a JsonParseException.
                        result = null;
                    }
                }
                return result;
            }
        };
    }

    /**
     * Three priority numbers read from the subscriptionPriority object, keyed offline, online and
     * qrCode.
     */
    @ToString
    public static class SubscriptionPriority {
        @Expose @SerializedName("offline") private int offline;
        @Expose @SerializedName("online") private int online;
        @Expose @SerializedName("qrCode") private int qrCode;

        public int getOffline() {
            return offline;
        }

        public int getOnline() {
            return online;
        }

        public int getQrCode() {
            return qrCode;
        }
    }

    /**
     * An index, name and value triple from entitlementOptionalParam, bound by field name. Unlike
     * SgcArray entries, these are not filtered, and a missing index reads as 0.
     */
    @ToString
    public static class EntitlementOptionalParam {
        private int index;
        private String name;
        private String value;

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Network identifiers from supportedNetworkInfo entries, bound by field name, all kept as
     * strings.
     */
    @ToString
    public static class SupportedNetworkInfo {
        private String mcc;
        private String mnc;
        private String gid1;
        private String gid2;
        private String spn;
        private String subset;

        public String getMcc() {
            return mcc;
        }

        public String getMnc() {
            return mnc;
        }

        public String getGid1() {
            return gid1;
        }

        public String getGid2() {
            return gid2;
        }

        public String getSpn() {
            return spn;
        }

        public String getSubset() {
            return subset;
        }
    }
}
