package com.huawei.hms.ml.common.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Stand-in for the maker's country-code look-up: the country of the context's locale, or
 * "UNKNOWN".
 */
public class CountryCodeBean {
    private final String countryCode;

    public CountryCodeBean(Context context, boolean isCheckVendor) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        countryCode = country.isEmpty() ? "UNKNOWN" : country.toUpperCase(Locale.ROOT);
    }

    public String getCountryCode() {
        return countryCode;
    }
}
