/*
 * Callback for a tap on a folder row; it receives the tapped view, the row's item view and the
 * row's adapter position.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.view.View;

public interface FolderClickListener
{
    public void onFolderClick(View view, View itemView, int position);
}
