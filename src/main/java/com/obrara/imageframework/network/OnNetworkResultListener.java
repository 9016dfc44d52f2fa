/*
 * Adds no methods; implementers only receive RequestCallback's onNetworkResult.
 */
package com.obrara.imageframework.network;

public interface OnNetworkResultListener extends RequestCallback {
}
