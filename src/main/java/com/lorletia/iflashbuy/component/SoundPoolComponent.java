/*
 * Preloads two sound resources into a SoundPool and plays either one once on demand, on the system
 * stream at full volume on both channels. The pool allows one stream at a time. Keys 1 and 2 map
 * to the sound IDs that load returned.
 */
package com.lorletia.iflashbuy.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lorletia.module.flashbuy.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPoolComponent {
    private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM,
            0);
    private Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

    @SuppressLint("UseSparseArrays")
    public SoundPoolComponent(Context context) {
        soundIds.put(1, soundPool.load(context, R.raw.xiao, 1));
        soundIds.put(2, soundPool.load(context, R.raw.wenhou, 1));
    }

    public void playWenhouSound() {
        playSound(2, 0);
    }

    public void playXiaoSound() {
        playSound(1, 0);
    }

    private void playSound(int key, int loop) {
        soundPool.play(soundIds.get(key), 1, 1, 1, loop, 1);
    }
}
