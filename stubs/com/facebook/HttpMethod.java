/*
 * Stand-in for the sharing service's HTTP methods.
 */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
