/*
 * Binds rows of the anniversary cursor to list items that show a formatted date, a name and a
 * delete button. newView inflates an item and caches its views in a ViewHolder stored as the
 * view's tag. bindView fills those views from the current row and records the row id in the
 * holder. A click on the delete button goes through DeleteClickListener to the OnDeleteListener
 * set by setDeleteListener, which receives that id.
 */
package com.priralio.pluscamera.ui.settings.anniversary;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DateUtils;

public class AnniversaryListAdapter extends CursorAdapter {

    public interface OnDeleteListener {
        void onDelete(int id);
    }

    /**
     * bindView rewrites id every time the view is bound, so a recycled item's delete button
     * reports the row the item currently shows.
     */
    public class ViewHolder {
        int id = -1;
        TextView dateView = null;
        TextView nameView = null;
        ImageButton deleteButton = null;
    }

    private Context context = null;
    private LayoutInflater inflater = null;
    OnDeleteListener clickListener = null;

    public AnniversaryListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.obrara_story_setting_anniversary_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.deleteButton = (ImageButton) view.findViewById(R.id.anniversary_delete_icon);
        holder.dateView = (TextView) view.findViewById(R.id.anniversary_list_date);
        holder.nameView = (TextView) view.findViewById(R.id.anniversary_list_name);
        holder.nameView.setSelected(true);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String name = cursor.getString(cursor.getColumnIndex(AnniversaryData.ANNIVERSARY_NAME));
        // Month and day are read as strings and parsed. A non-numeric value would throw
        // NumberFormatException here.
        int month = Integer.parseInt(cursor.getString(cursor.getColumnIndex(AnniversaryData.ANNIVERSARY_MONTH)));
        int day = Integer.parseInt(cursor.getString(cursor.getColumnIndex(AnniversaryData.ANNIVERSARY_DAY)));
        holder.id = cursor.getInt(cursor.getColumnIndexOrThrow(AnniversaryData.ID));
        holder.dateView.setText(formatDate(context, month, day));
        holder.nameView.setText(name);
        // A new listener is set on each bind. It keeps the holder and reads holder.id when
        // clicked, rather than copying the id now.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder));
    }

    /**
     * Under a Korean locale, the format string resource receives month and day as arguments. Other
     * languages join DateUtils' day text and month text, day first. The language is read from the
     * adapter's stored context, but the string resource comes from the context passed in.
     */
    private String formatDate(Context context, int month, int day) {
        String currentLang = this.context.getResources().getConfiguration().locale.getLanguage();
        if (currentLang.equals("ko")) {
            return String.format(context.getResources().getString(R.string.setting_anniversary_list_item_format, month, day));
        }

        return DateUtils.getDayText(day) + ", " + DateUtils.getMonthText(month);
    }

    public void setDeleteListener(OnDeleteListener listener) {
        clickListener = listener;
    }

}
