/*
 * Image view that shows the bitmap for a URL, taken from the memory cache when crop-style display
 * finds one, otherwise requested from ImageManager. Results come back through
 * ImageDownloadListener, which sets fadeIn and calls setImageBitmap. showBitmap then wraps the
 * bitmap in a drawable and, when fadeIn is set, starts FadeInHandler stepping alpha up from 0.
 * When enabled, a 200 ms fade-out animation runs on the view first, with a listener holding the
 * new bitmap. Layout requests made while a drawable is being set are swallowed.
 */
package com.priralio.pluscamera.obrara.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.priralio.pluscamera.obrara.AppConstants;
import com.obrara.precondition.Logger;

public class ImageDownloadView extends ImageView {
    static final String logTag = ImageDownloadView.class.getSimpleName();
    /**
     * Current target URL, empty when no image is requested; the download listener checks results
     * against it.
     */
    String url = "";

    /**
     * True only while super.setImageDrawable runs, so requestLayout can skip the layout request
     * that call triggers.
     */
    private boolean inSetDrawable = false;

    private Paint paint;
    private boolean goneImageAnimation = false;

    public ImageDownloadView(Context context) {
        super(context);
        init();
    }

    public ImageDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Optional outside listener; the download listener forwards results and progress to it when it
     * is not null.
     */
    ImageManager.ProgressListener imageListener;

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // The fade-out runs for 200 ms, from full opacity to transparent.
        fadeAnimation.setDuration(200);
    }

    public void setGoneImageAnimation(boolean isGoneAnimation){
        goneImageAnimation = isGoneAnimation;
        // The fade-out is allowed only when the current drawable is a BitmapDrawable holding a
        // bitmap; otherwise the flag is forced back to false.
        if (goneImageAnimation && (!(getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable)getDrawable()).getBitmap() == null))
            goneImageAnimation = false;
    }

    private Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // A null bitmap clears the image directly, with no animation or fade-in.
        if (bitmap == null)
            super.setImageBitmap(bitmap);
        else {
            if (goneImageAnimation) {
                // The new bitmap is not set here; it is handed to the animation listener along
                // with the view.
                fadeAnimation.setAnimationListener(new GoneImageAnimationListener(this, bitmap));
                startAnimation(fadeAnimation);
            }
            else {
                showBitmap(bitmap);
            }
        }
    }

    // 다른 클래스에서 private showBitmap()을 호출하기 위한 통로
    static void showBitmapOn(ImageDownloadView view, Bitmap bitmap) {
        view.showBitmap(bitmap);
    }

    private void showBitmap(Bitmap bitmap) {
        Drawable resultDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
        if (fadeIn) {
            // Alpha restarts at 0 and the drawable is made transparent before the first handler
            // message, so the image grows in from nothing instead of flashing at full opacity.
            alpha = 0;
            resultDrawable.setAlpha(alpha);
            setImageDrawable(resultDrawable);
            fadeHandler.sendEmptyMessage(0);
        } else {
            setImageDrawable(resultDrawable);
        }
    }

    @Override
    public void setImageDrawable( Drawable drawable ) {
        inSetDrawable = true;
        super.setImageDrawable( drawable );
        inSetDrawable = false;
    }

    @Override
    public void requestLayout() {
        // Skipping here avoids a full layout pass each time a new drawable is swapped in.
        if ( !inSetDrawable )
            super.requestLayout();
    }

    /**
     * Set by the download listener for network results and cleared on cache hits, so only
     * downloaded images fade in.
     */
    boolean fadeIn = false;

    /**
     * Returns true only when a crop-style request is served from the memory cache and shown at
     * once; a queued download, a null or empty URL, or any thrown error returns false.
     */
    public boolean setImageUrl( int requestId, String imageUrl, int displayStyle ) {
        //메모리 캐시에 BITMAP이 존재한다면 즉시 표시한다.
        try {
            if (imageUrl != null && imageUrl.length()!=0){
                url = imageUrl;
                Bitmap bitmap = null;

                //메모리 캐쉬체크.
                if (displayStyle == AppConstants.DISPLAY_STYLE_CROP){
                    bitmap = ImageManager.getCachedBitmap(imageUrl);
                    if (bitmap != null){
                        // Cache hits are shown at once, without the fade-in.
                        fadeIn = false;
                        setImageBitmap(bitmap);
                        return true;
                    }
                }

                // 네트워크로부터 다운로드한다.
                ImageManager.ImageRequest info = new ImageManager.ImageRequest();
                info.requestId = requestId;
                info.url = imageUrl;

                // FIT asks for the full-scale, uncropped image and CROP for a cropped, reduced
                // one; any other style only sets fullScale to false and leaves crop and
                // displayStyle at their defaults.
                if ( displayStyle == AppConstants.DISPLAY_STYLE_FIT ) {
                    info.crop = false;
                    info.fullScale = true;
                    info.displayStyle = AppConstants.DISPLAY_STYLE_FIT;
                }else {
                    info.fullScale = false;
                    if (displayStyle == AppConstants.DISPLAY_STYLE_CROP ) {
                        info.crop = true;
                        info.displayStyle = AppConstants.DISPLAY_STYLE_CROP;
                    }
                }
                info.useMemoryCache = true;

                // The shared download listener routes the result back to this view.
                info.listener = downloadListener;
                Logger.getInstance().debug(logTag, "setImageUrl info.size" + info.size);
                ImageManager.getInstance( getContext().getApplicationContext() ).load(info);
                return false;
            } else {
                // A null or empty URL clears both the target URL and the image; calling super
                // means no animation runs.
                url = "";
                super.setImageBitmap( null );
            }
            return false;
        } catch (Throwable e) {
            Logger.getInstance().error(logTag, "setImage error", e);
            Logger.getInstance().info(logTag, "Image decoding fail. Out of memory!!");
            return false;

        }
    }

    private ImageManager.ProgressListener downloadListener = new ImageDownloadListener(this);

    /**
     * Current fade-in alpha, from 0 to 255, written by showBitmap and stepped up by FadeInHandler.
     */
    int alpha = 0;
    Handler fadeHandler = new FadeInHandler(this);

    public void setImageListener(ImageManager.ProgressListener listener) {
        imageListener = listener;
    }
}
