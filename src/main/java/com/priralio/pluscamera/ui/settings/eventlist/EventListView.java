/*
 * List view that installs itself as its own item click listener and, on a tap, opens EventActivity
 * for the tapped event. setAdapter keeps a typed reference to the EventListAdapter so clicks can
 * read items by position.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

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

public class EventListView extends ListView implements AdapterView.OnItemClickListener {

    private Context context;
    private EventListAdapter adapter;

    private boolean initialized = false;
    private List<Animator> animators = new LinkedList<Animator>();

    public EventListView(Context context) {
        super(context);
        init(context);
    }

    public EventListView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The extras use the keys EventActivity reads, and the context must be an Activity because
        // it is cast to start the new screen.
        if(view instanceof EventListRowView) {
            List<EventItem> items = adapter.getItems();
            // Positions past the end of the item list are ignored.
            if(items!=null && items.size()>position) {
                EventItem item = items.get(position);
                if(item!=null) {
                    Intent intent = new Intent(context, EventActivity.class);
                    intent.putExtra("intent_extra_event_title", item.getTitle());
                    intent.putExtra("intent_extra_banner_path", item.getBannerPath());
                    intent.putExtra("intent_extra_banner_link", item.getBannerLink());
                    ((Activity)context).startActivity(intent);
                }
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // A non-null adapter of any other type makes this cast throw ClassCastException.
        this.adapter = (EventListAdapter)adapter;
    }
}
