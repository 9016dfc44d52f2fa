/*
 * Runs the launcher screen, IndexActivity, under Robolectric from the package's launch intent. On
 * a first run, with the coach guide not yet marked shown, the screen is expected to finish at once
 * and start a coach guide. That guide's start button marks it shown and goes back to
 * IndexActivity. home() sets the coach-guide flag first so the home screen stays open, then idles
 * the main looper so posted work runs before clicks. The other tests cover the four home buttons,
 * the event popup's hide box, the stored default page, and the update dialogs, one of which is fed
 * by a local DevServer.
 */
package com.priralio.pluscamera.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priralio.pluscamera.PermissionDialog;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.popup.MainEventPopup;
import com.priralio.pluscamera.story.story.StoryActivity;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.ui.coachguide.CoachGuideActivity;
import com.priralio.pluscamera.ui.coachguide.CoachGuideConstants;
import com.priralio.pluscamera.ui.coachguide.CoachGuideUnsupportMovieDiaryActivity;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;
import com.priralio.pluscamera.ui.settings.SettingListActivity;
import com.priralio.pluscamera.util.PermissionUtils;
import com.priralio.pluscamera.util.PreferenceUtil;

import devserver.DevServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The launcher's home screen and the coach guide it sends a first run to. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndGuideTest {

	/**
	 * The order of the buttons matches the array of screens in homeButtonsOpenTheirScreens, which
	 * pairs them by index.
	 */
	private static final int[] BUTTONS = {R.id.index_camera, R.id.index_moviediary, R.id.index_gallery, R.id.index_setting};

	/**
	 * The activity receives the same intent a launcher start would give it.
	 */
	private static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private static IndexActivity home() {
		PreferenceUtil.setCoachGuideShown(true);
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class, launcher()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunGoesThroughTheCoachGuideToTheHomeScreen() {
		// Only create() is run. The asserts expect the screen to be finishing already, with the
		// guide started.
		Activity index = Robolectric.buildActivity(IndexActivity.class, launcher()).create().get();
		assertTrue(index.isFinishing());
		assertEquals(CoachGuideActivity.class.getName(), started(index));

		CoachGuideActivity guide = Robolectric.buildActivity(CoachGuideActivity.class).setup().visible().get();
		TextView title = guide.findViewById(R.id.coach_guide_title_textview);
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.coach_guide_viewpager);
		// Each page is selected without animation, and the looper is idled, so the title has been
		// updated before it is read.
		for (int page = 0; page < CoachGuideConstants.PAGE_COUNT; page++) {
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(guide.getString(CoachGuideConstants.pageTitles[page]), title.getText().toString());
		}
		guide.findViewById(R.id.coach_guide_start_button).performClick();
		assertTrue(PreferenceUtil.isCoachGuideShown());
		assertTrue(guide.isFinishing());
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());

		// The home screen is built from the exact intent the guide started.
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class, next).setup().visible().get();
		assertFalse(home.isFinishing());
		for (int button : BUTTONS) {
			assertTrue(home.findViewById(button).isShown());
		}
		assertTrue(home.findViewById(R.id.index_main_event_popup).isShown());
	}

	@Test
	public void deviceWithoutMovieDiaryGetsTheShortGuide() {
		// Marking the device as low-RAM is what the test expects to route a first run to the short
		// guide.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
		Activity index = Robolectric.buildActivity(IndexActivity.class, launcher()).create().get();
		assertEquals(CoachGuideUnsupportMovieDiaryActivity.class.getName(), started(index));

		CoachGuideUnsupportMovieDiaryActivity guide = Robolectric.buildActivity(CoachGuideUnsupportMovieDiaryActivity.class).setup().visible().get();
		TextView title = guide.findViewById(R.id.coach_guide_title_textview);
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.coach_guide_viewpager);
		assertEquals(CoachGuideConstants.LOOP_PAGE_COUNT, pager.getAdapter().getCount());
		// The last page, at index LOOP_PAGE_COUNT - 1, is expected to show the sixth title.
		pager.setCurrentItem(CoachGuideConstants.LOOP_PAGE_COUNT - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(guide.getString(R.string.coach_guide_title_06), title.getText().toString());
		guide.findViewById(R.id.coach_guide_start_button).performClick();
		assertEquals(IndexActivity.class.getName(), started(guide));
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		// Every required permission is allowed first, so none of the four screens is expected to
		// finish during setup.
		PermissionDialog.allow(PermissionUtils.getRequiredPermissions(RuntimeEnvironment.getApplication()));
		IndexActivity home = home();
		Class<?>[] screens = {CameraActivity.class, StoryActivity.class, GalleryActivity.class, SettingListActivity.class};
		for (int i = 0; i < BUTTONS.length; i++) {
			home.findViewById(BUTTONS[i]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// asSubclass narrows the class for buildActivity. Each screen is built from the intent
			// the home screen actually sent.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			assertFalse(screens[i].getName(), screen.isFinishing());
		}
	}

	@Test
	public void tickedEventPopupStaysHiddenForTheThirtyDaysItsBoxSays() {
		IndexActivity home = home();
		CheckBox block = home.findViewById(R.id.ckEventBlock);
		assertTrue(block.getText().toString().contains("30 days"));
		block.setChecked(true);
		home.findViewById(R.id.btEventPopupConfirm).performClick();
		assertFalse(home.findViewById(R.id.index_main_event_popup).isShown());
		assertFalse(home.isFinishing());
		// A fresh home() reads the close time stored by the click, so its popup starts out GONE.
		assertEquals(View.GONE, home().findViewById(R.id.index_main_event_popup).getVisibility());
		// 30 * 86400000 ms is 30 days. A close date exactly that old, in yyyy-MM-dd form, is
		// expected to let the popup show again on the next home screen.
		String thirtyDaysAgo = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 30 * 86400000L));
		StoryPreferences.getInstance(home).putString(MainEventPopup.MAIN_POPUP_CLOSE_TIME_KEY, thirtyDaysAgo);
		assertEquals(View.VISIBLE, home().findViewById(R.id.index_main_event_popup).getVisibility());
	}

	@Test
	public void startScreenSettingSendsTheLauncherToTheGallery() {
		// Default page 3 is expected to send the launcher on to the gallery once the popup is
		// confirmed. ACTION_MAIN is used as the name of a boolean extra.
		PreferenceUtil.setDefaultPage(3);
		IndexActivity home = home();
		home.findViewById(R.id.btEventPopupConfirm).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(Intent.ACTION_MAIN, false));
	}

	@Test
	public void requiredUpdateShowsOneDialogAndOnlyItsButtonLeavesTheApp() throws Exception {
		File data = Files.createTempDirectory("versions").toFile();
		// The versions file marks a newer version as required.
		Files.write(new File(data, "versions.properties").toPath(), "U.version=3.6.0\nU.required=Y\n".getBytes());
		// Port 0 lets the server choose a port, so the app is pointed at it through server.url()
		// rather than a fixed address.
		DevServer server = new DevServer(data, new File(data, "uploads")).start(0);
		try {
			// Both settings are made before home() builds the screen, so the version check is
			// expected to reach the local server.
			PreferenceUtil.setServerType(0);
			PreferenceUtil.setDevApiUrl(server.url());
			IndexActivity home = home();
			home.findViewById(R.id.btEventPopupConfirm).performClick();
			// The loop always runs at least 100 rounds, so a second dialog would have time to
			// appear. It then keeps going until a dialog is shown, up to 1000 rounds, each
			// sleeping 10 ms and advancing the looper 100 ms.
			for (int i = 0; i < 1000 && (i < 100 || ShadowDialog.getShownDialogs().isEmpty()); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			assertEquals(1, ShadowDialog.getShownDialogs().size());
			assertFalse(home.isFinishing());
			Dialog major = ShadowDialog.getLatestDialog();
			assertEquals(home.getString(R.string.str_major_update_message), ((TextView) major.findViewById(R.id.dialog_text_one_button_message1_textview)).getText().toString());
			// Only this OK button is expected to open the store intent and finish the home screen.
			major.findViewById(R.id.dialog_text_one_button_ok_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
			assertTrue(home.isFinishing());
		} finally {
			// The server is stopped in finally so that a failed assert does not leave it running.
			server.stop();
		}
	}

	@Test
	public void newerPatchOffersTheUpdateAndSameVersionOffersNothing() {
		IndexActivity home = home();
		// Responses are then passed straight to handleVersionResponse. A matching version shows no
		// dialog, while the higher patch number shows one and leaves the home screen open.
		home.checkRecentAppVersion();
		VersionResponse same = new VersionResponse();
		same.version = "3.5.0";
		home.handleVersionResponse(same);
		assertNull(ShadowDialog.getLatestDialog());

		VersionResponse patch = new VersionResponse();
		patch.version = "3.5.1";
		home.handleVersionResponse(patch);
		Dialog minor = ShadowDialog.getLatestDialog();
		assertNotNull(minor);
		assertTrue(minor.isShowing());
		assertFalse(home.isFinishing());
	}
}
