/*
 * Shows a hint bubble over a gallery screen, pointing at the button that fits the user's recent
 * media. show() checks a stored show count, then starts a background task that queries MediaStore
 * for images and videos added after a stored base time, picks a bubble type from the photo and
 * video counts and keeps the newest three items. Back on the UI thread, the task inflates the
 * matching layout, sizes the left background so the tail sits under the chosen button, shows the
 * popup and schedules message 20 to the handler for auto-dismiss. dismiss() undoes one showing;
 * release() tears everything down and leaves the object unusable. configure() should precede
 * show().
 */
package com.priralio.pluscamera.ui.gallery2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.widget.AutoFitTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Call configure, then show, from the UI thread, because the handler binds to the constructing
 * thread's looper and the AsyncTask must be started there.
 */
public class GalleryBubblePopup {
    /**
     * Values from 1 to 10 with 3 skipped; the content-area click handler treats any value of 1 or
     * more as a real type.
     */
    public static final int VIEW_TYPE_CAMERA = 1;
    public static final int VIEW_TYPE_COLLAGE = 2;
    public static final int VIEW_TYPE_PHOTOSTORE = 4;
    public static final int VIEW_TYPE_MOVIE_DIARY = 5;
    public static final int VIEW_TYPE_MOVIE_DIARY_MOVIE_ONLY = 6;
    public static final int VIEW_TYPE_NO_PHOTO = 7;
    public static final int VIEW_TYPE_SHARE = 8;
    public static final int VIEW_TYPE_SHARE_MOVIE_DIARY_AND_GET_REWARD = 9;
    public static final int VIEW_TYPE_TAB_PERSON = 10;

    /**
     * -1 means not yet known; configure sets it and showBubble overwrites it with the type the
     * load task picked, and updateLayout does nothing while it is negative.
     */
    int bubbleType = -1;

    private PopupWindow bubblePopup = null;
    /**
     * Held weakly, so each use re-reads it and gives up when the activity has been collected.
     */
    private WeakReference<Activity> activityRef = null;
    private View anchorView = null;
    /**
     * Auto-dismiss delay in milliseconds; a negative value makes showBubble use 10300 ms.
     */
    private int displayDuration = -1;
    /**
     * Loaded from preferences on each show, incremented after every non-share display; once it
     * reaches 2, further non-share bubbles are refused.
     */
    private int showCount = 0;

    /**
     * These views are looked up in showBubble and read again by updateLayout to re-place the tail.
     */
    private RelativeLayout contentFrame = null;
    private RelativeLayout noContentsFrame = null;
    private AutoFitTextView messageText = null;
    private ImageView leftBackground = null;
    private ImageView centerBackground = null;
    private ImageView rightBackground = null;

    /**
     * Filled by the load task with at most three of the newest items, emptied by dismiss and set
     * to null by release; countMedia recreates it if it is null.
     */
    private ArrayList<MediaItem> mediaItems = new ArrayList<GalleryBubblePopup.MediaItem>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new BubbleDismissHandler(this);

    /**
     * Package-visible so the share click handler can close it.
     */
    PopupWindow sharePopup = null;
    /**
     * Set only for the share-and-reward type and never cleared, so once it is set, later shows on
     * this instance also skip show counting.
     */
    private boolean shareFlow = false;

    public interface OnBubbleActionListener {
        void onAction(int type);
    }

    /**
     * Set by show and read by the click handlers; it may stay null, and each handler checks for
     * that.
     */
    OnBubbleActionListener listener = null;
    private LoadMediaBubbleTask loadTask = null;
    private ImageView iconView = null;

