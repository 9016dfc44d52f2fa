/*
 * Keeps the latest media Uri and bitmap passed to setData and puts them on the button only when
 * updateDisplayIfNeeded runs, so callers can set data often and redraw once. The mShouldUpdate
 * flag links the two calls, and clear marks the button to be emptied at the next update.
 */
package com.priralio.pluscamera.camera.thumbnail;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Shows the last captured picture or video on the thumbnail button, fading from the previous
 * one when it changes.
 */
public class ThumbnailController {
    /**
     * Length of the cross-fade in milliseconds, passed to startTransition.
     */
    private static final int TRANSITION_DURATION = 500;

    private final Resources mResources;
    private final ImageView mButton;
    private Uri mUri;
    private Bitmap mThumb;
    private boolean mShouldUpdate;

    public ThumbnailController(Resources resources, ImageView button, ContentResolver cr) {
        mResources = resources;
        mButton = button;
    }

    /**
     * The media item and its thumbnail; both null when there is nothing to show.
     */
    public void setData(Uri uri, Bitmap original) {
        // The bitmap is compared by identity, so the same Uri with a new Bitmap object still
        // updates. A null mUri forces an update, so the first call always marks one.
        mShouldUpdate = mUri == null || !mUri.equals(uri) || mThumb != original;
        mUri = uri;
        mThumb = original;
    }

    public void updateDisplayIfNeeded() {
        if (!mShouldUpdate) return;
        // The flag is reset before drawing, so a second call without new data does nothing.
        mShouldUpdate = false;
        if (mUri == null || mThumb == null) {
            mButton.setImageDrawable(null);
            return;
        }
        Drawable next = new BitmapDrawable(mResources, mThumb);
        Drawable previous = mButton.getDrawable();
        if (previous == null) {
            mButton.setImageDrawable(next);
        } else {
            // A running or finished fade leaves a TransitionDrawable whose layer 1 is the last
            // picture shown. Only that layer becomes the new start, so transitions never nest.
            if (previous instanceof TransitionDrawable) {
                previous = ((TransitionDrawable) previous).getDrawable(1);
            }
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{previous, next});
            transition.setCrossFadeEnabled(true);
            mButton.setImageDrawable(transition);
            transition.startTransition(TRANSITION_DURATION);
        }
    }

    public void clear() {
        // Forces an update, so the next updateDisplayIfNeeded empties the button even if the data
        // had already been drawn.
        mShouldUpdate = true;
        mUri = null;
        mThumb = null;
    }
}
