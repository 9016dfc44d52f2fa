/*
 * Builds GIFs in memory with the JDK's ImageIO writer and feeds them to GifDecoder. The tests
 * check the frame count, each frame's delay and pixel colours, for both plain and interlaced row
 * order. They also check the error status for a stream without a GIF header. The gif helper edits
 * each frame's native metadata tree to set the delay and the interlace flag before writing the
 * frame.
 */
package com.priralio.pluscamera.obrara.views.gif;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Frames, delays and colours of a two-frame GIF written by the JDK's encoder, and a stream that
 * is no GIF.
 */
@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

    /**
     * Returns one 40 by 30 frame for each entry in colors: columns 0 to 19 hold that colour and
     * columns 20 to 39 are blue. delayCs is in hundredths of a second, as GIF stores it.
     */
    public static byte[] gif(int[] colors, int delayCs, boolean interlaced) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        writer.setOutput(out);
        // A write sequence lets several frames go into one file; it must be prepared before
        // writeToSequence and ended after the last frame.
        writer.prepareWriteSequence(null);
        for (int color : colors) {
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 30; y++)
                for (int x = 0; x < 40; x++)
                    image.setRGB(x, y, x < 20 ? color : 0x0000FF);
            // The default metadata for this image type is the base that the delay and interlace
            // settings are added to.
            ImageTypeSpecifier type = ImageTypeSpecifier.createFromRenderedImage(image);
            IIOMetadata meta = writer.getDefaultImageMetadata(type, null);
            String format = meta.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
            // The graphic control extension carries the frame delay; with no transparency and no
            // disposal, each frame is plain.
            IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
            control.setAttribute("disposalMethod", "none");
            control.setAttribute("userInputFlag", "FALSE");
            control.setAttribute("transparentColorFlag", "FALSE");
            control.setAttribute("delayTime", String.valueOf(delayCs));
            control.setAttribute("transparentColorIndex", "0");
            root.appendChild(control);
            ((IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0)).setAttribute("interlaceFlag", interlaced ? "TRUE" : "FALSE");
            // Edits to the tree take effect only once the tree is written back here.
            meta.setFromTree(format, root);
            writer.writeToSequence(new IIOImage(image, null, meta), null);
        }
        // Ending the sequence writes the file trailer; closing the cache stream flushes everything
        // into the bytes.
        writer.endWriteSequence();
        out.close();
        return bytes.toByteArray();
    }

    @Test
    public void decodesEveryFrameWithItsDelayAndColours() throws Exception {
        // Interlaced frames store their rows out of order, so both layouts must decode to the same
        // pixels.
        for (boolean interlaced : new boolean[] {false, true}) {
            GifDecoder decoder = new GifDecoder();
            assertEquals(GifDecoder.STATUS_OK, decoder.read(new ByteArrayInputStream(gif(new int[] {0xFF0000, 0x00FF00}, 25, interlaced))));
            assertEquals(2, decoder.getFrameCount());
            // A delay of 25 hundredths of a second is reported as 250 ms.
            assertEquals(250, decoder.getDelay(1));
            assertEquals(40, decoder.getFrame(0).getWidth());
            // Bottom row, left half: checks that the last row lands in place, with full alpha
            // added to the red.
            assertEquals(0xFFFF0000, decoder.getFrame(0).getPixel(5, 29));
            // Column 19 is the last coloured column and column 20 the first blue one, so these two
            // checks pin the boundary.
            assertEquals(0xFF00FF00, decoder.getFrame(1).getPixel(19, 13));
            assertEquals(0xFF0000FF, decoder.getFrame(1).getPixel(20, 0));
        }
    }

    @Test
    public void aStreamThatIsNoGifGivesNoFrames() {
        GifDecoder decoder = new GifDecoder();
        // These bytes lack the GIF header, so read reports a format error.
        assertEquals(GifDecoder.STATUS_FORMAT_ERROR, decoder.read(new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4})));
        assertEquals(0, decoder.getFrameCount());
    }
}
