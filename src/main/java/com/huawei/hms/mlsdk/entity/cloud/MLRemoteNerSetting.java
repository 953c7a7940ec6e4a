/*
 * Holds the source language code for remote entity extraction. Equality and hash code depend on
 * that code alone, which lets MLRemoteNer's cache treat settings with the same code as one key.
 */
package com.huawei.hms.mlsdk.entity.cloud;

import com.huawei.hms.common.internal.Objects;

import lombok.Setter;
import lombok.experimental.Accessors;

public class MLRemoteNerSetting {
    private String sourceLangCode;

    public MLRemoteNerSetting(String sourceLangCode) {
        this.sourceLangCode = sourceLangCode;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof MLRemoteNerSetting)) {
            return false;
        }
        MLRemoteNerSetting another = (MLRemoteNerSetting) object;
        return Objects.equal(this.sourceLangCode, another.getSourceLangCode());
    }

    public String getSourceLangCode() {
        return this.sourceLangCode;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.sourceLangCode);
    }

    /**
     * Lombok generates a setter for the field that returns the factory for chaining. create builds
     * a setting from the current code, which stays null if it was never set.
     */
    @Setter
    @Accessors(chain = true)
    public static class Factory {

        private String sourceLangCode;

        public MLRemoteNerSetting create() {
            return new MLRemoteNerSetting(this.sourceLangCode);
        }
    }
}
