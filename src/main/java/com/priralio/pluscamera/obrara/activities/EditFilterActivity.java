/*
 * Lets the user choose a filter for the cached bitmap from a horizontal thumbnail list, or by
 * flinging sideways between neighbouring filter ids. A background task makes a 1024-pixel-high
 * preview copy and a small thumbnail, then hands the thumbnail to the UI thread. List clicks
 * filter the preview copy through previewListener, and id 1 shows the unfiltered original.
 * Completing runs the chosen filter on the full-size original through completeListener. The filter
 * market screen is opened for a result, and a successful return reloads the list.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrara.imageframework.filter.FilterManager;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.Constants;
import com.priralio.pluscamera.obrara.adapter.FilterThumbnailAdapter;
import com.priralio.pluscamera.obrara.storage.BackgroundTask;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.obrara.views.HorizontalListView;

public class EditFilterActivity extends KiwiBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * These are the values of the "move_path" extra. Only camera and gallery send an analytics
     * event when the market button is pressed; the default sends none.
     */
    public static int SOURCE_CAMERA = 0;
    public static int SOURCE_GALLERY = 1;
    public static int SOURCE_DEFAULT = 2;

    private ViewGroup backgroundLayout;
    ImageView previewImageView;
    private HorizontalListView filterListView;
    FilterThumbnailAdapter filterAdapter;

    private GestureDetector gestureDetector;

    Bitmap originalBitmap;
    Bitmap thumbnailBitmap;
    Bitmap previewBitmap;

    /**
     * Id of the filter currently shown, where 1 is the unfiltered original. The fling handler
     * moves it up or down by one.
     */
    private long selectedFilterId = 1;
    private int sourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceType = getIntent().getIntExtra("move_path", SOURCE_DEFAULT);

        if (BitmapCache.getInstance().getBitmap() == null) {
            finish();
        } else {
            if (!isFinishing()) {
                initViews();

                TaskExecutor.getInstance().execute(new LoadScaledImagesTask());
            }
            gestureDetector = new GestureDetector(this, gestureListener);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the preview view, then recycles the thumbnail. originalBitmap is the shared
        // cached bitmap and is not recycled here.
        if (previewImageView != null) {
            previewImageView.setImageBitmap(null);
        }
        if (thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
    }

    private void initViews() {
        setContentView(R.layout.obrara_activity_edit_filter);

        backgroundLayout = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(backgroundLayout);

        previewImageView = (ImageView) findViewById(R.id.crop_image_view);

        filterListView = (HorizontalListView) findViewById(R.id.image_preview_filter_list);

        filterAdapter = new FilterThumbnailAdapter(this, true);
        filterListView.setListAdapter(filterAdapter);
        filterListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the filter that is already shown does nothing, so the preview is not filtered
        // again.
        if (selectedFilterId != id) {
            filterAdapter.setSelectedPosition(position);

            View v = filterListView.getViewAtPosition(position);

            // Scrolls the list only when the item's view is missing or lies wholly outside the
            // list's visible width.
            if (v == null || v.getRight() <= 0
                    || v.getLeft() >= filterListView.getWidth()) {
                filterListView.setSelection(position);
            }

            this.selectedFilterId = id;

            // filter id 1 shows the original image
            if (this.selectedFilterId != 1L) {
                // The preview filter runs on the 1024-high copy, not the original, and the loading
                // indicator is shown before the request starts.
                showLoading();
                FilterManagerWrapper.getInstance(getApplicationContext()).applyFilterImage(
                        previewBitmap, (int) selectedFilterId, previewListener, previewImageView);
            } else {
                previewImageView.setImageBitmap(originalBitmap);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Constants.REQ_CODE_MARKET_FILTER_LIST == requestCode) {
            if (RESULT_OK == resultCode) {
                filterAdapter.reloadFilters();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void onBtnClick(View v) {
        finishWithTransition();
    }

    public void onCompleteButtonClicked(View v) {
        showLoading();
        // The full-size original is filtered here, which can be much larger than the preview copy.
        FilterManagerWrapper.getInstance(getApplicationContext()).applyFilterImage(
                originalBitmap, (int) selectedFilterId, completeListener, previewImageView);
    }

    private FilterManager.FilterProcessListener previewListener = new EditFilterPreviewListener(this);

    private FilterManager.FilterProcessListener completeListener = new EditFilterProcessListener(this);

    public void onFilterMarketButtonClicked(View v) {

        if(sourceType == SOURCE_CAMERA){
            AppMain.sendScreenClickEvent(EditFilterActivity.this,
                    getString(R.string.screens_code_camera),
                    getString(R.string.events_code_camera_preview_filter),
                    getString(R.string.events_code_camera_preview_filtermarket));
        }else if(sourceType == SOURCE_GALLERY){
            AppMain.sendScreenClickEvent(EditFilterActivity.this,
                    getString(R.string.screens_code_gallery),
                    getString(R.string.events_code_gallery_photoview_edit_filter),
                    getString(R.string.events_code_gallery_photoview_edit_filtermarket));
        }


        startForResultWithTransition(new Intent(this, MarketFilterListActivity.class), Constants.REQ_CODE_MARKET_FILTER_LIST);
    }

    class LoadScaledImagesTask extends BackgroundTask {
        // the enclosing activity, read by the runnables this task posts
        final EditFilterActivity activity = EditFilterActivity.this;
        public LoadScaledImagesTask() {
            super(-1);
        }

        @Override
        public void run() {
            originalBitmap = BitmapCache.getInstance().getBitmap();
            // Scales to 1024 px high and keeps the width in proportion; for example, 3000x2000
            // becomes 1536x1024. The ratio is computed in float so it is not cut to an integer
            // before the multiply.
            previewBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) ((float) originalBitmap.getWidth() / originalBitmap.getHeight() * 1024f), 1024, false);

            // Thumbnails are 50 dp high: at density 3 that is 150 px, which gives a 3:2 image a
            // width of 225 px.
            int thumbnailSize = (int) (50 * getResources().getDisplayMetrics().density);
            final Bitmap thumbnail = Bitmap.createScaledBitmap(originalBitmap, (int) (originalBitmap.getWidth() / (float) originalBitmap.getHeight() * thumbnailSize), thumbnailSize, false);

            // The thumbnail goes back to the UI thread inside FilterResultRunnable together with
            // this task.
            runOnUiThread(new FilterResultRunnable(this, thumbnail));
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Three times the scaled touch slop is the threshold for all three tests. The fling
            // must start lower than that from the top, move less than it vertically, and move more
            // than it horizontally.
            int touchSlop = ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop() * 3;
            if (touchSlop < e1.getY() && Math.abs(e1.getY() - e2.getY()) < touchSlop) {
                if (Math.abs(e1.getX() - e2.getX()) > touchSlop) {
                    // A rightward fling goes to the previous id and a leftward one to the next.
                    // findPositionForId returns -1 when no item has that id, so flings past either
                    // end do nothing. onItemClick reads neither parent nor view, so null is passed
                    // for both.
                    if (velocityX > 0) {
                        int position = findPositionForId(selectedFilterId - 1);
                        if (position >= 0) {
                            onItemClick(null, null, position, selectedFilterId - 1);
                        }
                    } else {
                        int position = findPositionForId(selectedFilterId + 1);
                        if (position >= 0) {
                            onItemClick(null, null, position, selectedFilterId + 1);
                        }
                    }
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    /**
     * Linear scan over the adapter; the first position whose id matches is returned.
     */
    private int findPositionForId(long id) {
        for (int i = 0; i < filterAdapter.getCount(); i++) {
            if (filterAdapter.getItemId(i) == id) {
                return i;
            }
        }
        return -1;
    }

}
