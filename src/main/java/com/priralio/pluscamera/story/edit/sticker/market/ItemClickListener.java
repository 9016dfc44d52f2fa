/*
 * Turns a tap on a package row's download button into an onStickerSelected call with the
 * StickerItem at the row's currently bound position.
 */
package com.priralio.pluscamera.story.edit.sticker.market;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final StickerMarketAdapter adapter;

    ItemClickListener(StickerMarketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is the GroupViewHolder that getGroupView attaches to the button, and its
        // position is rewritten on every bind.
        StickerMarketAdapter.GroupViewHolder holder = (StickerMarketAdapter.GroupViewHolder) v.getTag();
        StickerItem sticker = adapter.stickers.get(holder.position);

        if (adapter.selectedListener != null) {
            adapter.selectedListener.onStickerSelected(sticker);
        }
    }
}
