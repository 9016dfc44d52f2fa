/*
 * Feeds a list of NoticeItem objects to a ListView, binding each one to a NoticeRowView. The list
 * is kept by reference, and a null list counts as empty.
 */
package com.priralio.pluscamera.ui.settings.noticelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
	
	private List<NoticeItem> items;
	private Context context;
	
	public NoticeListAdapter(Context context, ArrayList<NoticeItem> items) {
		this.context = context;
		this.items = items;

	}
	
	protected List<NoticeItem> getItems() {
		return items;
	}
	

	@Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads the list itself instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeRowView view;
		
		// A recycled view is cast to NoticeRowView, since this adapter creates no other row type.
		if(convertView == null){
			view = new NoticeRowView(context);
		} else {
			view = (NoticeRowView) convertView;
		}
		
		// A position past the end leaves the row's old text in place, but the row is still scaled.
		if(items != null && items.size() > position){
			
			NoticeItem item = items.get(position);
			
			view.setDate(item.getDate());
			view.setTitle(item.getTitle());
			view.setContent(item.getContent());

		}
		
		// Scaling runs on each bind, for new and recycled rows alike.
		view.applyScale();
		
		return view;
	}


	

}
