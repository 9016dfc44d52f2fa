/*
 * Load listener that chooses which empty-state layout of a ListEmptyView to show. Every load
 * result first hides all four layouts. Only when the load is empty and the view's visibility field
 * is VISIBLE does it show the layout that matches the tab TabModeListener stored in
 * tabSelectListener.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.view.View;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;

class EmptyStateListener implements MediaDataManager.LoadListener {
    final ListEmptyView emptyView;

    EmptyStateListener(ListEmptyView view) {
        super();
        this.emptyView = view;
    }

    public void onLoadFinished(boolean isEmpty) {

        emptyView.dateLayout.setVisibility(View.GONE);
        emptyView.folderLayout.setVisibility(View.GONE);
        emptyView.personLayout.setVisibility(View.GONE);
        emptyView.anniversaryLayout.setVisibility(View.GONE);

        Logger.log("tab mode : " +emptyView.tabSelectListener +", isEmpty : " + isEmpty  + ", visi " + emptyView.visibility);

        // A null tab, or a tab outside the four handled types, leaves every layout hidden.
        if(isEmpty && emptyView.visibility == View.VISIBLE){
            if(emptyView.tabSelectListener == GalleryTabManager.TabType.DATE){
                emptyView.dateLayout.setVisibility(View.VISIBLE);
            } else if(emptyView.tabSelectListener == GalleryTabManager.TabType.FOLDER){
                emptyView.folderLayout.setVisibility(View.VISIBLE);
            } else if(emptyView.tabSelectListener == GalleryTabManager.TabType.PERSON){
                emptyView.personLayout.setVisibility(View.VISIBLE);
            } else if(emptyView.tabSelectListener == GalleryTabManager.TabType.ANNIVERSARY){
                emptyView.anniversaryLayout.setVisibility(View.VISIBLE);
            }
        }

    }
}
