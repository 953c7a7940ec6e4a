/*
 * Mutable key/value pair; the decoder uses Float scores and Integer labels.
 */
package com.huawei.hms.langdetect.model.inference;

/**
 * 序偶
 */
public class Pair<K,V>{
    public K key;

    public V value;

    public Pair(K key,V value){
        this.key=key;
        this.value=value;
    }
}
