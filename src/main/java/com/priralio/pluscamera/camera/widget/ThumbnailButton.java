/*
 * A linear layout that inflates button_thumbnail and hands its ThumbnailView to a
 * ThumbnailController, then asks Thumbnail for the newest item through the content resolver. The
 * result arrives in onLastThumbnail and goes to the controller, which stores the data and
 * refreshes the display. Detaching from the window clears the controller.
 */
package com.priralio.pluscamera.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.Thumbnail;
import com.priralio.pluscamera.camera.thumbnail.ThumbnailController;

public class ThumbnailButton extends LinearLayout implements Thumbnail.OnThumbnailListener {
	
	private static final String TAG = "ThumbnailButton";
	
	private ThumbnailController mThumbController;

	public ThumbnailButton(Context context) {
		super(context);
		init(context);
		
	}

	public ThumbnailButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ThumbnailButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if(mThumbController != null){
			mThumbController.clear();
		}
	}
	
	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.button_thumbnail, this);
		ThumbnailView img = (ThumbnailView) view.findViewById(R.id.iv_button_thumbnail);
		mThumbController = new ThumbnailController(
                context.getResources(),
                img,
                context.getContentResolver());
		// The first lookup runs during construction, after mThumbController exists, because the
		// callback path uses it.
		updateThumbnail();
	}
	
	public void updateThumbnail(){
		Thumbnail.getLastThumbnailFromContentResolver(getContext().getContentResolver(), this);
	}

	@Override
	public void onLastThumbnail(Uri uri, Bitmap bitmap) {
		setThumbnail(uri, bitmap);
	}

	/**
	 * Shared by the callback and outside callers, so a caller holding a uri and bitmap can update
	 * the button without a lookup.
	 */
	public void setThumbnail(Uri uri, Bitmap bitmap){
		mThumbController.setData(uri, bitmap);
		mThumbController.updateDisplayIfNeeded();
	}
}
