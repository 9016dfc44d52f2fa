/*
 * Stand-in for the sign-in and sharing service's result callback, under its readable name: the
 * same type as j.
 */
package com.facebook;

public interface FacebookCallback<T> extends j<T> {
}
