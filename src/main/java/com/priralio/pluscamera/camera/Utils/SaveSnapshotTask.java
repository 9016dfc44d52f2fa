/*
 * Writes already encoded JPEG bytes to a new file in the background and adds it to the media store
 * with its EXIF orientation. It then reports the path to the listener on the main thread.
 */
package com.priralio.pluscamera.camera.Utils;

import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;

import com.priralio.pluscamera.camera.Exif;
import com.priralio.pluscamera.camera.Storage;
import com.priralio.pluscamera.camera.Util;

public class SaveSnapshotTask extends AsyncTask<Void, Void, Void> {

    private final Context mContext;
    private final byte[] mData;
    private final Location mLocation;
    private final Camera.Size mSize;
    private OnSaveSnapshotTaskListener mListener;
    private String mSavePath;

    public SaveSnapshotTask(Context context, byte[] data, Location loc, Camera.Size size,
                            OnSaveSnapshotTaskListener listener) {
        mContext = context;
        mData = data;
        mLocation = loc;
        mSize = size;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        long time = System.currentTimeMillis();
        String fileName = Util.createJpegName(time);
        // The rotation is read from the JPEG's own EXIF data, so the media store entry records the
        // rotation.
        int orientation = Exif.getOrientation(mData);

        mSavePath = Storage.generateFilepath(fileName);
        // If the write fails, the path is cleared and the media store step is skipped, so the
        // listener receives null.
        if (!Storage.writeFile(mSavePath, mData)) {
            mSavePath = null;
            return null;
        }

        // The bytes are written unchanged, so mData.length equals the file size. mSize supplies
        // the width and height.
        Uri u = Storage.addImage(mContext.getContentResolver(), fileName, time, mLocation, orientation,
                mData.length, mSavePath, mSize.width, mSize.height);
        if (u != null) {
            Util.broadcastNewPicture(mContext, u);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if ( mListener != null ) {
            mListener.onSaveSnapshotCompleted(mSavePath);
        }
    }
}
