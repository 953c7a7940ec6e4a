/*
 * The constructor stores the message type, status, sequence number and audio as given, and no
 * setter exists. data is the caller's array, not a copy, so changing that array later changes what
 * getData returns.
 */
package com.huawei.hms.mlsdk.si.engine.cloud.vo;

/**
 * One block of streamed audio; fastjson writes the data as Base64.
 */
public class SiDataRequest {
    private final String msgType;
    private final String status;
    private final long sn;
    private final byte[] data;

    public SiDataRequest(String msgType, String status, long sn, byte[] data) {
        this.msgType = msgType;
        this.status = status;
        this.sn = sn;
        this.data = data;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getStatus() {
        return status;
    }

    public long getSn() {
        return sn;
    }

    public byte[] getData() {
        return data;
    }
}
