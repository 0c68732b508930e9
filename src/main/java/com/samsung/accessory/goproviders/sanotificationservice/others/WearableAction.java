package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

/**
 * Snapshot of a NotificationCompat.Action with a caller-chosen id. The title is copied to a
 * String, or kept null.
 */
final class WearableAction {

  private final int mId;
  private final int mIcon;
  private final String mTitle;
  private final PendingIntent mActionIntent;
  private final RemoteInput[] mRemoteInputs;

  public WearableAction(int aId, NotificationCompat.Action aAction) {
    mId = aId;
    mIcon = aAction.icon;
    if( aAction.title == null ) {
      mTitle = null;
    } else {
      mTitle = aAction.title.toString();
    }
    mActionIntent = aAction.actionIntent;
    mRemoteInputs = aAction.getRemoteInputs();
  }

  public int getId() {
    return mId;
  }

  /**
   * @return the title
   */
  public String getTitle() {
    return mTitle;
  }

  /**
   * @return the icon
   */
  public int getIcon() {
    return mIcon;
  }

  public RemoteInput[] getRemoteInputs() {
    return mRemoteInputs;
  }

  public boolean hasRemoteInputs() {
    // True for any non-null array, even an empty one.
    return mRemoteInputs != null;
  }

  public WearableActionExecutor getExecutor() {
    // Each call builds a new executor that shares this action's intent and inputs.
    return new WearableActionExecutor(mActionIntent, mRemoteInputs);
  }
}
