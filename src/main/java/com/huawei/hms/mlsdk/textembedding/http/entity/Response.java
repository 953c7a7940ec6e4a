package com.huawei.hms.mlsdk.textembedding.http.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * The service's answer: a return code ("0" for success) and its message.
 */
@Getter
@Setter
public class Response {
    private String retCode;

    private String retMsg;

    public Response() {
    }

    public Response(String retMsg, String retCode) {
        this.retMsg = retMsg;
        this.retCode = retCode;
    }
}
