/*
 * Uploads the photos and videos passed in the intent to a remote file store, one file at a time.
 * Afterwards it returns the uploaded ids to the caller, shares them, or just finishes, depending
 * on the upload mode. Each side advances through startUploadScenario, which requests whichever of
 * the root, PHOTO/MOVIE and upload folder ids is still empty and, once all are set, polls that
 * side's queue. Each file needs a nonce request before its content upload. Request callbacks share
 * state through the package-visible id fields, and the finished flag set by finish makes later
 * steps stop.
 */
package com.priralio.pluscamera.ui.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.oneid.OneIDBaseActivity;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.impl.FileContentRequest;
import com.priralio.pluscamera.request.impl.FileListRequest;
import com.priralio.pluscamera.request.impl.FolderCreateRequest;
import com.priralio.pluscamera.request.impl.NonceRequest;
import com.priralio.pluscamera.request.impl.ShareLinkRequest;
import com.priralio.pluscamera.request.impl.UsageRequest;
import com.priralio.pluscamera.a.response.FileListResponse.FolderEntry;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.util.FileUtil;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.util.WeakHandler;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;
import com.priralio.pluscamera.widget.dialog.TitleTextOneButtonDialog;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class UBoxUploadActivity extends OneIDBaseActivity {
    /**
     * Target of the messages built by sendProgress, postMessage, postError and postStringPair; the
     * constructor creates it with this activity.
     */
    private WeakHandler<UBoxUploadActivity> handler;
    private ImageView backgroundView;
    private Bitmap backgroundBitmap;

    /**
     * The three dialog fields are replaced on each call to their show method and released together
     * in finish.
     */
    private TextOneButtonDialog infoDialog;
    private TwoButtonDialog confirmDialog;
    private TitleTextOneButtonDialog messageDialog;

    private Button cancelButton;
    ProgressBar progressBar;
    TextView progressText;
    TextView messageText;

    // extra data
    ArrayList<MediaData> mediaList;
    /**
     * handleIntent builds both queues from mediaList: mediaType 0 goes to photoQueue and every
     * other type to videoQueue. uploadNext polls from the head, so files upload in list order.
     */
    private LinkedList<MediaData> photoQueue;
    private LinkedList<MediaData> videoQueue;
    /**
     * Read from intent_extra_upload_mode, default 0. Modes 12, 13, 15 and 16 share after upload
     * and get the large-upload quota check, mode 19 returns RESULT_OK without ids, and other modes
     * return the id list.
     */
    int uploadMode;

    // success data
    String photoRootId;
    /**
     * Root, PHOTO/MOVIE folder and upload folder ids for each side. startUploadScenario treats a
     * null or empty value as not yet found, and onDestroy nulls them all.
     */
    String movieRootId;
    String photoFolderId;
    String movieFolderId;
    String photoUploadFolderId;
    String movieUploadFolderId;
    /**
     * Read by uploadNext to build the result list and by shareMedia to build share requests,
     * photos and videos kept apart.
     */
    ArrayList<String> uploadedPhotoIds = new ArrayList<>();
    ArrayList<String> uploadedVideoIds = new ArrayList<>();

    // run cycle data
    private ApiRequest currentRequest;
    /**
     * Set by finish and by the cancel button. createFolder, uploadNext, shareMedia and
     * startUploadScenario check it and call finish instead of continuing, and no dialog is shown
     * once it is set. currentRequest, overwritten by each request method, is the one onDestroy
     * cancels.
     */
    boolean finished = false;

    /**
     * Target package for the final share intents in shareToApp; it is null when the extra is
     * absent.
     */
    private String sharePackage = null;

    /**
     * The handler is created here, before onCreate, so the post made by handleIntent during
     * onCreate already has a target.
     */
    public UBoxUploadActivity() {
        handler = new UploadHandler(this, this);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();

        StrictMode.setThreadPolicy(policy);

        // The layout must be set before checkValidOneID, which looks up views from it.
        setContentView(R.layout.upload_layout);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        checkValidOneID();
        // This must run before the mode switch below, which reads the uploadMode and mediaList set
        // here. With an empty list it calls finish, which sets finished.
        handleIntent(getIntent());

        setOneIDListener(new AuthCallback());

        if (NetworkUtils.isMobileNetwork()) {
            ToastUtil.showLongToast(UBoxUploadActivity.this, R.string.str_warning_charging);
        }

        switch (uploadMode) {
            case 12:
            case 13:
            case 15:
            case 16:
                // start upload
                long uploadSize = 0;
                if (mediaList != null) {
                    for (MediaData d : mediaList) {
                        uploadSize += d.size;
                    }
                }

                // 500 * 1024 * 1024 is 524,288,000 bytes and still fits in an int. A total at or
                // above it asks for storage usage first, and StorageCheckCallback takes over from
                // there instead of the upload starting here.
                if (uploadSize >= 500 * 1024 * 1024) {
                    queryUploadQuota();
                } else {
                    // A logged-in user starts at once; otherwise the login dialog is shown, and
                    // AuthCallback starts the upload on success.
                    if (isOneIDLogin()) {
                        showCycleLoadingDialog();
                    } else {
                        reqSearchServiceAccount();
                    }
                }
                break;

            default:
                if (isOneIDLogin()) {
                    showCycleLoadingDialog();
                } else {
                    reqSearchServiceAccount();
                }
                break;
        }
    }

    /**
     * If the queues were never built, this only rebuilds them from the intent and starts nothing.
     * Otherwise it starts with the photo side when any photos are queued, else the video side.
     */
    final void showCycleLoadingDialog() {
        LogUtil.verbose("UBoxUploadActivity", "startUpload =============================>>>");

        if (photoQueue == null) {
            handleIntent(getIntent());
        } else {

            if (photoQueue.size() > 0) {
                startUploadScenario(0);
            } else {
                startUploadScenario(1);
            }
        }
    }

    /**
     * Binds the progress and message views, caps the bar at 100 for percentage values, sets the
     * background image and wires the cancel button; the layout must be set first.
     */
    private void checkValidOneID() {
        backgroundView = (ImageView) findViewById(R.id.upload_imageview_background);
        cancelButton = (Button) findViewById(R.id.upload_btn_cancel);

        progressBar = (ProgressBar) findViewById(R.id.upload_progress);
        progressText = (TextView) findViewById(R.id.upload_progress_text);
        messageText = (TextView) findViewById(R.id.upload_message_text);

        progressBar.setMax(100);
        setBackgroundImage(backgroundView);

        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Reads the media list, upload mode and share package from the intent. A null or empty list
     * finishes the activity and leaves both queues null.
     */
    private void handleIntent(Intent intent) {
        mediaList = intent.getParcelableArrayListExtra("intent_extra_media_list");
        uploadMode = intent.getIntExtra("intent_extra_upload_mode", 0);
        sharePackage = intent.getStringExtra("intent_extra_share_package");

        if (mediaList == null || mediaList.size() < 1) {
            LogUtil.error("UBoxUploadActivity", "mUploadList == null || mUploadList.size() < 1");
            this.finish();

        } else {
            int uploadCount = mediaList.size();
            LogUtil.verbose("UBoxUploadActivity",
                    "item uploadCount : " + uploadCount + "  // mode : " + uploadMode);
            // Message kind 1 carrying the text 0/N, for example 0/3 for three items, before any
            // upload starts.
            postMessage(1, "0/" + uploadCount);

            photoQueue = new LinkedList<>();
            videoQueue = new LinkedList<>();
            for (MediaData data : mediaList) {
                if (data.mediaType == 0) {
                    photoQueue.add(data);
                } else {
                    videoQueue.add(data);
                }
            }
        }
    }

    /**
     * Setting finished first makes any callback still in flight stop at its next finished check.
     * Each dialog is then passed to releaseDialog before the base finish.
     */
    @Override
    public void finish() {
        finished = true;
        releaseDialog(infoDialog);
        releaseDialog(messageDialog);
        releaseDialog(confirmDialog);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        LogUtil.verbose("UBoxUploadActivity", "onDestory");
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        // Cancels only the most recently stored request. The cancel is wrapped so that a
        // NetworkOnMainThreadException from it is printed and the rest of the teardown still runs.
        if (currentRequest != null) {
            try {
                currentRequest.cancel();
                currentRequest = null;

            } catch (NetworkOnMainThreadException e) {
                e.printStackTrace();
            }
        }

        if (mediaList != null) {
            mediaList.clear();
        }

        if (photoQueue != null) {
            photoQueue.clear();
        }

        if (videoQueue != null) {
            videoQueue.clear();
        }

        if (uploadedPhotoIds != null) {
            uploadedPhotoIds.clear();
        }

        if (uploadedVideoIds != null) {
            uploadedVideoIds.clear();
        }

        photoRootId = null;
        movieRootId = null;
        photoFolderId = null;
        movieFolderId = null;
        photoUploadFolderId = null;
        movieUploadFolderId = null;

        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 resumes the upload on RESULT_OK and finishes on any other result; every
        // code is also passed to the base class afterwards.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    showCycleLoadingDialog();
                } else {
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does not call the base method; a back press posts error kind 3 to the handler instead of
     * finishing directly.
     */
    @Override
    public void onBackPressed() {
        LogUtil.verbose("UBoxUploadActivity", "onBackPressed()");
        postError(3, null);
    }

    /**
     * Login listener set in onCreate: success resumes the upload through showCycleLoadingDialog,
     * failure marks the activity finished and closes it, and logout is ignored.
     */
    public class AuthCallback implements LoginListener {

        @Override
        public void onLoginSuccess() {
            showCycleLoadingDialog();
        }

        @Override
        public void onLoginFail() {
            finished = true;
            finish();
        }

        @Override
        public void onLogout() {
        }
    }

    /**
     * Reached from onCreate when the user is not logged in; ExitDialogClickListener receives this
     * activity.
     */
    final void reqSearchServiceAccount() {
        showOneIDLoginDialog(getString(R.string.str_dialog_upload_message), new ExitDialogClickListener(this));
    }

    /**
     * The dialog is built even after finished is set but shown only while it is not; the other
     * show methods follow the same rule.
     */
    final void showCancelDialog() {
        confirmDialog = new TwoButtonDialog(this);
        confirmDialog.setMessage1(getString(R.string.str_dialog_upload_cancel_message));
        confirmDialog.setOkText(getString(R.string.str_ok));
        confirmDialog.setClickListener(new CancelDialogClickListener(this));
        if (!finished) {
            confirmDialog.show();
        }
    }

    final void showNetworkDialog() {
        infoDialog = new TextOneButtonDialog(this);
        infoDialog.setMessage1(getString(R.string.str_network_instability));
        infoDialog.setOkText(getString(R.string.str_ok));
        infoDialog.setOnDismissListener(new DismissResultListener(this));
        if (!finished) {
            infoDialog.show();
        }
    }

    /**
     * A null message or the literal text "null" shows the network-instability text instead. The
     * second line appears only when non-empty, and dismissal goes to DismissFinishListener.
     */
    void showErrorDialog(String rtMsg, String rtMsg2) {
        infoDialog = new TextOneButtonDialog(UBoxUploadActivity.this);
        if (rtMsg == null || rtMsg.equals("null")) {
            infoDialog.setMessage1(getString(R.string.str_network_instability));
        } else {
            infoDialog.setMessage1(rtMsg);
        }

        if (!TextUtils.isEmpty(rtMsg2)) {
            infoDialog.setMessage2(rtMsg2);
        }
        infoDialog.setOkText(getString(R.string.str_ok));
        infoDialog.setOnDismissListener(new DismissFinishListener(this));

        if (!finished) {
            infoDialog.show();
        }
    }

    /**
     * Builds a titled message from only the non-empty parts; dismissal goes to
     * DismissExitListener.
     */
    void reqHashLogin(String title, String message1, String message2) {
        messageDialog = new TitleTextOneButtonDialog(this);

        if (!TextUtils.isEmpty(title)) {
            messageDialog.setTitleText(title);
        }

        if (!TextUtils.isEmpty(message1)) {
            messageDialog.setMessage1(message1);
        }

        if (!TextUtils.isEmpty(message2)) {
            messageDialog.setMessage2(message2);
        }

        messageDialog.setOnDismissListener(new DismissExitListener(this));
        if (!finished) {
            messageDialog.show();
        }
    }

    /**
     * zeroIfPhoto selects the side. CreateFolderCallback receives the folder name and side, and
     * the request is stored as currentRequest so that onDestroy can cancel it.
     */
    void createFolder(int zeroIfPhoto, String parentFolderId, String folderName) {
        if (finished) {
            finish();
            return;
        }

        LogUtil.verbose("UBoxUploadActivity", "createFolder destFolderId : " + parentFolderId + " // name : " + folderName);
        FolderCreateRequest req = new FolderCreateRequest();
        currentRequest = req;
        req.destFolderId = parentFolderId;
        req.folderName = folderName;
        req.setListener(new CreateFolderCallback(this, folderName, zeroIfPhoto));
        RequestManager.request(req);
    }

    /**
     * Lists one range of the side's root folder: startPage 1 asks for entries "1" to "101".
     * QueryPhotoMovieFolderCallback gets startPage back along with the side.
     */
    void queryPhotoMovieFolder(int zeroIfPhoto, int startPage) {
        LogUtil.verbose("UBoxUploadActivity",
                " queryPhotoMovieFolder type : " + zeroIfPhoto + " // startNo : " + startPage);
        FileListRequest req = new FileListRequest();
        currentRequest = req;
        if (zeroIfPhoto == 0) {
            req.folderId = photoRootId;
        } else {
            req.folderId = movieRootId;
        }

        req.startNo = String.valueOf(startPage);
        req.endNo = String.valueOf(startPage + 100);

        req.setListener(new QueryPhotoMovieFolderCallback(this, zeroIfPhoto, startPage));
        RequestManager.request(req);
    }

    /**
     * Lists one range of the PHOTO or MOVIE folder with orderCondition "N", using the same range
     * rule as queryPhotoMovieFolder. listPage is passed through to QueryUploadFolderCallback and
     * is null when startUploadScenario calls this.
     */
    void queryUploadFolder(int zeroIfPhoto, int startPage, ArrayList<FolderEntry> listPage) {
        LogUtil.verbose("UBoxUploadActivity", "queryUploadFolder type : " + zeroIfPhoto + " // startNo " + startPage);

        FileListRequest req = new FileListRequest();
        currentRequest = req;
        if (zeroIfPhoto == 0) {
            req.folderId = photoFolderId;
        } else {
            req.folderId = movieFolderId;
        }
        req.startNo = String.valueOf(startPage);
        req.endNo = String.valueOf(startPage + 100);
        req.orderCondition = "N";

        req.setListener(new QueryUploadFolderCallback(this, listPage, zeroIfPhoto, startPage));
        RequestManager.request(req);
    }

    /**
     * Sends a FileListRequest with no folder id or range set; RootListCallback reads the PHOTO and
     * MOVIE ids from its result.
     */
    private void queryUBoxRootList(int zeroIfPhoto) {
        LogUtil.verbose("UBoxUploadActivity", "queryUBoxRootList type : " + zeroIfPhoto);
        FileListRequest req = new FileListRequest();
        currentRequest = req;

        req.setListener(new RootListCallback(this, zeroIfPhoto));
        RequestManager.request(req);
    }

    /**
     * Each call starts at most one file upload; the next file is reached only when uploadNext is
     * called again. An empty queue ends the side: modes 12, 13, 15 and 16 share it, mode 19
     * returns RESULT_OK, and other modes either move on to pending videos or return all ids.
     */
    void uploadNext(int zeroIfPhoto) {
        if (finished) {
            finish();

        } else {
            MediaData target = null;
            if (zeroIfPhoto == 0) {
                target = photoQueue.poll();
            } else {
                target = videoQueue.poll();
            }

            if (target != null) {
                uploadFile(target);

            } else {
                LogUtil.verbose("UBoxUploadActivity",
                        "=========== Upload Complete ========== mUploadedPhotoId.size() : " + uploadedPhotoIds.size());

                if (uploadMode == 12
                        || uploadMode == 15
                        || uploadMode == 13
                        || uploadMode == 16) {
                    shareMedia(zeroIfPhoto);
                    return;

                } else if (uploadMode == 19) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }

                // Only the photo side hands over to videos. When the video side ends, or when
                // there were no videos, the result is built.
                if (zeroIfPhoto == 0 && videoQueue != null && videoQueue.size() > 0) {
                    startUploadScenario(1);
                } else {
                    Intent i = new Intent();
                    // Photo ids come before video ids in the result, so photos p1 and p2 with
                    // video v1 give [p1, p2, v1].
                    ArrayList<String> idList = new ArrayList<>();
                    for (String id : uploadedPhotoIds) {
                        idList.add(id);
                    }

                    for (String id : uploadedVideoIds) {
                        idList.add(id);
                    }

                    i.putExtra("intent_extra_upload_id_list", idList);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            }
        }
    }

    /**
     * Requests a nonce for the file's name and size in the side's upload folder;
     * MediaUploadCallback receives the target for the next step.
     */
    private void uploadFile(MediaData target) {
        if (target != null) {
            NonceRequest req = new NonceRequest();
            currentRequest = req;
            if (target.mediaType == 0) {
                req.destFolderId = photoUploadFolderId;
            } else {
                req.destFolderId = movieUploadFolderId;
            }
            File tmpFile = new File(target.path);
            req.fileName = FileUtil.getFileName(tmpFile);
            req.fileSize = FileUtil.getFileSize(tmpFile);
            // The size is measured from the file at this point and stored on the target, so
            // uploadMediaData sends the same size the nonce was requested for.
            target.size = req.fileSize;
            req.setListener(new MediaUploadCallback(this, target));
            RequestManager.request(req);
        }
    }

    /**
     * Resets progress to 0 before the transfer. ProgressCallback and FileUploadCallback both get
     * this activity, and FileUploadCallback also gets the target. The request is sent through
     * RequestManager.upload rather than RequestManager.request.
     */
    void uploadMediaData(String uploadUrl, String nonceStr, MediaData target) {
        LogUtil.verbose("UBoxUploadActivity", "uploadMediaData upload_server_url : " + uploadUrl);
        LogUtil.verbose("UBoxUploadActivity", "uploadMediaData localPath : " + target.path);

        sendProgress(0);
        FileContentRequest req = new FileContentRequest();
        currentRequest = req;
        req.baseUrl = uploadUrl;
        req.nonce = nonceStr;
        req.filePath = target.path;
        req.size = target.size;

        req.setCallback(new ProgressCallback(this));
        req.setListener(new FileUploadCallback(this, target));
        RequestManager.upload(req);
    }

    /**
     * Requests one share link covering every uploaded id of the side, with id and category arrays
     * of equal length, one entry per id. fileCategory is "1" for photos and "3" for videos, and
     * ShareMediaCallback handles the reply.
     */
    private void shareMedia(int zeroIfPhoto) {
        if (finished) {
            finish();
            return;
        }

        LogUtil.verbose("UBoxUploadActivity", "start share MEDIA type : " + zeroIfPhoto);
        ShareLinkRequest req = new ShareLinkRequest();
        currentRequest = req;
        req.shareTitle = getString(R.string.app_name);

        if (zeroIfPhoto == 0) {
            req.shareMessage = getString(R.string.str_share_message_photo);
            req.fileCategory = "1";
            LogUtil.verbose("UBoxUploadActivity", "share photo size : " + uploadedPhotoIds.size());

            String idArray[] = new String[uploadedPhotoIds.size()];
            String categoryArray[] = new String[uploadedPhotoIds.size()];
            for (int i = 0; i < uploadedPhotoIds.size(); i++) {
                idArray[i] = uploadedPhotoIds.get(i);
                categoryArray[i] = "1";
            }
            req.fileIds = idArray;
            req.categories = categoryArray;
        } else {
            req.shareMessage = getString(R.string.str_share_message_video);
            req.fileCategory = "3";

            LogUtil.verbose("UBoxUploadActivity", "share video size : " + uploadedVideoIds.size());

            String idArray[] = new String[uploadedVideoIds.size()];
            String categoryArray[] = new String[uploadedVideoIds.size()];
            for (int i = 0; i < uploadedVideoIds.size(); i++) {
                idArray[i] = uploadedVideoIds.get(i);
                categoryArray[i] = "1";
            }
            req.fileIds = idArray;
            req.categories = categoryArray;
        }

        req.setListener(new ShareMediaCallback(this));
        RequestManager.request(req);
    }

    /**
     * Walks photo, then video, then the final step 100, and skips a side that has no ids. So with
     * no photos and two videos, shareToApp(0, link) ends in shareMedia(1). At step 100, mode 12
     * checks whether sharePackage handles plain-text sends; other modes send the link text to
     * sharePackage.
     */
    void shareToApp(int zeroIfPhoto, String shareLink) {
        if (zeroIfPhoto == 0) {
            if (uploadedPhotoIds != null && uploadedPhotoIds.size() > 0) {
                shareMedia(0);
            } else {
                shareToApp(1, null);
            }

        } else if (zeroIfPhoto == 1) {
            if (uploadedVideoIds != null && uploadedVideoIds.size() > 0) {
                shareMedia(1);
            } else {
                shareToApp(100, null);
            }
        } else if (zeroIfPhoto == 100) {

            if (uploadMode == 12) {

                if (mediaList == null || mediaList.size() == 0) {
                    finish();
                } else {
                    // Lists the activities that accept a plain-text ACTION_SEND and looks for one
                    // from sharePackage; a match sends the link as text.
                    PackageManager packageManager = getPackageManager();
                    Intent testIntent = new Intent(Intent.ACTION_SEND, null);
                    testIntent.setType("text/plain");
                    boolean installed = false;

                    List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent,
                            PackageManager.MATCH_DEFAULT_ONLY);

                    for (int i = 0, count = list.size() - 1; i <= count; i++) {
                        if (list.get(i).activityInfo.applicationInfo.packageName.equals(sharePackage)) {
                            installed = true;
                            break;
                        }
                    }

                    if (installed) {
                        final Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                        shareIntent.setPackage(sharePackage);
                        startActivity(shareIntent);
                        finish();
                    } else {
                        Intent shareIntent2 = new Intent();
                        shareIntent2.setType("image/*");

                        if (mediaList.size() == 1) {
                            shareIntent2.setAction(Intent.ACTION_SEND);
                            shareIntent2.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mediaList.get(0).path)));
                        } else {
                            shareIntent2.setAction(Intent.ACTION_SEND_MULTIPLE);
                            ArrayList<Uri> shareUri = new ArrayList<Uri>();
                            for (int i = 0; i < mediaList.size(); i++) {
                                shareUri.add(Uri.fromFile(new File(mediaList.get(i).path)));
                            }
                            shareIntent2.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUri);
                        }

                        shareIntent2.setPackage(sharePackage);
                        startActivity(shareIntent2);
                        finish();
                    }
                }
            } else {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                shareIntent.setPackage(sharePackage);
                startActivity(shareIntent);
                finish();
            }
        }
    }

    /**
     * Walks the same photo, video, end order as shareToApp but sends no final share intent: a side
     * with ids is shared, an empty side is skipped, and step 100 finishes.
     */
    final void shareOrFinish(int zeroIfPhoto) {
        if (zeroIfPhoto == 0) {
            if (uploadedPhotoIds != null && uploadedPhotoIds.size() > 0) {
                shareMedia(0);
            } else {
                shareOrFinish(1);
            }

        } else if (zeroIfPhoto == 1) {
            if (uploadedVideoIds != null && uploadedVideoIds.size() > 0) {
                shareMedia(1);
            } else {
                shareOrFinish(100);
            }
        } else if (zeroIfPhoto == 100) {
            finish();
        }

    }

    /**
     * Picks the first missing piece for the side, in the order root id, PHOTO/MOVIE folder id,
     * upload folder id, and requests it from entry 1. When all three are set, it uploads the next
     * queued file. For example, with the photo root id known but photoFolderId empty, it lists the
     * photo root from entry 1.
     */
    final void startUploadScenario(int zeroIfPhoto) {
        if (finished) {
            finish();
            return;
        }

        if (zeroIfPhoto == 0) {

            if (TextUtils.isEmpty(photoRootId)) {
                LogUtil.verbose("UBoxUploadActivity", "start queryUBoxRootList Scenario");
                queryUBoxRootList(zeroIfPhoto);
            } else if (TextUtils.isEmpty(photoFolderId)) {
                LogUtil.verbose("UBoxUploadActivity", "start queryPhotoMovieFolder Scenario");
                queryPhotoMovieFolder(zeroIfPhoto, 1);
            } else if (TextUtils.isEmpty(photoUploadFolderId)) {
                LogUtil.verbose("UBoxUploadActivity", "start queryUploadFolder Scenario");
                queryUploadFolder(zeroIfPhoto, 1, null);
            } else {
                LogUtil.verbose("UBoxUploadActivity", "start uploadPhotoList Scenario");
                uploadNext(zeroIfPhoto);
            }
        } else {

            if (TextUtils.isEmpty(movieRootId)) {
                LogUtil.verbose("UBoxUploadActivity", "start queryUBoxRootList Scenario");
                queryUBoxRootList(zeroIfPhoto);
            } else if (TextUtils.isEmpty(movieFolderId)) {
                LogUtil.verbose("UBoxUploadActivity", "start queryPhotoMovieFolder Scenario");
                queryPhotoMovieFolder(zeroIfPhoto, 1);
            } else if (TextUtils.isEmpty(movieUploadFolderId)) {
                LogUtil.verbose("UBoxUploadActivity", "start queryUploadFolder Scenario");
                queryUploadFolder(zeroIfPhoto, 1, null);
            } else {
                LogUtil.verbose("UBoxUploadActivity", "start uploadPhotoList Scenario");
                uploadNext(zeroIfPhoto);
            }
        }
    }

    /**
     * Names a new upload folder as today's yyyyMMdd date plus an underscore plus one more than the
     * largest number already used after that prefix. With entries D_2, D_5 and D_x, where D_ is
     * today's prefix, D_x counts as 0 and the result is D_6; a null or empty list gives D_1.
     */
    @SuppressLint("SimpleDateFormat")
    String generateFolderName(ArrayList<FolderEntry> folderList) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        String name = dayFormat.format(new Date(System.currentTimeMillis())) + "_";
        int maxNumber = 0;

        if (folderList != null && folderList.size() >= 1) {
            LogUtil.verbose("UBoxUploadActivity", "getCreateFolderName folderList size : " + folderList.size());
            for (FolderEntry f : folderList) {
                int number = 0;
                // Only names with today's prefix count, so folders from other days do not raise
                // the number.
                if (f.name.startsWith(name)) {
                    String subString = f.name.substring(name.length(), f.name.length());

                    // A suffix that is not an int, including an empty one, leaves number at 0.
                    try {
                        number = Integer.parseInt(subString);
                    } catch (Exception e) {
                    }

                    if (maxNumber < number) {
                        maxNumber = number;
                    }
                }
            }

            // A non-empty list with no matching names still ends at 1 here, the same as an empty
            // list.
            maxNumber++;
            name = name + maxNumber;
            LogUtil.verbose("UBoxUploadActivity", "generateFolderName name : " + name);
        } else {
            name = name + "1";
        }
        return name;
    }

    /**
     * All the post methods only queue a message on the handler: kind 0 with the progress in arg1,
     * the given kind with text in obj, kind 3 with the error in arg1 and server text in obj, and
     * kind 4 with a two-string array.
     */
    final void sendProgress(int value) {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = value;
        handler.sendMessage(msg);
    }

    void postMessage(int messageId, String msg) {
        Message msg2 = handler.obtainMessage();
        msg2.what = messageId;
        msg2.obj = msg;
        handler.sendMessage(msg2);
    }

    void postError(int error, String networkMsg) {
        Message msg = handler.obtainMessage();
        msg.what = 3;
        msg.arg1 = error;
        msg.obj = networkMsg;
        handler.sendMessage(msg);
    }

    void postStringPair(String rtMsg, String rtMsg2) {
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.obj = new String[] { rtMsg, rtMsg2 };
        handler.sendMessage(msg);
    }

    /**
     * Only asks for storage usage; StorageCheckCallback decides what follows.
     */
    private void queryUploadQuota() {
        UsageRequest req = new UsageRequest();
        req.setListener(new StorageCheckCallback(this));
        RequestManager.request(req);
    }
}
