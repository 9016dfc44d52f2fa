/*
 * Sets the file.encoding system property to euc-kr before normal application startup.
 */
package com.priralio.pluscamera.obrara;

import android.app.Application;

public class MhuApplication extends Application {
	@Override
	public void onCreate() {
		System.setProperty("file.encoding", "euc-kr");
		super.onCreate();
	}
}
