package com.priralio.pluscamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Device part: the display's surface behind a SurfaceView, which Robolectric's SurfaceView never
 * gets. As on a device, the view has its surface while it is in a window, shown and laid out: at
 * the frame that first draws it so, the surface appears (surfaceCreated, then surfaceChanged with
 * its size), and it goes when the view is hidden or leaves the window (surfaceDestroyed). The
 * holder hands out that Surface, for the camera's preview and the recorder, and a canvas on it
 * (lockCanvas); what was last posted on it shows where the view lets the surface through
 * (dispatchDraw). A VideoView is a SurfaceView too: it keeps Robolectric's player calls, which
 * this shadow extends (DeviceSurfaceView$Video). robolectric.properties applies both.
 */
@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowVideoView {
    @RealObject
    private SurfaceView view;
    private final Holder holder = new Holder();
    private final ViewTreeObserver.OnPreDrawListener frame = () -> {
        update(true);
        return true;
    };

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        ViewTreeObserver window = view.getViewTreeObserver();
        window.addOnPreDrawListener(frame);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                window.removeOnPreDrawListener(frame);
                update(false);
            }
        });
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** The view lets the surface through: what was last posted on it, at the view's size. */
    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        Bitmap shown = holder.posted;
        if (holder.surface != null && shown != null) canvas.drawBitmap(shown, null, new Rect(0, 0, view.getWidth(), view.getHeight()), null);
    }

    /** The surface appears or goes as the view, in its window or leaving it, is now shown or not. */
    private void update(boolean inWindow) {
        boolean shown = inWindow && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
        if (shown && holder.surface == null) {
            holder.surface = new Surface(new SurfaceTexture(false));
            holder.creating = true;
            for (SurfaceHolder.Callback callback : callbacks()) callback.surfaceCreated(holder);
            for (SurfaceHolder.Callback callback : callbacks()) {
                callback.surfaceChanged(holder, holder.getRequestedFormat(), view.getWidth(), view.getHeight());
            }
            holder.creating = false;
        } else if (!shown && holder.surface != null) {
            for (SurfaceHolder.Callback callback : callbacks()) callback.surfaceDestroyed(holder);
            holder.surface.release();
            holder.surface = null;
            holder.posted = null;
        }
    }

    private SurfaceHolder.Callback[] callbacks() {
        return holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]);
    }

    /** The view's holder, with the surface while there is one. */
    private class Holder extends FakeSurfaceHolder {
        private Surface surface;
        private boolean creating;
        private Bitmap drawing;
        private volatile Bitmap posted;

        @Override
        public synchronized Canvas lockCanvas() {
            if (surface == null) return null;
            drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            posted = drawing;
            view.postInvalidate();
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public boolean isCreating() {
            return creating;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
    }

    /**
     * A VideoView's shadow: its surface as a SurfaceView's, the player calls that the app makes as
     * Robolectric's VideoView shadow answers them.
     */
    @Implements(VideoView.class)
    public static class Video extends DeviceSurfaceView {
        @Implementation
        @Override
        protected void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
            super.setOnCompletionListener(listener);
        }

        @Implementation
        @Override
        protected void setVideoURI(Uri uri) {
            super.setVideoURI(uri);
        }

        @Implementation
        @Override
        protected void seekTo(int msec) {
            super.seekTo(msec);
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
        }

        @Implementation
        @Override
        protected void pause() {
            super.pause();
        }

        @Implementation
        @Override
        protected void resume() {
            super.resume();
        }

        @Implementation
        @Override
        protected void stopPlayback() {
            super.stopPlayback();
        }
    }
}
