/*
 * Robolectric tests that drive the app's start and its core screens with the events a user makes,
 * then check the app-wide state and the Intents that taps launch. home() sets the coach-guide
 * preference, launches IndexActivity with the package's launcher Intent and drains the main
 * looper; three of the four tests begin from it. A launched screen is not run by a tap:
 * getNextStartedActivity() returns the Intent it was started with, and the debug test builds that
 * screen itself from the Intent. Results are read back from PreferenceUtil, UboxConfig and LogUtil
 * statics, so what one step sets is what the next step sees.
 */
package com.priralio.pluscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.obrara.imageframework.collage.TemplateManager;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.request.impl.VersionCheckRequest;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.ui.settings.noticelist.NoticeListWebViewActivity;
import com.priralio.pluscamera.ui.splash.IndexActivity;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.widget.dialog.ShareListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The app's start and the app-core screens, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AppCoreScreensTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The home screen, opened from the launcher after the coach guide was seen. */
	private IndexActivity home() {
		// Set before the activity is built, so the value is already in place when the home screen
		// starts.
		PreferenceUtil.setCoachGuideShown(true);
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		// Runs the tasks posted during setup, such as the event popup's showing, before any view
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void appStartReadiesTheAppAndItsEventPopupCanBeBlocked() {
		IndexActivity home = home();
		assertTrue(app instanceof AppMain);
		assertTrue(RequestManager.isServiceAvailable());
		assertNotNull(AppMain.getTracker(app));
		assertTrue(TemplateManager.getInstance(app).hasTemplates());
		assertEquals(AppConstants.SERVER_TYPE_RELEASE, PreferenceUtil.getServerType());

		View popup = home.findViewById(R.id.index_main_event_popup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		popup.findViewById(R.id.btEventPopupLink).performClick();
		// The tap is checked only through the Intent it started; the web screen itself is never
		// built.
		assertEquals(NoticeListWebViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		((CheckBox) popup.findViewById(R.id.ckEventBlock)).setChecked(true);
		popup.findViewById(R.id.btEventPopupConfirm).performClick();
		assertFalse(popup.getVisibility() == View.VISIBLE);
		// A second, fresh launch keeps the popup hidden, so the blocking checkbox outlasts the
		// screen that set it.
		assertFalse(home().findViewById(R.id.index_main_event_popup).getVisibility() == View.VISIBLE);
	}

	@Test
	public void hiddenDebugSettingsPointTheServersAtThisMachineAndSwitchTheLog() {
		IndexActivity home = home();
		// A volume-up release comes before the tap on the hidden view; together they open the
		// debug screen, as the next assertions check.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		home.findViewById(R.id.index_hidden).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(DebugSettingActivity.class.getName(), opened.getComponent().getClassName());

		DebugSettingActivity screen = Robolectric.buildActivity(DebugSettingActivity.class, opened).setup().get();
		EditText api = screen.findViewById(R.id.debug_ubox_api_url);
		EditText openApi = screen.findViewById(R.id.debug_ubox_openapi_url);
		// On first opening the release server's button is checked and the address fields are
		// locked; choosing the dev server unlocks them.
		assertTrue(((RadioButton) screen.findViewById(R.id.debug_server4)).isChecked());
		assertFalse(api.isEnabled());

		((RadioButton) screen.findViewById(R.id.debug_server1)).performClick();
		assertEquals(AppConstants.SERVER_TYPE_DEV, PreferenceUtil.getServerType());
		assertTrue(api.isEnabled());
		api.setText("http://127.0.0.1:8080");
		openApi.setText("http://127.0.0.1:8081");
		screen.findViewById(R.id.debug_set_ubox).performClick();
		assertEquals("http://127.0.0.1:8080", UboxConfig.getUBoxDefaultServerUrl());
		assertEquals("http://127.0.0.1:8081", UboxConfig.getUBoxServerUrl());
		assertEquals("http://127.0.0.1:8080/vserver.im", new VersionCheckRequest().getUrl());
		// opened again, the screen shows what was set and keeps it
		DebugSettingActivity again = Robolectric.buildActivity(DebugSettingActivity.class, opened).setup().get();
		assertEquals("http://127.0.0.1:8080", ((EditText) again.findViewById(R.id.debug_ubox_api_url)).getText().toString());
		// Building the screen again from the same Intent leaves the stored open-API address as it
		// was.
		assertEquals("http://127.0.0.1:8081", UboxConfig.getUBoxServerUrl());

		// The first screen's checkbox is used; each tap flips the static LogUtil.loggingEnabled
		// flag.
		CheckBox log = screen.findViewById(R.id.show_log);
		assertTrue(log.isChecked());
		log.performClick();
		assertFalse(LogUtil.loggingEnabled);
		log.performClick();
		assertTrue(LogUtil.loggingEnabled);
	}

	@Test
	public void smartBulletinEntryOpensTheIndexScreen() {
		Activity entry = Robolectric.buildActivity(SmartBulletPassEmptyActivity.class).setup().get();
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		// The entry screen hands on to IndexActivity and finishes itself.
		assertTrue(entry.isFinishing());
	}

	@Test
	public void shareListSendsThePhotoToAnAppThatTakesIt() {
		// The device's album app takes photos (DevicePackage). The app's start readies the share
		// limits; a captured photo's share opens the list.
		IndexActivity home = home();
		// Only a path under the app's files directory is passed; the test writes no file there.
		String photo = new File(home.getFilesDir(), "p.jpg").getPath();
		ShareListDialog dialog = new ShareListDialog(home, android.R.style.Theme_Translucent_NoTitleBar, 12, 1, 1000L, 0, 0L, photo, null);
		dialog.show();
		ViewGroup apps = dialog.findViewById(R.id.share_list_dialog_otherapp_layout);
		// Exactly one app on the device takes the photo, so the list shows a single row.
		assertEquals(1, apps.getChildCount());
		apps.getChildAt(0).performClick();
		Intent shared = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals(DevicePackage.ALBUM, shared.getPackage());
		// The stream extra is matched by its file name only, since its form is left to the dialog.
		assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("p.jpg"));
	}
}
