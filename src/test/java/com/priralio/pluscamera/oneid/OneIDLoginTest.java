package com.priralio.pluscamera.oneid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lg.das.HybridWebView;
import com.lg.das.IntegrationService;
import com.lg.das.stub.DasServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen built on OneIDBaseActivity logs in through the sign-in pages, checks its SSO key with
 * the sign-in server when it comes back to the front, and logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class OneIDLoginTest {
	private final List<String> events = new ArrayList<String>();

	private ActivityController<OneIDBaseActivity> open() {
		ActivityController<OneIDBaseActivity> screen = Robolectric.buildActivity(OneIDBaseActivity.class).create();
		screen.get().setOneIDListener(new OneIDBaseActivity.LoginListener() {
			public void onLoginSuccess() { events.add("success"); }
			public void onLoginFail() { events.add("fail"); }
			public void onLogout() { events.add("logout"); }
		});
		return screen.start().resume();
	}

	private static Intent loginResponse(String rt) {
		return new Intent().putExtra("RESULT", "LOGIN_RESPONSE").putExtra("RT", rt).putExtra("USER_ID", "user@mail.example")
				.putExtra("SSO_KEY", "key-1").putExtra("LOGIN_TYPE", "1");
	}

	private static void waitForTasks() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void loginThroughTheSignInPagesStoresTheKeyAndLogoutClearsIt() {
		OneIDBaseActivity screen = open().get();
		screen.reqDefaultLogin();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(HybridWebView.class.getName(), started.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(started.intent, android.app.Activity.RESULT_OK, loginResponse("00000"));
		assertEquals("success", events.get(0));
		assertTrue(screen.isOneIDLogin());
		assertEquals("user@mail.example", OneIdPreferences.getUserId(screen));

		screen.reqLogout();
		assertEquals("logout", events.get(1));
		assertEquals("", OneIdPreferences.getSsoKey(screen));
	}

	@Test
	public void ssoCheckKeepsAKeyTheServerKnowsAndLogsOutAnUnknownOne() throws Exception {
		DasServerStandIn server = new DasServerStandIn();
		IntegrationService.getInstance().restHttpClientService = server;
		OneIdPreferences.putLoginResponse(RuntimeEnvironment.getApplication(), loginResponse("00000"));
		server.register("user@mail.example", "key-1");
		ActivityController<OneIDBaseActivity> screen = open();
		waitForTasks();
		assertTrue(screen.get().isOneIDLogin());

		server.register("user@mail.example", "key-2");
		screen.pause().resume();
		waitForTasks();
		assertEquals("logout", events.get(events.size() - 1));
		assertEquals("", OneIdPreferences.getSsoKey(screen.get()));
	}
}
