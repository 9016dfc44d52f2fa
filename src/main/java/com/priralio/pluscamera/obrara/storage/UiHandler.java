/*
 * Keeps an activity and a Handler bound to the Looper of the thread that constructs it.
 */
package com.priralio.pluscamera.obrara.storage;

import android.app.Activity;
import android.os.Handler;

public class UiHandler 
{
	private final static String logTag = UiHandler.class.getSimpleName();
	
	private Activity activity;
	private Handler handler;
	
	public UiHandler(Activity activity)
	{
		this.activity = activity;
		this.handler = new Handler();
	}	
}
