/*
 * Lets the user choose a filter for a list of images passed in through the "editImageData" intent
 * extra, previewing it on the first image. onCreate builds the views, reads that list and any
 * stored filter id, and queues ScaleBitmapTask, which makes a small copy of the BitmapPool bitmap
 * off the UI thread. Tapping a filter either shows the pooled bitmap as is (id 1) or sends it to
 * FilterManagerWrapper, whose result goes to filterProcessListener. Finishing writes the chosen id
 * into every item, puts a bitmap back into BitmapPool and returns the list to the caller.
 */
package com.priralio.pluscamera.story.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obrara.imageanalysis.ThumbnailConfig;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.filter.FilterManager;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.obrara.imageframework.util.task.WorkerQueue;
import com.obrara.imageframework.util.task.WorkerTask;
import com.obrara.imageframework.view.ZoomAndCropImageView;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.activities.MarketFilterListActivity;
import com.priralio.pluscamera.story.edit.filter.FilterThumbnailAdapter;
import com.priralio.pluscamera.story.utils.BitmapPool;
import com.priralio.pluscamera.story.views.HorizontalListView;

import java.util.ArrayList;

public class EditStoryFilterActivity extends KiwiBaseActivity implements
		AdapterView.OnItemClickListener {

	private ViewGroup backgroundLayout;
	private View backLayout;

	private Intent intent;

	private ArrayList<FaceInfo> editImageDataList;
	private FaceInfo editImageData;
	/**
	 * Starts at 1, the id for which onItemClick and onCompleteButtonClicked skip filtering and use
	 * the pooled bitmap unchanged.
	 */
	private long filterServerId = 1;

	ZoomAndCropImageView cropImageView;
	HorizontalListView filterListView;

	FilterThumbnailAdapter filterAdapter;
	Bitmap bitmap;
	Bitmap scaledBitmap;
	FilterData filterData = null;

	private GestureDetector gestureDetector;

	/**
	 * Receives the output of applyFilterImage started in onItemClick, and holds a reference to
	 * this activity.
	 */
	private FilterManager.FilterProcessListener filterProcessListener = new FilterResultListener(
			this);

	private GestureDetector.SimpleOnGestureListener gestureListener = new FilterFlingListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the base class already began finishing, views and data are skipped, but the gesture
		// detector below is still created so onTouchEvent always has one.
		if (!isFinishing()) {
			initViews();

			loadEditData();

			WorkerQueue.getInstance().add(
					new ScaleBitmapTask());
		}

		gestureDetector = new GestureDetector(this, gestureListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cropImageView != null) {
			// Detaches the bitmap from the view on teardown, so the view no longer refers to the
			// pooled or filtered image.
			cropImageView.setImageBitmap(null);
		}
	}

	private void initViews() {
		setContentView(R.layout.obrara_story_activity_edit_filter);

		backgroundLayout = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundLayout);

		backLayout = findViewById(R.id.obrara_story_back_layout);
		backLayout.setOnClickListener(new FilterBackClickListener(this));

		cropImageView = (ZoomAndCropImageView) findViewById(R.id.crop_image_view);
		cropImageView.setImageRatio(0);
		// The image is disabled so it only shows results; filters are chosen through the list
		// below.
		cropImageView.setEnabled(false);

		filterListView = (HorizontalListView) findViewById(R.id.image_preview_filter_list);
		filterAdapter = new FilterThumbnailAdapter(this, true);
		filterListView.setListAdapter(filterAdapter);
		filterListView.setOnItemClickListener(this);
	}

	private void loadEditData() {
		intent = getIntent();
		if (intent != null) {
			editImageDataList = (ArrayList<FaceInfo>) intent
					.getSerializableExtra("editImageData");
			// A missing or empty list and a first item with no image path (and a missing intent)
			// all end the screen the same way, with a toast and finishWithTransition.
			if (editImageDataList == null || editImageDataList.isEmpty()) {
				Toast.makeText(self, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
				finishWithTransition();
				return;
			} else {
				editImageData = editImageDataList.get(0);
				if (editImageData == null
						|| ThumbnailConfig.isNullOrEmpty(editImageData.imagePath)) {
					Toast.makeText(self, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
					finishWithTransition();
					return;
				}
			}
			showLoading();

			// Only a positive stored id is matched. The loop has no break, so if several entries
			// share that server id, the last one wins.
			if ((editImageData.editInfo != null) && (editImageData.editInfo.filterId > 0)) {
				// 기존에 적용된 필터 Index 적용
				filterServerId = editImageData.editInfo.filterId;
				ArrayList<FilterData> filterDatas = FilterManagerWrapper
						.getInstance(getApplicationContext()).getFilterData();
				for (int i = 0; i < filterDatas.size(); i++) {
					FilterData filterData = filterDatas.get(i);
					if (filterData.mServerId == filterServerId) {
						this.filterData = filterData;
					}
				}
			}

		} else {
			Toast.makeText(self, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
			finishWithTransition();
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the request code passed in onFilterMarketButtonClicked; on success the adapter
		// reloads so filters got from the market appear.
		if (1009 == requestCode) {
			if (RESULT_OK == resultCode) {
				filterAdapter.reloadFilters();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		filterAdapter.setSelectedPosition(position);

		View itemView = filterListView.getItemView(position);
		// The item counts as visible when its view exists and overlaps the list's width
		// horizontally; otherwise the list scrolls to it.
		if (itemView != null && itemView.getRight() > 0
				&& itemView.getLeft() < filterListView.getWidth()) {
			// item visible.
		} else {
			filterListView.setSelection(position);
		}

		// The adapter's item id is used as the filter server id.
		filterServerId = id;
		if (filterServerId != 1) {
			showLoading();
			FilterManagerWrapper
					.getInstance(getApplicationContext())
					.applyFilterImage(
							BitmapPool.getInstance().getBitmap(), (int) filterServerId,
							filterProcessListener, cropImageView);
		} else {
			cropImageView.setImageBitmap(BitmapPool.getInstance().getBitmap());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored; the return value always comes from the base class.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void onBackBtnClicked(View v) {
		finishWithTransition();
	}

	public void onCompleteButtonClicked(View v) {
		// Every image in the list gets the chosen filter id, not only the first one shown, so each
		// element's editInfo must be non-null.
		for (int i = 0; i < editImageDataList.size(); i++) {
			editImageDataList.get(i).editInfo.filterId = (int) filterServerId;
		}
		// With a filter applied, a copy of the activity's bitmap goes into the pool; with id 1 the
		// pooled bitmap is put back as it is.
		if (filterServerId != 1) {
			// 필터가 적용되었을때는 처리되었던 이미지를 전달.
			BitmapPool.getInstance().setBitmap(Bitmap.createBitmap(bitmap));
		} else {
			BitmapPool.getInstance().setBitmap(BitmapPool.getInstance().getBitmap());
		}
		Toast.makeText(getApplicationContext(),
				getString(R.string.filter_complete_msg), 0).show();
		intent.putExtra("editImageData", editImageDataList);
		setResult(RESULT_OK, intent);
		finishWithTransition();
	}

	public void onFilterMarketButtonClicked(View v) {
		AppMain.sendScreenClickEvent(this, getString(R.string.screens_code_camera) ,
        		getString(R.string.events_code_camera_preview_filter),  getString(R.string.events_code_camera_preview_filtermarket) );
		startForResultWithTransition((new Intent(this, MarketFilterListActivity.class)),
				1009);
	}

	class ScaleBitmapTask extends WorkerTask {
		final EditStoryFilterActivity activity = EditStoryFilterActivity.this;
		public ScaleBitmapTask() {
			super(-1);
		}

		@Override
		public void run() {
			if (BitmapPool.getInstance().getBitmap() == null) {
				runOnUiThread(new FinishActivityRunnable(this));
			} else {
				// The preview is 50 dp high, and the width keeps the source aspect ratio. The
				// division is done in float first. For example, a 1000×500 bitmap at density 2
				// gives previewSize 100 and a width of 1000/500×100 = 200.
				int previewSize = (int) (50 * getResources().getDisplayMetrics().density);
				scaledBitmap = Bitmap.createScaledBitmap(BitmapPool.getInstance().getBitmap(),
						(int) ((float) BitmapPool.getInstance().getBitmap().getWidth() / BitmapPool.getInstance().getBitmap()
								.getHeight() * previewSize), previewSize, false);
				// Bitmap work runs on the worker thread, while the follow-up runnable, like the
				// finish path above, is posted to the UI thread.
				runOnUiThread(new FilterLoadRunnable(this));
			}
		}
	}

}
