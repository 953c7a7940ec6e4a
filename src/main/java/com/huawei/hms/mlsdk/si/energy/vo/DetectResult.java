/*
 * Holds one detection outcome, a voice type and an energy value, and both stay mutable through
 * setters after construction.
 */
package com.huawei.hms.mlsdk.si.energy.vo;

/**
 * EnergyDetector Result.
 */
public class DetectResult {

    /**
     * VOICE TYPE silence.
     */
    public static final int VOICE_TYPE_SILENCE = 1;

    /**
     * VOICE TYPE speech.
     */
    public static final int VOICE_TYPE_SPEECH = 2;

    /**
     * Meant to hold one of the two VOICE_TYPE constants, but nothing checks this, so any int
     * passed to the constructor or setter is stored as given.
     */
    private int voiceType;

    private float energy;

    public DetectResult(int voiceType, float energy) {
        this.voiceType = voiceType;
        this.energy = energy;
    }

    public float getEnergy() {
        return energy;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }
}
