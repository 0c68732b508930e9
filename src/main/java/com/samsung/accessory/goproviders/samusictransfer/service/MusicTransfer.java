/*
 * Declares the operations of the transfer service. These start a manual transfer, either from a
 * track list or with free-space and duplicate checks, and check playlists. They also retry or
 * cancel sends and duplicate checks, report available space, release resources, and expose the
 * transfer manager and its current info.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public interface MusicTransfer {

    void startManualTransfer(
            final List<AppConstants.Track> tracks,
            final ArrayList<AppConstants.SendTrack> preparingSendTracks,
            final boolean isCancel);

    void startManualTransfer(final boolean checkFreeSpace, final boolean checkingDuplicate);

    void setInitializeDuplicate();

    void checkPlaylists(boolean checkFreeSpace);

    void sendAvailableSpaceMessage();

    void retryInitSendFiles();

    void retrySendFiles();

    void cancelDuplicateCheck();

    void cancelSendFiles();

    void release();

    TransferManager.TransferInfo getTransferInfo();

    TransferManager getTransferManager();
}
