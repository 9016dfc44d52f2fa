/*
 * Runnable that, when run, attaches the layout view's data adapter to its data list and its
 * content adapter to its content list.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

/**
 * 
 * 좌/우 리스트에 adapter 를 연결한다. 
 * 
 */
class AdapterAttachTask implements Runnable {
    final CameraFolderLayoutView outer;
    AdapterAttachTask(CameraFolderLayoutView view) { outer = view; }

    @Override
    public void run() {
        outer.dataList.setAdapter(outer.dataAdapter);
        outer.contentList.setAdapter(outer.contentAdapter);
    }

}
