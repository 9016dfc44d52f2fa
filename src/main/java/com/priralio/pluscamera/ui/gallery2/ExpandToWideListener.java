package com.priralio.pluscamera.ui.gallery2;

/**
 * Starts the column change a pinch asked for. toMode 1 goes from mode 0 to 1, 2 from 1 to 2, 3
 * from 2 to 1 and 4 from 1 to 0.
 */
class ExpandToWideListener implements Runnable {
    final DynamicListView list;
    final int toMode;

    ExpandToWideListener(DynamicListView list, int toMode) {
        this.list = list;
        this.toMode = toMode;
    }

    @Override
    public void run() {
        switch (toMode) {
        case 1:
            list.animateToDefaultMode();
            break;
        case 2:
            list.animateToColumnMode4();
            break;
        case 3:
            list.animateZoomIn();
            break;
        case 4:
            list.animateZoomOut();
            break;
        default:
            RowAnimator.getInstance().setStatus(RowAnimator.STATUS_NONE);
            break;
        }
    }
}
