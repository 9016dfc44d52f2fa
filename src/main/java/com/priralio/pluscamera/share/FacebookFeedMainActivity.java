/*
 * Turns a request intent into a Facebook action: it logs in with publish permission, uploads a
 * photo or video to a page through the Graph API, or opens a post URL. On the first onResume it
 * reads the request extras and dispatches them. When login is needed it records a PendingAction,
 * which handlePendingAction later replays and clears. Uploads run asynchronously, post an ongoing
 * notification and send the task to the background. Callers get their outcome through setResult
 * with a "result" extra. Every activity result must pass through callbackManager so that the login
 * and share callbacks can report back.
 */
package com.priralio.pluscamera.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.priralio.pluscamera.CommonActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class FacebookFeedMainActivity extends CommonActivity {
	// fb callback manager
	private com.facebook.CallbackManager callbackManager;
	/**
	 * Created in onCreate and registered on callbackManager, so results from the native share UI
	 * arrive through shareCallback.
	 */
	private com.facebook.share.widget.ShareDialog shareDialog;
	/**
	 * One handler is used for ShareDialog results and for direct ShareApi.share calls, so both
	 * share paths report to the same place.
	 */
	private com.facebook.FacebookCallback<com.facebook.share.Sharer.Result> shareCallback = new FacebookShareCallback(this);
	// for greeting
	private com.facebook.login.widget.ProfilePictureView profilePictureView;
	/**
	 * Created in onCreate and stopped in onDestroy.
	 */
	private com.facebook.ProfileTracker profileTracker;
	private TextView greetingText;
	private Button statusUpdateButton;
	private Button photoButton;
	/**
	 * Set once in onCreate from ShareDialog.canShow. They decide whether the native dialog path is
	 * used and whether a button stays enabled while logged out.
	 */
	private boolean canShareLink;
	private boolean canSharePhoto;

	/**
	 * A result with this request code makes onActivityResult finish the activity.
	 */
	public final static int ON_FB_RESULT = 1;

	/**
	 * Values for FB_REQ_TYPE. A null type, or a non-null type other than these, ends the activity
	 * without doing anything.
	 */
	public final static String FB_REQ_LOG_IN = "fb_req_login";
	public final static String FB_REQ_UPLOAD_PHOTO_ON_PAGE = "fb_req_upload_photo_on_page";
	public final static String FB_REQ_UPLOAD_VIDEO_ON_PAGE = "fb_req_upload_video_on_page";
	public final static String FB_REQ_MOVE_TO_POST = "fb_req_move_to_post";

	/**
	 * Intent extra keys, read once in handleRequestIntent.
	 */
	public final static String FB_REQ_TYPE = "fb_req_type";
	public final static String FB_REQ_EXTRA_PATH = "fb_req_extra_path";
	public final static String FB_REQ_EXTRA_MESSAGE = "fb_req_extra_message";
	public final static String FB_REQ_EXTRA_PAGE_ID = "fb_req_extra_page_id";
	public final static String FB_REQ_EXTRA_NOTIFICATION_ID = "fb_req_extra_notification_id";
	public final static String FB_REQ_EXTRA_POST_ID = "fb_req_extra_post_id";
	public final static String FB_REQ_EXTRA_ID = "fb_req_extra_id";

	/**
	 * Bundle key under which pendingAction's enum name survives recreation; onCreate reads it back
	 * with valueOf.
	 */
	private final String pendingActionKey = "com.facebook.samples.hellofacebook:PendingAction";
	/**
	 * Holds at most one action that waits for login or permission. handlePendingAction resets it
	 * to NONE before running it, so each recorded action runs once.
	 */
	private PendingAction pendingAction = PendingAction.NONE;

	/**
	 * Set only by the login request when it opens the login UI. While it is true, onResume keeps
	 * the activity in front when the user returns from that screen.
	 */
	private boolean awaitingLogin = false;
	/**
	 * Makes sure the request intent is handled only on the first onResume.
	 */
	private boolean started = false;

	/**
	 * These defaults are overwritten by handleRequestIntent before an upload. They are fields so
	 * that a replayed POST_FEED_VIDEO or POST_FEED_IMAGE uses the same path, page and message.
	 */
	private String videoPath = "/mnt/sdcard/DCIM/Camera/MOV_20150422_102937.mp4";
	private String photoPath = "/mnt/sdcard/DCIM/Camera/20150402_074717.jpg";
	private String message = "baby";
	private static final Location NO_LOCATION = new Location("") {
		{
			setLatitude(47.6097);
			setLongitude(-122.3331);
		}
	};

	/**
	 * Graph path prefix with a leading slash. "/videos", "/photos" or "/feed" is appended to it,
	 * and handleRequestIntent replaces it with FB_REQ_EXTRA_PAGE_ID.
	 */
	String pageId = "/35469GGG2891401193";

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE, POST_FEED_VIDEO, POST_FEED_IMAGE, POST_FEED_MESSAGE, LOGIN_SUCCESS
	}

	public int defaultNotificationId = 127;
	/**
	 * Both values are overwritten from FB_REQ_EXTRA_NOTIFICATION_ID and fall back to 127 when that
	 * extra is absent. The upload notification is posted under this id.
	 */
	public int notificationId = defaultNotificationId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before the callback manager, login manager and ShareDialog below
		// are created.
		com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
		Log.d("FacebookFeedMainActivity", "onCreate()");
		// Add code to print out the key hash
		try {
			// Takes a SHA digest of each signing certificate and logs it as Base64. Lookup or
			// algorithm failures are swallowed, so onCreate always continues.
			PackageInfo info = getPackageManager().getPackageInfo("com.priralio.pluscamera", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		// fb callback manager
		callbackManager = com.facebook.CallbackManager.Factory.create();

		// Login results reach this callback only through callbackManager, which onActivityResult
		// feeds.
		com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));

		shareDialog = new com.facebook.share.widget.ShareDialog(this);
		shareDialog.registerCallback(callbackManager, shareCallback);

		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(pendingActionKey);
			// Restores an action that was waiting for login before the activity was recreated.
			pendingAction = PendingAction.valueOf(name);
		}

		setContentView(R.layout.activity_facebook_feed_main);

		profileTracker = new FacebookProfileTracker(this);

		profilePictureView = (ProfilePictureView) findViewById(R.id.profilePicture);
		greetingText = (TextView) findViewById(R.id.greeting);

		statusUpdateButton = (Button) findViewById(R.id.postStatusUpdateButton);
		statusUpdateButton.setOnClickListener(new FacebookFeedButtonClickListener(this));

		photoButton = (Button) findViewById(R.id.postPhotoButton);
		photoButton.setOnClickListener(new FacebookFeedSecondButtonClickListener(this));

		// Both checks run once here. updateButtons and the post methods read the cached values.
		canShareLink = com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class);
		canSharePhoto = com.facebook.share.widget.ShareDialog.canShow(SharePhotoContent.class);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("FacebookFeedMainActivity", "onResume()");
		com.facebook.appevents.AppEventsLogger.activateApp(this);

		updateButtons();

		// The first resume dispatches the request. A later resume, unless a login is in progress,
		// moves the task back, for example after an upload has started.
		if (!started) {
			started = true;
			handleRequestIntent();
		} else {
			if (!awaitingLogin)
				moveTaskToBack(true);
		}
	}

	private void handleRequestIntent() {

		String req_type = this.getIntent().getStringExtra(FB_REQ_TYPE);
		String filePath = this.getIntent().getStringExtra(FB_REQ_EXTRA_PATH);
		String postMessage = this.getIntent().getStringExtra(FB_REQ_EXTRA_MESSAGE);
		String targetPageId = this.getIntent().getStringExtra(FB_REQ_EXTRA_PAGE_ID);
		String postId = this.getIntent().getStringExtra(FB_REQ_EXTRA_POST_ID);
		String fbId = this.getIntent().getStringExtra(FB_REQ_EXTRA_ID);
		// Both fields get the caller's id, so the default also follows it.
		notificationId = defaultNotificationId = this.getIntent().getIntExtra(FB_REQ_EXTRA_NOTIFICATION_ID, defaultNotificationId);
		// 초기 진입 점.
		// 결과를 식별하려면 req_type 가 필요함.
		if (req_type == null) {
			// With no request type the activity ends without setting any result.
			Log.i("facebooktest", "req_type is null");
			this.finish();
		} else if (req_type.compareTo(FB_REQ_LOG_IN) == 0) {
			// login request.
			boolean isSignedIn = (AccessToken.getCurrentAccessToken() != null);
			// Not signed in: awaitingLogin is set, login is launched and LOGIN_SUCCESS is
			// recorded, so handlePendingAction can later report success.
			if (!isSignedIn) {
				awaitingLogin = true;
				com.facebook.login.LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
				pendingAction = PendingAction.LOGIN_SUCCESS;
			} else {
				// Already signed in: "success" is reported at once on the original intent, and the
				// activity ends.
				this.getIntent().putExtra("result", "success");
				setResult(RESULT_OK, getIntent());
				this.finish();
			}
		} else {
			// The request is valid only if the type is photo, video or move-to-post and both
			// filePath and targetPageId are non-empty. A move-to-post request with an empty path
			// therefore also ends here.
			boolean isInvalidPath = TextUtils.isEmpty(req_type);
			if (isInvalidPath == false
					&& (req_type.compareTo(FB_REQ_UPLOAD_PHOTO_ON_PAGE) == 0 || req_type.compareTo(FB_REQ_UPLOAD_VIDEO_ON_PAGE) == 0 || req_type
							.compareTo(FB_REQ_MOVE_TO_POST) == 0)) {
				isInvalidPath = false;
			} else
				isInvalidPath = true;
			// need more check.
			if (TextUtils.isEmpty(filePath))
				isInvalidPath = true;
			if (TextUtils.isEmpty(targetPageId))
				isInvalidPath = true;
			// An invalid request finishes without calling setResult.
			if (isInvalidPath) {
				Log.i("facebooktest", "fb post withdraw~");
				finish();
			} else {
				pageId = targetPageId;
				// The message is copied even when the extra was absent and it is null.
				message = postMessage;
				if (req_type.compareTo(FB_REQ_UPLOAD_PHOTO_ON_PAGE) == 0) {
					photoPath = filePath;
					uploadPhoto(photoPath, pageId, message);
				} else if (req_type.compareTo(FB_REQ_UPLOAD_VIDEO_ON_PAGE) == 0) {
					videoPath = filePath;
					uploadVideo(videoPath, pageId, message);
				} else if (req_type.compareTo(FB_REQ_MOVE_TO_POST) == 0) {
					// The post URL is built from the pageId just assigned and fbId. postId appears
					// only in the log.
					Log.d("FacebookFeedMainActivity", "FB_REQ_MOVE_TO_POST : id(" + fbId + ")post_id(" + postId + ")");
					Intent intent = getPostIntent(fbId, "", postId);
					// NEW_TASK lets the viewer start in its own task, since this activity finishes
					// right after.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else
					finish();
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the enum name so that onCreate can restore it with valueOf.
		outState.putString(pendingActionKey, pendingAction.name());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Must run for every result before the request-code switch, or the login and share
		// callbacks never fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case ON_FB_RESULT:
			// Only ON_FB_RESULT ends the activity. Other request codes are handled only by
			// callbackManager.
			finish();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.facebook.appevents.AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops profile tracking, which was started in onCreate.
		profileTracker.stopTracking();
	}

	final void updateButtons() {
		// Each button is enabled when logged in or when its native dialog can show without login.
		// For example, logged out with canShareLink true and canSharePhoto false enables only the
		// status button.
		boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
		statusUpdateButton.setEnabled(enableButtons || canShareLink);
		photoButton.setEnabled(enableButtons || canSharePhoto);

		Profile profile = Profile.getCurrentProfile();
		// The picture and greeting appear only when both a token and a profile exist. Otherwise
		// they are cleared.
		if (enableButtons && profile != null) {
			profilePictureView.setProfileId(profile.getId());
			greetingText.setText(getString(R.string.hello_user, profile.getFirstName()));
		} else {
			profilePictureView.setProfileId(null);
			greetingText.setText(null);
		}
	}

	final void handlePendingAction() {
		PendingAction previouslyPendingAction = pendingAction;
		// It is cleared before the switch, so a called method that records a new pending action,
		// such as postPhoto without permission, is not wiped afterwards.
		pendingAction = PendingAction.NONE;

		switch (previouslyPendingAction) {
		case NONE:
			// no_op;
			break;
		case POST_PHOTO:
			postPhoto();
			break;
		case POST_STATUS_UPDATE:
			postStatusUpdate();
			break;
		case POST_FEED_VIDEO:
			uploadVideo(videoPath, pageId, message);
			break;
		case POST_FEED_MESSAGE:
			postMessage();
			break;
		case POST_FEED_IMAGE:
			uploadPhoto(photoPath, pageId, message);
			break;
		case LOGIN_SUCCESS:
			// Reports success to the caller the same way as the already-signed-in login branch.
			this.getIntent().putExtra("result", "success");
			setResult(RESULT_OK, getIntent());
			this.finish();
			break;
		}
	}

	final void requestStatusUpdate() {
		runPendingAction(PendingAction.POST_STATUS_UPDATE, canShareLink);
	}

	private void postStatusUpdate() {
		Profile profile = Profile.getCurrentProfile();
		ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentTitle("Hello baby").setContentDescription("i am your father")
				.setContentUrl(Uri.parse("http://developers.facebook.com/docs/android")).build();

		// Order of preference: native dialog, then a direct ShareApi share if a profile and
		// publish permission exist, otherwise it is kept pending.
		if (canShareLink) {
			shareDialog.show(linkContent);
		} else if (profile != null && hasPublishPermission()) {
			com.facebook.share.ShareApi.share(linkContent, shareCallback);
		} else {
			pendingAction = PendingAction.POST_STATUS_UPDATE;
		}
	}

	final void requestPhotoPost() {
		runPendingAction(PendingAction.POST_PHOTO, canSharePhoto);
	}

	private void postPhoto() {
		// Shares the launcher icon decoded from resources as a single photo.
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
		ArrayList<SharePhoto> listPhoto = new ArrayList<SharePhoto>();
		listPhoto.add(photo);
		SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().setPhotos(listPhoto).build();

		if (canSharePhoto) {
			shareDialog.show(sharePhotoContent);
		} else if (hasPublishPermission()) {
			com.facebook.share.ShareApi.share(sharePhotoContent, shareCallback);
		} else {
			pendingAction = PendingAction.POST_PHOTO;
		}
	}

	private void uploadVideo(String fileName, String pageId, String message) {
		// Not signed in: login starts and POST_FEED_VIDEO is recorded. The replay reads the
		// videoPath, pageId and message fields, not these parameters.
		boolean isSignedIn = (AccessToken.getCurrentAccessToken() != null);
		if (!isSignedIn) {
			com.facebook.login.LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			pendingAction = PendingAction.POST_FEED_VIDEO;
		} else {

			try {
				// new File throws no checked exception, so FileNotFoundException can only come
				// from this call.
				GraphRequest gr = com.facebook.share.internal.ac.b(AccessToken.getCurrentAccessToken(), new File(fileName), new VideoUploadResultCallback(this));
				Bundle parameters = gr.getParameters();
				parameters.putString("description", message);
				// The Graph path is replaced with pageId plus "/videos", for example "/123"
				// becomes "/123/videos". The caption goes in "description".
				gr.setGraphPath(pageId + "/videos");
				// Runs in the background. The upload outcome goes to VideoUploadResultCallback.
				gr.executeAsync();
				ToastUtil.showLongToast(this, getString(R.string.msg_uploading_toast));
				// The notification is ongoing, has no auto-cancel and no content intent, so it
				// stays until it is cancelled or replaced under notificationId.
				showUploadNotification(notificationId, getString(R.string.msg_uploading_noti), getString(R.string.msg_uploading_noti), "", new Intent(),
						true, false, false);
				// The activity is sent to the background rather than finished while the async
				// request runs.
				moveTaskToBack(true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// An error is still returned with RESULT_OK. The caller tells success from failure
				// by the "result" text.
				this.getIntent().putExtra("result", "FileNotFoundException");
				setResult(RESULT_OK, getIntent());
				this.finish();
			}

		}
	}

	private void postMessage() {
		boolean isSignedIn = (AccessToken.getCurrentAccessToken() != null);
		if (!isSignedIn) {
			com.facebook.login.LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			pendingAction = PendingAction.POST_FEED_MESSAGE;
		} else {
			// Posts a fixed message text to pageId plus "/feed". The response goes to
			// GraphRequestLogCallback.
			String graphPath = pageId + "/feed";
			AccessToken accesstoken = AccessToken.getCurrentAccessToken();
			GraphRequest graphReq = GraphRequest.newGraphPathRequest(accesstoken, graphPath, new GraphRequestLogCallback(this));
			Bundle params = new Bundle();
			params.putString("message", "oops!!!!!");
			graphReq.setHttpMethod(com.facebook.HttpMethod.POST);
			graphReq.setParameters(params);
			graphReq.executeAsync();
		}
	}

	private void uploadPhoto(String fileName, String pageId, String message) {
		boolean isSignedIn = (AccessToken.getCurrentAccessToken() != null);
		if (!isSignedIn) {
			com.facebook.login.LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			pendingAction = PendingAction.POST_FEED_IMAGE;
		} else {

			try {
				// Same flow as uploadVideo, but with a "message" parameter and the "/photos" path.
				GraphRequest gr = com.facebook.share.internal.ac.a(AccessToken.getCurrentAccessToken(), new File(fileName), new ImageUploadResultCallback(this));
				Bundle parameters = gr.getParameters();
				parameters.putString("message", message);
				gr.setGraphPath(pageId + "/photos");
				gr.executeAsync();
				ToastUtil.showLongToast(this, getString(R.string.msg_uploading_toast));
				showUploadNotification(notificationId, getString(R.string.msg_uploading_noti), getString(R.string.msg_uploading_noti), "", new Intent(),
						true, false, false);
				moveTaskToBack(true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				this.getIntent().putExtra("result", "FileNotFoundException");
				setResult(RESULT_OK, getIntent());
				this.finish();
			}

		}
	}

	private boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// True only when a token exists and its granted permissions include "publish_actions".
		return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	}

	/**
	 * Logged in with permission: the action runs now. Logged in without permission: permission is
	 * requested and the action stays pending. Logged out: it runs only if the native dialog can
	 * show, otherwise nothing happens.
	 */
	private void runPendingAction(PendingAction action, boolean canShowNativeDialog) {
		if (AccessToken.getCurrentAccessToken() != null) {
			pendingAction = action;
			if (hasPublishPermission()) {
				handlePendingAction();
			} else {
				com.facebook.login.LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			}
		} else {
			if (canShowNativeDialog) {
				pendingAction = action;
				handlePendingAction();
			}
		}
	}

	public void onFeedVideoButtonClicked(View view) {
		// The three feed buttons are all gated on canShareLink when logged out.
		runPendingAction(PendingAction.POST_FEED_VIDEO, canShareLink);
	}

	public void onFeedMessageButtonClicked(View view) {
		runPendingAction(PendingAction.POST_FEED_MESSAGE, canShareLink);
	}

	public void onFeedImageButtonClicked(View view) {
		runPendingAction(PendingAction.POST_FEED_IMAGE, canShareLink);
	}

	public Intent getPostIntent(String fbId, String accesstoken, String postId) {
		return buildPostUrlIntent(fbId, accesstoken, postId);
	}

	/**
	 * The URL is the site root followed by pageId, "/posts/" and fbId, opened with a VIEW intent.
	 */
	public Intent buildPostUrlIntent(String fbId, String accesstoken, String postId) {
		String str = "https://www.facebook.com/";
		str = str + this.pageId;
		str = str + "/posts/";
		str = str + fbId;
		return new Intent("android.intent.action.VIEW", Uri.parse(str));
	}

	@Override
	public void finish() {
		super.finish();
	}

	@SuppressWarnings("deprecation")
	final void showUploadNotification(int notificationId, String tick, String title, String detail, Intent intent, boolean isOn, boolean autoCancel,
			boolean includeContentIntent)
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// A random request code from 0 to 99 with FLAG_UPDATE_CURRENT. The intent is attached
			// only when includeContentIntent is true.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(100), intent, PendingIntent.FLAG_UPDATE_CURRENT);

			android.app.Notification.Builder notiBuilder = new android.app.Notification.Builder(this);

			notiBuilder.setSmallIcon(R.drawable.ic_launcher);
			notiBuilder.setTicker(tick);
			notiBuilder.setWhen(System.currentTimeMillis());
			notiBuilder.setOngoing(isOn);
			notiBuilder.setContentTitle(title);
			notiBuilder.setContentText(detail);
			// Default sound and vibration with maximum priority make the upload notice intrusive.
			notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

			if (includeContentIntent) notiBuilder.setContentIntent(pendingIntent);
			notiBuilder.setAutoCancel(autoCancel);
			notiBuilder.setPriority(Notification.PRIORITY_MAX);
			// Posting under the same id replaces any earlier notification with that id.
			notificationManager.notify(notificationId, notiBuilder.build());
	}

}
