package com.huawei.hms.common;

/**
 * Stand-in for the maker's precondition checks.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
