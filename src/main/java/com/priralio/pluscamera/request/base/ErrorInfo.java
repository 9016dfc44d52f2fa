/*
 * Plain holder that pairs an error code with a message; the two-argument constructor leaves flag
 * false.
 */
package com.priralio.pluscamera.request.base;

public class ErrorInfo {
	public int code;
	public String message;
	public boolean flag = false;
	
	public ErrorInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	public ErrorInfo(int code, String message, boolean flag) {
		this.code = code;
		this.message = message;
		this.flag = flag;
	}
}
