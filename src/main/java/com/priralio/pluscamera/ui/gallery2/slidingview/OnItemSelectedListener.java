/*
 * Callback that ThumbnailAdapter invokes with the item whose delete button was tapped.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import com.priralio.pluscamera.ui.gallery2.GalleryItem;

public interface OnItemSelectedListener {

    void onItemSelected(GalleryItem item);
}
