package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Shared data types and constants of music transfer: the tracks and playlists that go to the watch
 * and the rows of the transfer screen.
 */
public class AppConstants {

    public interface Action {
        /**
         * Marks the classes that show the transfer dialogs.
         */
        interface Dialog {
        }
    }

    public interface DeviceInfo {
        String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
        Uri DEVICE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Device");
    }

    /**
     * A track as the watch sees it: its file name, title, album and size.
     */
    public static class Track {
        public int mSize;
        public String mFilename;
        public String mTitle;
        public long mAlbumId;

        public Track() {
        }
    }

    /**
     * A playlist by id and name, with the tracks that go with it.
     */
    public static class Playlist {
        public String mId;
        public String mName;
        public ArrayList<Track> marTrack;

        public Playlist() {
        }

        public Playlist(long id, String name) {
            mId = String.valueOf(id);
            mName = name;
        }

        public Playlist(String name, ArrayList<Track> tracks) {
            mName = name;
            marTrack = tracks;
        }
    }

    /**
     * A row of the transfer list: title, album and the status text (null while waiting).
     */
    public static class SendTrack {
        public final String mTrackTitle;
        public final Long mAlbumId;
        public final String mTransferStatus;

        public SendTrack(String trackTitle, Long albumId, String transferStatus) {
            mTrackTitle = trackTitle;
            mAlbumId = albumId;
            mTransferStatus = transferStatus;
        }

        @Override
        public String toString() {
            return "SendTrack{" + mTrackTitle + ", " + mAlbumId + ", " + mTransferStatus + "}";
        }
    }
}
