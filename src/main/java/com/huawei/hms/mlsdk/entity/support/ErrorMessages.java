/*
 * Localised error texts looked up from string resources through AppContextHolder's Context. Every
 * field is resolved during class initialisation, so touching any one of them loads all of them.
 * The texts stay in the language active at that moment for the life of the process.
 */
package com.huawei.hms.mlsdk.entity.support;

import com.huawei.hms.mlsdk.entity.R;

public class ErrorMessages {

    /**
     * Any failure here, such as a missing Context, aborts class initialisation, and the class is
     * then unusable for the rest of the process.
     */
    public static final String internalError = AppContextHolder.getContext().getResources().getString(R.string.INTERNAL);
    public static final String authenticationError = AppContextHolder.getContext().getResources().getString(R.string.AUTHENTICATION);
    public static final String incorrectError = AppContextHolder.getContext().getResources().getString(R.string.INCORRECT);
    public static final String word = AppContextHolder.getContext().getResources().getString(R.string.WORD);
    public static final String segmentation = AppContextHolder.getContext().getResources().getString(R.string.SEGMENTATION);
    public static final String secondWord = AppContextHolder.getContext().getResources().getString(R.string.SECONDWORD);
    public static final String language = AppContextHolder.getContext().getResources().getString(R.string.LANGUAGE);
    public static final String flow = AppContextHolder.getContext().getResources().getString(R.string.FLOW);
    public static final String third = AppContextHolder.getContext().getResources().getString(R.string.THIRD);
    public static final String invoke = AppContextHolder.getContext().getResources().getString(R.string.INVOKE);
    public static final String database = AppContextHolder.getContext().getResources().getString(R.string.DB);
    public static final String file = AppContextHolder.getContext().getResources().getString(R.string.FILE);
    public static final String dictionaries = AppContextHolder.getContext().getResources().getString(R.string.DICTIONARIES);
}