    /**
     * Both popups are not focusable and close on outside touches; the empty ColorDrawable
     * background is what lets an outside-touchable PopupWindow react to those touches on older
     * Android versions.
     */
    public GalleryBubblePopup(Activity activity, View anchorView) {
        activityRef = new WeakReference<Activity>(activity);
        int[] location = new int[2];
        this.anchorView = anchorView;

        this.anchorView.getLocationInWindow(location);

        this.bubblePopup = new PopupWindow();
        this.bubblePopup.setWidth(LayoutParams.MATCH_PARENT);
        this.bubblePopup.setHeight(LayoutParams.WRAP_CONTENT);
        this.bubblePopup.setFocusable(false);
        this.bubblePopup.setOutsideTouchable(true);
        this.bubblePopup.setBackgroundDrawable(new ColorDrawable());

        this.sharePopup = new PopupWindow();
        this.sharePopup.setWidth(LayoutParams.MATCH_PARENT);
        this.sharePopup.setHeight(LayoutParams.WRAP_CONTENT);
        this.sharePopup.setFocusable(false);
        this.sharePopup.setOutsideTouchable(true);
        this.sharePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * time is the auto-dismiss delay in milliseconds, or negative for the default.
     */
    public void configure(int type, int time) {
        bubbleType = type;
        displayDuration = time;
    }

    /**
     * Safe to call repeatedly. bubbleType is left unchanged, so the action click handler can still
     * report it after calling this.
     */
    public void dismiss() {
        // Cancelling first means AsyncTask will not deliver onPostExecute, so a bubble still
        // loading is never shown after the dismissal.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (bubblePopup != null) {
            // 20: dismiss message
            handler.removeMessages(20);
            bubblePopup.dismiss();
        }

        if (sharePopup != null) {
            sharePopup.dismiss();
        }

        if (mediaItems != null) {
            mediaItems.clear();
        }

        if (activityRef != null) {
            Activity act = activityRef.get();
            if (act != null) {
                AppMain.sendPendingScreenEvent(act);
            }
        }
    }

    /**
     * After this the handler and popups are null, so the instance is only meant to be discarded,
     * not shown again.
     */
    public void release() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        handler.removeMessages(20);
        handler = null;

