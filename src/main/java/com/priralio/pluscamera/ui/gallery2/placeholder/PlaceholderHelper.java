/*
 * Sets an image view's picture and a container's background from
 * AppConstants.pickRandomBackground, calling it once for each. A null view or container is
 * skipped, and the container's drawable is loaded through the given context's resources.
 */
package com.priralio.pluscamera.ui.gallery2.placeholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.util.ViewBackgroundUtils;

public class PlaceholderHelper {

	public static void applyPlaceholder(Context context, ViewGroup container, ImageView imageView) {
        if (imageView != null) {
        	imageView.setImageResource(AppConstants.pickRandomBackground());
        }
        
        if (container != null) {
        	ViewBackgroundUtils.setBackgroundDrawable(container,
		    		  context.getResources().getDrawable(AppConstants.pickRandomBackground()));
        }
        
    }

}
