/*
 * Child indices of a tree node; -1 on both sides marks a leaf.
 */
package com.huawei.hms.langdetect.model.inference;

public class SearchNode {
    public int left;

    public int right;
}
