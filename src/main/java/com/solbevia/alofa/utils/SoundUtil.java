package com.solbevia.alofa.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;

public class SoundUtil {

    private SoundUtil() {
    }

    /**
     * Plays a raw sound once on a new MediaPlayer, which is released when the sound ends.
     */
    public static void play(Context context, @RawRes int sound) {
        MediaPlayer player = MediaPlayer.create(context, sound);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
