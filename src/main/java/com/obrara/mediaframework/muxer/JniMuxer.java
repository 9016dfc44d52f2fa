/*
 * Implements the muxer contract by passing each call to a KwpMuxerJni created in the constructor,
 * while tracking the started flag itself around open, start and stop.
 */
package com.obrara.mediaframework.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class JniMuxer extends AbstractMuxer {
    KwpMuxerJni muxer;
    
    public JniMuxer() {
        muxer = new KwpMuxerJni();
        started = false;
        prepared = false;
    }

    @Override
    public boolean open(String path) {
        // Cleared before init, so a reopened muxer reports not started even when init fails.
        started = false;
        return muxer.init(path);
    }

    @Override
    public void start() {
        started = true;
        muxer.Start();
    }

    @Override
    public void stop() {
        started = false;
        muxer.End();
    }

    @Override
    public int addTrack(MediaFormat format) {
        return muxer.addTrack(format);
    }

    @Override
    public void release() {
        muxer.destoryMuxer();
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void writeSample(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Buffers whose size is zero or negative are dropped silently and never reach Muxing.
        if(bufferInfo.size > 0) {
            muxer.Muxing(trackIndex, byteBuf, bufferInfo);
        }
    }
}
