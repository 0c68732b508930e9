package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.experimental.Accessors;

/**
 * CheckServiceStatus Response
 */
@Getter
@Accessors(prefix = "m")
public class CheckServiceStatusResponse extends Response {
  /** Service Check Type */
  private CheckServiceType mType;
  /** Service Check Result */
  private List<CheckServiceData> mCheckServiceData;
  /** webview data */
  private WebViewData mWebViewData;

  /**
   *
   * @param result SDK Operation Result
   * @param resultCode SDK result code
   * @param type Service Check Type
   * @param checkServiceData CheckServiceData
   * @param webViewData webview data
   * @param esErrorCode detailed error code
   */
  @Builder
  public CheckServiceStatusResponse(OperationResult result, int resultCode,
      CheckServiceType type, List<CheckServiceData> checkServiceData, WebViewData webViewData,
      EsErrorCode esErrorCode) {
    // Used by the builder. Lombok strips the m prefix, giving getType, getCheckServiceData and
    // getWebViewData.
    super(result, resultCode, esErrorCode);
    this.mType = type;
    // The list is kept by reference and may be null or empty.
    this.mCheckServiceData = checkServiceData;
    this.mWebViewData = webViewData;
  }

  /**
   *
   * @param type Service Check Type
   * @param checkServiceData CheckServiceData
   * @param webViewData webview data
   */
  public CheckServiceStatusResponse(CheckServiceType type,
      List<CheckServiceData> checkServiceData, WebViewData webViewData) {
    // No explicit super call, so result, resultCode and esErrorCode stay as Response's no-argument
    // constructor leaves them.
    this.mType = type;
    this.mCheckServiceData = checkServiceData;
    this.mWebViewData = webViewData;
  }
}
