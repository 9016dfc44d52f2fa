/*
 * Supplies one EventListRowView per event item, reusing recycled rows, filling title and link, and
 * starting a banner load through its own ImageLoader. Items are exposed through getItems, which
 * EventListView uses for clicks, since getItem returns null. releaseLoader clears and drops the
 * loader, after which rows are still bound but no banner load starts.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priralio.pluscamera.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends BaseAdapter {

    private Context context;
    private List<EventItem> items;
    private ImageLoader imageLoader;

    public EventListAdapter(Context context, ArrayList<EventItem> items) {
        this.context  = context;
        this.items = items;
        this.imageLoader = new ImageLoader(context);
    }

    protected void releaseLoader() {
        if(imageLoader!=null) {
            imageLoader.clear();
        }
        imageLoader = null;
    }

    protected List<EventItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        EventListRowView view = null;
        if(convertView==null) {
            view = new EventListRowView(context);
        }
        else {
            view = (EventListRowView) convertView;
        }

        // A position beyond the list returns the row without rebinding it.
        if(items!=null && items.size() > position) {
            EventItem eventItem = items.get(position);
            view.setTitleText(eventItem.getTitle());

            if(imageLoader!=null) {
                imageLoader.displayImage(
                        eventItem.getBannerPath(),
                        eventItem.getBannerPath(),
                        view.getBannerView(),
                        0,
                        new BannerLoadListener(EventListAdapter.this, eventItem));
            }

            // When a height was recorded, the row's height changes by how much the child frame
            // differs from it; for example row height 300, child frame 250 and recorded 200 give a
            // row of 350, and 250 becomes the recorded value.
            if(eventItem.measuredHeight > 0) {
                int heightDiff = view.getChildFrameHeight() - eventItem.measuredHeight;
                view.getLayoutParams().height = view.getLayoutParams().height + heightDiff;
                eventItem.measuredHeight = view.getChildFrameHeight();
            }

            view.setLinkUrl(eventItem.getBannerLink());

            view.adjustLayoutForScreen();
        }
        return view;
    }
}
