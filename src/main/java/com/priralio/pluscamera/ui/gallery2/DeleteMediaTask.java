/*
 * Runnable that deletes a batch of gallery items through the ContentResolver, one delete by id per
 * item. It then drops the items from the manager's person lists, schedules a reload and posts
 * onDone to the manager's main handler. The deletes run on whichever thread calls run, while
 * onDone runs later on the handler's thread.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.priralio.pluscamera.story.database.StoryContract;

class DeleteMediaTask implements Runnable {
    final MediaDataManager loader;
    final GalleryItem[] items;
    final Runnable onDone;

    DeleteMediaTask(MediaDataManager manager, GalleryItem[] items, Runnable onDone) {
        super();
        this.loader = manager;
        this.items = items;
        this.onDone = onDone;
    }

    public void run() {
        ContentResolver cr;
        int i = 0;
        while(i < this.items.length) {

            boolean isVideo = items[i].isVideo;

            // Items with mime type image/story live in the story provider. Every other item is
            // deleted from the external video or image MediaStore table, chosen by isVideo. The
            // returned delete counts are not checked.
            if(!TextUtils.isEmpty(items[i].mimeType) && items[i].mimeType.equals("image/story")){
                Uri uri = ContentUris.withAppendedId(StoryContract.ItemEntry.CONTENT_URI, items[i].id);
                cr = this.loader.context.getContentResolver();
                cr.delete(uri, null, null);

            }else {
                Uri uri = ContentUris.withAppendedId(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        items[i].id);
                cr = this.loader.context.getContentResolver();
                cr.delete(uri, null, null);
            }
            ++i;
        }


        this.loader.removeFromPersonItems(items);

        this.loader.scheduleReload();
        this.loader.mainHandler.post(this.onDone);
    }
}
