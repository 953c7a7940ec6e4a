/*
 * Holds the settings of one speech session in nullable boxed fields. Each getter that has a
 * default writes the default into the field the first time it finds the field unset, so later
 * reads return that stored value. Setters for language, source language, target language and
 * person look the value up in static maps that map each known code to itself, so every value,
 * known or unknown, is stored as given. The Boolean getters and getSilenceDurationThreshold have
 * no default and return null when unset.
 */
package com.huawei.hms.mlsdk.si.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration information for speech recognition.
 */
public class SiEngineConfig {

    // Maximum voice input duration
    public static final int DEFAULT_MAX_AUDIO_DURATION = 60000;

    /**
     * default result type
     */
    public static final String DEFAULT_RESULT_TYPE = "0";

    // Maximum mute duration judged as silence, unit: ms
    public static final int DEFAULT_VAD_START_MUTE_DURATION = 3000;

    // Minimum mute duration judged as end of a sentence, unit: ms
    public static final int DEFAULT_VAD_END_MUTE_DURATION = 700;

    // Count of continuous mute in voice detection
    public static final int DEFAULT_VAD_DETECT_DURATION = 20;

    // Count, continuous mute in detection of start of recording voice
    public static final int DEFAULT_VAD_START_MUTE_DETECT_TIMES = 2;

    public static final String LANGUAGE = "LANGUAGE";

    public static final String FEATURE = "FEATURE";

    public static final String RECOGNIZER_TYPE = "RECOGNIZER_TYPE";

    public static final String PUNCTUATION_ENABLE = "PUNCTUATION_ENABLE";

    // Default language
    public static final String DEFAULT_LANGUAGE = "en";

    // Default function.
    public static final int DEFAULT_FEATURE = 11;

    // Default tone
    public static final String DEFAULT_PERSON = "en-US-st-3";

    /**
     * Returned by getRecognizeDuration while no duration has been set.
     */
    public static final int DEFAULT_RECOGNIZE_DURATION = 200;

    /**
     * A primitive int, so it reads 0 until set.
     */
    private int recognizerType;

    private Boolean enablePunctuation;

    private Boolean enableSilenceDetection;

    private String language;

    private Integer feature;

    private Integer vadDetectDuration;

    private Integer vadStartMuteDuration;

    private Integer vadEndMuteDuration;

    private Integer vadStartMuteDetectTimes;

    private Integer maxAudioDuration;

    private Integer silenceDurationThreshold;

    private String person;

    private Integer recognizeDuration;

    private String scenes;

    private String resultType;

    private String sourceLanguage;

    private String targetLanguage;

    private boolean sentenceTimeOffset;

    private boolean wordTimeOffset;

    /**
     * Both maps are filled once in the static block below, and each key maps to itself.
     */
    private static Map<String, String> lanTranscodeMap = new HashMap<String, String>();
    private static Map<String, String> lanPersoncodeMap = new HashMap<String, String>();

    static {
        lanTranscodeMap.put("zh", "zh");
        lanTranscodeMap.put("en", "en");
        lanPersoncodeMap.put("en-US-st-4", "en-US-st-4");
        lanPersoncodeMap.put("en-US-st-3", "en-US-st-3");
        lanPersoncodeMap.put("zh-Hans-st-4", "zh-Hans-st-4");
        lanPersoncodeMap.put("zh-Hans-st-3", "zh-Hans-st-3");
    }

    public Boolean getEnablePunctuation() {
        return enablePunctuation;
    }

    public void setEnablePunctuation(Boolean enablePunctuation) {
        this.enablePunctuation = enablePunctuation;
    }

    public Boolean getEnableSilenceDetection() {
        return enableSilenceDetection;
    }

    public void setEnableSilenceDetection(Boolean enableSilenceDetection) {
        this.enableSilenceDetection = enableSilenceDetection;
    }

    /**
     * An unset feature becomes 11, a value that SiEngine's feature check accepts.
     */
    public int getFeature() {
        if (feature == null) {
            feature = DEFAULT_FEATURE;
        }
        return feature;
    }

    /**
     * Set feature
     * @param feature feature
     */
    public void setFeature(int feature) {
        this.feature = feature;
    }
    /**
     * Get language
     * @return language, "en" by default
     */
    public String getLanguage() {
        // Covers both a never-set language and a setLanguage(null) call. For example,
        // setLanguage(null) misses the map, stores null, and the next read returns and stores
        // "en".
        if (language == null) {
            language = DEFAULT_LANGUAGE;
        }
        return language;
    }

