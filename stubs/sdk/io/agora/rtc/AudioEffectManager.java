/*
 * Stand-in for Agora's audio effect manager: keeps the playing effects by sound id and the effects
 * volume (nothing is decoded or played here).
 */
package io.agora.rtc;

import java.util.HashMap;
import java.util.Map;

public class AudioEffectManager {
    private final Map<Integer, String> mEffects = new HashMap<>();
    private int mEffectsVolume = 100;

    public synchronized int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        mEffects.put(soundId, filePath);
        return 0;
    }

    public synchronized int stopEffect(int soundId) {
        mEffects.remove(soundId);
        return 0;
    }

    public synchronized int stopAllEffects() {
        mEffects.clear();
        return 0;
    }

    public synchronized int setEffectsVolume(int volume) {
        mEffectsVolume = volume;
        return 0;
    }
}
