package com.huawei.hms.texttospeech.frontend.services.replacers;

import com.huawei.hms.texttospeech.frontend.services.TokenizedText;
import com.huawei.hms.texttospeech.frontend.services.verbalizers.Verbalizer;

/**
 * A step of normalisation that rewrites the text with the help of a verbalizer.
 */
public abstract class AbstractReplacer<TVerbalizer extends Verbalizer> {
    public final TVerbalizer verbalizer;

    public AbstractReplacer(TVerbalizer verbalizer) {
        this.verbalizer = verbalizer;
    }

    public abstract TokenizedText replace(TokenizedText tokenizedText);
}