    /**
     * Set language by comparison
     * @param language
     */
    public void setLanguage(String language) {
        // Known codes are replaced by their map entry and any other value is kept. With the
        // current identity maps, "zh" stays "zh", and "ZH" is also stored unchanged.
        if(lanTranscodeMap.containsKey(language)) {
            this.language = lanTranscodeMap.get(language);
        } else {
            this.language = language;
        }

    }

    public int getVadDetectDuration() {
        if (vadDetectDuration == null) {
            vadDetectDuration = DEFAULT_VAD_DETECT_DURATION;
        }
        return vadDetectDuration;
    }

    public void setVadDetectDuration(int vadDetectDuration) {
        this.vadDetectDuration = vadDetectDuration;
    }

    public int getVadStartMuteDuration() {
        if (vadStartMuteDuration == null) {
            vadStartMuteDuration = DEFAULT_VAD_START_MUTE_DURATION;
        }
        return vadStartMuteDuration;
    }

    public void setVadStartMuteDuration(int vadStartMuteDuration) {
        this.vadStartMuteDuration = vadStartMuteDuration;
    }

    public int getVadEndMuteDuration() {
        if (vadEndMuteDuration == null) {
            vadEndMuteDuration = DEFAULT_VAD_END_MUTE_DURATION;
        }
        return vadEndMuteDuration;
    }

    public void setVadEndMuteDuration(int vadEndMuteDuration) {
        this.vadEndMuteDuration = vadEndMuteDuration;
    }

    public int getVadStartMuteDetectTimes() {
        if (vadStartMuteDetectTimes == null) {
            vadStartMuteDetectTimes = DEFAULT_VAD_START_MUTE_DETECT_TIMES;
        }
        return vadStartMuteDetectTimes;
    }

    public void setVadStartMuteDetectTimes(int vadStartMuteDetectTimes) {
        this.vadStartMuteDetectTimes = vadStartMuteDetectTimes;
    }

    public int getMaxAudioDuration() {
        if (maxAudioDuration == null) {
            maxAudioDuration = DEFAULT_MAX_AUDIO_DURATION;
        }
        return maxAudioDuration;
    }

    public void setMaxAudioDuration(int maxAudioDuration) {
        this.maxAudioDuration = maxAudioDuration;
    }

    /**
     * No default: returns null until set.
     */
    public Integer getSilenceDurationThreshold() {
        return silenceDurationThreshold;
    }

    public void setSilenceDurationThreshold(Integer silenceDurationThreshold) {
        this.silenceDurationThreshold = silenceDurationThreshold;
    }

    public void setPerson(String person) {
        // Same lookup as setLanguage, using the person map. Unknown voices are stored unchanged,
        // and getPerson returns "en-US-st-3" only while the field is null.
        if(lanPersoncodeMap.containsKey(person)) {
            this.person = lanPersoncodeMap.get(person);
        } else {
            this.person = person;
        }
    }

    public String getPerson() {
        if(person == null) {
            person = DEFAULT_PERSON;
        }
        return person;
    }

    /**
     * Set recognize duration
     * @param recognizeDuration recognize duration
     */
    public void setRecognizeDuration(int recognizeDuration) {
        this.recognizeDuration = recognizeDuration;
    }

    public int getRecognizeDuration() {
        if(recognizeDuration == null) {
            recognizeDuration = DEFAULT_RECOGNIZE_DURATION;
        }
        return recognizeDuration;
    }


    public int getRecognizerType() {
        return recognizerType;
    }

    public void setRecognizerType(int recognizerType) {
        this.recognizerType = recognizerType;
    }

    /**
     * Defaults to "0" when unset.
     */
    public String getResultType() {
        if(resultType == null) {
            resultType = DEFAULT_RESULT_TYPE;
        }
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    /**
     * Shares DEFAULT_LANGUAGE with getLanguage and getTargetLanguage, so all three read "en" when
     * unset.
     */
    public String getSourceLanguage() {
        if(sourceLanguage == null) {
            sourceLanguage = DEFAULT_LANGUAGE;
        }
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        if(lanTranscodeMap.containsKey(sourceLanguage)) {
            this.sourceLanguage = lanTranscodeMap.get(sourceLanguage);
        } else {
            this.sourceLanguage = sourceLanguage;
        }
    }

    public String getTargetLanguage() {
        if(targetLanguage == null) {
            targetLanguage = DEFAULT_LANGUAGE;
        }
        return targetLanguage;
    }

    /**
     * Uses the language map, as setLanguage does; null is stored and later read as "en".
     */
    public void setTargetLanguage(String targetLanguage) {
        if(lanTranscodeMap.containsKey(targetLanguage)) {
            this.targetLanguage= lanTranscodeMap.get(targetLanguage);
        } else {
            this.targetLanguage = targetLanguage;
        }
    }

}
