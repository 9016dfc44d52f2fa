/*
 * Drives the app's own screens and request classes under Robolectric against one DevServer, and
 * checks that each server job ends in the state a user would see: the update check, the notice and
 * event lists, photo upload and sharing, and the sticker and theme downloads. The server starts
 * once for the class and stops after the last test. Before each test the debug settings screen is
 * filled in so that both API addresses point at it. Every test starts some work and then polls
 * through waitFor, which alternates short real sleeps with advancing the main looper, so that
 * replies from other threads reach the screens. The upload tests sign in through send and then
 * upload; folder and list walk the server's folder tree through the same request path.
 */
package devserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priralio.pluscamera.DebugSettingActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.a.response.FileListResponse;
import com.priralio.pluscamera.a.response.SessionResponse;
import com.priralio.pluscamera.oneid.OneIdPreferences;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.impl.FileListRequest;
import com.priralio.pluscamera.request.impl.LoginRequest;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.story.edit.StickerMarketActivity;
import com.priralio.pluscamera.story.edit.sticker.market.StickerItem;
import com.priralio.pluscamera.story.edit.sticker.market.StickerManager;
import com.priralio.pluscamera.story.theme.ThemeDownloadActivity;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.ui.settings.eventlist.EventListActivity;
import com.priralio.pluscamera.ui.settings.noticelist.NoticeListActivity;
import com.priralio.pluscamera.ui.splash.IndexActivity;
import com.priralio.pluscamera.ui.upload.UBoxUploadActivity;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * The app's server jobs against the stand-in, which the debug server settings, the market setting
 * and the hosts file (jdk.net.hosts.file, for the theme host) point at.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * One instance is shared by every test. Its upload folder is created once, so files uploaded
	 * in one test stay on it for the tests that run after it.
	 */
	private static DevServer server;
	private Context app;

	@BeforeClass
	public static void startServer() throws Exception {
		// The data folder path is relative to the working directory the tests run in. Uploads go
		// to a fresh temporary directory.
		server = new DevServer(new File("stubs/devserver/data"), Files.createTempDirectory("uploads").toFile()).start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointTheAppAtTheServer() {
		app = RuntimeEnvironment.getApplication();
		// The address is set through the debug settings screen itself, as a user would set it. The
		// set button is pressed last, after both fields hold server.url().
		DebugSettingActivity settings = Robolectric.buildActivity(DebugSettingActivity.class).setup().get();
		((RadioButton) settings.findViewById(R.id.debug_server1)).performClick();
		((EditText) settings.findViewById(R.id.debug_ubox_api_url)).setText(server.url());
		((EditText) settings.findViewById(R.id.debug_ubox_openapi_url)).setText(server.url());
		settings.findViewById(R.id.debug_set_ubox).performClick();
		PreferenceUtil.setCoachGuideShown(true);
	}

	@Test
	public void startShowsTheUpdateDialogForANewerVersion() throws Exception {
		// Building with the package's launch intent gives IndexActivity the same intent as a start
		// from the launcher.
		Robolectric.buildActivity(IndexActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		// The dialog appears only after work the screen starts has finished, so the test polls for
		// a showing TwoButtonDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwoButtonDialog && ShadowDialog.getLatestDialog().isShowing());
		// The whole view tree of the dialog is searched, so the check holds wherever the message
		// view sits in the layout.
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.update_dialog_message)));
	}

	@Test
	public void noticeListShowsTheServersNotices() throws Exception {
		NoticeListActivity screen = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		ListAdapter list = waitForList(screen, R.id.setting_noticelist_listview);
		// Rows 0 and 2 are the first and last of the three notices, so this also checks the order
		// the screen lists them in.
		assertEquals(3, list.getCount());
		assertEquals("Cloud upload now keeps folders by date", row(list, 0, R.id.noticelist_row_textview_title));
		assertEquals("Welcome to the camera app", row(list, 2, R.id.noticelist_row_textview_title));
	}

	@Test
	public void eventListShowsTheServersBanners() throws Exception {
		EventListActivity screen = Robolectric.buildActivity(EventListActivity.class).setup().get();
		ListAdapter list = waitForList(screen, R.id.setting_eventlist_listview);
		assertEquals(1, list.getCount());
		assertEquals("Spring photo contest", row(list, 0, R.id.eventlist_row_textview_title));
	}

	@Test
	public void uploadedPhotoIsListedAndServedBack() throws Exception {
		// Mode 19 is passed with no share package. The finished screen must report RESULT_OK.
		Activity upload = upload(19, null);
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

		// The tree is walked from the top level (null parent) down through PHOTO and UplusCamera.
		// The last folder is named by the test machine's current date as eight digits (year,
		// month, day), followed by _1.
		FileListResponse.FolderEntry photo = folder(null, "PHOTO");
		FileListResponse.FolderEntry camera = folder(photo.id, "UplusCamera");
		FileListResponse.FolderEntry day = folder(camera.id, new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_1");
		FileListResponse files = list(day.id);
		assertEquals("1", files.fileCount);
		String json = files.getMessage();
		// This takes the first text starting with http in the raw JSON, up to the next double
		// quote. In a reply holding "url":"http…jpg" it yields the address without its quotes.
		// Because the folder holds one file, that address belongs to the uploaded photo.
		String url = json.substring(json.indexOf("http"), json.indexOf('"', json.indexOf("http")));
		assertTrue(json.contains("\"photo.jpg\""));
		// The served body must equal the 11 bytes that upload wrote.
		assertEquals("photo-bytes", read(url));
	}

	@Test
	public void uploadForSharingHandsOnALinkToTheFiles() throws Exception {
		Activity upload = upload(15, "com.example.notes");
		// With a share package, the screen's next started activity must be an ACTION_SEND whose
		// text is a link under the server's /s/ path. Reading that link must give a page that
		// names photo.jpg.
		Intent sent = shadowOf(upload).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		String link = sent.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(link.startsWith(server.url() + "/s/"));
		assertTrue(read(link).contains("photo.jpg"));
	}

	@Test
	public void marketStickerDownloadsAndInstalls() throws Exception {
		StickerMarketActivity market = Robolectric.buildActivity(StickerMarketActivity.class).setup().get();
		android.widget.ExpandableListView view = market.findViewById(R.id.sticker_market_list);
		// Two groups means the server's market list has reached the adapter.
		waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 2);
		// A fresh row is built from the adapter with no view to reuse, so it reflects the
		// adapter's state at this moment.
		View row = view.getExpandableListAdapter().getGroupView(0, false, null, view);
		assertEquals("Party", ((TextView) row.findViewById(R.id.StickerName)).getText().toString());
		row.findViewById(R.id.DownloadButton).performClick();
		StickerManager manager = StickerManager.getInstance(app);
		waitFor(() -> !manager.getDownloadedPackages().isEmpty());
		StickerItem installed = manager.getDownloadedPackages().get(0);
		assertEquals("1001", installed.stickerId);
		assertTrue(installed.isDownloaded(app));
		// The row is built again after the install, because the earlier view was made before it.
		row = view.getExpandableListAdapter().getGroupView(0, false, null, view);
		assertEquals(View.VISIBLE, row.findViewById(R.id.InstalledButton).getVisibility());
	}

	@Test
	public void themeDownloadsAndInstalls() throws Exception {
		Intent intent = new Intent(app, ThemeDownloadActivity.class).putExtra(ThemeDownloadActivity.EXTRA_THEME_NAME, "Baby");
		Activity screen = Robolectric.buildActivity(ThemeDownloadActivity.class, intent).setup().get();
		// The screen finishes itself once the download is done, so finishing is the signal to
		// check the result and the installed files.
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(ThemeManager.getInstance(app).isDownloadedTheme("Baby"));
		assertTrue(new File(ThemeManager.getInstance(app).getThemeDir("Baby"), "scenario.json").isFile());
	}

	/** Signs in as the app's login does, then uploads one photo over Wi-Fi from UBoxUploadActivity in that mode. */
	private Activity upload(int mode, String sharePackage) throws Exception {
		LoginRequest login = new LoginRequest();
		login.userId = "tester";
		login.password = "secret";
		// The sign-in uses the same send path as the listing requests. Its session id and user id
		// are stored before the upload screen is built.
		SessionResponse session = (SessionResponse) send(login);
		OneIdPreferences.putOldLoginResponse(app, session.sessionId, login.userId, "1");

		// The file holds the 11 ASCII bytes of "photo-bytes". The tests later read them back from
		// the server.
		File file = new File(app.getFilesDir(), "photo.jpg");
		Files.write(file.toPath(), "photo-bytes".getBytes(StandardCharsets.UTF_8));
		MediaData photo = new MediaData();
		photo.id = 1;
		photo.path = file.getPath();
		photo.size = file.length();
		ArrayList<MediaData> media = new ArrayList<MediaData>();
		media.add(photo);
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The screen is started with a connected Wi-Fi network as the active one.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A null sharePackage still puts the extra, with a null value.
		Intent intent = new Intent(app, UBoxUploadActivity.class).putParcelableArrayListExtra("intent_extra_media_list", media)
				.putExtra("intent_extra_upload_mode", mode).putExtra("intent_extra_share_package", sharePackage);
		Activity upload = Robolectric.buildActivity(UBoxUploadActivity.class, intent).setup().get();
		// The finished activity is returned so callers can read its result code and the intents it
		// started.
		waitFor(upload::isFinishing);
		return upload;
	}

	private FileListResponse.FolderEntry folder(String parent, String name) throws Exception {
		// This is a linear search on the exact name, and the first match wins. When nothing
		// matches, the test fails with an error naming the missing folder.
		for (FileListResponse.FolderEntry entry : list(parent).getFolders()) {
			if (entry.name.equals(name)) {
				return entry;
			}
		}
		throw new AssertionError("no folder " + name);
	}

	private FileListResponse list(String folderId) throws Exception {
		FileListRequest request = new FileListRequest();
		request.folderId = folderId;
		FileListResponse response = (FileListResponse) send(request);
		// A failed reply stops the test here rather than in a later field read.
		assertTrue(response.isSuccess());
		return response;
	}

	private static ApiResponse send(ApiRequest request) throws Exception {
		// A one-element array lets the listener lambda store the reply, because a lambda can only
		// capture effectively final locals. waitFor returns once the listener has filled it; if it
		// never does, the test fails with "timed out".
		final ApiResponse[] result = new ApiResponse[1];
		request.setListener(response -> result[0] = response);
		RequestManager.request(request);
		waitFor(() -> result[0] != null);
		return result[0];
	}

	private static ListAdapter waitForList(Activity screen, int id) throws Exception {
		android.widget.ListView view = screen.findViewById(id);
		// The screen sets the adapter only after its list arrives, so a null adapter means the
		// list is still loading.
		waitFor(() -> view.getAdapter() != null);
		return view.getAdapter();
	}

	private static String row(ListAdapter list, int position, int id) {
		// The row view is built with no view to reuse and no parent. Its text is then read from
		// the child with the given id.
		return ((TextView) list.getView(position, null, null).findViewById(id)).getText().toString();
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		// This is a depth-first search. The instanceof test in the loop condition means a leaf
		// view gives no iterations and ends in false.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static String read(String url) throws Exception {
		// The whole body is read as UTF-8. Try-with-resources closes the stream even when reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Each round sleeps 10 ms of real time for other threads, then advances the paused main
		// looper by 50 ms so that posted and delayed tasks run. After 1000 rounds (at least 10 s
		// real, 50 s of looper time) the condition is checked once more, and the test fails if it
		// still does not hold.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
