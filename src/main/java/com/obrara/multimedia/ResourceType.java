/*
 * Enumerates three resource types and holds a shared default JSON name string.
 */
package com.obrara.multimedia;

public enum ResourceType {
    FILE, ANDROID_ASSET, ANDROID_RESOURCE;

    public final static String DEFAULT_JSON_NAME = "resource_type";
}
