/*
 * Describes one recognised item: its entity text, its type string, and nested integer lists under
 * mention, all returned as stored, with no copying.
 */
package com.huawei.hms.mlsdk.entity.cloud.bo;

import java.util.List;

public class RemoteNerResultItem {

    private String entity;
    private List<List<Integer>> mention;
    private String type;

    public String getEntity() {
        return entity;
    }

    public List<List<Integer>> getMention() {
        return mention;
    }

    public String getType() {
        return type;
    }
}
