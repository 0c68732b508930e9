package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.dialog.SAMusicTransferSendFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.ListType;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.List;
import java.util.Locale;

/**
 * Labels, counts and small screen helpers of the music transfer screens.
 */
public class UiUtils {
    private static final String TAG = "UiUtils";

    /**
     * Bytes to whole megabytes.
     */
    public static long convertToMB(long bytes) {
        return bytes / 1024 / 1024;
    }

    /**
     * The label of a default playlist id: -11 favourites, -12 most played, -13 recently played,
     * -14 recently added.
     */
    public static int getListItemTextResId(long id) {
        switch ((int) id) {
            case -11:
                return R.string.favourite_tracks;
            case -12:
                return R.string.most_played;
            case -13:
                return R.string.recently_played;
            case -14:
            default:
                return R.string.recently_added;
        }
    }

    /**
     * The label of a library list. Without the native music player the playlist list shows only
     * the default playlist's tracks.
     */
    public static int getListTypeTextResId(Context context, int listType, boolean hasMusicPlayer) {
        if (listType == ListType.PLAYLIST && !hasMusicPlayer) {
            return getListItemTextResId(AppFeatures.getDefaultPlaylistId());
        }
        return ListUtils.getListTypeTextResId(listType);
    }

    /**
     * Error texts: 1 the transfer failed, 2 the watch is low on space, 3 sending stopped,
     * 4 a playlist of that name is on the watch.
     */
    public static int getErrorTextResId(int errorId) {
        switch (errorId) {
            case 2:
                return R.string.unable_to_transfer_low_memory;
            case 3:
                return R.string.sending_failed;
            case 4:
                return R.string.playlist_check_explanation;
            case 1:
            default:
                return R.string.failed_to_transfer;
        }
    }

    /**
     * Status of a row of the transfer list: 1 waiting, 2 sending, 3 transferred.
     */
    public static int getTransferStatusResId(int status) {
        switch (status) {
            case 2:
                return R.string.music_transfer_sending;
            case 3:
                return R.string.music_transfer_transferred;
            case 1:
            default:
                return R.string.music_transfer_waiting;
        }
    }

    public static boolean hasSendFragment(Activity activity) {
        return activity.getFragmentManager().findFragmentByTag(SAMusicTransferSendFragment.TAG) != null;
    }

    /**
     * Whether this app's screen is the one on top.
     */
    public static boolean isRunningTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * The media store's "<unknown>" shown as the localized word.
     */
    public static String transUnknownString(Context context, String text) {
        if (text == null || MediaStore.UNKNOWN_STRING.equals(text)) {
            return context.getString(R.string.unknown);
        }
        return text;
    }

    /**
     * Plays the track in whatever player handles audio.
     */
    public static void playSoundPlayer(Context context, long audioId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId), "audio/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            iLog.e(TAG, "playSoundPlayer - " + e);
        }
    }

    /**
     * How many music tracks the media store holds; 0 when it can't be read.
     */
    public static int getMusicCount(Context context) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "is_music=1", null, null)) {
            return c == null ? 0 : c.getCount();
        } catch (RuntimeException e) {
            iLog.e(TAG, "getMusicCount - " + e);
            return 0;
        }
    }

    /**
     * Seconds as h:mm:ss, or m:ss under an hour.
     */
    public static String makeTimeString(Context context, long seconds) {
        final long hours = seconds / 3600;
        final long mins = (seconds % 3600) / 60;
        final long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, mins, secs);
        }
        return String.format(Locale.getDefault(), "%d:%02d", mins, secs);
    }
}
