package com.priralio.pluscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.popup.MainEventPopup;
import com.priralio.pluscamera.request.impl.VersionCheckRequest;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.story.utils.StoryPreferences;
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

	@Test
	public void appStartBindsTheRequestServiceAndKeepsReleaseSettings() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppMain);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(RequestManager.isServiceAvailable());
		assertNotNull(AppMain.getTracker(RuntimeEnvironment.getApplication()));
		assertEquals(AppConstants.SERVER_TYPE_RELEASE, PreferenceUtil.getServerType());
	}

	@Test
	public void debugSettingsPointTheServersAtThisMachineAndSwitchTheLog() {
		DebugSettingActivity screen = Robolectric.buildActivity(DebugSettingActivity.class).setup().get();
		EditText api = screen.findViewById(R.id.debug_ubox_api_url);
		EditText openApi = screen.findViewById(R.id.debug_ubox_openapi_url);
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

		CheckBox log = screen.findViewById(R.id.show_log);
		boolean before = LogUtil.loggingEnabled;
		log.performClick();
		assertEquals(!before, LogUtil.loggingEnabled);
	}

	@Test
	public void smartBulletinEntryOpensTheIndexScreen() {
		Activity entry = Robolectric.buildActivity(SmartBulletPassEmptyActivity.class).setup().get();
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void mainEventPopupRemembersTheBlockAndTellsItsScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MainEventPopup popup = new MainEventPopup(activity);
		final int[] confirmed = new int[1];
		popup.setListener(new MainEventPopup.OnEventPopupListener() {
			@Override
			public void onConfirmClicked() {
				confirmed[0]++;
			}

			@Override
			public void onLinkClicked() {
			}
		});
		((CheckBox) popup.findViewById(R.id.ckEventBlock)).setChecked(true);
		popup.findViewById(R.id.btEventPopupConfirm).performClick();
		assertEquals(1, confirmed[0]);
		assertTrue(StoryPreferences.getInstance(activity).getBoolean(MainEventPopup.MAIN_POPUP_OPEN_KEY));
	}

	@Test
	public void shareListSendsThePhotoToAnAppThatTakesIt() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
		ResolveInfo notes = new ResolveInfo();
		notes.activityInfo = new ActivityInfo();
		notes.activityInfo.packageName = "com.example.notes";
		notes.activityInfo.name = "com.example.notes.Share";
		notes.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		notes.activityInfo.applicationInfo.packageName = "com.example.notes";
		notes.nonLocalizedLabel = "Notes";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, notes);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String photo = new File(activity.getFilesDir(), "p.jpg").getPath();
		ShareListDialog dialog = new ShareListDialog(activity, android.R.style.Theme_Translucent_NoTitleBar, 12, 1, 1000L, 0, 0L, photo, null);
		dialog.show();
		ViewGroup apps = dialog.findViewById(R.id.share_list_dialog_otherapp_layout);
		assertEquals(1, apps.getChildCount());
		apps.getChildAt(0).performClick();
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("com.example.notes", shared.getPackage());
		assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("p.jpg"));
	}
}
