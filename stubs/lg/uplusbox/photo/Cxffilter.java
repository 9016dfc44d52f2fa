/*
 * Stand-in for lg.uplusbox.photo.Cxffilter, the U+ Box photo library, which no registry serves.
 * It writes animated GIFs with the JDK's javax.imageio GIF writer and compares colour sets for
 * burst grouping. A colour set is a comma-separated list of non-negative numbers, one per colour
 * bin (a histogram); two sets are compared by histogram intersection.
 */
package lg.uplusbox.photo;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class Cxffilter {
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;

    /**
     * Writes the image files as an animated GIF, each scaled to scale percent and shown for
     * interval milliseconds. Returns SUCCESS, or FAILURE when a frame can't be read or written.
     */
    public int aniGif(String[] paths, String outputPath, int scale, int interval) {
        if (paths == null || paths.length == 0) {
            return FAILURE;
        }
        BufferedImage[] frames = new BufferedImage[paths.length];
        try {
            for (int i = 0; i < paths.length; i++) {
                BufferedImage image = ImageIO.read(new File(paths[i]));
                if (image == null) {
                    return FAILURE;
                }
                frames[i] = scaled(image, scale);
            }
            return write(frames, outputPath, interval);
        } catch (IOException e) {
            return FAILURE;
        }
    }

    /** Writes the bitmaps as an animated GIF, each shown for duration milliseconds. */
    public int aniGifMem(Bitmap[] bitmaps, String outputPath, int duration) {
        if (bitmaps == null || bitmaps.length == 0) {
            return FAILURE;
        }
        BufferedImage[] frames = new BufferedImage[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap b = bitmaps[i];
            if (b == null) {
                return FAILURE;
            }
            int[] pixels = new int[b.getWidth() * b.getHeight()];
            b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            BufferedImage image = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, b.getWidth(), b.getHeight(), pixels, 0, b.getWidth());
            frames[i] = image;
        }
        try {
            return write(frames, outputPath, duration);
        } catch (IOException e) {
            return FAILURE;
        }
    }

    /**
     * Similarity of two colour sets as "similarity : N", N from 0 (nothing shared, or a set
     * missing or unreadable) to 100 (same distribution).
     */
    public String colorSetCompare(String first, String second) {
        double[] a = parse(first);
        double[] b = parse(second);
        int score = 0;
        if (a != null && b != null && a.length == b.length) {
            double sumA = 0;
            double sumB = 0;
            for (int i = 0; i < a.length; i++) {
                sumA += a[i];
                sumB += b[i];
            }
            if (sumA > 0 && sumB > 0) {
                double shared = 0;
                for (int i = 0; i < a.length; i++) {
                    shared += Math.min(a[i] / sumA, b[i] / sumB);
                }
                score = (int) Math.round(shared * 100);
            }
        }
        return "similarity : " + score;
    }

    private static double[] parse(String set) {
        if (set == null || set.trim().isEmpty()) {
            return null;
        }
        String[] parts = set.split(",");
        double[] values = new double[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Double.parseDouble(parts[i].trim());
                if (values[i] < 0) {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    private static BufferedImage scaled(BufferedImage image, int scale) {
        if (scale <= 0 || scale == 100) {
            return image;
        }
        int w = Math.max(1, image.getWidth() * scale / 100);
        int h = Math.max(1, image.getHeight() * scale / 100);
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = result.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION,
                java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        return result;
    }

    private static int write(BufferedImage[] frames, String outputPath, int delayMillis) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersBySuffix("gif").next();
        File out = new File(outputPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(stream);
            writer.prepareWriteSequence(null);
            for (BufferedImage frame : frames) {
                ImageWriteParam param = writer.getDefaultWriteParam();
                IIOMetadata metadata = writer.getDefaultImageMetadata(
                        ImageTypeSpecifier.createFromRenderedImage(frame), param);
                String format = metadata.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                IIOMetadataNode control = child(root, "GraphicControlExtension");
                control.setAttribute("disposalMethod", "restoreToBackgroundColor");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", String.valueOf(Math.max(1, delayMillis / 10)));
                control.setAttribute("transparentColorIndex", "0");
                IIOMetadataNode apps = child(root, "ApplicationExtensions");
                IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
                app.setAttribute("applicationID", "NETSCAPE");
                app.setAttribute("authenticationCode", "2.0");
                app.setUserObject(new byte[] {1, 0, 0});
                apps.appendChild(app);
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(frame, null, metadata), param);
            }
            writer.endWriteSequence();
        } finally {
            stream.close();
            writer.dispose();
        }
        return SUCCESS;
    }

    private static IIOMetadataNode child(IIOMetadataNode root, String name) {
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i).getNodeName().equalsIgnoreCase(name)) {
                return (IIOMetadataNode) root.item(i);
            }
        }
        IIOMetadataNode node = new IIOMetadataNode(name);
        root.appendChild(node);
        return node;
    }
}
