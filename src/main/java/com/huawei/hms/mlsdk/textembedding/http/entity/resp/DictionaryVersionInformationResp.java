/*
 * The service answer whose data holds the dictionary's version, dimension and size, along with the
 * inherited return code and message.
 */
package com.huawei.hms.mlsdk.textembedding.http.entity.resp;

import com.huawei.hms.mlsdk.textembedding.http.entity.Response;

import lombok.Getter;

/**
 * The version of the service's dictionary.
 */
@Getter
public class DictionaryVersionInformationResp extends Response {
    private DictionaryVersionVo data;

    public DictionaryVersionInformationResp() {
    }

    /**
     * Takes the message first, then the code. data stays null.
     */
    public DictionaryVersionInformationResp(String retMsg, String retCode) {
        super(retMsg, retCode);
    }
}
