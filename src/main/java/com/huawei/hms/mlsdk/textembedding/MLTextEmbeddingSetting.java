/*
 * Holds the language an analyzer puts into every request and is built through Factory, which
 * starts at LANGUAGE_ZH until setLanguage changes it; settings compare and hash only by language.
 */
package com.huawei.hms.mlsdk.textembedding;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * 分析器创建设置
 *
 */
public final class MLTextEmbeddingSetting {
    public static final String LANGUAGE_EN= "en";
    public static final String LANGUAGE_ZH= "zh";

    public final String language;

    private MLTextEmbeddingSetting(String language){
        this.language = language;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MLTextEmbeddingSetting)) {
            return false;
        } else {
            MLTextEmbeddingSetting other = (MLTextEmbeddingSetting)o;
            // TextUtils.equals treats two null languages as equal, so two settings that both have
            // a null language are equal.
            return TextUtils.equals(other.language,this.language) ;
        }
    }

    public final String getLanguage() {
        return this.language;
    }

    @Override
    public int hashCode() {
        Object[] values = new Object[]{this.language};
        // Hashes the same single field that equals compares, so equal settings get equal hash
        // codes.
        return Arrays.hashCode(values);
    }

    public static final class Factory{
        public String language ;

        public Factory() {
            language = LANGUAGE_ZH;
        }

        public MLTextEmbeddingSetting create() {
            return new MLTextEmbeddingSetting(this.language);
        }

        public MLTextEmbeddingSetting.Factory setLanguage(String language) {
            this.language = language;
            return this;
        }
    }
}
