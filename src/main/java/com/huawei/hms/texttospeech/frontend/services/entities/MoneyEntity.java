package com.huawei.hms.texttospeech.frontend.services.entities;

import java.util.List;

import lombok.Getter;

/**
 * An amount of money: the currency's unit words (singular, plural, fraction singular, fraction
 * plural), the whole part and the fraction, or null when there is none.
 */
@Getter
public class MoneyEntity {
    private final List<String> unitNames;

    private final long whole;

    private final Integer fraction;

    public MoneyEntity(List<String> unitNames, long whole, Integer fraction) {
        this.unitNames = unitNames;
        this.whole = whole;
        this.fraction = fraction;
    }
}
