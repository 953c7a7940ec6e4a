/*
 * Plain mutable holder for one audio result, with a getter and a setter for each field and no
 * validation, so every field reads as null, false or zero until it is set.
 */
package com.huawei.hms.mlsdk.si.engine;

/**
 * audio result
 */
public class SiAudioResult {

    private String msgType;

    /**
     * Held as a String; this class does no encoding or decoding of it.
     */
    private String audio;

    /**
     * Kept as a String rather than a boolean or a number, and nothing here parses it.
     */
    private String progressive;

    private String translate;

    /**
     * Defaults to false, so a result counts as not last unless setLast(true) is called.
     */
    private boolean last;

    private String text;

    private String from;

    private String to;

    private String sid;

    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0; the
     * same holds for number.
     */
    private int sn;

    private int number;

    public String getAudio() {
        return audio;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgType() {
        return msgType;
    }

    public int getNumber() {
        return number;
    }

    public String getProgressive() {
        return progressive;
    }

    public String getSid() {
        return sid;
    }

    public int getSn() {
        return sn;
    }

    public String getText() {
        return text;
    }

    public String getTo() {
        return to;
    }

    public String getTranslate() {
        return translate;
    }

    public boolean isLast() {
        return last;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setProgressive(String progressive) {
        this.progressive = progressive;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }
}
