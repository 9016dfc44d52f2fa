/*
 * Creates a JniMuxer and opens it on the file name; if open fails, it releases the muxer, logs an
 * error and returns null, which callers must check.
 */
package com.obrara.mediaframework.muxer;

import com.obrara.precondition.Logger;

public class MuxerFactory {
    public static AbstractMuxer createMuxer(String fileName) {
        AbstractMuxer muxer = null;
        Logger.info("new S/W Muxer");
        muxer = new JniMuxer();
        if (muxer.open(fileName) == false) {
            muxer.release();
            muxer = null;
            Logger.error("Can not Support Muxer");
        }
        return muxer;
    }
}
