/*
 * Drives the share screens of the camera app with Robolectric and checks the Intents they start or
 * answer with. Photos are small real JPEGs written into the app's files directory. Storage
 * permissions are granted through PermissionDialog.allow before a screen reads media, and the
 * gallery tests register a media store provider so the gallery has rows to list. Each test builds
 * an activity from its launch Intent, idles the main looper so queued work runs, and reads the
 * started or result Intents from the activity's shadow.
 */
package com.priralio.pluscamera.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.providers.media.MediaStoreProvider;
import com.priralio.pluscamera.PermissionDialog;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.ImagePreviewActivity;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.ui.upload.UBoxUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Sharing screens: the cloud app's camera and gallery entries, the page upload, the cloud upload. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

	/**
	 * Writes an 8 by 8 ARGB bitmap as a JPEG at quality 90 to p1.jpg; every call writes the same
	 * file, so a test sees one photo path.
	 */
	private static File photo() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p1.jpg");
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
		return file;
	}

	private static void grantStorage() {
		// Grants both the older storage permissions and the newer per-media image and video ones,
		// so either set of checks passes.
		PermissionDialog.allow(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
	}

	@Test
	public void cloudAppsPreviewOfAStoredPhotoComesBackWithItsPath() throws Exception {
		grantStorage();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(photo().getPath());
		// App code 2, a non-empty session, the storage path type and one path make a request that
		// the screen accepts; the next test shows code 1 with an empty session being refused.
		Intent request = new Intent().putExtra("EXTRA_EXTERNAL_APP_CODE", 2).putExtra("EXTRA_UBOX_SESSION_ID", "session")
				.putExtra("EXTRA_UBOX_FILE_PATH_TYPE", ShareCameraActivity.FILE_PATH_STORAGE).putStringArrayListExtra("EXTRA_UBOX_FILE_PATH_LIST", paths);
		// The cloud app starts the screens that it names: they are open to other apps.
		for (Class<?> screen : new Class<?>[] {ShareCameraActivity.class, ShareGalleryActivity.class, UBoxUploadActivity.class}) {
			assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0).exported);
		}
		// visible() attaches the window. The preview Intent is read only after five seconds of
		// main-looper time, so any start that the screen posts with a delay has run.
		ShareCameraActivity share = Robolectric.buildActivity(ShareCameraActivity.class, request).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent preview = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The preview gets the stored photo's own path inside a MediaData extra.
		assertEquals(paths.get(0), ((MediaData) preview.getParcelableExtra("intent_extra_media")).path);

		// The preview answers OK with an edited path under the same extra key, and receiveResult
		// hands it to the screen.
		shadowOf(share).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("intent_extra_media", "/sdcard/edited.jpg"));
		// The screen keeps the preview's reply in resultIntent, and handing it to
		// handleDownloadResult finishes the screen with its answer.
		share.handleDownloadResult(share.resultIntent);
		assertTrue(share.isFinishing());
		Intent result = shadowOf(share).getResultIntent();
		// Complete code 0 and the edited path are what the cloud app gets back.
		assertEquals(0, result.getIntExtra("EXTRA_COMPLETE_CODE", -1));
		assertEquals("/sdcard/edited.jpg", result.getStringExtra("EXTRA_CREATE_PATH"));
	}

	@Test
	public void badRequestFromTheCloudAppIsAnswered() {
		Intent request = new Intent().putExtra("EXTRA_EXTERNAL_APP_CODE", 1).putExtra("EXTRA_UBOX_SESSION_ID", "");
		ShareCameraActivity share = Robolectric.buildActivity(ShareCameraActivity.class, request).setup().get();
		// dispatchRequest is called directly, so the answer can be read once setup has run.
		share.dispatchRequest();
		// Complete code 2 is the refusal; the -1 default would show that no code was set at all.
		assertEquals(2, shadowOf(share).getResultIntent().getIntExtra("EXTRA_COMPLETE_CODE", -1));
		// A request with no extras at all is answered the same way.
		share = Robolectric.buildActivity(ShareCameraActivity.class, new Intent()).setup().get();
		share.dispatchRequest();
		assertEquals(2, shadowOf(share).getResultIntent().getIntExtra("EXTRA_COMPLETE_CODE", -1));
	}

	@Test
	public void galleryPickReturnsThePickedPhoto() throws Exception {
		grantStorage();
		// Registers MediaStoreProvider under the MediaStore authority, so the gallery's queries
		// reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		File photo = photo();
		// The returned id is the photo's row id, and the PICK result's URI must end with it.
		long id = MediaStoreProvider.add(RuntimeEnvironment.getApplication(), photo, System.currentTimeMillis());
		// Another app asks for an image; the request reaches this gallery. PICK gets the photo's row, GET_CONTENT its file.
		assertTrue(pick(Intent.ACTION_PICK).getData().toString().endsWith("/" + id));
		assertEquals(photo.getPath(), pick(Intent.ACTION_GET_CONTENT).getData().getPath());
	}

	private static Intent pick(String action) {
		Intent pick = new Intent(action).setType("image/*");
		assertEquals(ShareGalleryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick, 0).activityInfo.name);
		ShareGalleryActivity gallery = Robolectric.buildActivity(ShareGalleryActivity.class, pick).setup().get();
		// Idling lets the gallery fill its list before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup frame = gallery.findViewById(R.id.share_gallery_list_frame);
		// The list is expected as the frame's first child.
		ListView list = (ListView) frame.getChildAt(0);
		ListAdapter adapter = list.getAdapter();
		View item = null;
		// Item views are built by the adapter itself with no convert view. The first one that
		// holds a MediaData tag anywhere in its tree is the one clicked; rows without such a tag
		// are passed over.
		for (int i = 0; i < adapter.getCount() && item == null; i++) {
			item = withMedia(adapter.getView(i, null, list));
		}
		assertNotNull(item);
		// Clicking must finish the gallery with the picked photo as its result.
		item.performClick();
		assertTrue(gallery.isFinishing());
		return shadowOf(gallery).getResultIntent();
	}

	/**
	 * Depth-first search: returns the view itself when its tag is a MediaData, otherwise the first
	 * such descendant in child order, otherwise null.
	 */
	private static View withMedia(View view) {
		if (view.getTag() instanceof MediaData) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withMedia(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void galleryWithoutPermissionExplainsAndCloses() {
		Activity gallery = Robolectric.buildActivity(ShareGalleryActivity.class, new Intent(Intent.ACTION_PICK)).setup().get();
		// No permission is granted in this test, so the gallery's first started Intent must be the
		// permission alert screen.
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(GalleryPermissionAlertDialogActivity.class.getName(), next.getComponent().getClassName());
		// The alert screen is built from that same Intent, so it gets the same extras.
		Activity alert = Robolectric.buildActivity(GalleryPermissionAlertDialogActivity.class, next).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button must close the alert screen once the looper has idled.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alert.isFinishing());
	}

	@Test
	public void pageUploadAsksToSignInAndIsRefusedWithoutAnAccount() throws Exception {
		// The image type and the photo's path are what the upload preview needs to begin.
		Intent preview = new Intent().putExtra(FacebookUploadPreviewMainActivity.UPLOAD_TYPE, FacebookUploadPreviewMainActivity.UPLOAD_TYPE_IMAGE)
				.putExtra(FacebookUploadPreviewMainActivity.UPLOAD_MEDIA_PATH, photo().getPath());
		FacebookUploadPreviewMainActivity upload = Robolectric.buildActivity(FacebookUploadPreviewMainActivity.class, preview).setup().get();
		// 300 ms of looper time lets the screen post its sign-in request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent login = shadowOf(upload).getNextStartedActivityForResult().intent;
		// The sign-in request reaches the feed screen with the log-in request type as its extra.
		assertEquals(FacebookFeedMainActivity.FB_REQ_LOG_IN, login.getStringExtra(FacebookFeedMainActivity.FB_REQ_TYPE));

		// Run on that same Intent, the feed screen finishes at once, and its result text says "not
		// available", since no account exists here.
		FacebookFeedMainActivity feed = Robolectric.buildActivity(FacebookFeedMainActivity.class, login).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(feed.isFinishing());
		Intent refused = shadowOf(feed).getResultIntent();
		assertTrue(refused.getStringExtra("result").contains("not available"));

		// Passing the refusal back, even as RESULT_OK, ends the upload with a toast that starts
		// with the cancelled string.
		shadowOf(upload).receiveResult(login, Activity.RESULT_OK, refused);
		assertTrue(upload.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(upload.getString(R.string.cancelled)));
	}

	/** On the device's network (mobile, as Robolectric's device is by default) the upload warns of data charges. */
	@Test
	public void cloudUploadOfChosenPhotosWarnsOfDataChargesAndAsksToLogIn() throws Exception {
		// The chosen photo carries its path and its real file size in a MediaData, sent in the
		// intent_extra_media_list extra.
		MediaData chosen = new MediaData();
		chosen.path = photo().getPath();
		chosen.size = new File(chosen.path).length();
		ArrayList<MediaData> media = new ArrayList<MediaData>();
		media.add(chosen);
		Intent intent = new Intent().putParcelableArrayListExtra("intent_extra_media_list", media);
		Activity upload = Robolectric.buildActivity(UBoxUploadActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The log-in request shows as a dialog while the upload screen stays open behind it.
		Dialog login = ShadowDialog.getLatestDialog();
		assertNotNull(login);
		assertTrue(login.isShowing());
		assertTrue(!upload.isFinishing());
		// The warning is matched by its exact text.
		assertTrue(ShadowToast.showedToast("Uploading over the mobile network may incur data charges."));
	}
}
