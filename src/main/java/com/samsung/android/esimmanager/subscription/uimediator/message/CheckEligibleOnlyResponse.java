package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * CheckEligibleOnly Response
 */
@Getter
@AllArgsConstructor
public class CheckEligibleOnlyResponse extends Response {
  /** webview data */
  private WebViewData webViewData;

  /**
   *
   * @param result SDK Operation Result
   * @param resultCode SDK result code
   * @param webViewData webview data
   * @param esErrorCode detailed error code
   */
  @Builder
  public CheckEligibleOnlyResponse(OperationResult result, int resultCode,
      WebViewData webViewData, EsErrorCode esErrorCode) {
    // Used by the builder. The @AllArgsConstructor variant takes only webViewData and leaves the
    // Response fields to Response's no-argument constructor.
    super(result, resultCode, esErrorCode);
    this.webViewData = webViewData;
  }
}
