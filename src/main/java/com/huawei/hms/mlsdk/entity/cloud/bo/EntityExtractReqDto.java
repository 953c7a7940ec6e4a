/*
 * Carries the text and language of one entity-extraction request; only the text can be read back
 * through a getter.
 */
package com.huawei.hms.mlsdk.entity.cloud.bo;

public class EntityExtractReqDto {
    private String text;
    private String lang;

    public EntityExtractReqDto(String text,String lang) {
        this.text = text;
        this.lang = lang;
    }

    public String getText() {
        return text;
    }

    public EntityExtractReqDto() {
    }

}
