/*
 * Checked exception carrying an error code, a message, an untyped extra object and a throwable.
 */
package com.huawei.hms.mlsdk.si.engine;

public class AsrException extends Exception{

    private int code;

    private Object ext;

    /**
     * Kept in this field instead of being passed to Exception, so getMessage is overridden to
     * return it.
     */
    private String message;

    /**
     * Stored only here and never set as the standard cause, so getCause returns null and stack
     * traces do not show it.
     */
    private Throwable throwable;

    public AsrException(int code, String message, Object ext, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.ext = ext;
        this.throwable = throwable;
    }

    public int getCode() {
        return code;
    }

    public Object getExt() {
        return ext;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
