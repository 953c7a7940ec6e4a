package com.huawei.hms.mlsdk.common;

import java.util.Objects;

/**
 * Stand-in for the maker's cache key: an app key and a setting, equal when both are equal.
 */
public final class AppSettingHolder<T> {
    private final String appKey;
    private final T setting;

    private AppSettingHolder(String appKey, T setting) {
        this.appKey = appKey;
        this.setting = setting;
    }

    public static <T> AppSettingHolder<T> create(String appKey, T setting) {
        return new AppSettingHolder<>(appKey, setting);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AppSettingHolder)) {
            return false;
        }
        AppSettingHolder<?> that = (AppSettingHolder<?>) other;
        return Objects.equals(appKey, that.appKey) && Objects.equals(setting, that.setting);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appKey, setting);
    }
}
