/*
 * Shows no screen of its own: on creation it starts IndexActivity in a new task, clearing any
 * existing task. It then finishes at once, so only the splash activity remains.
 */
package com.priralio.pluscamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.priralio.pluscamera.ui.splash.IndexActivity;

public class SmartBulletPassEmptyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(SmartBulletPassEmptyActivity.this, IndexActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

		finish();
	}
}
