/*
 * Service connection that wraps the bound service's binder in a Messenger and stores it on the
 * activity for sending messages; disconnection is ignored, so the old messenger stays set.
 */
package com.priralio.pluscamera.story.movie;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class MessengerServiceConnection implements ServiceConnection
{
	final MovieEditVideoActivity activity;

	MessengerServiceConnection(MovieEditVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onServiceDisconnected(ComponentName className)
	{
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{

		activity.remoteMessenger = new Messenger(service);

	}
}
