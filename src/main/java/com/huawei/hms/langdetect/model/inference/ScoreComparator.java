/*
 * Orders pairs by descending Float key, so the highest score sorts first.
 */
package com.huawei.hms.langdetect.model.inference;

import java.io.Serializable;
import java.util.Comparator;

public class ScoreComparator implements Comparator<Pair<Float, Integer>>, Serializable {

    @Override
    public int compare(Pair<Float, Integer> o1, Pair<Float, Integer> o2) {
        return o2.key.compareTo(o1.key);
    }
}
