/*
 * Fills the rows of the condition list. Each row is inflated from the layout id given to the
 * constructor, or reused from a recycled row, and shows the string at its position in the item
 * list.
 */
package com.priralio.pluscamera.story.hidden;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priralio.pluscamera.R;

import java.util.ArrayList;

public class ConditionPickerAdapter extends ArrayAdapter<String> {

    private Context context;
    private int layoutResId;
    private ArrayList<String> items;

    public ConditionPickerAdapter( Context context, int textViewResourceId, ArrayList<String> items ) {
        super( context, textViewResourceId, items );
        this.context = context;
        this.layoutResId = textViewResourceId;
        this.items = items;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        ConditionViewHolder viewHolder = null;

        View v = convertView;

        // Inflates only when the list has no recycled row to hand back; a reused row keeps its
        // inflated layout and only its text is replaced.
        if (v == null) {
            LayoutInflater layoutInflater = LayoutInflater.from( context );
            v = layoutInflater.inflate( layoutResId, parent, false );
        }

        viewHolder = new ConditionViewHolder();
        viewHolder.nameView = (TextView) v.findViewById( R.id.obrara_story_search_condition_name );
        // The row layout must contain the condition-name TextView, or the lookup yields null and
        // setText throws.
        viewHolder.nameView.setText( items.get( position ) );

        return v;
    }

    private class ConditionViewHolder {
        TextView nameView;
    }
}
