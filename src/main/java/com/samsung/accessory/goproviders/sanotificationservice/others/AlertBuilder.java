/*
 * Produces the local vibration and sound for a posted status bar notification. makeAlert reads an
 * alert-mode bitmask through NotiUtil and the current ringer mode, then passes both to
 * makeVibration and makeSound. Each of these checks its own bit and ringer condition
 * independently. The vibration pattern and sound come from the notification when it supplies
 * usable ones, and otherwise from built-in defaults. Playback volume is scaled by the notification
 * stream maximum, which is read once in the constructor.
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.Notification;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

public class AlertBuilder {
	
	private String TAG = "AlertBuilder";
	
    private Context mContext = null;

    private Vibrator mVibrator = null;
    private AudioManager mAudioManager = null;

    /** maximum notification stream volume, used to scale the playback volume */
    private float mMaxVolume = 15;
    
    /**
     * A Vibrator pattern alternates off and on durations, so this one starts at once, vibrates 350
     * ms, pauses 250 ms, then vibrates 350 ms.
     */
    private static final long[] DEFAULT_PATTERN = {0L, 350L, 250L, 350L};
    
    public AlertBuilder(Context context) {
        mContext = context;

        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Replaces the initial 15 with the device's real maximum, which later serves as the
        // divisor when scaling volume in makeSound.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
    }
    
    public void makeAlert(final StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification != null) {
        	int alertMode = NotiUtil.getAlertType(sbn, 0);
        	
        	int audioRingerMode = mAudioManager.getRingerMode();
        	NSLog.d(TAG, "makeAlert: audioRingerMode " + audioRingerMode);
        	
            makeVibration(alertMode, audioRingerMode, notification);
            makeSound(alertMode, audioRingerMode, notification);
        }
    }

    /**
     * Vibrate the notification vibration for various alert types.
     * @param alertMode alert mode, bitset of SOUND, VIBRATE, etc.
     * @param audioRingerMode audio manager ringer mode
     * @param notification which decides the pattern of vibration
     */
    public void makeVibration(final int alertMode, final int audioRingerMode, final Notification notification) {
        // bit 2 of the alert mode enables vibration
        boolean hasValidVibrate = ((alertMode & 2) != 0);
        NSLog.d(TAG, "makeVibration: hasValidVibrate " + hasValidVibrate);

        // Ringer modes above SILENT are VIBRATE and NORMAL, so vibration happens in both of them.
        if (hasValidVibrate && audioRingerMode > AudioManager.RINGER_MODE_SILENT) {
            // A pattern of zero or one element holds no on-period after the initial delay, so the
            // default pattern is used instead.
            boolean hasDefaultvibration = (notification.vibrate == null) || (notification.vibrate.length <= 1);
            NSLog.d(TAG, "makeVibration: hasDefaultvibration " + hasDefaultvibration);
            try {
            	// A repeat index of -1 plays the pattern once; 0 loops it from the start for
            	// insistent notifications until the vibration is cancelled.
            	mVibrator.vibrate(
            			hasDefaultvibration ? DEFAULT_PATTERN : notification.vibrate,
            					((notification.flags & Notification.FLAG_INSISTENT) == 0) ? -1 : 0);
            	NSLog.d(TAG, "makeVibration: did it");
            } catch(Exception e) {
            	NSLog.d(TAG, "makeVibration: catch  : " + e.getMessage());
            }
        }
    }

    /**
     * Play the notification sound for various alert types.
     *
     * @param alertMode alert mode, bitset of SOUND, VIBRATE, etc.
     * @param audioRingerMode audio manager ringer mode
     * @param notification which decides the sound
     */
    public void makeSound(final int alertMode, final int audioRingerMode, final Notification notification) {
        // bit 1 of the alert mode enables sound
        boolean hasValidSound = ((alertMode & 1) != 0);
        NSLog.d(TAG, "makeSound: hasValidSound : " + hasValidSound);

        // Sound plays only in NORMAL mode, so VIBRATE mode gives vibration without sound.
        if (hasValidSound && audioRingerMode == AudioManager.RINGER_MODE_NORMAL) {
            boolean hasDefaultSound = (notification.sound == null);
            NSLog.d(TAG, "makeSound: hasDefaultSound : " + hasDefaultSound);

            final Uri notiSoundUri =
                    hasDefaultSound ? Settings.System.DEFAULT_NOTIFICATION_URI : notification.sound;
            NSLog.d(TAG, "makeSound: notiSoundUri : " + notiSoundUri);

            try {
                MediaPlayer notiSoundPlayer = new MediaPlayer();

                // Int divided by float gives a fractional level; for example, stream volume 6 with
                // a maximum of 15 gives 0.4 on both channels.
                final float volLevel =
                        mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) / mMaxVolume;
                notiSoundPlayer.setVolume(volLevel, volLevel);
                notiSoundPlayer.setDataSource(mContext, notiSoundUri);
                // prepare blocks until the source is ready. A failure here or in setDataSource
                // goes to the catch below, and then no sound plays.
                notiSoundPlayer.prepare();
                notiSoundPlayer.setLooping(false);
                notiSoundPlayer.start();
                NSLog.d(TAG, "makeSound: notiSoundPlayer.start()");

                // Each call creates its own player, which stops and releases itself when playback
                // ends.
                notiSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        NSLog.d(TAG, "makeSound: onCompletion");
                        notiSoundPlayer.stop();
                        notiSoundPlayer.release();
                    }
                });
            } catch(Exception e) {
            	// Any failure is only logged, so the vibration already started is unaffected.
            	NSLog.d(TAG, "makeSound: Exception " + e.getMessage());
            }
        }
    }
    
    @SuppressWarnings("unused")
	private AudioAttributes audioAttributesForNotification(final Notification notification) {
        if (notification.audioAttributes != null
                && !Notification.AUDIO_ATTRIBUTES_DEFAULT.equals(notification.audioAttributes)) {
            return notification.audioAttributes;
        }
        Log.w(TAG,
                String.format("Invalid stream type: %d", notification.audioStreamType));
        return Notification.AUDIO_ATTRIBUTES_DEFAULT;
    }
}
