/*
 * Base result carrier for mediator responses, holding an operation result, a numeric result code
 * and an error code, all changeable through setters.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * Lombok generates a no-argument constructor, which leaves the fields at null, 0 and null. It also
 * generates one taking result, result code and error code in field order, which subclasses call
 * through super.
 */
@NoArgsConstructor
@AllArgsConstructor
public class Response {
	private OperationResult mResult;
	private int mResultCode;

	private EsErrorCode mEsErrorCode;

	public void setEsErrorCode(EsErrorCode mEsErrorCode) {
		this.mEsErrorCode = mEsErrorCode;
	}

	public void setResult(OperationResult mResult) {
		this.mResult = mResult;
	}

	public void setResultCode(int mResultCode) {
		this.mResultCode = mResultCode;
	}

	public OperationResult getResult() {
		return mResult;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public EsErrorCode getEsErrorCode() {
		return mEsErrorCode;
	}
}
