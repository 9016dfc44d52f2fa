/*
 * Reacts to the media manager's callbacks for one saved file. After media loads, it asks the share
 * helper to sort. After sorting, it finds the file's gallery item, copies its details into a
 * DetailItem and opens a share list dialog whose item clicks go to CameraShareItemClickListener.
 * Media-change callbacks are ignored.
 */
package com.priralio.pluscamera.obrara.activities;

import java.io.File;

import com.priralio.pluscamera.ui.gallery2.GalleryItem;
import com.priralio.pluscamera.ui.gallery2.MediaDataManager;
import com.priralio.pluscamera.ui.gallery2.detail.DetailItem;
import com.priralio.pluscamera.widget.dialog.ShareListDialog;

class CameraMediaLoadListener implements MediaDataManager.MediaListener
{
    CameraMediaLoadListener(CameraPreviewDialog cameraPreviewDialog, String filePath) { fragment = cameraPreviewDialog; this.filePath = filePath; }
    @Override
    public void onMediaChanged(boolean flag)
    {}

    @Override
    public void onMediaLoaded(boolean flag)
    {
        // Only starts sorting here; the share dialog is opened later, in onMediaSorted.
        fragment.shareHelper.sortItems();
    }

    @Override
    public void onMediaSorted(boolean flag)
    {
        GalleryItem galleryitem = fragment.shareHelper.findItemByPath(filePath);
        DetailItem detailitem = new DetailItem();
        // Fall back to the first item when the file is not found
        if(galleryitem == null)
            galleryitem = fragment.shareHelper.getItemSafe(0);
        // When the helper has no items at all, the DetailItem keeps its default fields and the
        // dialog still opens.
        if(galleryitem != null)
        {
            detailitem.id = galleryitem.id;
            detailitem.path = galleryitem.path;
            detailitem.title = galleryitem.title;
            detailitem.dateTaken = galleryitem.dateTaken;
            detailitem.fileSize = galleryitem.size;
            detailitem.width = galleryitem.width;
            detailitem.height = galleryitem.height;
            // Videos map to media type 1 and anything else to 0.
            detailitem.mediaType = galleryitem.isVideo ? 1 : 0;
        }
        // The size argument is read from disk here, and File.length gives 0 if the file does not
        // exist.
        fragment.popup = new ShareListDialog(fragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, 12, 1, (new File(filePath)).length(), 0, 0L, filePath, detailitem);
        fragment.popup.setItemClickListener(new CameraShareItemClickListener(this));
        fragment.popup.show();
    }

    final CameraPreviewDialog fragment;
    final String filePath;
}
