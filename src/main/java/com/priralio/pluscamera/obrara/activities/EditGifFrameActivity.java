/*
 * Lets the user reorder, delete and add frames of a burst-shot set held in the FrameCache
 * singleton. onCreate finishes at once when the cache holds no images. Otherwise it reads the
 * diary flag and the FaceInfo list from the launch intent and builds a grid backed by
 * FrameAdapter. Deletions arrive through onFrameDelete. Additions go through a gallery activity,
 * and the returned images are appended to the cache, the adapter and the FaceInfo list. On
 * completion the adapter's order is written back to FrameCache, and the extended FaceInfo list is
 * returned on the launch intent.
 */
package com.priralio.pluscamera.obrara.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageframework.burstshot.FrameCache;
import com.obrara.imageframework.util.ImageCache;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.adapter.FrameAdapter;
import com.priralio.pluscamera.obrara.storage.FrameAddListener;
import com.priralio.pluscamera.obrara.storage.FrameDeleteListener;
import com.priralio.pluscamera.obrara.views.EditGifFrameGridView;
import com.priralio.pluscamera.story.gallery.MovieDiaryGalleryActivity;
import com.priralio.pluscamera.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 버스트 샷을 통해 찍은 이미지들을 GIF 애니메이션으로 만들기 위해 프레임을 편집하는 Activity
 * 
 */
public class EditGifFrameActivity extends KiwiBaseActivity implements FrameDeleteListener, FrameAddListener {
	/**
	 * The key string includes a leading space, so senders should pass this constant rather than a
	 * retyped literal.
	 */
	public static final String EDIT_FROM_DIARY = " edit_from_diary";
	
	// UI Views
	private ViewGroup backgroundLayout;
	EditGifFrameGridView gridView;
	private FrameAdapter frameAdapter;
	
	/**
	 * When true, the grid and adapter allow adding frames, and deletion stops once five frames
	 * remain.
	 */
	boolean editFromDiary = false;
	
	/**
	 * Holds the FaceInfo list received at launch. Gallery picks are appended to it, and the list
	 * is sent back on completion.
	 */
	ArrayList<FaceInfo> editImages;

	Intent launchIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info("aronia jpeg count : "+ FrameCache.getInstance(getApplicationContext()).getImageCount());
		// With an empty cache there is nothing to edit, so the views are never built.
		if (FrameCache.getInstance(getApplicationContext()).getImageCount() == 0) {
			finish();
		} else {			
			launchIntent = getIntent();
			editFromDiary = launchIntent.getBooleanExtra(EDIT_FROM_DIARY, false);
			Serializable data = launchIntent.getSerializableExtra("editImageData");
			editImages = (ArrayList<FaceInfo>) data;
			
			if (isFinishing() == false) {
				setupViews();
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageCache.getInstance().clear();
	}

	private void setupViews() {
		setContentView(R.layout.obrara_activity_edit_gif_frame);
		backgroundLayout = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundLayout);
		
		gridView = (EditGifFrameGridView) findViewById(R.id.gif_grid_view);
		gridView.setAddEnable(editFromDiary); // 일상파일 삭제 or 추가 가능하게 열음
		frameAdapter = new FrameAdapter(this, this, this, editFromDiary); // 일상파일 삭제 추가 가능하게 열음
		gridView.setAdapter(frameAdapter);
		gridView.setOnItemLongClickListener(new EditGifFrameLongClickListener(this));
		gridView.setGridListener(new EditGifFrameGridListener(this));
		gridView.setItemListener(new EditGifFrameItemListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImageCache.getInstance().clear();
	}
	
	/********************************************************/
	// 	On Clicked Methods..
	/********************************************************/		
	
	/**
	 * 뒤로 가기(x) 버튼을 처리하기 위한 리스너
	 */
	public void onBtnClick(View v){
		finishWithTransition();
	}
		
	/**
	 * 완료 버튼을 처리하기 위한 리스너. Frame 순서를 FrameCache에 전달한다.
	 */
	public void onCompleteButtonClicked(View v) {
		// The order is stored before the result is set, so a caller reading FrameCache after
		// RESULT_OK sees the edited order.
		FrameCache.getInstance(getApplicationContext()).setFrameOrder(frameAdapter.getItems());
		if(launchIntent != null){
			launchIntent.putExtra("editImageData", editImages);
			setResult(RESULT_OK, launchIntent);
		}else{
			setResult(RESULT_OK);			
		}
		finishWithTransition();		
	}
	
	@Override
	public void onFrameDelete(int index) {
		// Deletion is refused while the count is at or below five. With 6 frames a delete leaves
		// 5, and the next attempt only shows a toast.
		if(editFromDiary && frameAdapter.getCount() <= 5){
			ToastUtil.showToast(this, R.string.obrara_story_scenario_burst_limit_delete);
		}else{
			frameAdapter.removeItem(index);
			frameAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFrameAdd(int index) {
		
		// This works out as 11 minus the current count. With 8 items the gallery may return up to
		// 3 images. At 11 or more the value is zero or less, and the maximum-count toast shows
		// instead.
		int remainingCount = 10 - frameAdapter.getCount() + 1;
		
		if(remainingCount > 0){
			Intent galleryIntent = new Intent(this, MovieDiaryGalleryActivity.class);
		    galleryIntent.putExtra("selectGalleryImageFromActivity", 3);
		    galleryIntent.putExtra("needImageCountFromGallery", remainingCount);
		    startActivityForResult(galleryIntent, 100);
		}else{
			ToastUtil.showToast(this, R.string.obrara_story_scenario_maximum_scene_count);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(requestCode == 100){
				Serializable serializeData = data.getSerializableExtra("editImageData");
				ArrayList<FaceInfo> images = (ArrayList<FaceInfo>) serializeData;
				ArrayList<String> pathList = new ArrayList<String>();
				for(int i = 0 ; i < images.size(); i++){
					String path = images.get(i).path;
					Logger.debug("path:"+path);
			        pathList.add(path);
			        editImages.add(images.get(i));
				}
				FrameCache.getInstance(getApplicationContext()).addImages(pathList);
				
				ArrayList<String> bitmaps = new ArrayList<String>();
				bitmaps = FrameCache.getInstance(getApplicationContext()).getImagePaths();
				// addImages is expected to append, so the new paths are taken as the last
				// images.size() entries. For example, 6 cached paths plus 2 picks gives 8 paths,
				// and the loop adds indexes 6 and 7.
				for (int i = bitmaps.size() - images.size() ; i < bitmaps.size() ; i++) {
				
					frameAdapter.addItem(bitmaps.get(i));
				}
				frameAdapter.notifyDataSetChanged();
			}
		    
		}
	}
	
}
