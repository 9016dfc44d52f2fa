/*
 * Builds one row of the folder list from an inflated layout: a RowItemView thumbnail plus a folder
 * name and photo and video count labels. Sizes come from GalleryLayoutConfig at construction, so
 * the row matches the gallery grid. FolderItemAdapter calls bind for each position and then
 * configures the returned RowItemView directly.
 */
package com.priralio.pluscamera.story.gallery.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.gallery.GalleryImage;
import com.priralio.pluscamera.story.gallery.GalleryLayoutConfig;
import com.priralio.pluscamera.story.gallery.RowItemView;

public class FolderItemView extends LinearLayout
{

    LinearLayout mainLayout;
    RowItemView rowItemView;
    TextView nameView;
    TextView photoCountView;
    TextView videoCountView;

    public FolderItemView(Context context)
    {
        super(context);
        initViews(context);
    }

    private void initViews(Context context)
    {
        // Inflating with this as the root attaches the layout's views to this LinearLayout, so the
        // lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.obrara_story_gallery_foler_list_item_view, this);
        this.mainLayout = (LinearLayout) view.findViewById(R.id.layoutFolderListItemMain);
        this.rowItemView = (RowItemView) view.findViewById(R.id.FolderRowItemView);

        this.nameView = (TextView) view.findViewById(R.id.tvFolderName);
        // The name label is given the same width as the item rectangle's right edge, so long names
        // stay within the thumbnail's width.
        this.nameView.setLayoutParams(new LinearLayout.LayoutParams(GalleryLayoutConfig.itemRect.right, LayoutParams.WRAP_CONTENT));
        this.photoCountView = (TextView) view.findViewById(R.id.tvFolderPhotoCount);
        this.videoCountView = (TextView) view.findViewById(R.id.tvFolderVideoCount);

        // Left margin is 60% of the space the item leaves in the row, e.g. rowWidth 720 and
        // itemRect.right 200 give (720 - 200) * 0.6 = 312 px.
        int margin = (int) ((GalleryLayoutConfig.rowWidth - GalleryLayoutConfig.itemRect.right) * 0.6);

        LinearLayout.LayoutParams mainLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayoutParam.setMargins(margin, 0, 0, 0);
        this.mainLayout.setLayoutParams(mainLayoutParam);
    }

    /**
     * Writes the image and the labels only; the thumbnail bitmap itself is loaded by the adapter.
     */
    public void bind(GalleryImage image, String folderName, int photoCount, int videoCount)
    {
        this.rowItemView.setImage(image);
        this.nameView.setText(folderName);
        // Concatenation with an empty string turns the counts into text, so a 0 count shows "0".
        this.photoCountView.setText(photoCount + "");
        this.videoCountView.setText(videoCount + "");
    }

    public RowItemView getRowItemView()
    {
        return this.rowItemView;
    }
}
