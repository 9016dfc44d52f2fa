package com.priralio.pluscamera.obrara.views.gif;

/**
 * A GifDecoder handed to a GifDecoderView before read() starts, so the view plays frames while
 * the rest of the file is still being decoded.
 */
public class GifFrameDecoder extends GifDecoder {
}
