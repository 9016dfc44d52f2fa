/*
 * Keeps FolderItemAdapter's selection state in step with GalleryActionState by writing straight
 * into the adapter's package-private fields.
 */
package com.priralio.pluscamera.story.gallery.folder;

import com.priralio.pluscamera.story.gallery.GalleryActionState.ActionMode;
import com.priralio.pluscamera.story.gallery.GalleryActionState.GalleryStateListener;

/**
 * Pushes GalleryActionState changes into FolderItemAdapter. Settings are only stored. Mode changes
 * refresh the list when a limit is reached or a reached limit is left.
 */
class FolderStateListener implements GalleryStateListener
{
    final FolderItemAdapter adapter;

    FolderStateListener(FolderItemAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onSettingsChanged(boolean makeEnabled, boolean selectEnabled, long clipBytes, long photoBytes, long videoBytes, boolean active)
    {
        adapter.makeEnabled = makeEnabled;
        adapter.selectEnabled = selectEnabled;
        adapter.clipBytes = clipBytes;
        adapter.photoBytes = photoBytes;
        adapter.videoBytes = videoBytes;
    }

    @Override
    public void onModeChanged(ActionMode mode, int totalCount, long totalBytes, int photoCount, int videoCount, long selectionBytes)
    {
        adapter.mode = mode;
        // Stores the video count argument.
        adapter.selectedCount = videoCount;
        
        // Limit flags are only recomputed in MAKE_CLIP mode; in other modes they keep their last
        // values.
        if (mode == ActionMode.MAKE_CLIP)
        {
            // Only an exact match sets the flag, e.g. limit 10 and 10 photos selected; each time
            // it matches, the list is redrawn even if the flag was already set.
            if (adapter.photoLimit == photoCount)
            {
                adapter.photoLimitReached = true;
                adapter.notifyDataSetChanged();
            }
            else
            {
                // Leaving the limit redraws only when the flag was set, so ordinary count changes
                // below the limit do not refresh the list.
                if (adapter.photoLimitReached)
                {
                    adapter.photoLimitReached = false;
                    adapter.notifyDataSetChanged();
                }
            }
            
            if (adapter.videoLimit == videoCount)
            {
                adapter.videoLimitReached = true;
                adapter.notifyDataSetChanged();
            }
            else
            {
                if (adapter.videoLimitReached)
                {
                    adapter.videoLimitReached = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
