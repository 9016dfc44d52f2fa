/*
 * Shows a sticker market list and tracks sticker downloads started from it. onCreate inflates the
 * views through setKeepScreenOn and then requests the sticker list through StickerMarketApi with a
 * parser and a callback, showing loading meanwhile. The downloading and stickerDownloaded flags
 * decide what back does: cancel the download in progress, or finish, returning RESULT_OK with
 * EXTRA_KEY_IS_DOWNLOAD_STICKER when a sticker was downloaded. A result for request code 1 records
 * usage of selectedSticker and refreshes the list.
 */
package com.priralio.pluscamera.story.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obrara.imageframework.network.RequestCallback;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.adapter.FilterMarketAdapter;
import com.priralio.pluscamera.story.edit.sticker.market.StickerDownloader;
import com.priralio.pluscamera.story.edit.sticker.market.StickerItem;
import com.priralio.pluscamera.story.edit.sticker.market.StickerListParser;
import com.priralio.pluscamera.story.edit.sticker.market.StickerManager;
import com.priralio.pluscamera.story.edit.sticker.market.StickerMarketAdapter;

public class StickerMarketActivity extends KiwiBaseActivity {
	static final String TAG = StickerMarketActivity.class.getSimpleName();

	public static final String EXTRA_KEY_IS_DOWNLOAD_STICKER = "IsDownloadSticker";

	private ViewGroup bgLayout;
	
	private View backLayout;
	private ExpandableListView marketListView;

	/**
	 * Download View
	 */
	ProgressBar downloadProgress;
	View listLayout;
	View downloadLayout;

	private boolean fromUbox = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to false when absent. The request in loadMarket receives the negated value.
		fromUbox = getIntent().getBooleanExtra("intent_extra_from_ubox", false);

		if(!isFinishing()) {
			// Must run before loadMarket, which reads marketAdapter's group count.
			setKeepScreenOn();
			loadMarket();
		}
	}

	@Override
	public void onBackPressed() {
		// While a download runs, back cancels it instead of leaving the screen.
		if (downloading) {
			downloadTask.cancel();
		} else {
			if (stickerDownloaded) {
				// The launching intent is reused as the result data.
				Intent intent = getIntent();
				intent.putExtra(EXTRA_KEY_IS_DOWNLOAD_STICKER, true);
				setResult(RESULT_OK, intent);
			}
			
			StickerMarketActivity.this.finishWithTransition();
		}
	}

	/**
	 * Set view & layout
	 */
	private void setKeepScreenOn() {
		setContentView(R.layout.obrara_story_activity_sticker_market);

		bgLayout = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(bgLayout);

		backLayout = findViewById(R.id.obrara_story_back_layout);
		backLayout.setOnClickListener(new StickerMarketBackClickListener(this));

		listLayout = (RelativeLayout) findViewById(R.id.obrara_sticker_market_list_layout);
		downloadLayout = (RelativeLayout) findViewById(R.id.obrara_sticker_download_layout);
		downloadLayout.setVisibility(View.INVISIBLE);
		downloadProgress = (ProgressBar) findViewById(R.id.obrara_story_sticker_download_bar);
		
		marketListView = (ExpandableListView) findViewById(R.id.sticker_market_list);
		marketAdapter = new StickerMarketAdapter(self);
		marketAdapter.setLoadMoreListener(marketCallback);
		marketAdapter.setOnStickerSelectedListener(adapterListener);
		marketListView.setAdapter(marketAdapter);
	}

	public void onBackBtnClicked(View v) {
		onBackPressed();
	}

	/**
	 * Load sticker market.
	 */
	final void loadMarket() {
		stickerSource = new StickerListParser();
		// The adapter's current group count is passed along with the parser and callback that
		// receive the response.
		com.obrara.imageframework.network.api.StickerMarketApi.requestStickerList(imageCallback, stickerSource, 10, marketAdapter.getGroupCount(), true, !fromUbox);
		showLoading();
	}

	/**
	 * Market data and listeners
	 */
	StickerMarketAdapter marketAdapter;
	/**
	 * Initialized at construction, before onCreate, so setKeepScreenOn can attach it to the
	 * adapter.
	 */
	private FilterMarketAdapter.LoadMoreListener marketCallback = new MarketReloadListener(this);
	
	private RequestCallback imageCallback = new NetworkStickerCallback(this);
	
	StickerListParser stickerSource;
	
	StickerItem selectedSticker;
	
	/**
	 * Created with the activity on the main thread, so work posted to it runs there.
	 */
	Handler handler = new Handler();

	StickerDownloader.DownloadListener downloadListener = new MarketDownloadListener(this);
	
	/**
	 * Market item selected listener
	 */
	private StickerMarketAdapter.OnStickerSelectedListener adapterListener = new MarketItemSelectListener(this);

	/**
	 * Sticker download state
	 */
	StickerDownloader downloadTask;
	boolean downloading = false;
	boolean stickerDownloaded = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Relies on selectedSticker having been set before request 1 was launched.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			selectedSticker.loadImageSizes(self, selectedSticker.stickerId);
			
			StickerManager manager = StickerManager.getInstance(getApplicationContext());
			if (manager != null) {
				// record usage
				manager.recordUsage(selectedSticker);
				this.marketAdapter.notifyDataSetChanged();
			}
		}
	}
}
