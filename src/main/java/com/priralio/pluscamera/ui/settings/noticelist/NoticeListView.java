/*
 * Notice list that opens NoticeActivity for a tapped row and passes that notice's title, date and
 * contents as extras. It keeps the adapter given to setAdapter so a tap can look up its item by
 * position.
 */
package com.priralio.pluscamera.ui.settings.noticelist;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.LinkedList;
import java.util.List;

public class NoticeListView extends ListView implements AdapterView.OnItemClickListener {

  private boolean initialized = false;
  private Context context;
  private NoticeListAdapter adapter;
  private List<Animator> animators = new LinkedList<Animator>();
  
  public NoticeListView(Context context) {
    super(context);
    initialize(context);
  }
  
  public NoticeListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }
  
  private void initialize(Context context) {
    this.context = context;
    setOnItemClickListener(this);
  }
  
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (view instanceof NoticeRowView) {
			List<NoticeItem> items = adapter.getItems();
			
			// Taps on other view types, and positions past the end of the item list, are ignored.
			if (items != null && items.size() > position) {
				NoticeItem item = items.get(position);
				
				if (item != null) {
					// The context must be an Activity, since it is cast to one to start the detail
					// screen.
					Intent intent = new Intent(context, NoticeActivity.class);
					intent.putExtra("intent_extra_notice_title", item.getTitle());
					intent.putExtra("intent_extra_notice_date", item.getDate());
					intent.putExtra("intent_extra_notice_contents", item.getContent());
			    ((Activity)context).startActivity(intent);
				}
			}
		}

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter that is not a NoticeListAdapter throws ClassCastException here.
		this.adapter = (NoticeListAdapter)adapter;
	}
}
