/*
 * Feeds a list view in which each row shows up to three face thumbnails from a PersonData list,
 * mapping row r to flat indices 3r, 3r+1 and 3r+2. getView builds or reuses a row, resets its
 * check marks, attaches new click and long-click listeners for each slot, loads thumbnails for
 * filled slots and hides empty ones. Those listeners read and write listMode, selectedPositions
 * and listener directly, so all selection state lives in one map keyed by flat index. setMode
 * clears that map and redraws, and getSelectedItems collects the faces whose index maps to true.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrara.imageanalysis.model.FaceInfo;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.gallery.ThumbnailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonFaceGridAdapter extends BaseAdapter {
	private Context context;
	public static final int LIST_MODE_NORMAL = 0;
	public static final int LIST_MODE_DELETE = 1;
	/**
	 * Selection per flat face index; a second tap stores false instead of removing the key, so
	 * read it through isSelected rather than by key presence.
	 */
	protected Map<Integer, Boolean> selectedPositions = new HashMap<Integer, Boolean>();
	/**
	 * Package-visible so a long press in a slot listener can switch to delete mode without going
	 * through setMode.
	 */
	int listMode = LIST_MODE_NORMAL;
	private PersonData model;
	PersonGridListener listener;
	private LayoutInflater inflater;
	/**
	 * When true, each bind first clears all three thumbnails, so a recycled row drops the faces it
	 * showed before.
	 */
	private boolean recycleImages = true;
	/**
	 * Caches the three slot views of one row layout so the lookups run only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		public RelativeLayout faceLayout1;
		public ThumbnailView faceImage1;
		public ImageView checkImage1;
		public RelativeLayout faceLayout2;
		public ThumbnailView faceImage2;
		public ImageView checkImage2;
		public RelativeLayout faceLayout3;
		public ThumbnailView faceImage3;
		public ImageView checkImage3;

		private ViewHolder() {
		}
	}
	
	public PersonFaceGridAdapter(final Context context, PersonData data, PersonGridListener listener) {
		this.context = context;
		model = data;
		// A null data argument is replaced by an empty PersonData, so the methods below have a
		// model to read.
		if(model==null) {
			model = new PersonData();
		}
		this.listener = listener;
		
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(PersonData data) {
		model = data;
		notifyDataSetChanged();
	}
	
	public void setMode(int mode, boolean recycle) {
		listMode = mode;
		// Every mode change drops all selections, so entering or leaving delete mode starts with
		// nothing checked.
		selectedPositions.clear();
		recycleImages = recycle;
		notifyDataSetChanged();
	}
	
	public void setRecycleImages(boolean recycle) {
		recycleImages = recycle;
	}
	
	public int getMode() {
		return listMode;
	}
	
	@Override
	public int getCount() {
		// each row holds up to three faces
		if(model.images == null) {
			return 0;
		} else {
			// Rounds up so a partial last row still shows: 7 faces give 7/3 = 2 plus one, 3 rows,
			// while 6 faces give exactly 2.
			return model.images.size()%3==0?model.images.size()/3:model.images.size()/3+1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the first face of the row, so row 2 yields face 6.
		return getFaceItem(position * 3);
	}
	
	/**
	 * Takes a flat face index, not a row index.
	 */
	public FaceInfo getFaceItem(int position) {
		return model.images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<FaceInfo> getSelectedItems() {
		List<FaceInfo> items = new ArrayList<FaceInfo>();
		// Walks every face index in order, so the result follows grid order, not the order in
		// which faces were selected.
		for(int i=0;i<model.images.size();i++) {
			if(isSelected(i)) {
				items.add(getFaceItem(i));
			}
		}
		return items;
	}
	
	public boolean isSelected(int position) {
		// Absent keys read as false, so no null Boolean is unboxed.
		return selectedPositions.get(position)==null?false:selectedPositions.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.obrara_story_setiing_person_image_list_item, parent, false);
			h = new ViewHolder();
			
			h.faceLayout1 = (RelativeLayout)convertView.findViewById(R.id.setting_person_list_layout_1);
			h.faceImage1 = (ThumbnailView)convertView.findViewById(R.id.setting_person_list_face_image_view_1);
			h.checkImage1 = (ImageView)convertView.findViewById(R.id.setting_person_list_check_image_view_1);
			
			h.faceLayout2 = (RelativeLayout)convertView.findViewById(R.id.setting_person_list_layout_2);
			h.faceImage2 = (ThumbnailView)convertView.findViewById(R.id.setting_person_list_face_image_view_2);
			h.checkImage2 = (ImageView)convertView.findViewById(R.id.setting_person_list_check_image_view_2);
			
			h.faceLayout3 = (RelativeLayout)convertView.findViewById(R.id.setting_person_list_layout_3);
			h.faceImage3 = (ThumbnailView)convertView.findViewById(R.id.setting_person_list_face_image_view_3);
			h.checkImage3 = (ImageView)convertView.findViewById(R.id.setting_person_list_check_image_view_3);
			
			// The holder is stored on the row view so a recycled convertView skips the lookups
			// above.
			convertView.setTag(h);
		} else {
			h = (ViewHolder)convertView.getTag();
		}
		
		// Marks are reset first because a recycled row may still show marks from the position it
		// showed before.
		h.checkImage1.setVisibility(View.GONE);
		h.checkImage2.setVisibility(View.GONE);
		h.checkImage3.setVisibility(View.GONE);
		
		if(recycleImages) {
      h.faceImage1.setImageBitmap(null);
      h.faceImage2.setImageBitmap(null);
      h.faceImage3.setImageBitmap(null);
		}
		
		// New listeners are attached on every bind so each captures this row; the reused holder's
		// old ones would point at the previous row. Each gets position*3 as the first face index
		// and position as the row, e.g. row 4 gets 12 and 4.
		h.faceImage1.setOnClickListener(new FirstItemClickListener(this, position*3, h, position));
		h.faceImage1.setOnLongClickListener(new FirstItemLongClickListener(this, position*3, h, position));
		
		h.faceImage2.setOnClickListener(new SecondItemClickListener(this, position*3, h, position));
		h.faceImage2.setOnLongClickListener(new SecondItemLongClickListener(this, position*3, h, position));
		
		h.faceImage3.setOnClickListener(new ThirdItemClickListener(this, position*3, h, position));
		h.faceImage3.setOnLongClickListener(new ThirdItemLongClickListener(this, position*3, h, position));
		
		// Slot one is filled only if a face exists at 3r; with 7 faces, row 2 fills slot one
		// (index 6) and leaves slots two and three empty.
		if(model.images.size()>position*3) {

			h.faceLayout1.setVisibility(View.VISIBLE);
				
			FaceInfo info1 = model.images.get(position*3);
			// model.position is passed unchanged to the thumbnail loader for every slot.
			FaceThumbnailAdapter.getInstance().loadThumbnail(info1, h.faceImage1, model.position, false);

			// Check marks show only in delete mode and only for selected faces.
			if(listMode==LIST_MODE_DELETE) {
				if(isSelected(position*3)) {
					h.checkImage1.setVisibility(View.VISIBLE);
				} else {
					h.checkImage1.setVisibility(View.GONE);
				}
			} else {
				h.checkImage1.setVisibility(View.GONE);
			}
		} else {
			h.faceImage1.setImageBitmap(null);
			// INVISIBLE rather than GONE keeps the empty slot's space in the row layout.
			h.faceLayout1.setVisibility(View.INVISIBLE);
			h.checkImage1.setVisibility(View.GONE);
		}
		
		// Same steps as slot one, for index 3r+1.
		if(model.images.size()>position*3+1) {
			h.faceLayout2.setVisibility(View.VISIBLE);
			
			FaceInfo info2 = model.images.get(position*3+1);
			FaceThumbnailAdapter.getInstance().loadThumbnail(info2, h.faceImage2, model.position, false);
			
			if(listMode==LIST_MODE_DELETE) {
				if(isSelected(position*3+1)) {
					h.checkImage2.setVisibility(View.VISIBLE);
				} else {
					h.checkImage2.setVisibility(View.GONE);
				}
			} else {
				h.checkImage2.setVisibility(View.GONE);
			}
		} else {
			h.faceImage2.setImageBitmap(null);
			h.faceLayout2.setVisibility(View.INVISIBLE);
			h.checkImage2.setVisibility(View.GONE);
		}
		
		// Same steps as slot one, for index 3r+2.
		if(model.images.size()>position*3+2) {
			h.faceLayout3.setVisibility(View.VISIBLE);
			
			FaceInfo info3 = model.images.get(position*3+2);
			FaceThumbnailAdapter.getInstance().loadThumbnail(info3, h.faceImage3, model.position, false);
			
			if(listMode==LIST_MODE_DELETE) {
				if(isSelected(position*3+2)) {
					h.checkImage3.setVisibility(View.VISIBLE);
				} else {
					h.checkImage3.setVisibility(View.GONE);
				}
			} else {
				h.checkImage3.setVisibility(View.GONE);
			}
		} else {
			h.faceImage3.setImageBitmap(null);
			h.faceLayout3.setVisibility(View.INVISIBLE);
			h.checkImage3.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	
	
}
