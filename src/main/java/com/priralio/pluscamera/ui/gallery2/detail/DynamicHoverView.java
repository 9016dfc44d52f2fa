/*
 * Overlay that shows a media thumbnail at a source view's screen bounds and animates it toward a
 * target rectangle over a fading background. A show call records the source, recycles any previous
 * thumbnail and cancels a running loader. It then either decodes a bundled placeholder at once or
 * starts a ThumbnailLoader thread; both paths store the bitmap in the thumbnail field and send
 * message 0 to the HoverHandler. The state field gates both show calls and decides whether hide()
 * finishes at once or only records its callback. reset() clears the callback, image, bitmap,
 * loader and extra animator together.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.DeviceOrientation;
import com.priralio.pluscamera.util.ImageUtil;
import com.priralio.pluscamera.util.LogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DynamicHoverView extends FrameLayout {
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_SHOWN = 3;
    /**
     * Starts at -1. showFromView sets it to STATE_HIDDEN and showFromRect sets it to 1. Both show
     * calls do nothing while it is 2, and hide() acts at once only at STATE_SHOWN.
     */
    int state = -1;
    /**
     * Animation length in milliseconds, applied to the whole AnimatorSet in animate().
     */
    private int duration = 240;
    Bitmap thumbnail;
    Rect startRect;
    Rect endRect;
    
    HoverView hoverImage;
    private View background;
    private final Handler handler = new HoverHandler(this);
    /**
     * Set by hide() when it is called before the view reaches STATE_SHOWN, together with the
     * stored callback.
     */
    boolean pendingHide = false;
    /**
     * Caption from the last showFromView, compared by matchesKey.
     */
    private String itemKey = null;
    View sourceView;
    DynamicHoverViewCallback callback;
    private Animator extraAnimator;
    private ThumbnailLoader loader;
    
    /**
     * Decodes the thumbnail off the UI thread into a bitmap of its own, and on success stores it in
     * the shared thumbnail field and posts message 0. cancel() only sets a flag checked after
     * decoding, so a cancelled load still queries and then recycles its own bitmap.
     */
    private class ThumbnailLoader extends Thread {
        private final long mediaId;
        private final String caption;
        private volatile boolean cancelled;
        private final String mimeType;
        private final boolean isVideo;
        private final int rotation;
        /**
         * Only the _ID column is read from the thumbnails table.
         */
        private final String[] projection = new String[] {
                BaseColumns._ID
            };

        public ThumbnailLoader(long mediaId, String caption, String mimeType, boolean isVideo, int rotation) {
            cancelled = false;
            this.mediaId = mediaId;
            this.caption = caption;
            this.mimeType = mimeType;
            this.isVideo = isVideo;
            this.rotation = rotation;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
        	// This request's own bitmap; only a load not cancelled stores it in the view's field.
        	Bitmap thumbnail;
        	
        	// "image/story" items get their thumbnail through ImageUtil.getThumbnailById.
        	// Everything else tries the thumbnails table first and falls back to the MediaStore
        	// MINI_KIND thumbnail for the video or image.
        	if (!TextUtils.isEmpty(this.mimeType) && this.mimeType.equals("image/story")){
        		thumbnail = ImageUtil.getThumbnailById(getContext().getContentResolver(), mediaId);
        	} else {
	            thumbnail = queryThumbnail(getContext().getContentResolver(), mediaId, isVideo);
        	
	            if (thumbnail == null) {
	                if (isVideo) {
	                    thumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContext().getContentResolver(), mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null);
	                } else {
	                    thumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(), mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
	                }
	            }
        	}
            
            if (thumbnail == null) {
                return;
            } else {
                if (cancelled) {
                    thumbnail.recycle();
                    thumbnail = null;
                    return;
                }
            }

            // Rotation is applied only to images with a non-empty caption and a positive rotation.
            if (!isVideo && caption != null && caption.length() > 0 && rotation > 0) {
            	if (thumbnail == null) return;
                Bitmap newBitmap = rotateBitmap(thumbnail, rotation);
                // rotateBitmap hands back the source itself when it fails with OutOfMemoryError,
                // so the source is recycled only when a new bitmap replaced it.
                if (thumbnail != newBitmap) {
                    thumbnail.recycle();
                    thumbnail = newBitmap;
                }
            }

            // Checked a second time, since cancel() may have been called while the bitmap was
            // being rotated.
            if (cancelled) {
                if (thumbnail != null) {
                    thumbnail.recycle();
                    thumbnail = null;
                    return;
                }
            } else {
                // Written from the loader thread before the message is sent.
                DynamicHoverView.this.thumbnail = thumbnail;
                handler.sendEmptyMessage(0);
            }
        }
        
        /**
         * Finds the thumbnail row whose video_id or image_id equals origId and decodes the first
         * match through a read-only file descriptor. Returns null when the query fails, finds no
         * row, or the file cannot be opened. The descriptor and cursor are closed in finally
         * blocks on every path.
         */
        public Bitmap queryThumbnail(ContentResolver cr, long origId, boolean isVideo) {
            Uri baseUri = null;
            if (isVideo) {
                baseUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
            } else {
                baseUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            }

            String columnName = isVideo ? "video_id" : "image_id";
            String where = columnName + "=" + origId;
            Bitmap bitmap = null;
            Cursor cursor = null;
            try {
                cursor = cr.query(baseUri, projection, where, null, null);
                if ((null == cursor) || (!cursor.moveToFirst())) {
                    return null;
                }

                long thumbId = cursor.getLong(0);

                Uri uri = ContentUris.withAppendedId(baseUri, thumbId);
                ParcelFileDescriptor pfdInput = null;

                try {
                    pfdInput = cr.openFileDescriptor(uri, "r");
                    bitmap = BitmapFactory.decodeFileDescriptor(pfdInput.getFileDescriptor(), null, null);
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        if (pfdInput != null) {
                            pfdInput.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return bitmap;
        }
        
        /**
         * Rotates about the bitmap's centre with filtering; a rotation of 0 or a null source
         * returns the source unchanged. For a 200x100 bitmap and 90 degrees, the pivot is (100,
         * 50) and the result is 100x200.
         */
        public Bitmap rotateBitmap(Bitmap src, int rotate) {
            if ((rotate == 0) || (src == null)) {
                return src;
            }

            int width = src.getWidth();
            int height = src.getHeight();
            Bitmap bitmap = src;
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, width / (float) 2, height / (float) 2);

            try {
                bitmap = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
            } catch (java.lang.OutOfMemoryError e) {
                LogUtil.error("DynamicHoverView", "getRotatedBitmap():OutOfMemoryError=" + e);
            }

            return bitmap;

        }
    }
    
    public static interface DynamicHoverViewCallback {
        public void onStart();

        public void onEnd();
    }

    public DynamicHoverView(Context context) {
        super(context);
        init(context);
    }

    public DynamicHoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicHoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.hover_view, this);
        background = root.findViewById(R.id.background);
        hoverImage = (HoverView) root.findViewById(R.id.ivHoverView);
    }

    /**
     * The image is cleared before the thumbnail is recycled, so the ImageView is not left drawing
     * a recycled bitmap.
     */
    final void reset() {
        callback = null;
        hoverImage.setImageBitmap(null);
        recycleThumbnail();
        cancelLoader();
        extraAnimator = null;
    }

    private void recycleThumbnail() {
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }
    }

    private void cancelLoader() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setExtraAnimator(Animator animator) {
        extraAnimator = animator;
    }
    
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Nothing happens while state is 2. captureSourceBounds runs first, sizing the hover image to
     * the source and making endRect equal to startRect. With lowQuality, the bundled video or
     * photo placeholder is decoded on the calling thread and the message is sent at once;
     * otherwise a ThumbnailLoader fetches the real thumbnail.
     */
    public void showFromView(View source, long mediaId, String caption, String mimeType, boolean isVideo, boolean lowQuality, int rotation) {
        if (state != 2) {
            state = STATE_HIDDEN;
            sourceView = source;
            captureSourceBounds(source);
            itemKey = caption;
            recycleThumbnail();
            cancelLoader();

            if (!lowQuality) {
                loader = new ThumbnailLoader(mediaId, caption, mimeType, isVideo, rotation);
                loader.start();
            } else {
                thumbnail = BitmapFactory.decodeResource(getResources(), isVideo ? R.drawable.img_gallery_default_video_2x2 : R.drawable.img_gallery_default_photo_2x2);
                handler.sendEmptyMessage(0);
            }
        }
    }
    
    /**
     * At STATE_SHOWN, the callback's onEnd runs before the view is made GONE and reset. In any
     * other state, the callback is only stored and pendingHide set, and nothing is hidden yet.
     */
    public void hide(DynamicHoverViewCallback callback) {
    	
        if (state == STATE_SHOWN) {
            if (callback != null) callback.onEnd();
            setVisibility(View.GONE);
            reset();
        } else {
        	this.callback = callback;
            pendingHide = true;
        }
    }

    /**
     * Unlike showFromView, this leaves startRect and itemKey untouched and copies rect into the
     * existing endRect. endRect must therefore already have been created by an earlier
     * captureSourceBounds.
     */
    public void showFromRect(View source, Rect rect, int degree, long mediaId, String caption, String mimeType, boolean isVideo,
        boolean lowQuality, int rotation, DynamicHoverViewCallback callback) {
        if (state != 2) {
            state = 1;
            this.callback = callback;
            sourceView = source;
            endRect.set(rect);
            recycleThumbnail();
            cancelLoader();
            if (!lowQuality) {
                loader = new ThumbnailLoader(mediaId, caption, mimeType, isVideo, rotation);
                loader.start();
            } else {
                thumbnail = BitmapFactory.decodeResource(getResources(), isVideo ? R.drawable.img_gallery_default_video_2x2 : R.drawable.img_gallery_default_photo_2x2);
                handler.sendEmptyMessage(0);
            }
        }
    }
    
    /**
     * Fits the current drawable inside the screen, keeping its aspect ratio, and centres it; a
     * drawable must be set. For a 1080x1920 screen and a 400x300 drawable, wr is 2.7 and hr is
     * 6.4. Since 300 x 2.7 = 810 fits the height, scale is 2.7, the size is 1080x810 and the rect
     * is (0, 555, 1080, 1365).
     */
    final Rect computeTargetRect() {
        Point targetImageSize = new Point(hoverImage.getDrawable().getIntrinsicWidth(), hoverImage.getDrawable().getIntrinsicHeight());
        float scale;
        float wr = (float) DeviceOrientation.screenWidth / targetImageSize.x;
        float hr = (float) DeviceOrientation.screenHeight / targetImageSize.y;
        if (targetImageSize.y * wr > DeviceOrientation.screenHeight) {
            scale = hr;
        } else {
            scale = wr;
        }

        Point size = new Point(Math.round(targetImageSize.x * scale), Math.round(targetImageSize.y * scale));
        int left = (DeviceOrientation.screenWidth - size.x) / 2;
        int top = (DeviceOrientation.screenHeight - size.y) / 2;
        return new Rect(left, top, left + size.x, top + size.y);
    }

    /**
     * Uses screen coordinates with DeviceOrientation.topOffset subtracted from y. A 200x150 source
     * at screen (100, 300) with an offset of 50 gives startRect (100, 250, 300, 400).
     */
    private void captureSourceBounds(View source) {
        int[] location = new int[2];
        source.getLocationOnScreen(location);
        int top = location[1] - DeviceOrientation.topOffset;
        int left = location[0];
        int width = source.getWidth();
        int height = source.getHeight();
        startRect = new Rect(left, top, left + width, top + height);
        endRect = new Rect(startRect);
        applyRect(hoverImage, startRect);
    }

    /**
     * Positions the view through its top-left margins and sets its size, so the view's layout
     * params must be FrameLayout ones. A view without layout params is left as it is.
     */
    void applyRect(View view, Rect rect) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (params != null) {
            params.setMargins(rect.left, rect.top, 0, 0);
            params.width = rect.width();
            params.height = rect.height();
            view.setLayoutParams(params);
        }
    }

    /**
     * Consumes every touch so nothing beneath the overlay receives it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Plays three things together for duration milliseconds: the rect animation from startRect to
     * endRect, the background fade (0 to 1 when showing, 1 to 0 otherwise), and any extra
     * animator. HoverAnimatorListener receives the set's lifecycle events.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void animate(View source, boolean showing) {
        List<Animator> animators = new ArrayList<Animator>();
        ValueAnimator rectAnimator = ValueAnimator.ofObject(new RectEvaluator(this), startRect, endRect);
        animators.add(rectAnimator);

        Animator backgroundFade = showing ? ObjectAnimator.ofFloat(background, "alpha", new float[] {
            0, 1
        }) : ObjectAnimator.ofFloat(background, "alpha", new float[] {
            1, 0
        });
        animators.add(backgroundFade);
        if (extraAnimator != null) animators.add(extraAnimator);
        AnimatorSet fadeAndApply = new AnimatorSet();
        fadeAndApply.playTogether(animators);
        fadeAndApply.setDuration(duration);
        fadeAndApply.addListener(new HoverAnimatorListener(this, source, showing));
        fadeAndApply.start();
    }

    /**
     * Returns false for a null or empty stored key; otherwise compares case-insensitively, so
     * "IMG_01" matches "img_01".
     */
    public boolean matchesKey(String key) {
        return itemKey != null && !itemKey.equals("") && itemKey.equalsIgnoreCase(key);
    }
}
