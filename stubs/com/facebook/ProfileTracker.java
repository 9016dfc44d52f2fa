/*
 * Stand-in for the sign-in service's profile tracker, under its readable name: the same type as ak.
 */
package com.facebook;

public abstract class ProfileTracker extends ak {
}
