package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.Accessors;

/**
 * ChangeSubscription response
 */
@Getter
@EqualsAndHashCode
@Accessors(prefix = "m")
public class ChangeSubscriptionResponse extends Response {
  /** webview data */
  private WebViewData mWebViewData;
  /** subscription change type */
  private ChangeSubscriptionType mType;

  /**
   *
   * @param result SDK Operation Result
   * @param resultCode SDK result code
   * @param type subscription change type
   * @param webViewData webview data
   * @param esErrorCode detailed error code
   */
  @Builder
  public ChangeSubscriptionResponse(OperationResult result, int resultCode,
      ChangeSubscriptionType type, WebViewData webViewData, EsErrorCode esErrorCode) {
    // Lombok's @EqualsAndHashCode here compares only mWebViewData and mType, not the result, code
    // or error set by this super call.
    super(result, resultCode, esErrorCode);
    this.mWebViewData = webViewData;
    this.mType = type;
  }

  /**
   *
   * @param webViewData webview data
   * @param type subscription change type
   */
  public ChangeSubscriptionResponse(WebViewData webViewData, ChangeSubscriptionType type) {
    // No explicit super call, so result, resultCode and esErrorCode stay as Response's no-argument
    // constructor leaves them.
    this.mWebViewData = webViewData;
    this.mType = type;
  }

}
