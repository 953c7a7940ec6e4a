/*
 * Joins strings with a delimiter through Android's TextUtils.
 */
package com.huawei.hms.texttospeech.frontend.services.utils;

import android.text.TextUtils;

import java.util.Collection;

public final class StringUtils {
    private StringUtils() {
    }

    public static String join(String delimiter, Collection<String> parts) {
        // Example: ", " and [a, b] give "a, b".
        return TextUtils.join(delimiter, parts);
    }
}
