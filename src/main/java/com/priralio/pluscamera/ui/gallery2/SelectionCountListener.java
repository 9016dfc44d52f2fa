/*
 * Callback that reports selection counts and whether the current mode is delete.
 */
package com.priralio.pluscamera.ui.gallery2;

public interface SelectionCountListener
{
    void onSelectionChanged( boolean isDelete, int collageItemCount, int photoBookItemCount, int selectedCount, int totalCount );
}
