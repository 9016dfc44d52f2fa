/*
 * Header counterpart of the footer listener. Unlike the footer, it updates in any orientation. It
 * has no limit checks and shows the info text only when at least one item is selected. HeaderView
 * registers it in selection modes and removes it in GALLERY and DETAIL.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ContextUtils;
import com.priralio.pluscamera.ui.gallery2.GalleryFilterPresets;
import com.priralio.pluscamera.ui.gallery2.SelectionManager;

/*package*/ class HeaderSelectionListener implements SelectionManager.SelectionListener {

    final HeaderView headerView;

    HeaderSelectionListener(HeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onSelectionChanged(SelectionManager.SelectionMode mode, int selectCnt,
            int maxCount, long selectSize, int selectedPhotoCount,
            int selectedVideoCount, long selectedDurationTime) {
        // Each mode formats its own string with the count, plus either the formatted total size or
        // maxCount, into the shared selectInfoText.
        switch (mode) {
        case SHARE_PHOTO: 
        case SHARE_VIDEO: 
            headerView.selectInfoText.setText(headerView.getContext().
                    getString(R.string.str_n_selects_size, String.valueOf(selectCnt), ContextUtils.formatFileSize(selectSize)));
            // The same visibility rule is repeated in every case: a count of 0 gives GONE and a
            // count of 3 gives VISIBLE.
            headerView.selectInfoText.setVisibility((selectCnt > 0)?View.VISIBLE:View.GONE);
            break;

        case DELETE:
            // This only enables the button. Going back to zero does not disable it here.
            if (selectCnt > 0 && !headerView.selectActionButton.isEnabled()) {
                headerView.selectActionButton.setEnabled(true);
            }
            headerView.selectInfoText.setText(headerView.getContext().
                    getString(R.string.str_n_select, String.valueOf(selectCnt)));
            headerView.selectInfoText.setVisibility((selectCnt > 0)?View.VISIBLE:View.GONE);
            break;

        case GIF:
            headerView.selectInfoText.setText(headerView.getContext().
                    getString(R.string.str_n_selects_limit, String.valueOf(selectCnt), String.valueOf(maxCount)));
            headerView.selectInfoText.setVisibility((selectCnt > 0)?View.VISIBLE:View.GONE);
            break;

        case COLLAGE:
            headerView.selectInfoText.setText(headerView.getContext().
                    getString(R.string.str_collage_n_selects_limit, String.valueOf(selectCnt), String.valueOf(maxCount)));
            headerView.selectInfoText.setVisibility((selectCnt > 0)?View.VISIBLE:View.GONE);
            break;

        case PHOTO_BOOK:
            headerView.selectInfoText.setText(headerView.getContext().
                    getString(R.string.str_n_selects_limit, String.valueOf(selectCnt), String.valueOf(maxCount)));
            headerView.selectInfoText.setVisibility((selectCnt > 0)?View.VISIBLE:View.GONE);

            // The parity rule matches the footer: an odd photo count at or above the photobook
            // minimum enables the action, and an even count disables it.
            if (selectedPhotoCount >= GalleryFilterPresets.photobook.filterCondition.minCount) {
                if (selectedPhotoCount % 2 == 0) {
                    headerView.selectActionButton.setEnabled(false);
                } else {
                    headerView.selectActionButton.setEnabled(true);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onButtonsChanged(boolean showShareButton, boolean showDeleteButton, boolean showAddButton, long availablePhotoCount, long availableVideoCount,
            long totalCount, boolean addability) {
        // The button state mirrors the addability reported by SelectionManager.
        headerView.selectActionButton.setEnabled(addability);
    }

}
