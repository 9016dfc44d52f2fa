package com.priralio.pluscamera.oneid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lg.das.HybridWebView;
import com.lg.das.IntegrationService;
import com.lg.das.stub.DasServerStandIn;
import com.lg.das.stub.SignInServiceActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.ui.splash.IndexActivity;
import com.priralio.pluscamera.ui.upload.UBoxUploadActivity;
import com.priralio.pluscamera.util.PreferenceUtil;

import devserver.DevServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The screens built on OneIDBaseActivity sign in through the device's sign-in service and the
 * sign-in pages (stand-ins), check the kept SSO key with the sign-in server when they come to the
 * front, and log out when it is refused. The cloud upload runs against the app's server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OneIDLoginTest {
	private static DevServer server;
	private final Context app = RuntimeEnvironment.getApplication();
	private UBoxUploadActivity upload;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new DevServer(new File("stubs/devserver/data"), Files.createTempDirectory("uploads").toFile()).start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the upload of one photo over Wi-Fi, as the gallery does, and answers its login question. */
	private ShadowActivity uploadAnsweringTheLoginQuestion(int button) throws Exception {
		PreferenceUtil.setServerType(0);
		PreferenceUtil.setDevApiUrl(server.url());
		PreferenceUtil.setDevOpenApiUrl(server.url());
		File file = new File(app.getFilesDir(), "photo.jpg");
		Files.write(file.toPath(), "photo-bytes".getBytes());
		MediaData photo = new MediaData();
		photo.path = file.getPath();
		photo.size = file.length();
		ArrayList<MediaData> media = new ArrayList<MediaData>();
		media.add(photo);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent intent = new Intent(app, UBoxUploadActivity.class).putParcelableArrayListExtra("intent_extra_media_list", media)
				.putExtra("intent_extra_upload_mode", 19);
		upload = Robolectric.buildActivity(UBoxUploadActivity.class, intent).setup().get();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_dialog_upload_message),
				((TextView) ask.findViewById(R.id.dialog_text_two_button_message1_textview)).getText().toString());
		ask.findViewById(button).performClick();
		assertFalse(ask.isShowing());
		return shadowOf(upload);
	}

	/** Runs the screen the upload started for a result and hands its answer back, as the system does. */
	private static Activity answer(ShadowActivity asker, String pageCall, Object... args) throws Exception {
		Intent asked = asker.getNextStartedActivityForResult().intent;
		// The implicit sign-in service action reaches the device's sign-in service (its stand-in).
		Class<? extends Activity> type = asked.getComponent() == null ? SignInServiceActivity.class : HybridWebView.class;
		Activity screen = Robolectric.buildActivity(type, new Intent(asked)).setup().get();
		if (pageCall != null) {
			// What the sign-in page calls on the app's bridge once the user has signed in.
			Object bridge = shadowOf(webView(screen.getWindow().getDecorView())).getJavascriptInterface("HybridApp");
			ClassParameter[] params = new ClassParameter[args.length];
			for (int i = 0; i < args.length; i++) {
				params[i] = ClassParameter.from(String.class, args[i]);
			}
			ReflectionHelpers.callInstanceMethod(bridge, pageCall, params);
			waitFor(screen::isFinishing);
		}
		asker.receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	@Test
	public void uploadLogsInThroughTheSignInPagesAndThenUploads() throws Exception {
		ShadowActivity asked = uploadAnsweringTheLoginQuestion(R.id.dialog_text_two_button_ok_button);
		// No sign-in account on the device: the ID and password page opens.
		answer(asked, null);
		HybridWebView page = (HybridWebView) answer(asked, "callExistingLogin", "tester", "secret", "1");
		assertEquals("IDPW_LOGIN", page.getIntent().getStringExtra("FUNCTION_NAME"));

		waitFor(upload::isFinishing);
		assertEquals("tester", OneIdPreferences.getUserId(app));
		assertFalse(OneIdPreferences.getSsoKey(app).isEmpty());
		assertEquals(Activity.RESULT_OK, asked.getResultCode());
	}

	@Test
	public void decliningToLogInClosesTheUpload() throws Exception {
		ShadowActivity asked = uploadAnsweringTheLoginQuestion(R.id.dialog_text_two_button_cancel_button);
		assertTrue(upload.isFinishing());
		assertEquals(null, asked.getNextStartedActivity());
	}

	@Test
	public void refusedSignInShowsItsErrorAndClosesTheUpload() throws Exception {
		ShadowActivity asked = uploadAnsweringTheLoginQuestion(R.id.dialog_text_two_button_ok_button);
		answer(asked, null);
		answer(asked, "loginResult", "01001", "Wrong password", "", "1", "tester", "", "", "", "", "", "");
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(app.getString(R.string.oneid_response_system_error_message) + " [01001]", ((TextView) error.findViewById(R.id.dialog_text_one_button_message1_textview)).getText().toString());
		error.findViewById(R.id.dialog_text_one_button_ok_button).performClick();
		assertFalse(error.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(upload.isFinishing());
		assertTrue(OneIdPreferences.getSsoKey(app).isEmpty());
	}

	@Test
	public void homeScreenKeepsAKeyTheServerKnowsAndLogsOutAnUnknownOne() throws Exception {
		DasServerStandIn das = new DasServerStandIn();
		IntegrationService.getInstance().restHttpClientService = das;
		OneIdPreferences.putLoginResponse(app, new Intent().putExtra("RESULT", "LOGIN_RESPONSE").putExtra("RT", "00000")
				.putExtra("USER_ID", "user@mail.example").putExtra("SSO_KEY", "key-1").putExtra("LOGIN_TYPE", "1"));
		das.register("user@mail.example", "key-1");
		PreferenceUtil.setCoachGuideShown(true);
		ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.get().isOneIDLogin());

		das.register("user@mail.example", "key-2");
		home.pause().resume();
		waitFor(() -> !home.get().isOneIDLogin());
		assertEquals("", OneIdPreferences.getUserId(app));
		// The refused key was also deleted on the sign-in server, which now knows no key of the user.
		assertEquals("06001", IntegrationService.getInstance().autoLogin(app, "A09", "user@mail.example", "key-2").get("RT"));
	}
}
