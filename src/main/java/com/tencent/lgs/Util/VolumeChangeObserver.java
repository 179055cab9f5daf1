/*
 * Turns the platform's volume-changed broadcast into a callback that carries the music stream's
 * current level. A caller builds it with a context, sets a listener, then calls registerReceiver,
 * and later calls unregisterReceiver on the same object, since the one receiver instance is
 * registered on the stored context. The level is read from AudioManager when the broadcast
 * arrives, not from the broadcast's extras. getMaxMusicVolume gives the top of that level's range.
 */
package com.tencent.lgs.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Listens to the system's volume-changed broadcast and reports the music stream's volume.
 */
public class VolumeChangeObserver {
    private static final String TAG = "VolumeChangeObserver";
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private VolumeChangeListener mVolumeChangeListener;

    /**
     * The listener field is read each time a broadcast arrives, so setting it to null after
     * registering stops the reports without unregistering.
     */
    private final BroadcastReceiver mVolumeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only changes of the music stream are reported.
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC
                    && mVolumeChangeListener != null) {
                int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                LogUtil.d(TAG, "(onReceive) music volume:" + volume);
                // A receiver registered without a handler runs on the main thread, so the listener
                // is called there.
                mVolumeChangeListener.onVolumeChanged(volume);
            }
        }
    };

    public VolumeChangeObserver(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        mVolumeChangeListener = volumeChangeListener;
    }

    public int getMaxMusicVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void registerReceiver() {
        mContext.registerReceiver(mVolumeBroadcastReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void unregisterReceiver() {
        mContext.unregisterReceiver(mVolumeBroadcastReceiver);
    }
}
