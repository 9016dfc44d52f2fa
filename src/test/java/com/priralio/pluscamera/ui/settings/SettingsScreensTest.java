/*
 * Drives SettingListActivity and the screens it reaches under Robolectric. Before each test,
 * storage permissions are allowed through PermissionDialog and a settings screen is built. row()
 * finds a list entry by its action type, builds that entry's view through the activity's adapter
 * and clicks it. opened() then reads which activity was started. Other tests build the version,
 * open-source, anniversary, web, notice, event and video screens straight from intents that carry
 * the extras those screens read, and check what they show or store.
 */
package com.priralio.pluscamera.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.priralio.pluscamera.PermissionDialog;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.settings.anniversary.AnniversaryDatabase;
import com.priralio.pluscamera.ui.settings.anniversary.SettingAnniversaryActivity;
import com.priralio.pluscamera.ui.settings.anniversary.SettingAnniversaryAddActivity;
import com.priralio.pluscamera.ui.settings.eventlist.EventActivity;
import com.priralio.pluscamera.ui.settings.eventlist.EventListWebViewActivity;
import com.priralio.pluscamera.ui.settings.faq.FaqActivity;
import com.priralio.pluscamera.ui.settings.noticelist.NoticeActivity;
import com.priralio.pluscamera.ui.settings.noticelist.NoticeListWebViewActivity;
import com.priralio.pluscamera.ui.videoview.GuideVideoViewActivity;
import com.priralio.pluscamera.ui.webview.CommonWebViewActivity;
import com.priralio.pluscamera.util.PreferenceUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings list, each of its items, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private SettingListActivity settings;
	private ListView list;

	@Before
	public void openSettings() {
		// Permissions are allowed before setup runs, so the screen is created with storage access
		// already granted.
		PermissionDialog.allow(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		settings = Robolectric.buildActivity(SettingListActivity.class).setup().get();
		list = settings.findViewById(R.id.setting_list);
	}

	/**
	 * Scans settings.items in order and uses the first entry whose action type matches. The view
	 * is built fresh, with no recycled view, and the index serves as both position and id in the
	 * click. If no entry has the type, an AssertionError names it.
	 */
	private View row(int actionType) {
		for (int i = 0; i < settings.items.size(); i++) {
			if (settings.items.get(i).getActionType() == actionType) {
				View row = settings.adapter.getView(i, null, list);
				list.performItemClick(row, i, i);
				return row;
			}
		}
		throw new AssertionError("no row " + actionType);
	}

	private String opened() {
		// Each call takes the next intent off the shadow's queue of started activities, so calls
		// pair with starts. If nothing was started, the call fails on a null intent.
		return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachItemOpensItsScreen() {
		// Action types and expected screens are paired by index. Three of the six rows open
		// CommonWebViewActivity and differ only in the extras they pass.
		int[] rows = {102, 103, 106, 110, 111, 112};
		Class<?>[] screens = {NoticeListWebViewActivity.class, CommonWebViewActivity.class, SettingVersionActivity.class,
				CommonWebViewActivity.class, CommonWebViewActivity.class, SettingOpenSourceGuideActivity.class};
		for (int i = 0; i < rows.length; i++) {
			row(rows[i]);
			assertEquals(screens[i].getName(), opened());
		}
		// The anniversary screen is reached by clicking the layout inside row 109, not the row
		// alone.
		row(109).findViewById(R.id.setting_item_movie_diary_anniversary_layout).performClick();
		assertEquals(SettingAnniversaryActivity.class.getName(), opened());
		settings.findViewById(R.id.setting_title_close_imagebutton).performClick();
		assertTrue(settings.isFinishing());
		// the guide's row shows the name its page opens under
		assertEquals(settings.getString(R.string.str_menu_information), ((TextView) row(103).findViewById(R.id.setting_item_operation_guide_text)).getText().toString());
	}

	@Test
	public void startScreenAndPreviewChoicesAreStored() {
		// Row 101 opens a dialog of start pages. The test expects the camera choice, once
		// confirmed, to be stored as start screen 2.
		row(101);
		Dialog pages = ShadowDialog.getLatestDialog();
		pages.findViewById(R.id.setting_main_page_popup_radiobutton_camera).performClick();
		pages.findViewById(R.id.setting_main_page_popup_done).performClick();
		assertEquals(2, PreferenceUtil.getStartScreen(1));

		boolean before = PreferenceUtil.isPreviewOn();
		// Each click of the toggle flips the stored preview flag, so two clicks return it to its
		// starting value.
		ToggleButton preview = row(301).findViewById(R.id.setting_item_preview_toggle);
		preview.performClick();
		assertNotEquals(before, PreferenceUtil.isPreviewOn());
		// switched back soon after, the second message keeps its own second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		preview.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(before, PreferenceUtil.isPreviewOn());
		assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
	}

	@Test
	public void versionScreenTellsWhetherAnUpdateIsThere() {
		// An intent with no extras yields the no-update layout, and the current version shown is
		// expected to be "3.5.0".
		Intent none = new Intent(settings, SettingVersionActivity.class);
		Activity same = Robolectric.buildActivity(SettingVersionActivity.class, none).setup().get();
		TextView bottom = same.findViewById(R.id.setting_version_bottom_no_update_layout);
		assertEquals(same.getString(R.string.str_setting_bottom_no_update_text), bottom.getText().toString());
		assertEquals("3.5.0", ((TextView) same.findViewById(R.id.setting_version_currentversion_sub_textview)).getText().toString());

		// The update intent copies the plain one and adds the two extras the version screen reads.
		Intent update = new Intent(none).putExtra("intent_extra_need_update", true).putExtra("intent_extra_update_version", "3.6.0");
		Activity newer = Robolectric.buildActivity(SettingVersionActivity.class, update).setup().get();
		assertEquals("3.6.0", ((TextView) newer.findViewById(R.id.setting_version_latestversion_sub_textview)).getText().toString());
		// The update button opens a two-button dialog. Its OK button is expected to start an
		// ACTION_VIEW intent.
		newer.findViewById(R.id.setting_version_update_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_two_button_ok_button).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(newer).getNextStartedActivity().getAction());
	}

	@Test
	public void openSourceGuideShowsTheLicenceText() {
		Activity guide = Robolectric.buildActivity(SettingOpenSourceGuideActivity.class).setup().get();
		String text = ((TextView) guide.findViewById(R.id.setting_opensource_sub_content)).getText().toString();
		assertTrue(text.contains("Apache License"));
	}

	// A pasted name past the limit of 20 is cut to its first 20 characters (NameLengthWatcher).
	@Test
	public void anAddedAnniversaryIsListed() {
		SettingAnniversaryActivity anniversaries = Robolectric.buildActivity(SettingAnniversaryActivity.class).setup().get();
		// Idling lets the main-looper work that the list screen posted during setup run before the
		// add button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		anniversaries.findViewById(R.id.setting_anniversary_add_button).performClick();
		// The add screen is started for a result, so the test later returns that result by hand.
		Intent add = shadowOf(anniversaries).getNextStartedActivityForResult().intent;
		assertEquals(SettingAnniversaryAddActivity.class.getName(), add.getComponent().getClassName());

		// The add screen is built from the intent the list screen sent, so it gets the same
		// extras.
		SettingAnniversaryAddActivity adding = Robolectric.buildActivity(SettingAnniversaryAddActivity.class, add).setup().get();
		((EditText) adding.findViewById(R.id.setting_anniversary_title_edit)).setText("Wedding of Anna and Paul");
		((EditText) adding.findViewById(R.id.setting_anniversary_month_edit)).setText("5");
		((EditText) adding.findViewById(R.id.setting_anniversary_day_edit)).setText("12");
		// a screen told of the change, as the diary's gallery is, reads the new anniversary at once
		AnniversaryDatabase database = AnniversaryDatabase.getInstance(adding);
		// A one-element array lets the lambda record the name it reads.
		String[] told = {null};
		// The grid is indexed by month and day as typed: month 5 and day 12 land in cell [5][12].
		// The name is read inside the callback, so the test sees the data as it stands when the
		// change is reported.
		database.setDataChangedListener(() -> told[0] = database.buildDateGrid()[5][12].getName());
		adding.findViewById(R.id.setting_anniversary_complete_button).performClick();
		// The listener is cleared after the click so that it does not outlive this test.
		database.setDataChangedListener(null);
		// The 24-character title keeps its first 20 characters, so the stored name ends in the
		// space before the cut word.
		assertEquals("Wedding of Anna and ", told[0]);
		assertTrue(adding.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());

		// The result is handed back by hand, and the looper is idled, before the list and its
		// count are read.
		shadowOf(anniversaries).receiveResult(add, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		ListView listed = anniversaries.findViewById(R.id.setting_anniversary_list_view);
		assertEquals(1, listed.getAdapter().getCount());
		View item = listed.getAdapter().getView(0, null, listed);
		assertEquals("Wedding of Anna and ", ((TextView) item.findViewById(R.id.anniversary_list_name)).getText().toString());
		assertEquals("Anniversaries: 1", ((TextView) anniversaries.findViewById(R.id.setting_anniversary_info_text)).getText().toString());
	}

	@Test
	public void webAndVideoScreensShowWhatTheyAreGiven() {
		// The title and URL extras are expected to reach the title bar and the WebView unchanged.
		Intent page = new Intent(settings, CommonWebViewActivity.class).putExtra("intent_extra_title_text", "Terms")
				.putExtra("webview_url", "http://127.0.0.1/terms");
		Activity web = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
		assertEquals("Terms", ((TextView) web.findViewById(R.id.common_webview_title_bar_text)).getText().toString());
		assertEquals("http://127.0.0.1/terms", shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl());

		Activity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
		// The FAQ, event-list and notice-list screens are checked only for having loaded some URL.
		assertTrue(shadowOf((WebView) faq.findViewById(R.id.setting_faq_webview)).getLastLoadedUrl() != null);
		Activity events = Robolectric.buildActivity(EventListWebViewActivity.class).setup().get();
		assertTrue(shadowOf((WebView) events.findViewById(R.id.setting_eventlist_webview_webview)).getLastLoadedUrl() != null);
		Activity notices = Robolectric.buildActivity(NoticeListWebViewActivity.class).setup().get();
		assertTrue(shadowOf((WebView) notices.findViewById(R.id.setting_noticelist_webview_webview)).getLastLoadedUrl() != null);

		Intent notice = new Intent(settings, NoticeActivity.class).putExtra("intent_extra_notice_title", "New filters")
				.putExtra("intent_extra_notice_date", "2015.04.22").putExtra("intent_extra_notice_contents", "Ten new filters");
		Activity one = Robolectric.buildActivity(NoticeActivity.class, notice).setup().get();
		assertEquals("Ten new filters", ((TextView) one.findViewById(R.id.setting_notice_textview_notice_contents)).getText().toString());
		Intent event = new Intent(settings, EventActivity.class).putExtra("intent_extra_event_title", "Spring event");
		Activity spring = Robolectric.buildActivity(EventActivity.class, event).setup().get();
		assertEquals("Spring event", ((TextView) spring.findViewById(R.id.setting_event_textview_event_title)).getText().toString());

		// With a VIDEO_URL extra the player is set to that URI. Built without any intent extras,
		// the screen is already finishing after setup.
		Intent video = new Intent(settings, GuideVideoViewActivity.class).putExtra("VIDEO_URL", "file:///sdcard/guide.mp4");
		Activity player = Robolectric.buildActivity(GuideVideoViewActivity.class, video).setup().get();
		assertEquals("file:///sdcard/guide.mp4", shadowOf((android.widget.VideoView) player.findViewById(R.id.guide_videoview)).getVideoURIString());
		Activity empty = Robolectric.buildActivity(GuideVideoViewActivity.class).setup().get();
		assertTrue(empty.isFinishing());
	}
}
