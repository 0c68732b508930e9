/*
 * Carries an operator-capability answer back through the UI mediator as a Response subclass. It
 * holds support flags, two address lists, the operator name, a gm feature string and an OpenID
 * flag. It can be filled in three ways: field by field through the plain constructor, through the
 * builder (which forwards everything to the constructor that also sets the result, result code and
 * error code), or by translating an SgcGetOperatorInfoResponse from the REST layer. Only the
 * translating constructor derives values: it turns priorities and status codes into booleans and
 * merges URL lists. Instances are read only through getters and compare by value on the fields
 * declared here.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.rest.sgc.model.EntitlementAuthentication;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

import java.util.ArrayList;
import java.util.List;

public class GetOperatorInfoResponse extends Response {
	private boolean mEsSupport;
	private boolean mOnlineSupport;
	private boolean mQrSupport;
	private boolean mOfflineSupport;
	/**
	 * Null when the translating constructor found no addresses, never an empty list from that
	 * path; the other constructors store whatever list they are given.
	 */
	private List<String> mSmdpAddress;
	private boolean mCallforking;
	private List<String> mEsAddress;
	private String mOperatorName;
    private String mGmFeature;
	private boolean mOpenIdSupport;

	/**
	 * Sets only this class's fields. Response is built through its no-argument constructor, so
	 * getResult, getResultCode and getEsErrorCode return null, 0 and null until the inherited
	 * setters are called.
	 */
	public GetOperatorInfoResponse(boolean esSupport, boolean onlineSupport, boolean qrSupport,
								   boolean offlineSupport, List<String> smdpAddress, boolean callforking,
								   List<String> esAddress, String operatorName, boolean openIdSupport,
								   String gmFeature) {
		mEsSupport = esSupport;
		mOnlineSupport = onlineSupport;
		mQrSupport = qrSupport;
		mOfflineSupport = offlineSupport;
		mSmdpAddress = smdpAddress;
		mCallforking = callforking;
		mEsAddress = esAddress;
		mOperatorName = operatorName;
		mOpenIdSupport = openIdSupport;
		mGmFeature = gmFeature;
	}

	/**
	 * Stores both lists by reference exactly as given, with no merging or null-for-empty step, so
	 * an empty list passed here stays empty. The builder's build method uses this constructor.
	 */
	public GetOperatorInfoResponse(OperationResult result, int resultCode, boolean esSupport,
								   boolean onlineSupport, boolean qrSupport, boolean offlineSupport,
								   List<String> smdpAddress, boolean callforking,
								   List<String> esAddress,
								   String operatorName, boolean openIdSupport, String gmFeature,
								   EsErrorCode esErrorCode) {
		super(result, resultCode, esErrorCode);
		mEsSupport = esSupport;
		mOnlineSupport = onlineSupport;
		mQrSupport = qrSupport;
		mOfflineSupport = offlineSupport;
		mSmdpAddress = smdpAddress;
        mCallforking = callforking;
		mEsAddress = esAddress;
		mOperatorName = operatorName;
		mOpenIdSupport = openIdSupport;
        mGmFeature = gmFeature;
	}

	/**
	 * Translates the REST model. operatorInfo and its getSubscriptionPriority() result are
	 * dereferenced without checks, so both must be non-null.
	 */
	public GetOperatorInfoResponse(OperationResult result, int resultCode, SgcGetOperatorInfoResponse operatorInfo,
								   EsErrorCode esErrorCode) {
		super(result, resultCode, esErrorCode);

        mEsSupport = operatorInfo.isEntitlementSupported();
        // A priority counts as support only when it is strictly positive: getOnline() of 2 gives
        // true, and 0 or any negative value gives false. The QR and offline checks below follow
        // the same rule.
        if(operatorInfo.getSubscriptionPriority().getOnline() > 0) {
			mOnlineSupport = true;
		} else {
			mOnlineSupport = false;
		}

        if(operatorInfo.getSubscriptionPriority().getQrCode() > 0) {
			mQrSupport = true;
		} else {
			mQrSupport = false;
		}

        if(operatorInfo.getSubscriptionPriority().getOffline() > 0) {
			mOfflineSupport = true;
		} else {
			mOfflineSupport = false;
		}

		// Entries from getSmdpTestUrl go in first, then those from getSmdpUrl, so ["t"] and ["p"]
		// give ["t", "p"]. Either source may be null and is then skipped.
		mSmdpAddress = new ArrayList<>();

		if (operatorInfo.getSmdpTestUrl() != null) {
			mSmdpAddress.addAll(operatorInfo.getSmdpTestUrl());
		}

		if (operatorInfo.getSmdpUrl() != null) {
			mSmdpAddress.addAll(operatorInfo.getSmdpUrl());
		}

		// When both sources were null or empty, the field becomes null rather than an empty list;
		// equals and hashCode treat null and empty as different.
		if (mSmdpAddress == null || mSmdpAddress.size() == 0) {
			mSmdpAddress = null;
		}

		if (operatorInfo.getStatusCallFork() > 0) {
			mCallforking = true;
		} else {
			mCallforking = false;
		}

		// Built like the smdp list: entries from getEntitlementLabUrl come first, then
		// getEntitlementUrl, and the field ends as null when nothing was added.
		mEsAddress = new ArrayList<>();
		if (operatorInfo.getEntitlementLabUrl() != null ) {
			mEsAddress.addAll(operatorInfo.getEntitlementLabUrl());
		}

		if (operatorInfo.getEntitlementUrl() != null ) {
			mEsAddress.addAll(operatorInfo.getEntitlementUrl());
		}

		if (mEsAddress == null || mEsAddress.size() == 0) {
			mEsAddress = null;
		}

		mOperatorName = operatorInfo.getName();
        mGmFeature = operatorInfo.getGmFeature();
		// Starts false and can only flip to true. The loop sets it when any entry's name is
		// exactly "OpenID Connect" (a case-sensitive match) and isUsed() returns true; it neither
		// stops early nor resets the flag on later entries.
		mOpenIdSupport = false;

		List<EntitlementAuthentication> entitlementAuthList = operatorInfo.getEntitlementAuthentication();
		if (entitlementAuthList != null && entitlementAuthList.size() > 0) {
			for (EntitlementAuthentication entitlementAuth : entitlementAuthList) {
				if (entitlementAuth.getName().equals("OpenID Connect") && entitlementAuth.isUsed()) {
					mOpenIdSupport = true;
				}
			}
		}
	}

	/**
	 * Lets a subclass that overrides this refuse equality with the base type. equals calls it on
	 * the other object, so the check holds in both directions.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof GetOperatorInfoResponse;
	}

	/**
	 * Compares only the fields declared in this class. The result, result code and error code held
	 * in Response take no part, so two responses with different outcomes but the same operator
	 * data are equal. Lists compare with List.equals, so element order matters.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof GetOperatorInfoResponse)) {
			return false;
		}
		GetOperatorInfoResponse other = (GetOperatorInfoResponse) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (isEsSupport() != other.isEsSupport()) {
			return false;
		}
		if (isOnlineSupport() != other.isOnlineSupport()) {
			return false;
		}
		if (isQrSupport() != other.isQrSupport()) {
			return false;
		}
		if (isOfflineSupport() != other.isOfflineSupport()) {
			return false;
		}
		List<String> smdpAddress = getSmdpAddress();
		List<String> otherSmdpAddress = other.getSmdpAddress();
		if (smdpAddress == null ? otherSmdpAddress != null : !smdpAddress.equals(otherSmdpAddress)) {
			return false;
		}
		if (isCallforking() != other.isCallforking()) {
			return false;
		}
		List<String> esAddress = getEsAddress();
		List<String> otherEsAddress = other.getEsAddress();
		if (esAddress == null ? otherEsAddress != null : !esAddress.equals(otherEsAddress)) {
			return false;
		}
		String operatorName = getOperatorName();
		String otherOperatorName = other.getOperatorName();
		if (operatorName == null ? otherOperatorName != null : !operatorName.equals(otherOperatorName)) {
			return false;
		}
		if (isOpenIdSupport() != other.isOpenIdSupport()) {
			return false;
		}
		String gmFeature = getGmFeature();
		String otherGmFeature = other.getGmFeature();
		if (gmFeature == null ? otherGmFeature != null : !gmFeature.equals(otherGmFeature)) {
			return false;
		}
		return true;
	}

	/**
	 * Folds each field into a running value with multiplier 59, using 79 for true, 97 for false
	 * and 43 for null. For example, starting at 1, esSupport true gives 1*59+79 = 138, then
	 * onlineSupport false gives 138*59+97 = 8239. Overflow wraps in int arithmetic. It covers the
	 * same fields as equals, so equal objects get equal hashes.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + (isEsSupport() ? 79 : 97);
		result = result * PRIME + (isOnlineSupport() ? 79 : 97);
		result = result * PRIME + (isQrSupport() ? 79 : 97);
		result = result * PRIME + (isOfflineSupport() ? 79 : 97);
		List<String> smdpAddress = getSmdpAddress();
		result = result * PRIME + (smdpAddress == null ? 43 : smdpAddress.hashCode());
		result = result * PRIME + (isCallforking() ? 79 : 97);
		List<String> esAddress = getEsAddress();
		result = result * PRIME + (esAddress == null ? 43 : esAddress.hashCode());
		String operatorName = getOperatorName();
		result = result * PRIME + (operatorName == null ? 43 : operatorName.hashCode());
		result = result * PRIME + (isOpenIdSupport() ? 79 : 97);
		String gmFeature = getGmFeature();
		result = result * PRIME + (gmFeature == null ? 43 : gmFeature.hashCode());
		return result;
	}

	public boolean isEsSupport() {
		return mEsSupport;
	}

	public boolean isOnlineSupport() {
		return mOnlineSupport;
	}

	public boolean isQrSupport() {
		return mQrSupport;
	}

	public boolean isOfflineSupport() {
		return mOfflineSupport;
	}

	public List<String> getSmdpAddress() {
		return mSmdpAddress;
	}

	public boolean isCallforking() {
		return mCallforking;
	}

	public List<String> getEsAddress() {
		return mEsAddress;
	}

	public String getOperatorName() {
		return mOperatorName;
	}

	public boolean isOpenIdSupport() {
		return mOpenIdSupport;
	}

	public String getGmFeature() {
		return mGmFeature;
	}

	/**
	 * Returns a fresh builder whose unset fields stay at false, 0 or null.
	 */
	public static GetOperatorInfoResponseBuilder builder() {
		return new GetOperatorInfoResponseBuilder();
	}

	/**
	 * Collects values through chained setters and hands them all to the full constructor in build.
	 * Nothing is validated or merged. build can be called repeatedly, and each call makes a new
	 * response that shares the same list references.
	 */
	public static class GetOperatorInfoResponseBuilder {
		private boolean callforking;
		private List<String> esAddress;
		private EsErrorCode esErrorCode;
		private boolean esSupport;
		private String gmFeature;
		private boolean offlineSupport;
		private boolean onlineSupport;
		private boolean openIdSupport;
		private String operatorName;
		private boolean qrSupport;
		private OperationResult result;
		private int resultCode;
		private List<String> smdpAddress;

		GetOperatorInfoResponseBuilder() {
		}

		public GetOperatorInfoResponse build() {
			return new GetOperatorInfoResponse(result, resultCode, esSupport, onlineSupport, qrSupport,
					offlineSupport, smdpAddress, callforking, esAddress, operatorName, openIdSupport, gmFeature,
					esErrorCode);
		}

		public GetOperatorInfoResponseBuilder callforking(boolean callforking) {
			this.callforking = callforking;
			return this;
		}

		public GetOperatorInfoResponseBuilder esAddress(List<String> esAddress) {
			this.esAddress = esAddress;
			return this;
		}

		public GetOperatorInfoResponseBuilder esErrorCode(EsErrorCode esErrorCode) {
			this.esErrorCode = esErrorCode;
			return this;
		}

		public GetOperatorInfoResponseBuilder esSupport(boolean esSupport) {
			this.esSupport = esSupport;
			return this;
		}

		public GetOperatorInfoResponseBuilder gmFeature(String gmFeature) {
			this.gmFeature = gmFeature;
			return this;
		}

		public GetOperatorInfoResponseBuilder offlineSupport(boolean offlineSupport) {
			this.offlineSupport = offlineSupport;
			return this;
		}

		public GetOperatorInfoResponseBuilder onlineSupport(boolean onlineSupport) {
			this.onlineSupport = onlineSupport;
			return this;
		}

		public GetOperatorInfoResponseBuilder openIdSupport(boolean openIdSupport) {
			this.openIdSupport = openIdSupport;
			return this;
		}

		public GetOperatorInfoResponseBuilder operatorName(String operatorName) {
			this.operatorName = operatorName;
			return this;
		}

		public GetOperatorInfoResponseBuilder qrSupport(boolean qrSupport) {
			this.qrSupport = qrSupport;
			return this;
		}

		public GetOperatorInfoResponseBuilder result(OperationResult result) {
			this.result = result;
			return this;
		}

		public GetOperatorInfoResponseBuilder resultCode(int resultCode) {
			this.resultCode = resultCode;
			return this;
		}

		public GetOperatorInfoResponseBuilder smdpAddress(List<String> smdpAddress) {
			this.smdpAddress = smdpAddress;
			return this;
		}

		/**
		 * Shows the pending values before build is called; lists and other objects appear through
		 * their own toString.
		 */
		@Override
		public String toString() {
			return "GetOperatorInfoResponse.GetOperatorInfoResponseBuilder(result=" + result + ", resultCode="
					+ resultCode + ", esSupport=" + esSupport + ", onlineSupport=" + onlineSupport + ", qrSupport="
					+ qrSupport + ", offlineSupport=" + offlineSupport + ", smdpAddress=" + smdpAddress
					+ ", callforking=" + callforking + ", esAddress=" + esAddress + ", operatorName=" + operatorName
					+ ", openIdSupport=" + openIdSupport + ", gmFeature=" + gmFeature + ", esErrorCode="
					+ esErrorCode + ")";
		}
	}
}
