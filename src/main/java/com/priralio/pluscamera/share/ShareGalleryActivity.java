/*
 * Shows the device gallery as a list of rows grouped under date headers. onCreate checks gallery
 * permission: without it, it opens a permission alert activity and finishes; with it, it sets the
 * layout and adds a custom ListView. Each onResume starts an asynchronous gallery load behind a
 * non-cancelable loading dialog, giving the loader a callback. The adapter builds three row kinds
 * by view type: a date header with two counts, a mixed row of one large and two small cells, and a
 * row of three equal cells. Thumbnails load through a ThumbnailLoader; onPause stops loading and
 * finish releases the adapter.
 */
package com.priralio.pluscamera.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.cache.ThumbnailLoader;
import com.priralio.pluscamera.share.gallery.GalleryData;
import com.priralio.pluscamera.share.gallery.GalleryLoader;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.util.DateUtils;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.PermissionUtils;
import com.priralio.pluscamera.widget.GalleryItemView;
import com.priralio.pluscamera.widget.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class ShareGalleryActivity extends KiwiBaseActivity {
	/** GalleryAdapter */
	public class GalleryAdapter extends BaseAdapter {
		final ShareGalleryActivity activity = ShareGalleryActivity.this;
		public static final int WHAT_COMPLETED = 16;
		public static final int WHAT_FAIL = 17;
		/** Column count */
		private final int columnCount = 3;
		/** Edge padding size(dp) */
		private final int edgePadding = 6;
		/** Cell gap size(dp) */
		private final int gapPadding = 6;
		/**
		 * Spacing between cells in dp; the width math in getView and computeRatio subtracts four
		 * of these along with the two edge paddings.
		 */
		private final float itemSpacing = 1.5f;
		/** Items */
		private ArrayList<GalleryData> items;
		/** Date formatter */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
		/** Click listener */
		private View.OnClickListener clickListener = new GalleryItemClickListener(this);
		/** ThumbnailLoader */
		private ThumbnailLoader thumbnailLoader;
		/** 스크롤중 상태 */
		private boolean scrolling = false;

		/**
		 * Keeps a row's views so a recycled row is rebound without being rebuilt. A header row
		 * fills only rootView and the three text fields; a cell row fills only rootView and the
		 * three thumbnails.
		 */
		public class ViewHolder {
			/** Root view */
			private View rootView;
			/** Cell views */
			private GalleryItemView[] thumbnails = new GalleryItemView[3];
			/** Date & time */
			private TextView dateText;
			/** Count of photos */
			private TextView photoCountText;
			/** Count of videos */
			private TextView videoCountText;
		}

		/**
		 * @param items Items
		 */
		public GalleryAdapter(ArrayList<GalleryData> items) {
			// The list is kept by reference; later changes to it show only after
			// notifyDataSetChanged.
			this.items = items;
			// Each adapter owns one ThumbnailLoader, which release() clears.
			thumbnailLoader = new ThumbnailLoader(ShareGalleryActivity.this);
		}

		/**
		 * Release resources
		 */
		public void release() {
			if (thumbnailLoader != null) {
				thumbnailLoader.clear();
			}
		}

		/**
		 * @param items Items to be replaced
		 */
		public void setItems(ArrayList<GalleryData> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Unlike scaleHeight there is no null check, so items must be set before the list
			// queries the adapter.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// GalleryData.viewType selects the row kind: 0 header, 1 mixed, 2 triple, matching the
			// switch in getView.
			return items.get(position).viewType;
		}

		@Override
		public int getViewTypeCount() {
			// Must stay equal to the number of viewType values (0 to 2), so ListView recycles each
			// row only into a row of the same kind.
			return 3;
		}

		@SuppressWarnings("null")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View row = null;

			// A new row is built for this position's kind. A recycled row reuses the holder stored
			// in its tag, and the type count above makes sure that holder has the same shape.
			if (convertView == null) {
				holder = new ViewHolder();

				switch (getItemViewType(position)) {
				case 0:
					row = buildTimeRow(holder);
					break;

				case 1:
					row = buildMixedRow(holder);
					break;

				case 2:
					row = buildTripleRow(holder);
					break;

				default:
					break;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
				row = holder.rootView;
			}

			// Bind data
			GalleryData item = items.get(position);
			if (item.viewType == 0) {
				String datetime = null;
				// Items from the last seven days (604,800,000 ms) get the formatted date followed
				// by " / " and the day as MM.dd. For example, a timestamp on 14 March adds
				// "03.14".
				if (System.currentTimeMillis() - item.timestamp < 7 * 24 * 60 * 60 * 1000L) {
					datetime = DateUtils.formatDate(item.timestamp) + " / "
							+ dateFormat.format(new Date(item.timestamp));
				} else {
					Calendar cal = Calendar.getInstance();
					int curYear = cal.get(Calendar.YEAR);

					cal.setTimeInMillis(item.timestamp);

					// Older items from another calendar year also show the year.
					// Older items from the current year use the plain one.
					if (curYear != cal.get(Calendar.YEAR)) {
						datetime = DateUtils.formatDate(item.timestamp, android.text.format.DateUtils.FORMAT_SHOW_YEAR);
					} else {
						datetime = DateUtils.formatDate(item.timestamp);
					}
				}

				holder.dateText.setText(datetime);
				holder.photoCountText.setText(String.valueOf(item.headerCount));
				holder.videoCountText.setText(String.valueOf(item.index));
			} else {
				holder.thumbnails[1].setVisibility(View.INVISIBLE);
				holder.thumbnails[2].setVisibility(View.INVISIBLE);

				for (int i = 0; i < columnCount; i++) {
					GalleryItemView view = holder.thumbnails[i];

					// The usable width is the list width minus two edge paddings and four
					// spacings. For example, if dpToPx(6) is 18 and dpToPx(1.5f) is 5, a 1080 px
					// list gives 1080 - 18 - 18 - 20 = 1024.
					int width = Math.round(parent.getWidth() - DisplayUtils.dpToPx(edgePadding)
							- DisplayUtils.dpToPx(edgePadding)
							- DisplayUtils.dpToPx(itemSpacing)
							* 4);

					int height;
					// Heights are fractions of the whole usable width, not of the cell. The large
					// mixed cell takes 0.66. Each small mixed cell takes half of that, so the two
					// stack to the same height. Each triple cell takes 0.33. With 1024 these give
					// 676, 338 and 338.
					if (item.viewType == 1 && i == 0) {
						height = Math.round(width * 0.66f);
					} else if (item.viewType == 1) {
						height = Math.round(width * 0.66f * 0.5f);
					} else {
						height = Math.round(width * 0.33f);
					}

					// The height goes straight into the view's existing layout params, and the
					// list applies it when it lays out the returned row.
					view.getLayoutParams().height = height;

					// Cells past the end of item.items are hidden, so a row with fewer than three
					// media leaves its trailing cells blank.
					if (i < item.items.size()) {
						view.setVisibility(View.VISIBLE);
						view.getImageView().setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.INVISIBLE);
						view.getImageView().setVisibility(View.INVISIBLE);
						continue;
					}

					MediaData data = item.items.get(i);

					// A null entry also hides its cell and drops any image left from the view's
					// previous use.
					if (data == null) {
						view.setVisibility(View.INVISIBLE);

						view.getImageView().setImageBitmap(null);
						view.getImageView().setImageDrawable(null);
						continue;
					}

					int orientation = data.orientation;
					int type = data.mediaType;
					long _id = data.id;
					long dateTaken = data.dateTaken;
					String filePath = data.path;

					// The cell's tag carries its MediaData and the ImageView's tag carries the
					// media type. Check, check-mode, video and enabled states are reset because
					// the view may have been recycled from another item.
					view.setTag(data);
					view.setVisibility(View.VISIBLE);
					view.setCheck(false);
					view.setCheckMode(false);
					view.setVideoMode(false);
					view.setEnabled(true);

					ImageView imageView = view.getImageView();
					imageView.setTag(type);

					// Only the first cell of a mixed row asks for the large thumbnail and the 2x2
					// placeholder. MEDIA_TYPE_IMAGE takes the photo placeholder; any other type takes
					// the video one.
					boolean needBig = false;
					int t = 0;
					if (item.viewType == 1 && i == 0) {
						needBig = true;
						t = type == AppConstants.MEDIA_TYPE_IMAGE ? R.drawable.img_gallery_default_photo_2x2
								: R.drawable.img_gallery_default_video_2x2;
					} else {
						needBig = false;
						t = type == AppConstants.MEDIA_TYPE_IMAGE ? R.drawable.img_gallery_default_photo_1x1
								: R.drawable.img_gallery_default_video_1x1;
					}

					imageView.setVisibility(View.VISIBLE);
					view.setVisibility(View.VISIBLE);

					// t is the placeholder drawable, handed to the handler together with the
					// target view and the data.
					ImageLoadHandler handler = new ImageLoadHandler(this, imageView, data, t);
					boolean isLow = false;

					// When not scrolling the load is marked low and the old bitmap is cleared
					// first, so a recycled cell does not keep showing another item's image while
					// it loads.
					if (scrolling) {
						isLow = false;
					} else {
						isLow = true;
						imageView.setImageBitmap(null);
					}

					thumbnailLoader.cancel(filePath, imageView);
					thumbnailLoader.load(handler, isLow, type, filePath, needBig, _id, dateTaken, orientation,
							getContentResolver(), imageView);
				}
			}

			return row;
		}

		@SuppressWarnings({ "deprecation", "synthetic-access" })
		private View buildTimeRow(ViewHolder holder) {
			// Builds the header row in code: a clock icon and date, then a photo icon and count,
			// then a video icon and count, in one horizontal line. Its three TextViews go into the
			// holder for getView to fill.
			LinearLayout timeRow = new LinearLayout(ShareGalleryActivity.this);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			timeRow.setLayoutParams(layoutParams);
			timeRow.setOrientation(LinearLayout.HORIZONTAL);
			timeRow.setGravity(Gravity.CENTER_VERTICAL);
			timeRow.setPadding(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(6), 0, DisplayUtils.dpToPx(2));

			// Time
			ImageView timeIcon = new ImageView(ShareGalleryActivity.this);
			timeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_gallery_time));
			timeIcon.setScaleType(ScaleType.CENTER);
			timeIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			TextView timeText = new TextView(ShareGalleryActivity.this);
			timeText.setTextColor(Color.WHITE);
			timeText.setTextSize(16);

			LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			textParam.setMargins(DisplayUtils.dpToPx(4), 0, 0, 0);
			timeText.setLayoutParams(textParam);

			timeRow.addView(timeIcon);
			timeRow.addView(timeText);

			// Count of photos
			ImageView photoCountIcon = new ImageView(ShareGalleryActivity.this);
			photoCountIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_gallery_photo));
			photoCountIcon.setScaleType(ScaleType.CENTER);

			LinearLayout.LayoutParams photoCountIconParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			photoCountIconParam.setMargins(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(1.5f), 0);
			photoCountIcon.setLayoutParams(photoCountIconParam);

			TextView photoCountText = new TextView(ShareGalleryActivity.this);
			photoCountText.setTextColor(Color.WHITE);
			photoCountText.setTextSize(14);
			photoCountText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));

			timeRow.addView(photoCountIcon);
			timeRow.addView(photoCountText);

			// Count of videos
			ImageView videoCountIcon = new ImageView(ShareGalleryActivity.this);
			videoCountIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_gallery_video));
			videoCountIcon.setScaleType(ScaleType.CENTER);

			LinearLayout.LayoutParams videoCountIconParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			videoCountIconParam.setMargins(DisplayUtils.dpToPx(6), 0, DisplayUtils.dpToPx(1.5f), 0);
			videoCountIcon.setLayoutParams(videoCountIconParam);

			TextView videoCountText = new TextView(ShareGalleryActivity.this);
			videoCountText.setTextColor(Color.WHITE);
			videoCountText.setTextSize(14);
			videoCountText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));

			timeRow.addView(videoCountIcon);
			timeRow.addView(videoCountText);

			// Save holder
			holder.dateText = timeText;
			holder.photoCountText = photoCountText;
			holder.videoCountText = videoCountText;
			holder.rootView = timeRow;
			timeRow.setTag(holder);

			return timeRow;
		}

		@SuppressWarnings({ "synthetic-access", "deprecation" })
		private View buildMixedRow(ViewHolder holder) {
			// The large cell has weight 0.66 and the right column 0.33, so it is about twice as
			// wide as the stacked pair. thumbnails[0] is the large cell, [1] the top and [2] the
			// bottom one, the order getView's height rules expect.
			LinearLayout mixedRow = new LinearLayout(ShareGalleryActivity.this);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mixedRow.setLayoutParams(layoutParams);
			mixedRow.setOrientation(LinearLayout.HORIZONTAL);
			mixedRow.setPadding(DisplayUtils.dpToPx(edgePadding), 0, DisplayUtils.dpToPx(edgePadding), 0);

			GalleryItemView mainView = new GalleryItemView(ShareGalleryActivity.this, 1);
			LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.66f);
			mainView.setLayoutParams(mainParams);
			// The margin is set after setLayoutParams, but on the same params object, so it still
			// takes effect.
			mainParams.setMargins(0, 0, DisplayUtils.dpToPx(itemSpacing), 0);
			mainView.setOnClickListener(clickListener);
			mixedRow.addView(mainView);
			holder.thumbnails[0] = mainView;

			LinearLayout subLl = new LinearLayout(ShareGalleryActivity.this);
			subLl.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams subLlParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.33f);
			subLlParams.setMargins(DisplayUtils.dpToPx(itemSpacing), 0, 0, 0);
			subLl.setLayoutParams(subLlParams);

			GalleryItemView subTop = new GalleryItemView(ShareGalleryActivity.this, 0);
			LinearLayout.LayoutParams subTopParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0f);
			subTop.setPadding(0, 0, 0, DisplayUtils.dpToPx(itemSpacing));
			subTop.setLayoutParams(subTopParams);
			subTop.setOnClickListener(clickListener);
			subLl.addView(subTop);
			holder.thumbnails[1] = subTop;

			GalleryItemView subBottom = new GalleryItemView(ShareGalleryActivity.this, 0);
			LinearLayout.LayoutParams subBottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0f);
			subBottom.setPadding(0, DisplayUtils.dpToPx(itemSpacing), 0, 0);
			subBottom.setLayoutParams(subBottomParams);
			subBottom.setOnClickListener(clickListener);
			subLl.addView(subBottom);
			holder.thumbnails[2] = subBottom;

			mixedRow.addView(subLl);

			holder.rootView = mixedRow;
			mixedRow.setTag(holder);

			return mixedRow;
		}

		@SuppressWarnings({ "deprecation", "synthetic-access" })
		private View buildTripleRow(ViewHolder holder) {
			// Three cells of equal weight 0.33. The first has right padding, the last a left
			// margin and the middle margins on both sides, so a gap separates each pair.
			LinearLayout tripleRow = new LinearLayout(ShareGalleryActivity.this);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			tripleRow.setLayoutParams(layoutParams);
			tripleRow.setOrientation(LinearLayout.HORIZONTAL);
			tripleRow.setPadding(DisplayUtils.dpToPx(edgePadding), DisplayUtils.dpToPx(3), DisplayUtils.dpToPx(edgePadding), 0);

			for (int i = 0; i < columnCount; i++) {
				GalleryItemView view = new GalleryItemView(ShareGalleryActivity.this, 0);
				LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.33f);

				if (i == 0) {
					view.setPadding(0, 0, DisplayUtils.dpToPx(itemSpacing), 0);
				} else if (i == columnCount - 1) {
					viewParams.setMargins(DisplayUtils.dpToPx(itemSpacing), 0, 0, 0);
				} else {
					viewParams.setMargins(DisplayUtils.dpToPx(itemSpacing), 0, DisplayUtils.dpToPx(itemSpacing), 0);
				}

				view.setLayoutParams(viewParams);
				view.setOnClickListener(clickListener);

				tripleRow.addView(view);
				holder.thumbnails[i] = view;
			}

			holder.rootView = tripleRow;
			tripleRow.setTag(holder);

			return tripleRow;
		}

		/**
		 * computeRatio
		 * 
		 * @param oldWidth
		 * @param newWidth
		 * @return float
		 */
		@SuppressWarnings("synthetic-access")
		public float computeRatio(int oldWidth, int newWidth) {
			// Compares the usable widths before and after a resize, using the same subtraction as
			// getView. For example, 1024 before and 1984 after give about 1.94. An old usable
			// width of 0 makes the float division return Infinity, or NaN when both are 0.
			int oldWidthPixel = Math.round(oldWidth - DisplayUtils.dpToPx(edgePadding) - DisplayUtils.dpToPx(edgePadding)
					- DisplayUtils.dpToPx(itemSpacing) * 4);

			int newWidthPixel = Math.round(newWidth - DisplayUtils.dpToPx(edgePadding) - DisplayUtils.dpToPx(edgePadding)
					- DisplayUtils.dpToPx(itemSpacing) * 4);

			return newWidthPixel / (float) oldWidthPixel;
		}

		/**
		 * scaleHeight
		 * 
		 * @param firstVisibleItem
		 * @param height
		 * @param ratio
		 * @return int
		 */
		public int scaleHeight(int firstVisibleItem, int height, float ratio) {
			// Scales the first visible row's top offset by the ratio, because cell heights follow
			// the width while header rows keep a fixed height. It returns 0 when items is null or
			// the position is past the end. For example, a top of -300 with ratio 1.5 becomes
			// -450.
			if (items != null && items.size() > firstVisibleItem) {
				GalleryData item = items.get(firstVisibleItem);
				if (item.viewType != 0) {
					return Math.round(height * ratio);
				} else {
					return height;
				}
			} else {
				return 0;
			}
		}
	}

	// ########################################################################
	// # Initialization
	// ########################################################################

	final int requestCode = 4;

	// ############################### Variables ################################

	/** ListView */
	GalleryListView listView;
	/** Adapter */
	GalleryAdapter galleryAdapter;
	private ImageView backgroundImage;
	/** Loading dialog */
	LoadingDialog loadingDialog;

	// ############################# Initializations ############################

	/** Build UI */
	@SuppressWarnings("deprecation")
	private void clearKeepScreenOn() {
		backgroundImage = (ImageView)findViewById(R.id.share_gallery_imageview_background);
		setBackgroundImage(backgroundImage);
		LinearLayout listFrame = (LinearLayout) findViewById(R.id.share_gallery_list_frame);
		listView = new GalleryListView(this);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(listParams);
		// A transparent cache hint, no divider and a transparent selector keep lines and selection
		// highlights off the background image.
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setDivider(null);
		listView.setSelector(android.R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFastScrollEnabled(true);

		listFrame.addView(listView);
	}

	// Holds the scroll position through a width change. It reads the first visible row's top,
	// scales it through computeRatio and scaleHeight, and then restores the same first position at
	// the scaled offset.
	class GalleryListView extends ListView {
		public GalleryListView(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			// Skips the first layout (oldw 0), changes that affect only the height, and any time
			// before an adapter is set.
			if (galleryAdapter == null || oldw <= 0 || oldw == w) {
				return;
			}

			View v = listView.getChildAt(0);
			if (v != null) {
				int yy = v.getTop();
				float ratio = galleryAdapter.computeRatio(oldw, w);
				int firstVisibleItem = listView.getFirstVisiblePosition();

				if (galleryAdapter == null) {
					return;
				}

				yy = galleryAdapter.scaleHeight(firstVisibleItem, yy, ratio);

				listView.setSelectionFromTop(firstVisibleItem, yy);
			}
		}
	}

	/** Initialize */
	private void setKeepScreenOn() {
		// A previous load is still running while its dialog is showing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return;
		}
		// Add loading dialog
		ShareGalleryLoadCallback mCallback = new ShareGalleryLoadCallback(this);
		// This runs on every onResume, so each return to the screen with no load running starts a
		// new load and shows a new dialog.
		new GalleryLoader().loadGallery(mCallback, getContentResolver());

		showLoading2();
	}
	
	private void showLoading2() {
		// The dialog is not cancelable, so the back key cannot close it; only code dismisses it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 4 closes this screen, which then passes RESULT_OK
		// back to its own caller. Any other reply leaves it open.
		if(resultCode != RESULT_OK) return;
	
		if(requestCode != this.requestCode) return;
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without permission, the base class is set to PERMISSION_NONE and created, then this
		// screen is swapped for the alert activity and finished before any layout is set.
		if (!PermissionUtils.hasGalleryPermission(this.getApplicationContext())) {
			super.setNeedPermission(PERMISSION_NONE);
			super.onCreate(savedInstanceState);
			startActivity(new Intent(this.getBaseContext(), GalleryPermissionAlertDialogActivity.class));
			finish();
		}else{
			// super.onCreate runs before setContentView, and clearKeepScreenOn runs after it
			// because it looks up views by id.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.share_gallery_layout);
			clearKeepScreenOn();
		}   	
	}

	@Override
	public void onResume() {
		super.onResume();
		setKeepScreenOn();
	}

	@Override
	public void onPause() {
		super.onPause();
		// stop is called on the ThumbnailLoader class, not on the adapter's own loader instance.
		ThumbnailLoader.stop();
	}

	@Override
	public void finish() {
		// The adapter's thumbnails are cleared as soon as the screen closes. The field is then set
		// to null, so later onSizeChanged calls return early.
		super.finish();
		if (galleryAdapter != null) {
			galleryAdapter.release();
			galleryAdapter = null;
		}
	}
}
