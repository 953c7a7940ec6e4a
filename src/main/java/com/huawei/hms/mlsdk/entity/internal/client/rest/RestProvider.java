/*
 * Marker interface implemented by the REST client providers; it declares no methods.
 */
package com.huawei.hms.mlsdk.entity.internal.client.rest;

public interface RestProvider {
}
