/*
 * Zoomable detail page that shows a still image and, for animated GIFs, lays a frame-decoding view
 * over it. bind records the page position and loads the bitmap into the PhotoView through
 * DetailPhotoCallback. loadGif then checks that the file has more than one frame and starts
 * decoding on a background thread. A static weak reference marks the one view currently decoding,
 * so startGifDecoding launches a new decode thread only when that reference points elsewhere, and
 * stopGif clears it. releaseGifView stops playback and removes the overlay.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.views.gif.GifDecoder;
import com.priralio.pluscamera.obrara.views.gif.GifDecoderView;
import com.priralio.pluscamera.obrara.views.gif.GifFrameDecoder;
import com.priralio.pluscamera.ui.gallery2.imageloader.ImageLoaderForDetail;
import com.priralio.pluscamera.ui.gallery2.libs.photoview.PhotoTapHandler;
import com.priralio.pluscamera.ui.gallery2.libs.photoview.PhotoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class GalleryDetailView extends FrameLayout {
	PhotoView photoView;
	DetailReadyListener listener;
	GifDecoderView gifView;
	private boolean animated = false;
	private static WeakReference<GalleryDetailView> activeView;
	private Handler handler = new Handler();
	private String gifPath;
	private Context context;
	private int position;

	private void initViews(Context context) {
		this.context = context;
		View viewroot = LayoutInflater.from(context).inflate(R.layout.detail_view, this);
		photoView = (PhotoView) viewroot.findViewById(R.id.detail_view_photoview);
	}

	public void resumeGif() {
		if (animated) {
			startGifDecoding();
		}
	}

	public void stopGif() {
		if (gifView != null) {
			gifView.stop();
		}
		// The marker is cleared only when it points at this view, so stopping a different page
		// leaves the active decoder's marker in place.
		if (activeView != null && activeView.get() == this) {
			activeView = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (gifView != null) {
			gifView.stop();
		}
	}

	private final ImageLoaderForDetail.LoadCallback loadCallback = new DetailPhotoCallback(this);

	public void bind(final int positionInt, long id, String path, String mimeType, int orientation, ImageLoaderForDetail loader,
			DetailReadyListener theListener) {
		position = positionInt;
		listener = theListener;
		// Detail images are always loaded with the video and thumbnail-only flags off.
		loader.loadBitmap(id, path, mimeType, false, false, orientation, loadCallback, handler);
	}

	public GalleryDetailView(Context context) {
		super(context);
		initViews(context);
	}

	public void setTouchListener(PhotoTapHandler.OnPhotoTapListener listener) {
		if (photoView != null) {
			photoView.setOnPhotoTapListener(listener);
		}
	}

	public void setMatrixListener(PhotoTapHandler.OnMatrixChangedListener listener) {
		if (photoView != null) {
			photoView.setOnMatrixChangeListener(listener);
		}
	}
	
	public void loadGif(final int positionInt, String mime, String path) {
		// A position other than the bound one drops any GIF overlay instead of loading; for
		// example, a view bound to 3 that gets loadGif(4, ...) is released.
		if (position != positionInt) {
			releaseGifView();
		} else {
			if (!TextUtils.isEmpty(mime) && !TextUtils.isEmpty(path) && mime.equals("image/gif")) {
				try {
					FileInputStream in = new FileInputStream(new File(path));
					GifDecoder gifDecoder = new GifDecoder();
					gifDecoder.read(in);
					animated = gifDecoder.getFrameCount() > 1;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// animated is updated only when the file opens; after a FileNotFoundException it
				// keeps its earlier value.
				if (animated) {
					gifPath = path;
					startGifDecoding();
				}
			}
		}
	}

	private void startGifDecoding() {
		if (gifView == null) {
			gifView = new GifDecoderView(context);
			addView(gifView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// A new decode thread starts only if no live view is marked active or a different one is;
		// calling this again on the active view does nothing.
		if (activeView == null || activeView.get() == null || activeView.get() != this) {
			activeView = new WeakReference<GalleryDetailView>(this);
			new Thread(new GifLoader(gifPath)).start();
		}
	}

	protected void releaseGifView() {
		stopGif();
		if (gifView != null) {
			removeView(gifView);
			gifView = null;
		}
	}

	public void setDiableDoubleTap(boolean isDisable) {
		if (photoView != null) {
			photoView.setDiableDoubleTap(isDisable);
			photoView.setZoomable(!isDisable);
		}
	}

	class GifLoader implements Runnable {
		private String path;
		// Enclosing view, reachable from GifStopRunnable
		final GalleryDetailView galleryView = GalleryDetailView.this;

		public GifLoader(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			// Reads gifView from the background thread; it is null if the overlay was released
			// before the thread ran.
			final GifDecoderView view = gifView;
			if (view != null) {
				view.setBitmap(BitmapFactory.decodeFile(path));
				try {
					GifFrameDecoder gifDecoder = new GifFrameDecoder();
					if (gifView != null) {
						view.setDecoder(gifDecoder);
						// Playback is posted 100 ms after the decoder is attached, while read()
						// below decodes on this thread.
						handler.postDelayed(new GifStopRunnable(this), 100);
						FileInputStream in = new FileInputStream(path);
						BufferedInputStream bin = new BufferedInputStream(in);
						gifDecoder.read(bin);
					}
				} catch (FileNotFoundException e) {
				}
			}
		}
	}
}
