/*
 * Shows persons in a list whose rows each hold three cells, with a face thumbnail, a name and an
 * image count in every cell. getCount turns the person list into rows, and getView maps row r to
 * list indices 3r, 3r+1 and 3r+2. It binds new listeners on each call, and those listeners report
 * the same flat indices to the shared PersonGridListener. The holder caches the row's views on the
 * recycled row view.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.gallery.ThumbnailView;

import java.util.ArrayList;

public class PersonGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PersonData> persons;
    private LayoutInflater inflater;
    /**
     * Package-visible so the per-cell listener classes can call it; it may be null, and every
     * listener checks for that.
     */
    PersonGridListener listener;

    /**
     * Caches the views of one three-cell row so a recycled row view does not need findViewById
     * again.
     */
    class GridItemHolder {
        public RelativeLayout paddingLayout;

        public RelativeLayout layout1;
        public ThumbnailView faceImageView1;
        public ImageView faceSelectImageView1;
        public Button checkButton1;
        public TextView nameTextView1;

        public RelativeLayout layout2;
        public ThumbnailView faceImageView2;
        public ImageView faceSelectImageView2;
        public Button checkButton2;
        public TextView	nameTextView2;

        public RelativeLayout layout3;
        public ThumbnailView faceImageView3;
        public ImageView faceSelectImageView3;
        public Button checkButton3;
        public TextView	nameTextView3;

        private GridItemHolder() {}
    }

    public PersonGridAdapter(Context context, ArrayList<PersonData> personData, PersonGridListener listener) {
        this.context = context;
        this.persons = personData;

        // A null list becomes an empty one so that getCount never dereferences null.
        if (this.persons == null) {
            this.persons = new ArrayList<PersonData>();
        }

        this.listener = listener;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null argument is stored as is without a refresh, and the next getCount would then fail on
     * it.
     */
    public void setPersons(ArrayList<PersonData> personData) {
        this.persons = personData;
        if (this.persons != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Rounds up so that a last, partly filled row is still shown; 7 persons give 7/3 + 1 = 3
        // rows.
        return (this.persons.size() % 3 == 0) ? this.persons.size() / 3 : this.persons.size() / 3 + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the first person of the row, never the second or third.
        return persons.get(position * 3);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder = null;

        // A new row view is inflated and its views are looked up only when there is no recycled
        // view to reuse.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.obrara_story_setiing_person_list_item, parent, false);

            holder = new GridItemHolder();
            holder.paddingLayout = (RelativeLayout) convertView.findViewById(R.id.setting_person_list_padding);

            holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.setting_person_list_layout_1);
            holder.faceImageView1 = (ThumbnailView) convertView.findViewById(R.id.setting_person_list_face_image_view_1);
            holder.faceSelectImageView1 = (ImageView) convertView.findViewById(R.id.setting_person_list_face_select_image_view_1);
            holder.nameTextView1 = (TextView) convertView.findViewById(R.id.setting_person_list_name_text_view_1);
            holder.checkButton1 = (Button) convertView.findViewById(R.id.setting_person_check_1);

            holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.setting_person_list_layout_2);
            holder.faceImageView2 = (ThumbnailView) convertView.findViewById(R.id.setting_person_list_face_image_view_2);
            holder.faceSelectImageView2 = (ImageView) convertView.findViewById(R.id.setting_person_list_face_select_image_view_2);
            holder.nameTextView2 = (TextView) convertView.findViewById(R.id.setting_person_list_name_text_view_2);
            holder.checkButton2 = (Button) convertView.findViewById(R.id.setting_person_check_2);

            holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.setting_person_list_layout_3);
            holder.faceImageView3 = (ThumbnailView) convertView.findViewById(R.id.setting_person_list_face_image_view_3);
            holder.faceSelectImageView3 = (ImageView) convertView.findViewById(R.id.setting_person_list_face_select_image_view_3);
            holder.nameTextView3 = (TextView) convertView.findViewById(R.id.setting_person_list_name_text_view_3);
            holder.checkButton3 = (Button) convertView.findViewById(R.id.setting_person_check_3);

            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder)convertView.getTag();
        }

        // Only the first row shows the padding layout; it is hidden again on other rows because
        // row views are reused.
        if (position == 0) {
            holder.paddingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.paddingLayout.setVisibility(View.GONE);
        }

        // Listeners are created again on every call because a recycled view may still hold the
        // ones bound to another row.
        holder.faceImageView1.setOnLongClickListener(new FirstLongClickListener(this, position));
        holder.faceImageView2.setOnLongClickListener(new SecondLongClickListener(this, position));
        holder.faceImageView3.setOnLongClickListener(new ThirdLongClickListener(this, position));

        holder.checkButton1.setOnClickListener(new FirstClickListener(this, position));
        holder.checkButton2.setOnClickListener(new SecondClickListener(this, position));
        holder.checkButton3.setOnClickListener(new ThirdClickListener(this, position));

        // Old thumbnails are cleared first, so a recycled row does not show another person's face
        // while the new one loads.
        holder.faceImageView1.setImageBitmap(null);
        holder.faceImageView2.setImageBitmap(null);
        holder.faceImageView3.setImageBitmap(null);
        int index = position * 3;

        // Each cell is filled only if the list reaches its index; with 7 persons, row 2 fills only
        // its first cell, at index 6.
        if (this.persons.size() > index) {
            holder.layout1.setVisibility(View.VISIBLE);

            PersonData data = persons.get(index);
            // Loads the thumbnail of the person's representative image into the cell, keyed by the
            // person's position.
            FaceThumbnailAdapter.getInstance().loadThumbnail(data.representativeImage, holder.faceImageView1, data.position, true);
            holder.nameTextView1.setText(data.name);
            holder.checkButton1.setText(data.images.size() + "");

            if (data.selected) {
                holder.faceSelectImageView1.setVisibility(View.VISIBLE);
            } else {
                holder.faceSelectImageView1.setVisibility(View.GONE);
            }

            holder.faceImageView1.setOnClickListener(
                    new FirstCheckListener(this, data, holder, position));

        } else {
            holder.faceImageView1.setImageBitmap(null);
            // INVISIBLE rather than GONE keeps the empty cell's space, so the cells that are
            // filled stay in their columns.
            holder.layout1.setVisibility(View.INVISIBLE);
        }

        if (persons.size() > index + 1) {
            holder.layout2.setVisibility(View.VISIBLE);

            PersonData data = persons.get(index + 1);
            FaceThumbnailAdapter.getInstance().loadThumbnail(data.representativeImage, holder.faceImageView2, data.position, true);
            holder.nameTextView2.setText(data.name);
            holder.checkButton2.setText(data.images.size() + "");

            if (data.selected) {
                holder.faceSelectImageView2.setVisibility(View.VISIBLE);
            } else {
                holder.faceSelectImageView2.setVisibility(View.GONE);
            }

            holder.faceImageView2.setOnClickListener(
                    new SecondCheckListener(this, data, holder, index));

        } else {
            holder.faceImageView2.setImageBitmap(null);
            holder.layout2.setVisibility(View.INVISIBLE);
        }

        if (persons.size() > index + 2) {
            holder.layout3.setVisibility(View.VISIBLE);

            PersonData data = persons.get(index + 2);
            FaceThumbnailAdapter.getInstance().loadThumbnail(data.representativeImage, holder.faceImageView3, data.position, true);
            holder.nameTextView3.setText(data.name);
            holder.checkButton3.setText(data.images.size() + "");

            if (data.selected)
                holder.faceSelectImageView3.setVisibility(View.VISIBLE);
            else
                holder.faceSelectImageView3.setVisibility(View.GONE);

            holder.faceImageView3.setOnClickListener(
                    new ThirdCheckListener(this, data, holder, index));
        } else {
            holder.faceImageView3.setImageBitmap(null);
            holder.layout3.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
