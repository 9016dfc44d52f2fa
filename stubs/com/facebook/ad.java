/*
 * Stand-in (shrunk name) for the sharing service's HTTP methods.
 */
package com.facebook;

public enum ad {
	GET, POST, DELETE
}
