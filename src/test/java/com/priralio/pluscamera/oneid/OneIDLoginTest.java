package com.priralio.pluscamera.oneid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lg.das.HybridWebView;
import com.lg.das.IntegrationService;
import com.lg.das.stub.DasServerStandIn;
import com.lg.das.stub.SignInServiceActivity;
import com.priralio.pluscamera.PermissionDialog;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.a.response.SessionResponse;
import com.priralio.pluscamera.request.impl.LoginRequest;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.ui.settings.SettingListActivity;
import com.priralio.pluscamera.ui.settings.menu.SettingItem;
import com.priralio.pluscamera.ui.splash.IndexActivity;
import com.priralio.pluscamera.ui.upload.UBoxUploadActivity;
import com.priralio.pluscamera.util.PreferenceUtil;

import devserver.DevServer;

import org.junit.AfterClass;
import org.junit.Before;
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
import java.io.InputStream;
import java.net.URL;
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

	@Before
	public void pointTheAppAtTheServer() {
		PreferenceUtil.setServerType(0);
		PreferenceUtil.setDevApiUrl(server.url());
		PreferenceUtil.setDevOpenApiUrl(server.url());
		IntegrationService.getInstance().restHttpClientService = new DasServerStandIn();
		PreferenceUtil.setCoachGuideShown(true);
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

	/** Opens the upload of photos over Wi-Fi, as the gallery does, and answers its login question. */
	private ShadowActivity uploadAnsweringTheLoginQuestion(int button, int mode, String... names) throws Exception {
		ArrayList<MediaData> media = new ArrayList<MediaData>();
		for (String name : names) {
			File file = new File(app.getFilesDir(), name);
			Files.write(file.toPath(), "photo-bytes".getBytes());
			MediaData photo = new MediaData();
			photo.path = file.getPath();
			photo.size = file.length();
			media.add(photo);
		}
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent intent = new Intent(app, UBoxUploadActivity.class).putParcelableArrayListExtra("intent_extra_media_list", media)
				.putExtra("intent_extra_upload_mode", mode);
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
		serve(screen);
		if (pageCall != null) {
			// What the sign-in page calls on the app's bridge once the user has signed in.
			Object bridge = shadowOf(webView(screen.getWindow().getDecorView())).getJavascriptInterface("HybridApp");
			ClassParameter[] params = new ClassParameter[args.length];
			for (int i = 0; i < args.length; i++) {
				params[i] = ClassParameter.from(String.class, args[i]);
			}
			ReflectionHelpers.callInstanceMethod(bridge, pageCall, params);
			serve(screen);
			waitFor(screen::isFinishing);
		}
		asker.receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	@Test
	public void uploadLogsInThroughTheSignInPagesAndThenUploads() throws Exception {
		ShadowActivity asked = uploadAnsweringTheLoginQuestion(R.id.dialog_text_two_button_ok_button, 19, "photo.jpg");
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
	public void anAccountCountWithoutACountOpensTheIdAndPasswordPage() throws Exception {
		ShadowActivity asked = uploadAnsweringTheLoginQuestion(R.id.dialog_text_two_button_ok_button, 19, "photo.jpg");
		// The device's sign-in service answers the account count with an error and no COUNT.
		Intent count = asked.getNextStartedActivityForResult().intent;
		asked.receiveResult(count, Activity.RESULT_OK, new Intent().putExtra("RT", "99999"));
		assertEquals("IDPW_LOGIN", asked.getNextStartedActivityForResult().intent.getStringExtra("FUNCTION_NAME"));
	}

	@Test
	public void decliningToLogInClosesTheUpload() throws Exception {
		ShadowActivity asked = uploadAnsweringTheLoginQuestion(R.id.dialog_text_two_button_cancel_button, 19, "photo.jpg");
		assertTrue(upload.isFinishing());
		assertEquals(null, asked.getNextStartedActivity());
	}

	@Test
	public void refusedSignInShowsItsErrorAndClosesTheUpload() throws Exception {
		ShadowActivity asked = uploadAnsweringTheLoginQuestion(R.id.dialog_text_two_button_ok_button, 19, "photo.jpg");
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

	/** The device's sign-in service answers what the screen asked it, as the system hands it back. */
	private static void serve(Activity screen) {
		for (ShadowActivity.IntentForResult asked; (asked = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
			Activity service = Robolectric.buildActivity(SignInServiceActivity.class, new Intent(asked.intent)).setup().get();
			shadowOf(screen).receiveResult(asked.intent, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
		}
	}

	/** What the sign-in page does before it answers: it signs the user in at the server, which issues the key. */
	private static String keyIssuedTo(String userId) throws Exception {
		LoginRequest login = new LoginRequest();
		login.userId = userId;
		login.password = "secret";
		SessionResponse[] session = new SessionResponse[1];
		login.setListener(response -> session[0] = (SessionResponse) response);
		RequestManager.request(login);
		waitFor(() -> session[0] != null);
		return session[0].sessionId;
	}

	/** The launcher's home screen, once its check of the kept sign-in has had time to come back. */
	private ActivityController<IndexActivity> home() throws Exception {
		ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void pageAnswerSignsInForTheUploadAndTheSsoCheckUntilTheKeyIsUnknown() throws Exception {
		ShadowActivity asked = uploadAnsweringTheLoginQuestion(R.id.dialog_text_two_button_ok_button, 0, "p1.jpg", "p2.jpg");
		answer(asked, null);
		String key = keyIssuedTo("tester");
		answer(asked, "loginResult", "00000", "", key, "1", "tester", "", "", "", "", "", "");
		waitFor(upload::isFinishing);
		ArrayList<String> ids = asked.getResultIntent().getStringArrayListExtra("intent_extra_upload_id_list");
		assertEquals(2, ids.size());
		try (InputStream stored = new URL(server.url() + "/files/" + ids.get(1)).openStream()) {
			assertEquals("photo-bytes", new String(stored.readAllBytes()));
		}

		// Back at the home screen the kept key is checked with the sign-in server, which issued it.
		ActivityController<IndexActivity> home = home();
		assertEquals(key, OneIdPreferences.getSsoKey(app));

		OneIdPreferences.putLoginResponse(app, new Intent().putExtra("SSO_KEY", "unknown-key"));
		home.pause().resume();
		waitFor(() -> !home.get().isOneIDLogin());
		assertEquals("", OneIdPreferences.getUserId(app));
	}

	@Test
	public void settingsRowSignsInWithTheDevicesAccountAndSignsOut() throws Exception {
		PermissionDialog.allow(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SettingListActivity settings = Robolectric.buildActivity(SettingListActivity.class).setup().get();
		ShadowActivity asked = shadowOf(settings);
		View row = accountRow(settings);
		row.performClick();
		// No account on the device: the ID and password page; its answer keeps the account on the device.
		answer(asked, null);
		String key = keyIssuedTo("user@mail.example");
		answer(asked, "loginResult", "00000", "", key, "2", "user@mail.example", "", "", "", "", "", "");
		assertEquals(key, OneIdPreferences.getSsoKey(app));

		// Coming to the front, the home screen signs in again with the device's account.
		OneIdPreferences.clear(app);
		OneIdPreferences.putLoginResponse(app, new Intent().putExtra("USER_ID", "user@mail.example").putExtra("LOGIN_TYPE", "2"));
		ActivityController<IndexActivity> home = home();
		serve(home.get());
		assertEquals(key, OneIdPreferences.getSsoKey(app));

		accountRow(settings).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_two_button_ok_button).performClick();
		assertEquals("", OneIdPreferences.getSsoKey(app));
	}

	private static View accountRow(SettingListActivity settings) {
		ListAdapter rows = ((ListView) settings.findViewById(R.id.setting_list)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (((SettingItem) rows.getItem(i)).getActionType() == 203) {
				return rows.getView(i, null, null).findViewById(R.id.setting_item_login_config_layout);
			}
		}
		throw new AssertionError("no account row");
	}
}
