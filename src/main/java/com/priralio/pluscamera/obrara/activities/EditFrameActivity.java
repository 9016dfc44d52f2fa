/*
 * Lets the user pick a frame for the cached bitmap from a horizontal list and previews it on a
 * 1024-pixel-high copy. A background task builds that copy and a thumbnail, then hands the
 * thumbnail to the UI thread through FrameResultRunnable. Each list click resets a reusable
 * mutable preview bitmap from the copy and draws the chosen frame onto it. Completing draws the
 * frame at the selected position onto the full-size cached bitmap and returns RESULT_OK.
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

import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.filter.FrameFilterUtils;
import com.obrara.imageframework.util.ImageOrientation;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.adapter.FrameFilterAdapter;
import com.priralio.pluscamera.obrara.storage.BackgroundTask;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.obrara.views.HorizontalListView;
import com.priralio.pluscamera.obrara.Constants;

public class EditFrameActivity extends KiwiBaseActivity implements AdapterView.OnItemClickListener {
    private ViewGroup backgroundLayout;
    ImageView previewImageView;
    private HorizontalListView frameListView;

    FrameFilterAdapter frameAdapter;
    private GestureDetector gestureDetector;

    Bitmap originalBitmap;
    private Bitmap scaledBitmap;
    /**
     * Mutable preview that each frame is drawn onto. It is created on the first framed click,
     * reused afterwards and recycled in onDestroy after the view lets go of it.
     */
    private Bitmap frameBitmap;

    /**
     * Adapter position of the chosen frame, not its id. It stays 0 until the user picks, so
     * completing without a click applies the first item's frame.
     */
    private int selectedFrame = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BitmapCache.getInstance().getBitmap() == null) {
            finish();
        } else {
            if (!isFinishing()) {
                // clearKeepScreenOn inflates the layout and wires the list. The task started next
                // fills originalBitmap and scaledBitmap.
                clearKeepScreenOn();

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
        if (previewImageView != null) {
            previewImageView.setImageBitmap(null);
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
    }

    private void clearKeepScreenOn() {
        setContentView(R.layout.obrara_activity_edit_frame);

        backgroundLayout = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(backgroundLayout);

        previewImageView = (ImageView) findViewById(R.id.image_view);

        frameListView = (HorizontalListView) findViewById(R.id.image_preview_filter_list);
        frameAdapter = new FrameFilterAdapter(this);
        frameListView.setListAdapter(frameAdapter);
        frameListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A repeated click on the same frame is not ignored; the preview is rebuilt every time.
        frameAdapter.setSelectedPosition(position);

        View v = frameListView.getViewAtPosition(position);

        if (v == null || v.getRight() <= 0
                || v.getLeft() >= frameListView.getWidth()) {
            frameListView.setSelection(position);
        }

        this.selectedFrame = position;

        // frame id 1 shows the original image
        if (id != 1L) {
            // frameBitmap is reset from the unframed copy before each frame, so frames do not pile
            // up on one another. The first time, a mutable ARGB_8888 copy is made, because
            // applyFrame draws into the bitmap it is given.
            if (frameBitmap == null) {
                frameBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                ImageOrientation.copyPixels(scaledBitmap, frameBitmap);
            }
            FrameFilterUtils.applyFrame(this, frameBitmap, frameAdapter.getFilter(selectedFrame));

            previewImageView.setImageBitmap(frameBitmap);
        } else {
            previewImageView.setImageBitmap(originalBitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The market screen was started with this request code; on success the frame list is
        // reloaded.
        if (Constants.REQ_CODE_MARKET_FILTER_LIST == requestCode) {
            if (RESULT_OK == resultCode) {
                frameAdapter.reloadFilters();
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
        FilterData frame = frameAdapter.getFilter(selectedFrame);
        // The frame is drawn straight into the shared cached bitmap, so whoever reads BitmapCache
        // after RESULT_OK sees the change.
        FrameFilterUtils.applyFrame(this, originalBitmap, frame);
        Toast.makeText(getApplicationContext(), getString(R.string.obrara_toast_message_frame), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finishWithTransition();
    }

    public void onFilterMarketButtonClicked(View v) {
        // Always reports the camera screen and event codes, whatever screen opened this one.
        AppMain.sendScreenClickEvent(EditFrameActivity.this,
                getString(R.string.screens_code_camera),
                getString(R.string.events_code_camera_preview_filter),
                getString(R.string.events_code_camera_preview_filtermarket));
        startForResultWithTransition(new Intent(this, MarketFilterListActivity.class), Constants.REQ_CODE_MARKET_FILTER_LIST);
    }

    class LoadScaledImagesTask extends BackgroundTask {
        // the enclosing activity, read by the runnables this task posts
        final EditFrameActivity activity = EditFrameActivity.this;
        public LoadScaledImagesTask() {
            super(-1);
        }

        @Override
        public void run() {
            originalBitmap = BitmapCache.getInstance().getBitmap();
            // Scales to 1024 px high with the width kept in proportion, computed in float; for
            // example, 3000x2000 becomes 1536x1024.
            scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) ((float) originalBitmap.getWidth() / originalBitmap.getHeight() * 1024f), 1024, false);

            int thumbnailSize = (int) (50 * getResources().getDisplayMetrics().density);
            // The thumbnail size is 50 dp in pixels, for example 150 px at density 3.
            final Bitmap thumbnail = ImageOrientation.createThumbnail(originalBitmap, thumbnailSize);
            
            runOnUiThread(new FrameResultRunnable(this, thumbnail));
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new EditFrameFlingListener(this);
}
