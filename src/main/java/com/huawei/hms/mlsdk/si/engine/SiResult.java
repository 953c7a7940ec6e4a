/*
 * Carries one result to listeners. fastjson builds it from server messages of msgType text through
 * the no-argument constructor and the setters, which fill message fields such as text, translate,
 * sn and last. The other constructors build results that hold only a state or recognition fields
 * and leave everything else at Java defaults. SiProcessor uses the four-argument constructor for
 * RECOGNIZING partial results and the one-argument constructor for OK_FINISHED.
 */
package com.huawei.hms.mlsdk.si.engine;

public class SiResult {
    private String msgType;
    private boolean last;
    private String translate;
    private String sid;
    private int number;
    private String progressive;
    private String from;
    private int sn;
    private String text;
    private String to;
    private boolean isFluency;
    private String asrSessionId;
    private int pn;
    private int sentenceType;
    private boolean finalTranslate;
    /**
     * recognizing and okFinished are filled by the status-only constructors; SiProcessor builds
     * such results with RECOGNIZING and OK_FINISHED.
     */
    private int recognizing;
    private int okFinished;
    /**
     * Read and written through isB and setB, and set by the four-argument constructor.
     */
    private boolean partial;
    private int identifyType;
    private String mAsrResult;
    private long[] snNum;
    private int sentenceFlag;
    private String[] mAsrResults;
    private String[] mAsrResultsTrans;

    public SiResult() {
    }

    public String getMsgType() {
        return this.msgType;
    }

    public boolean isLast() {
        return this.last;
    }

    public String getTranslate() {
        return this.translate;
    }

    public String getSid() {
        return this.sid;
    }

    public int getNumber() {
        return this.number;
    }

    public String getProgressive() {
        return this.progressive;
    }

    public String getFrom() {
        return this.from;
    }

    public int getSn() {
        return this.sn;
    }

    public String getText() {
        return this.text;
    }

    public String getTo() {
        return this.to;
    }

    public boolean isIsFluency() {
        return this.isFluency;
    }

    public String getAsrSessionId() {
        return asrSessionId;
    }

    public void setAsrSessionId(String asrSessionId) {
        this.asrSessionId = asrSessionId;
    }


    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setProgressive(String progressive) {
        this.progressive = progressive;
    }

    public void setFrom(String from) {
        this.from = from;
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

    public void setIsFluency(boolean isFluency) {
        this.isFluency = isFluency;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }


    public int getSentenceType() {
        return sentenceType;
    }

    public void setSentenceType(int sentenceType) {
        this.sentenceType = sentenceType;
    }

    public boolean isFinalTranslate() {
        return this.finalTranslate;
    }

    public void setFinalTranslate(boolean finalTranslate) {
        this.finalTranslate = finalTranslate;
    }


    /**
     * Sets the fifteen message fields. recognizing, okFinished, partial and the recognition fields
     * keep their defaults.
     */
    public SiResult(String msgType, boolean last, String translate, String sid, int number, String progressive, String from, int sn, String text, String to, boolean isFluency, String asrSessionId, int pn, int sentenceType, boolean finalTranslate) {
        this.msgType = msgType;
        this.last = last;
        this.translate = translate;
        this.sid = sid;
        this.number = number;
        this.progressive = progressive;
        this.from = from;
        this.sn = sn;
        this.text = text;
        this.to = to;
        this.isFluency = isFluency;
        this.asrSessionId = asrSessionId;
        this.pn = pn;
        this.sentenceType = sentenceType;
        this.finalTranslate = finalTranslate;
    }


    public int getRecognizing() {
        return this.recognizing;
    }

    public void setRecognizing(int recognizing) {
        this.recognizing = recognizing;
    }

    public String getmAsrResult() {
        return this.mAsrResult;
    }

    /**
     * Accessors for partial; under JavaBean naming they expose it as a property named b.
     */
    public boolean isB() {
        return this.partial;
    }

    public void setB(boolean b) {
        this.partial = b;
    }

    public void setmAsrResult(String result) {
        this.mAsrResult = result;
    }

    public int getIdentifyType() {
        return this.identifyType;
    }

    protected void setmAsrResults(String[] asrResults) {
        this.mAsrResults = asrResults;
    }

    /**
     * Returns the stored array itself, not a copy, so writes by the caller change this result.
     */
    public String[] getmAsrResults() {
        return this.mAsrResults;
    }

    protected void setmAsrResultsTrans(String[] asrResultsTrans) {
        this.mAsrResultsTrans = asrResultsTrans;
    }

    public String[] getmAsrResultsTrans() {
        return this.mAsrResultsTrans;
    }

    public void setSnNum(long[] snNum) {
        this.snNum = snNum;
    }

    public void setSentenceFlag(int sentenceFlag) {
        this.sentenceFlag = sentenceFlag;
    }

    public long[] getSnNum() {
        return this.snNum;
    }

    public int getSentenceFlag() {
        return this.sentenceFlag;
    }

    public void setOkFinished(int okFinished) {
        this.okFinished = okFinished;
    }

    public int getOkFinished() {
        return this.okFinished;
    }

    public void setIdentifyType(int identifyType) {
        this.identifyType = identifyType;
    }

    /**
     * Stores only recognizing and partial. The two middle arguments are not kept, and every text
     * field stays null.
     */
    public SiResult(int recognizing, Object o, String ss, boolean partial) {
        this.recognizing = recognizing;
        this.partial = partial;
    }

    public SiResult(int identifyType, String asrResult) {
        this.identifyType = identifyType;
        this.mAsrResult = asrResult;
    }

    /**
     * All other fields keep their defaults. The arrays are copied, so later results do not change
     * one that is still waiting to be delivered.
     */
    protected SiResult(int identifyType, long[] snNums, int sentenceFlag, String[] asrResults, String[] asrResultTrans) {
        // A null array argument makes clone throw NullPointerException, so all three arrays must
        // be supplied.
        this.identifyType = identifyType;
        this.snNum = snNums.clone();
        this.sentenceFlag = sentenceFlag;
        this.mAsrResults = asrResults.clone();
        this.mAsrResultsTrans = asrResultTrans.clone();
    }

    /**
     * Status-only result. SiProcessor passes OK_FINISHED here when a session ends with
     * subErrorCode 3015.
     */
    public SiResult(int okFinished) {
        this.okFinished = okFinished;
    }
}
