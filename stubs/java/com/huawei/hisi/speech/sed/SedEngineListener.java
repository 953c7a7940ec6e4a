package com.huawei.hisi.speech.sed;

/**
 * Stand-in for the sound event engine's listener.
 */
public interface SedEngineListener {
    void onSoundEventDetected(int type);

    void onError(int errorCode);
}