        if (bubblePopup != null) {
            bubblePopup.dismiss();
            bubblePopup = null;
        }

        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }

        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }

        if (mediaItems != null) {
            mediaItems.clear();
            mediaItems = null;
        }
    }

    /**
     * Returns false after release, when the popup is null.
     */
    public boolean isShowing() {
        return (bubblePopup == null ? false : bubblePopup.isShowing());
    }

    /**
     * Re-derives the tail position from the current button centres; it returns quietly when
     * nothing is showing, the activity is gone or the type is unknown.
     */
    public void updateLayout() {
        if (!isShowing()) {
            return;
        }

        if (activityRef == null) {
            return;
        }

        Activity act = activityRef.get();
        if (act == null) {
            return;
        }

        if (bubbleType < 0) {
            return;
        }

        if (bubbleType == GalleryBubblePopup.VIEW_TYPE_CAMERA) {
            if (noContentsFrame == null) {
                return;
            }
            if (act instanceof GalleryActivity) {
                GalleryActivity activity = (GalleryActivity) act;
                int centerX = activity.getCameraButtonCenterX();

                float lp = ((ViewGroup.MarginLayoutParams) noContentsFrame.getLayoutParams()).leftMargin;
                float lw = iconView.getLayoutParams().width;

                int left = activity.getCameraButtonLeft();
                // Pads both sides by the camera button's left edge, and then the right background
                // takes what remains: centerX 540, icon width 60, margin 20, left 40 gives 540 -
                // 30 - 20 - 40 = 450.
                noContentsFrame.setPadding(left, 0, left, 0);

                float remainWidth = centerX - lw * 0.5f - lp - left;
                rightBackground.getLayoutParams().width = (int) remainWidth;
            }

        } else {
            if (contentFrame == null) {
                return;
            }

            // centerX stays 0 for activities that are not a GalleryActivity and for types the
            // chain below does not list.
            int centerX = 0;
            if (act instanceof GalleryActivity) {
                GalleryActivity activity = (GalleryActivity) act;
                if (bubbleType == GalleryBubblePopup.VIEW_TYPE_COLLAGE) {
                    centerX = activity.getCollageButtonCenterX();

                } else if (bubbleType == GalleryBubblePopup.VIEW_TYPE_PHOTOSTORE) {
                    centerX = activity.getPhotoStoreButtonCenterX();

                } else if (bubbleType == GalleryBubblePopup.VIEW_TYPE_MOVIE_DIARY
                        || bubbleType == GalleryBubblePopup.VIEW_TYPE_MOVIE_DIARY_MOVIE_ONLY) {
                    centerX = activity.getMovieDiaryButtonCenterX();

                } else if (bubbleType == GalleryBubblePopup.VIEW_TYPE_SHARE_MOVIE_DIARY_AND_GET_REWARD) {
                    centerX = activity.getDetailShareButtonCenterX();
                }
            }

            float lp = ((ViewGroup.MarginLayoutParams) contentFrame.getLayoutParams()).leftMargin;
            float cw = centerBackground.getLayoutParams().width;

            // Widens the left background so the centre piece is centred on the button: centerX
            // 300, margin 16, centre width 40 gives 264, and 16 + 264 + 20 = 300.
            float lw = centerX - lp - cw * 0.5f;

            leftBackground.getLayoutParams().width = (int) lw;
        }

        bubblePopup.getContentView().requestLayout();
    }

    /**
     * The share-and-reward type ignores the show cap; every other type stops once two bubbles have
     * been counted.
     */
    public void show(OnBubbleActionListener listener) {
        
        showCount = PreferenceUtil.getBubbleShowCount();
        
        if (bubbleType == GalleryBubblePopup.VIEW_TYPE_SHARE_MOVIE_DIARY_AND_GET_REWARD) {
            shareFlow = true;
        } else {            
            if (showCount >= 2) {
                return;
            }
        }

        // A bubble already on screen is left alone, which keeps the running listener, timer and
        // load task.
        if (bubblePopup == null || !bubblePopup.isShowing()) {
            this.listener = listener;

            handler.removeMessages(20);
            loadTask = new LoadMediaBubbleTask();
            loadTask.execute();
        }
    }

    /**
     * One thumbnail slot: its MediaStore id, its MEDIA_TYPE value and its orientation in degrees.
     */
    private class MediaItem {
        private long mediaId;
        private int mediaType;
        private int orientation;
    }

    /**
     * countMedia runs on a worker thread and showBubble on the UI thread. showBubble uses the
     * activity field that countMedia sets; every early -1 return from countMedia makes showBubble
     * do nothing, so that field is not read unset.
     */
    private class LoadMediaBubbleTask extends AsyncTask<Void, Void, Integer> {
        private Activity activity = null;

        @Override
        protected void onPostExecute(Integer type) {
            showBubble(type);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return countMedia(params);
        }

        /**
         * Selects images and videos with an image/ or video/ MIME type whose DATE_ADDED is newer
         * than the stored base time.
         */
        private Cursor queryMediaCursor() {
            long timestamp = PreferenceUtil.getBubbleBaseTime();

            String[] mFilesColumns = new String[] {
                    FileColumns._ID,
                    FileColumns.DATA,
                    FileColumns.DATE_ADDED,
                    FileColumns.DATE_MODIFIED,
                    FileColumns.MEDIA_TYPE,
                    FileColumns.MIME_TYPE,
                    FileColumns.DATE_TAKEN,
                    FileColumns.ORIENTATION
            };

            String select = "(" + FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_IMAGE
                    + " or " + FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_VIDEO + ") and "
                    + "(" + FileColumns.MIME_TYPE + " like 'image/%' or " + FileColumns.MIME_TYPE + " like 'video/%'" + ") and "
                    + "(" + FileColumns.DATE_ADDED + ">" + timestamp + ")";

            Uri uri = MediaStore.Files.getContentUri("external");
            // closes the provider's wrapping parenthesis early so a GROUP BY clause can be appended
            select = select + ")";
            // Joined with the provider's own closing parenthesis, this becomes GROUP BY 1,(1),
            // grouping on the first projected column, _ID.
            final String groupFiles = " GROUP BY 1,(1";

            // Newest first: DATE_TAKEN when it is non-null and non-zero, otherwise DATE_MODIFIED
            // times 1000 (seconds to milliseconds, to match DATE_TAKEN), then DATE_ADDED
            // descending and _ID ascending, so the first three rows are the newest items.
            return activity.getContentResolver().query(uri, mFilesColumns, select + groupFiles, null,
                    "case ifnull(" + FileColumns.DATE_TAKEN + ",0) when 0 then " + FileColumns.DATE_MODIFIED
                            + "*1000 else " + FileColumns.DATE_TAKEN + " end DESC, "
                            + MediaStore.Files.FileColumns.DATE_ADDED + " DESC, "
                            + MediaStore.Files.FileColumns._ID + " ASC");
        }

        /**
         * Returns the same object for a zero rotation or when creating the bitmap fails, null for
         * a null input, and otherwise a new bitmap rotated about its centre; the caller compares
         * identities to decide whether to recycle.
         */
        private Bitmap rotateBitmap(Bitmap bitmap, int rotation) {

            if (rotation == 0) {
                return bitmap;
            }

            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                Matrix matrix = new Matrix();
                matrix.setRotate(rotation, ((float) width / 2), ((float) height / 2));

                Bitmap transBitmap = bitmap;
                try {
                    transBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();

                } catch (Exception e) {
                    e.printStackTrace();
                    System.gc();
                }

                return transBitmap;

            } else {
                return null;
            }
        }

        /**
         * Returns -1 when the activity is gone, the task was cancelled or the popup was released,
         * which showBubble treats as do nothing. The share-and-reward type returns at once without
         * querying.
         */
        protected Integer countMedia(Void... params) {
            if (activityRef == null) {
                return -1;
            }
            activity = activityRef.get();
            if (activity == null) {
                return -1;
            }

            if (bubbleType > 0) {
                if (VIEW_TYPE_SHARE_MOVIE_DIARY_AND_GET_REWARD == bubbleType) {
                    return VIEW_TYPE_SHARE_MOVIE_DIARY_AND_GET_REWARD;
                }
            }

            int photoCount = 0;
            int movieCount = 0;
            int type = GalleryBubblePopup.VIEW_TYPE_CAMERA;

            Cursor mediaCursor = queryMediaCursor();

            if (mediaCursor != null && mediaCursor.getCount() > 0) {
                Cursor cursor = mediaCursor;
                cursor.moveToFirst();
                do {
                    int mediaType = cursor.getInt(cursor.getColumnIndex(FileColumns.MEDIA_TYPE));

                    if (mediaItems == null) {
                        mediaItems = new ArrayList<GalleryBubblePopup.MediaItem>();
                    }

                    // Only the first three rows, the newest given the sort order, become
                    // thumbnails, but every row is counted.
                    if (mediaItems.size() < 3) {
                        MediaItem item = new MediaItem();
                        item.mediaId = cursor.getLong(cursor.getColumnIndex(FileColumns._ID));
                        item.mediaType = mediaType;
                        item.orientation = cursor.getInt(cursor.getColumnIndex(FileColumns.ORIENTATION));
                        mediaItems.add(item);
                    }

                    if (mediaType == FileColumns.MEDIA_TYPE_VIDEO) {
                        movieCount++;
                    } else if (mediaType == FileColumns.MEDIA_TYPE_IMAGE) {
                        photoCount++;
                    }

                } while (cursor.moveToNext());

                Logger.debug("nPhotoCnt = " + photoCount + ", nMovieCnt = " + movieCount);
                // For example, 0 photos and 3 videos gives movie only, 2 photos and 1 video gives
                // movie diary, 12 photos gives photo store, 5 photos gives collage, and exactly 1
                // photo gives camera.
                if (photoCount <= 0 && (movieCount > 0)) {
                    type = GalleryBubblePopup.VIEW_TYPE_MOVIE_DIARY_MOVIE_ONLY;

                } else if (photoCount > 0 && (movieCount > 0)) {
                    type = GalleryBubblePopup.VIEW_TYPE_MOVIE_DIARY;

                } else if (photoCount >= 10 && movieCount <= 0) {
                    type = GalleryBubblePopup.VIEW_TYPE_PHOTOSTORE;

                } else if ((photoCount > 1 && photoCount < 10) && movieCount <= 0) {
                    type = GalleryBubblePopup.VIEW_TYPE_COLLAGE;

                } else {
                    type = GalleryBubblePopup.VIEW_TYPE_CAMERA;
                }

                cursor.close();
                cursor = null;
            }

            // Checked after the query, so a dismiss or release during the query stops the bubble
            // from appearing.
            if (isCancelled() || bubblePopup == null) {
                return -1;
            }

            return type;
        }

        /**
         * The parameter shadows the field of the same name; the outer field is updated explicitly
         * before the switch reads it.
         */
        protected void showBubble(Integer bubbleType) {

            if (bubbleType >= 0) {
                GalleryBubblePopup.this.bubbleType = bubbleType;

                int offsetY = 0;
                int centerX = 0;
                int gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                int animStyle = R.style.Animations_Bubble_NoContents;
                LayoutInflater inflater = activity.getLayoutInflater();
                // Defaults to the contents layout and the camera message, which stay in place for
                // any type the switch below does not handle.
                View contentView = inflater.inflate(R.layout.gallery_bubble_contents_popup, null);
                String message = activity.getString(R.string.str_gallery_bubble_popup_camera);

                switch (GalleryBubblePopup.this.bubbleType) {
                case GalleryBubblePopup.VIEW_TYPE_CAMERA:
                    contentView = inflater.inflate(R.layout.gallery_bubble_nocontents_popup, null);
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    AppMain.sendActionEvent(activity, activity.getString(R.string.category_code_collage_noti),
                            activity.getString(R.string.events_code_collage_noti), null);

                    animStyle = R.style.Animations_Bubble_NoContents;
                    if (activity instanceof GalleryActivity) {
                        GalleryActivity activity = (GalleryActivity) LoadMediaBubbleTask.this.activity;
                        centerX = activity.getCameraButtonCenterX();
                        gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        animStyle = R.style.Animations_Bubble_NoContents;
                    }
                    break;

                case GalleryBubblePopup.VIEW_TYPE_COLLAGE:
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    AppMain.sendActionEvent(activity, activity.getString(R.string.category_code_collage_noti),
                            activity.getString(R.string.events_code_collage_noti), null);

                    message = activity.getString(R.string.str_gallery_bubble_popup_collage);
                    animStyle = R.style.Animations_Bubble_Collage;
                    if (activity instanceof GalleryActivity) {
                        GalleryActivity activity = (GalleryActivity) LoadMediaBubbleTask.this.activity;
                        centerX = activity.getCollageButtonCenterX();
                        gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        animStyle = R.style.Animations_Bubble_Collage;
                    }
                    break;

                case GalleryBubblePopup.VIEW_TYPE_PHOTOSTORE:
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    AppMain.sendActionEvent(activity, activity.getString(R.string.category_code_photostore_noti),
                            activity.getString(R.string.events_code_photostore_noti), null);

                    message = activity.getString(R.string.str_gallery_bubble_popup_photosotre);
                    animStyle = R.style.Animations_Bubble_PhotoStore;
                    if (activity instanceof GalleryActivity) {
                        GalleryActivity activity = (GalleryActivity) LoadMediaBubbleTask.this.activity;
                        centerX = activity.getPhotoStoreButtonCenterX();
                        gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        animStyle = R.style.Animations_Bubble_PhotoStore;
                    }
                    break;

                case GalleryBubblePopup.VIEW_TYPE_MOVIE_DIARY:
                    // Movie diary bubbles are skipped below Jelly Bean and on tablets; nothing is
                    // shown and the show count is not increased, although bubbleType has already
                    // been updated.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || DeviceUtils.isTablet()) {
                        return;
                    }
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    AppMain.sendActionEvent(activity, activity.getString(R.string.category_code_moviediary_noti),
                            activity.getString(R.string.events_code_moviediary_noti), null);

                    message = activity.getString(R.string.str_gallery_bubble_popup_moviediary_photo_only);
                    animStyle = R.style.Animations_Bubble_MovieDiary;
                    if (activity instanceof GalleryActivity) {
                        GalleryActivity activity = (GalleryActivity) LoadMediaBubbleTask.this.activity;
                        centerX = activity.getMovieDiaryButtonCenterX();
                        gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        animStyle = R.style.Animations_Bubble_MovieDiary;
                    }
                    break;

                case GalleryBubblePopup.VIEW_TYPE_MOVIE_DIARY_MOVIE_ONLY:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || DeviceUtils.isTablet()) {
                        return;
                    }
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    AppMain.sendActionEvent(activity, activity.getString(R.string.category_code_moviediary_noti),
                            activity.getString(R.string.events_code_moviediary_noti), null);

                    message = activity.getString(R.string.str_gallery_bubble_popup_moviediary_photo_movie);
                    animStyle = R.style.Animations_Bubble_MovieDiary;
                    if (activity instanceof GalleryActivity) {
                        GalleryActivity activity = (GalleryActivity) LoadMediaBubbleTask.this.activity;
                        centerX = activity.getMovieDiaryButtonCenterX();
                        gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        animStyle = R.style.Animations_Bubble_MovieDiary;
                    }
                    break;

                case VIEW_TYPE_SHARE_MOVIE_DIARY_AND_GET_REWARD:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || DeviceUtils.isTablet()) {
                        return;
                    }
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    AppMain.sendActionEvent(activity, activity.getString(R.string.category_code_moviediary_noti),
                            activity.getString(R.string.events_code_moviediary_noti), null);

                    message = activity
                            .getString(R.string.str_gallery_bubble_popup_moviediary_share_movie_get_reward);
                    animStyle = R.style.Animations_Bubble_Collage;
                    if (activity instanceof GalleryActivity) {
                        GalleryActivity activity = (GalleryActivity) LoadMediaBubbleTask.this.activity;
                        centerX = activity.getDetailShareButtonCenterX();
                        gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        animStyle = R.style.Animations_Bubble_Collage;
                    }
                    break;
                }

                Logger.trace();

                if (GalleryBubblePopup.this.bubbleType != GalleryBubblePopup.VIEW_TYPE_CAMERA) {

                    contentFrame = (RelativeLayout) contentView.findViewById(R.id.gallery_bubble_contents_popup_layout_frame);
                    contentFrame.setOnClickListener(actionClickListener);

                    float lp = ((ViewGroup.MarginLayoutParams) contentFrame.getLayoutParams()).leftMargin;
                    int height = contentFrame.getLayoutParams().height;
                    // With BOTTOM gravity, this offset lifts the bubble above the bottom edge by
                    // the frame height plus 15 dp.
                    offsetY = height + DisplayUtils.dpToPx(15);

                    messageText = (AutoFitTextView) contentView.findViewById(R.id.gallery_bubble_contents_popup_textview_message);

                    if (TextUtils.isEmpty(message)) {
                        messageText.setVisibility(View.INVISIBLE);
                    } else {
                        messageText.setText(message);
                    }

                    centerBackground = (ImageView) contentView
                            .findViewById(R.id.gallery_bubble_contents_popup_imageview_background_center);
                    float cw = centerBackground.getLayoutParams().width;
                    // Same tail arithmetic as updateLayout: the left background spans from the
                    // frame margin to half the centre piece's width before the button centre.
                    float lw = centerX - lp - cw * 0.5f;
                    leftBackground = (ImageView) contentView
                            .findViewById(R.id.gallery_bubble_contents_popup_imageview_background_left);
                    leftBackground.getLayoutParams().width = (int) lw;

                    Integer[] contentIds = { R.id.gallery_bubble_contents_popup_imageview_content01,
                            R.id.gallery_bubble_contents_popup_imageview_content02,
                            R.id.gallery_bubble_contents_popup_imageview_content03 };

                    Integer[] playIconIds = { R.id.gallery_bubble_contents_popup_imageview_playicon01,
                            R.id.gallery_bubble_contents_popup_imageview_playicon02,
                            R.id.gallery_bubble_contents_popup_imageview_playicon03 };

                    // Hides the unused slots from the end so the visible slots match the 0 to 3
                    // loaded items; with three items, all slots stay visible.
                    if (mediaItems.size() == 1) {
                        FrameLayout contentLayout = (FrameLayout) contentView
                                .findViewById(R.id.gallery_bubble_contents_popup_layout_content03);
                        contentLayout.setVisibility(View.GONE);
                        contentLayout = (FrameLayout) contentView
                                .findViewById(R.id.gallery_bubble_contents_popup_layout_content02);
                        contentLayout.setVisibility(View.GONE);

                    } else if (mediaItems.size() == 2) {
                        FrameLayout contentLayout = (FrameLayout) contentView
                                .findViewById(R.id.gallery_bubble_contents_popup_layout_content03);
                        contentLayout.setVisibility(View.GONE);

                    } else if (mediaItems.size() == 0) {
                        FrameLayout contentLayout = (FrameLayout) contentView
                                .findViewById(R.id.gallery_bubble_contents_popup_layout_content03);
                        contentLayout.setVisibility(View.GONE);
                        contentLayout = (FrameLayout) contentView
                                .findViewById(R.id.gallery_bubble_contents_popup_layout_content02);
                        contentLayout.setVisibility(View.GONE);
                        contentLayout = (FrameLayout) contentView
                                .findViewById(R.id.gallery_bubble_contents_popup_layout_content01);
                        contentLayout.setVisibility(View.GONE);
                    }

                    // Thumbnails are fetched synchronously on this thread; videos show the play
                    // icon, images hide it.
                    for (int i = 0; i < mediaItems.size(); i++) {

                        ImageView imageView = (ImageView) contentView.findViewById(contentIds[i]);
                        ImageView playIconView = (ImageView) contentView.findViewById(playIconIds[i]);
                        long mediaId = mediaItems.get(i).mediaId;
                        int type = mediaItems.get(i).mediaType;
                        int orientation = mediaItems.get(i).orientation;
                        Bitmap bitmap = null;

                        if (type == FileColumns.MEDIA_TYPE_VIDEO) {
                            bitmap = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), mediaId,
                                    MediaStore.Video.Thumbnails.MICRO_KIND, null);
                            playIconView.setVisibility(View.VISIBLE);

                        } else {
                            bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), mediaId,
                                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
                            playIconView.setVisibility(View.INVISIBLE);
                        }

                        Logger.debug("orientation = " + orientation);
                        if (orientation > 0) {
                            Bitmap rotatedBitmap = rotateBitmap(bitmap, orientation);

                            // The original is recycled only when a new bitmap was produced; when
                            // rotation returned the same object or null, nothing is recycled.
                            if (rotatedBitmap != bitmap) {
                                bitmap.recycle();
                                bitmap = rotatedBitmap;
                                Logger.debug("bitmap recycled...!!");
                            }
                        }

                        imageView.setVisibility(View.VISIBLE);

                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    ImageButton closeBtn = (ImageButton) contentView
                            .findViewById(R.id.gallery_bubble_contents_popup_imagebutton_close);
                    closeBtn.setOnClickListener(closeClickListener);

                } else {
                    int[] location = new int[2];
                    anchorView.getLocationInWindow(location);
                    // With TOP gravity, the camera bubble sits 1 dp below the anchor's top in
                    // window coordinates, moved further by the height offset the gallery activity
                    // returns.
                    offsetY = location[1] + DisplayUtils.dpToPx(1);

                    if (activity instanceof GalleryActivity) {
                        GalleryActivity activity = (GalleryActivity) LoadMediaBubbleTask.this.activity;
                        int heightOffset = activity.reqSearchServiceAccount();
                        offsetY += heightOffset;
                    }

                    contentFrame = (RelativeLayout) contentView
                            .findViewById(R.id.gallery_bubble_nocontents_popup_layout_frame);
                    contentFrame.setOnClickListener(actionClickListener);

                    float lp = ((ViewGroup.MarginLayoutParams) contentFrame.getLayoutParams()).leftMargin;

                    messageText = (AutoFitTextView) contentView
                            .findViewById(R.id.gallery_bubble_nocontents_popup_textview_message);

                    if (TextUtils.isEmpty(message)) {
                        messageText.setVisibility(View.INVISIBLE);
                    } else {
                        messageText.setText(message);
                    }

                    centerBackground = (ImageView) contentView
                            .findViewById(R.id.gallery_bubble_nocontents_popup_imageview_background_center);
                    float cw = centerBackground.getLayoutParams().width;
                    float lw = centerX - lp - cw * 0.5f;

                    leftBackground = (ImageView) contentView
                            .findViewById(R.id.gallery_bubble_nocontents_popup_imageview_background_left);
                    leftBackground.getLayoutParams().width = (int) lw;

                    ImageButton closeBtn = (ImageButton) contentView
                            .findViewById(R.id.gallery_bubble_nocontents_popup_imagebutton_close);
                    closeBtn.setOnClickListener(closeClickListener);
                }

                // The animation style must be set before showAtLocation to apply to this showing.
                bubblePopup.setAnimationStyle(animStyle);
                bubblePopup.setContentView(contentView);

                bubblePopup.showAtLocation(anchorView, gravity, 0, offsetY);

                // The auto-dismiss timer starts only after the popup is shown, so early returns
                // above never leave a stray message.
                if (displayDuration < 0) {
                    handler.sendEmptyMessageDelayed(20, 10300L);
                } else {
                    handler.sendEmptyMessageDelayed(20, displayDuration);
                }

                // The count is saved after each counted display, and the second display also
                // stores the time in seconds.
                if (shareFlow == false) {
                    showCount++;
                    PreferenceUtil.setBubbleShowCount(showCount);
                    if (showCount == 2) {
                        PreferenceUtil.setBubbleShowTime(System.currentTimeMillis() / 1000L);
                    }
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so these listeners are already set
     * whenever showBubble attaches them.
     */
    private View.OnClickListener closeClickListener = new BubbleCloseListener(this);
    private View.OnClickListener dismissListener = new BubbleDismissListener(this);
    private View.OnClickListener actionClickListener = new BubbleActionClickListener(this);
    private View.OnClickListener shareClickListener = new BubbleShareClickListener(this);
}
