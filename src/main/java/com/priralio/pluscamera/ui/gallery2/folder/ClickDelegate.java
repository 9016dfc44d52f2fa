/*
 * Click listener bound to one list item that forwards each click to a FolderClickListener, passing
 * the stored row view, the clicked view and the stored position.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.view.View;

/**
 * List item click forwarder.
 *
 */
public class ClickDelegate implements View.OnClickListener {

    private View view;
    private FolderClickListener adapter;
    private int position;

    public ClickDelegate(FolderClickListener divider, View dataLayout, int pos) {
        view = dataLayout;
        adapter = divider;
        position = pos;
    }

    @Override
    public void onClick(View sibling) {
        adapter.onItemClicked(view, sibling, position);
    }
};
