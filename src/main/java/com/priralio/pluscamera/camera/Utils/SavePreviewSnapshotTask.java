/*
 * Compresses a raw camera preview frame to a JPEG file in the background, adds it to the media
 * store, announces it, and passes the saved path to the listener. doInBackground fills mSavePath
 * as it works, and onPostExecute, which AsyncTask runs afterwards on the main thread, hands that
 * value to the listener.
 */
package com.priralio.pluscamera.camera.Utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;

import com.priralio.pluscamera.camera.Storage;
import com.priralio.pluscamera.camera.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePreviewSnapshotTask extends AsyncTask<Void, Void, Void> {

    private final Context mContext;
    private final byte[] mData;
    private final int mPreviewFormat;
    private final Location mLocation;
    /**
     * Width and height of the frame in mData, used both to build the YuvImage and as the image
     * size given to the media store.
     */
    private final Camera.Size mSize;
    private OnSaveSnapshotTaskListener mListener;
    private String mSavePath;

    public SavePreviewSnapshotTask(Context context, byte[] data, int previewFormat, Location loc,
                                   Camera.Size size, OnSaveSnapshotTaskListener listener) {
        mContext = context;
        mData = data;
        mPreviewFormat = previewFormat;
        mLocation = loc;
        mSize = size;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        long time = System.currentTimeMillis();
        String fileName = Util.createJpegName(time);

        YuvImage yuvimage = null;

        FileOutputStream fos = null;

        try {
            yuvimage = new YuvImage(mData, mPreviewFormat, mSize.width, mSize.height, null);

            // The path is set before the file is opened and cleared again if opening fails, so the
            // listener gets null when nothing was written.
            mSavePath = Storage.generateFilepath(fileName);
            File rawImg = new File(mSavePath);

            fos = new FileOutputStream(rawImg);
            // The rectangle spans the whole frame, so nothing is cropped, and 100 is the highest
            // JPEG quality.
            yuvimage.compressToJpeg(new Rect(0, 0, yuvimage.getWidth(), yuvimage.getHeight()), 100, fos);

            // Orientation is passed as 0 because no rotation is read from the frame. The length is
            // read after compression, so it is the JPEG size rather than the raw frame size.
            Uri u = Storage.addImage(mContext.getContentResolver(), fileName, time, mLocation, 0,
                    (int) rawImg.length(), mSavePath, mSize.width, mSize.height);
            // A null Uri only skips the broadcast, and the listener still receives mSavePath.
            if (u != null) {
                Util.broadcastNewPicture(mContext, u);
            }

        } catch (FileNotFoundException e) {
            // The snapshot is skipped when the file cannot be created; the listener gets no path
            mSavePath = null;
            e.printStackTrace();
        } finally {
            // fos is still null if the stream was never opened, so there is nothing to close.
            if ( fos != null ) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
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
