package com.obrara.imageframework.network;

public interface OnNetworkResultListener extends com.obrara.imageframework.c.c {
}
