package com.priralio.pluscamera.camera;

import com.priralio.pluscamera.util.LogUtil;

/**
 * Reads the orientation tag of a JPEG's EXIF block.
 */
public class Exif {
    private static final String TAG = "CameraExif";

    private static final int TAG_ORIENTATION = 0x0112;

    /**
     * Returns the clockwise rotation in degrees (0, 90, 180 or 270) that the EXIF orientation
     * asks for, or 0 when the data has no EXIF block or no orientation tag.
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // Walk the markers up to the APP1 segment that holds "Exif".
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;

            // Fill bytes.
            if (marker == 0xFF) {
                continue;
            }
            offset++;

            // Start of image and markers without a length.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // End of image or start of the compressed data.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            length = pack(jpeg, offset, 2, false);
            if (length < 2 || offset + length > jpeg.length) {
                LogUtil.error(TAG, "Invalid length");
                return 0;
            }

            if (marker == 0xE1 && length >= 8 && pack(jpeg, offset + 2, 4, false) == 0x45786966
                    && pack(jpeg, offset + 6, 2, false) == 0) {
                offset += 8;
                length -= 8;
                break;
            }

            offset += length;
            length = 0;
        }

        // The TIFF header: byte order, then the offset of the first directory.
        if (length > 8) {
            int tag = pack(jpeg, offset, 4, false);
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                LogUtil.error(TAG, "Invalid byte order");
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                LogUtil.error(TAG, "Invalid offset");
                return 0;
            }
            offset += count;
            length -= count;

            // Twelve bytes per directory entry.
            count = pack(jpeg, offset - 2, 2, littleEndian);
            while (count-- > 0 && length >= 12) {
                if (pack(jpeg, offset, 2, littleEndian) == TAG_ORIENTATION) {
                    switch (pack(jpeg, offset + 8, 2, littleEndian)) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    LogUtil.info(TAG, "Unsupported orientation");
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }

        LogUtil.info(TAG, "Orientation not found");
        return 0;
    }

    private static int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }
}
