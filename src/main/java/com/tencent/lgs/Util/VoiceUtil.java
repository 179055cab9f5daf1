/*
 * Returns the music stream volume as a fraction of its maximum, for example 5 of 15 gives about
 * 0.33; it needs X5BaseApplication.onCreate to have stored the context first.
 */
package com.tencent.lgs.Util;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.lgs.application.X5BaseApplication;

public class  VoiceUtil {
    //获取媒体声音大小
    public static double getMediaVolume() {
        Context context = X5BaseApplication.getContext();
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        double value = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        double maxvalue = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return value / maxvalue;
    }
}
