/*
 * Keeps the footer's selection text and action button in step with SelectionManager reports, but
 * only in portrait. Each selection mode picks its own string resource and limit check. It writes
 * FooterView's package-visible fields, such as selectInfoText, selectActionButton and menuBar,
 * directly, so those fields must be set up before any notification arrives. onButtonsChanged then
 * sets the action button from the reported addability.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ContextUtils;
import com.priralio.pluscamera.ui.gallery2.DeviceOrientation;
import com.priralio.pluscamera.ui.gallery2.GalleryFilterPresets;
import com.priralio.pluscamera.ui.gallery2.SelectionManager;

/*package*/ class FooterSelectionListener implements SelectionManager.SelectionListener {

    final FooterView footerView;

    FooterSelectionListener(FooterView footerView) {
        this.footerView = footerView;
    }

    @Override
    public void onSelectionChanged(SelectionManager.SelectionMode mode, int selectCnt,
            int maxCount, long selectSize, int selectedPhotoCount,
            int selectedVideoCount, long selectedDurationTime) {
        // Nothing is updated in landscape. HeaderView shows its own selection layout only in
        // landscape.
        if(!DeviceOrientation.isLandscape()) {
            switch (mode) {
            case SHARE_PHOTO:
            case SHARE_VIDEO: 
                // If FooterView reports the share limit as exceeded, the text and its visibility
                // are left as they were.
                if (!footerView.isShareLimitExceeded(selectCnt)) {
                    footerView.selectInfoText.setText(footerView.getContext().
                            getString(R.string.str_n_selects_size, String.valueOf(selectCnt), ContextUtils.formatFileSize(selectSize)));

                    footerView.setSelectInfoVisible(true);
                }
                break;

            case DELETE:
                // This branch only ever turns the button on. The menu bar below follows the count
                // both ways: enabled when more than zero items are selected.
                if (selectCnt > 0 && !footerView.selectActionButton.isEnabled()) {
                    footerView.selectActionButton.setEnabled(true);
                }

                footerView.selectInfoText.setText(footerView.getContext().
                    getString(R.string.str_n_select, String.valueOf(selectCnt)));

                footerView.menuBar.setMenuEnabled((selectCnt > 0), true);
                break;

            case GIF:
                // The same limit-guarded pattern is used for GIF, COLLAGE and PHOTO_BOOK. Only the
                // string resource differs, and it is formatted with the count and maxCount, e.g.
                // "3" and "10".
                if (!footerView.isSelectLimitExceeded(selectCnt)) {
                    footerView.selectInfoText.setText(footerView.getContext().
                            getString(R.string.str_n_selects_limit, String.valueOf(selectCnt), String.valueOf(maxCount)));

                    footerView.setSelectInfoVisible(true);
                }
                break;

            case COLLAGE:
                if (!footerView.isSelectLimitExceeded(selectCnt)) {
                    footerView.selectInfoText.setText(footerView.getContext().
                            getString(R.string.str_collage_n_selects_limit, String.valueOf(selectCnt), String.valueOf(maxCount)));

                    footerView.setSelectInfoVisible(true);
                }
                break;

            case PHOTO_BOOK:
                if (!footerView.isSelectLimitExceeded(selectCnt)) {
                    footerView.selectInfoText.setText(footerView.getContext().
                            getString(R.string.str_n_selects_limit, String.valueOf(selectCnt), String.valueOf(maxCount)));

                    footerView.setSelectInfoVisible(true);

                    // Once the photobook minimum is reached, the button follows parity: 21
                    // selected photos enable it and 22 disable it. Below the minimum, the button
                    // is not touched here.
                    if (selectedPhotoCount >= GalleryFilterPresets.photobook.filterCondition.minCount) {
                        if (selectedPhotoCount % 2 == 0) {
                            footerView.selectActionButton.setEnabled(false);
                        } else {
                            footerView.selectActionButton.setEnabled(true);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onButtonsChanged(boolean showShareButton, boolean showDeleteButton, boolean showAddButton, long availablePhotoCount, long availableVideoCount,
            long totalCount, boolean addability) {
        // Sets the button straight from addability, replacing whatever state onSelectionChanged
        // left.
        footerView.selectActionButton.setEnabled(addability);
    }

}
