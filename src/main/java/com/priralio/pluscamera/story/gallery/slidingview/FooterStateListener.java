/*
 * Redraws the footer's summary from GalleryActionState mode change events. The counters and clip
 * size are updated on every call. The branch for the mode then chooses between the empty and
 * summary layouts and shows or hides the selected list. In MAKE_CLIP it also enables the make
 * button, and in the select modes it shows the edit button and a localized count.
 */
package com.priralio.pluscamera.story.gallery.slidingview;

import android.view.View;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.story.gallery.GalleryActionState.ActionMode;
import com.priralio.pluscamera.story.gallery.GalleryActionState.GalleryStateListener;
import com.priralio.pluscamera.story.gallery.ScreenMetrics;

import java.text.DecimalFormat;

class FooterStateListener implements GalleryStateListener
{
    final FooterView footerView;

    FooterStateListener(FooterView footerView)
    {
        this.footerView = footerView;
    }

    @Override
    public void onModeChanged(ActionMode mode, int photoCount, long extraBytes, int photoSelected, int videoSelected, long videoBytes)
    {
        // Converts bytes to mebibytes, e.g. 1572864 bytes gives 1.5.
        double size = extraBytes / Math.pow(1024, 2);
        // Shows at most one decimal with grouping, e.g. 1.5 prints "1.5" and 2.0 prints "2".
        DecimalFormat dec = new DecimalFormat("#,##0.#");
        
        // Shows the selected counts against the clip maximums from ScreenMetrics.
        footerView.photoCountText.setText(photoSelected + " / " + ScreenMetrics.getMaxClipPhotoCount());
        footerView.videoCountText.setText(videoSelected + " / " + ScreenMetrics.getMaxClipVideoCount());
        footerView.clipInfoText.setText(dec.format(size) + "MB/1GB");
        Logger.log("count video : " + videoSelected + ", photo : " + photoSelected + ", total : " + photoCount );

        switch (mode)
        {
            default:
                break;
            case MAKE_CLIP:
                Logger.log(" make clip mode");
                // The second argument is the total selected count; zero switches the footer back
                // to its empty hint.
                if (photoCount > 0)
                {
                    footerView.emptyLayout.setVisibility(View.GONE);
                    footerView.selectedSummaryLayout.setVisibility(View.VISIBLE);
                    footerView.setSelectedListVisible(true);
                }
                else
                {
                    footerView.emptyLayout.setVisibility(View.VISIBLE);
                    footerView.selectedSummaryLayout.setVisibility(View.GONE);
                    footerView.setSelectedListVisible(false);
                }

                // Layouts of the select modes are always hidden in MAKE_CLIP.
                footerView.fromEditEmptyLayout.setVisibility(View.GONE);
                footerView.fromEditSummaryLayout.setVisibility(View.GONE);

                // The make button needs at least 5 selected photos, e.g. 4 keeps it disabled and 5
                // enables it.
                if (photoSelected >= 5)
                    footerView.makeButton.setEnabled(true);
                else
                    footerView.makeButton.setEnabled(false);
                break;
                
            case SELECT_PHOTO:
            case SELECT_VIDEO:
                Logger.log("Select photo mode");

                // Both select modes share this branch and differ only in the limit used for the
                // edit button.
                if (photoCount > 0)
                {
                    // Korean locales get the Korean suffix and all others " Selected";
                    // selectionLimit comes from FooterView.updateForMode.
                    if (footerView.context.getResources().getConfiguration().locale.getLanguage().equals("ko"))
                        footerView.fromEditSummaryText.setText(photoCount + "/" + footerView.selectionLimit + "개 선택");
                    else
                        footerView.fromEditSummaryText.setText(photoCount + "/" + footerView.selectionLimit + " Selected");

                    footerView.fromEditEmptyLayout.setVisibility(View.GONE);
                    footerView.fromEditSummaryLayout.setVisibility(View.VISIBLE);
                    footerView.setSelectedListVisible(true);
                }
                else
                {
                    footerView.fromEditEmptyLayout.setVisibility(View.VISIBLE);
                    footerView.fromEditSummaryLayout.setVisibility(View.GONE);
                    footerView.setSelectedListVisible(false);
                }

                footerView.emptyLayout.setVisibility(View.GONE);
                footerView.selectedSummaryLayout.setVisibility(View.GONE);

                // The edit button is shown while the total stays within that mode's maximum,
                // including a total of 0.
                if (((mode == ActionMode.SELECT_PHOTO) && (photoCount <= ScreenMetrics.getMaxSelectPhotoCount())
                        || (mode == ActionMode.SELECT_VIDEO) && (photoCount <= ScreenMetrics.getMaxSelectVideoCount())))
                    footerView.editButtonLayout.setVisibility(View.VISIBLE);
                else
                    footerView.editButtonLayout.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Settings changes do not affect the footer.
     */
    @Override
    public void onSettingsChanged(boolean makeMode, boolean selectMode, long photoCount, long extraBytes, long skipBytes, boolean count)
    {
    }

}
