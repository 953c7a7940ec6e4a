/*
 * A mutable bean: each setter stores its value as given, with no checks, and each getter returns
 * it. Fields never set stay null, so a start message may leave any of them out.
 */
package com.huawei.hms.mlsdk.si.engine.cloud.vo;

/**
 * The start message of a session: languages, result type and voice.
 */
public class SiConfigRequest {
    private String sourceLanguage;
    private String targetLanguage;
    private String resultType;
    private String person;

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }
}
