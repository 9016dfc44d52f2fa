/*
 * Runnable that puts a newly built list of sections into a MediaDataManager and rebuilds the
 * manager's lookups from it. These are the sections whose groupIndex equals their position, a map
 * from a group counter to that group's sections, and, in the folder tab, a second map holding the
 * same lists. It then reports focus, sort and load results to whichever listeners are set, using
 * the count v both as the new version and as the empty test.
 */
package com.priralio.pluscamera.ui.gallery2;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;

import java.util.ArrayList;
import java.util.List;

 class MediaSortTask implements Runnable
{
    final MediaDataManager.SortTask sortTask;
    final ArrayList<MediaItem>      removeNames;
    final int                       v;

    MediaSortTask( MediaDataManager.SortTask task, ArrayList<MediaItem> sections, int count )
    {
        this.sortTask = task;
        this.removeNames = sections;
        this.v = count;
    }


    @Override
    public void run()
    {
        this.sortTask.manager.sections.clear();
        this.sortTask.manager.filteredSections.clear();
        Logger.log("rowMediamap clear");
        this.sortTask.manager.sectionsByGroup.clear();
        if(GalleryTabManager.getInstance(this.sortTask.manager.context).isFolderTab()) {
            this.sortTask.manager.groupedSections.clear();
        }

        this.sortTask.manager.sections = removeNames;
        for( MediaItem item : this.sortTask.manager.sections )
        {
            // Each new section's selected flag is worked out again from the manager's current
            // selection.
            item.selected = this.sortTask.manager.isSectionFullySelected( item );
        }

        int prevGroupIndex = 0;
        List<MediaItem> s2IterCurrent = new ArrayList<MediaItem>();
        for( int i = 0; i < this.sortTask.manager.sections.size(); ++i )
        {
            MediaItem smediaItem = this.sortTask.manager.sections.get( i );
            // For example, groupIndex values 0, 0 and 2 at positions 0, 1 and 2 add the sections
            // at positions 0 and 2.
            if( smediaItem.groupIndex == i )
            {
                this.sortTask.manager.filteredSections.add( smediaItem );
            }

            int groupIndex = smediaItem.groupIndex;
            s2IterCurrent.add( smediaItem );
            // A group ends at the last section or where the next groupIndex differs. Its key is
            // the running counter, not groupIndex, so values 0, 0, 2, 2, 2 give key 0 with two
            // sections and key 1 with three. The same list object goes into both maps.
            if( i + 1 == this.sortTask.manager.sections.size() ||
                       groupIndex != this.sortTask.manager.sections.get( i + 1 ).groupIndex )
            {
                this.sortTask.manager.sectionsByGroup.put( prevGroupIndex, s2IterCurrent );
                if(GalleryTabManager.getInstance(this.sortTask.manager.context).isFolderTab()) {
                    this.sortTask.manager.groupedSections.put(prevGroupIndex, s2IterCurrent);
                }
                ++prevGroupIndex;
                s2IterCurrent = new ArrayList<MediaItem>();
            }
        }

        if( this.sortTask.manager.mediaListener != null )
        {
            if( this.sortTask.manager.itemListener != null && this.sortTask.manager.focusedPath != null )
            {
                this.sortTask.manager.itemListener.onItemSelected( this.sortTask.manager.focusedItem );
                this.sortTask.manager.focusedPath = null;
            }

            // version is updated only when mediaListener is set; the flag is true when v is larger
            // than the stored version.
            this.sortTask.manager.mediaListener.onMediaSorted( this.sortTask.manager.version < v );
            this.sortTask.manager.version = v;
        }

        if( this.sortTask.manager.loadListener != null )
        {
        	Logger.log("updateContetsCount : " + v );
            // A v of 0 is reported as an empty load.
            this.sortTask.manager.loadListener.onLoadFinished( v != 0 ? false : true );
        }
    }
}
